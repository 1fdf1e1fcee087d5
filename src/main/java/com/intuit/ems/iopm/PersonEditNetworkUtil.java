/*
 * Saves an edited employee to the server in two stages. updatePerson first binds the company's
 * realm through LoginManager, and only if the bind succeeds does it run an UpdatePersonTask that
 * sends the employee JSON off the main thread. The task shows the activity's updating dialog,
 * posts the JSON to the edit-employee URL with the employee id appended, and hands the outcome to
 * the presenter's responseFromTheServer. Errors from the bind or the call are shown through the
 * activity's showErrorDialog.
 */
package com.intuit.ems.iopm;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.intuit.ems.iopm.logger.QBPLogger;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.WebserviceManagerProxy;
import com.intuit.ems.iopm.webservice.oauth2.BindRealmResultListener;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.ems.iopm.webservice.oauth2.OAuth2Utils;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EditPersonResult;

public class PersonEditNetworkUtil {

    /**
     * A null result does nothing: no bind, no task and no callback to the presenter. Each call
     * creates a fresh task, because an AsyncTask can be executed only once.
     */
    public void updatePerson(JSONObject result, PersonEditInfoActivity personEditInfoActivity, PersonEditPresenter personEditPresenter) {

        UpdatePersonTask task = new UpdatePersonTask(personEditInfoActivity, personEditPresenter);

        if (result != null) {

            CompanyContainer company = PayrollModel.instance().getCompanyContainer();
            String realmIdToBind = OAuth2Utils.getRealmIdToBind(company, true);
            // With no company container, the parent realm id is null.
            String parentRealmId = company != null ? company.parentRealmId : null;

            LoginManager.getInstance().setRealm(realmIdToBind, parentRealmId, new BindRealmResultListener() {
                @Override
                public void onBindSuccess(Collection<String> grantedScopes) {
                    String m = "Realm bound successfully. scopes = " + grantedScopes.toString();

                    // The session is marked as bound only when a non-empty realm id was bound; the
                    // update runs either way.
                    if (!TextUtils.isEmpty(realmIdToBind)) {
                        PayrollModel.instance().setRealmBoundInSession(true);
                    }

                    task.execute(result);
                }

                @Override
                public void onBindFailure(Exception ex) {
                    QBPLogger.e("EditEmployee", "Realm bind failed. exception = " + ex.getMessage());
                    // After a failed bind no task runs, so the presenter never receives
                    // responseFromTheServer; the user sees a signed-out error instead.
                    personEditInfoActivity.showErrorDialog(new WebserviceException(personEditInfoActivity.getResources().getString(R.string.userSignedOut), true));
                }
            });
        }

    }

    /**
     * Keeps the activity both strongly and weakly referenced. Each UI call first checks the weak
     * reference, skipping the call when it is null or the activity is finishing.
     */
    public class UpdatePersonTask extends AsyncTask<JSONObject, Void, EditPersonResult> {

        private PersonEditInfoActivity activity;
        private final WeakReference<PersonEditInfoActivity> activityRef;
        private PersonEditPresenter presenter;

        public UpdatePersonTask(PersonEditInfoActivity activity, PersonEditPresenter presenter) {
            this.activity = activity;
            this.activityRef = new WeakReference<>(this.activity);
            this.presenter = presenter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activity.showProgressDialogWhenUpdating();
            }
        }

        @Override
        protected EditPersonResult doInBackground(JSONObject... json) {
            EditPersonResult result = new EditPersonResult();
            // No input yields an empty EditPersonResult rather than null.
            if ((json == null) || (json.length == 0)) {
                return result;
            }

            JSONObject personJson = json[0];
            String url = PaydayUtil.getEditEmployeeURL(BaseIOPMActivity.currentContext);
            if (personJson != null) {
                try {
                    // The request URL is the edit-employee base plus the JSON's id field. A
                    // missing id throws JSONException before any request is made.
                    result.serviceResponse = WebserviceManagerProxy.qbpMakeCall(url + personJson.getString("id"), personJson.toString(), true);

                    result.responseBody = WebserviceManagerProxy.qbpHandleGenericErrors(result.serviceResponse);

                } catch (WebserviceException ex) {

                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        activity.showErrorDialog(ex);
                    }

                    // Returning null after showing the error makes onPostExecute pass null to the
                    // presenter, so responseFromTheServer receives null in both exception cases.
                    return null;
                } catch (JSONException ex) {

                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        activity.showErrorDialog(ex);
                    }

                    return null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(EditPersonResult result) {
            super.onPostExecute(result);
            // Runs on the main thread after every completion, including the null error case.
            presenter.responseFromTheServer(result);
        }
    }

}
