/*
 * Shows the user's companies as a two-section list and, when one is tapped, loads that company and
 * opens the home screen. onCreate builds the list once from PayrollModel: the leading run of
 * grouped companies goes into the first section and everything from the first ungrouped company
 * onward goes into the second. A tap stores the company id and container in fields, shows a
 * progress dialog and hands the container and this activity to MobileManagerProxy.selectCompany.
 * run() loads the container and turns the outcome into a message code for the main-thread handler,
 * which dismisses the dialog and either shows an error or navigates home.
 */
package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.databinding.CompListItemBinding;
import com.intuit.ems.iopm.databinding.CompListLayoutBinding;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PerformanceTracker;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.List;

public class CompanyListActivity extends BaseMenuActivity implements Runnable {
    public QBPProgressDialog progressDialog;
    public String companyId;
    public CompanyContainer companyContainer;
    public CompListLayoutBinding binding;
    /**
     * Bound to the main looper so run() can post results from another thread and the dialog and
     * navigation calls still happen on the UI thread. Message codes: 0 is a plain error, 2 is
     * scheduled maintenance, and 1 is success.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Only the positive button leads home, so the maintenance case leaves this screen only
        // after the user confirms the alert.
        private void onDialogOkClicked(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                navigateToHome();
            }
        }

        public final void navigateToHome() {
            startActivity(new Intent(CompanyListActivity.this, HomeActivity.class));
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    getProgressDialog(CompanyListActivity.this).dismiss();
                    showErrorDialog((Exception) msg.obj);
                    break;
                }
                case 2: {
                    getProgressDialog(CompanyListActivity.this).dismiss();
                    // Maintenance errors get an OK callback that goes home, while code 0 errors
                    // leave the user on the company list.
                    showErrorDialog((Exception) msg.obj, (dialog, which) -> onDialogOkClicked(dialog, which));
                    break;
                }
                case 1: {
                    getProgressDialog(CompanyListActivity.this).dismiss();

                    // Turns on the tax-reconcile and unapproved-payment messages only the first
                    // time a company id is opened; adding the id to alreadyViewedCompanies stops
                    // them from being re-enabled on later opens.
                    if (!PayrollModel.instance().alreadyViewedCompanies.contains(getCompanyId(CompanyListActivity.this))) {
                        PayrollModel.instance().showMessageTaxReconcile = true;
                        PayrollModel.instance().showMessageUnapprovedPayment = true;
                        PayrollModel.instance().alreadyViewedCompanies.add(getCompanyId(CompanyListActivity.this));
                    }
                    navigateToHome();
                    break;
                }
            }
        }
    };

    /**
     * Static accessors read the outer activity's fields for the anonymous handler.
     */
    public static QBPProgressDialog getProgressDialog(CompanyListActivity instance) {
        return instance.progressDialog;
    }

    public static String getCompanyId(CompanyListActivity instance) {
        return instance.companyId;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Marks the app busy for the idling resource; showCompanyLists or an error path is what
        // reports idle again.
        IdlingResourceNotifier.getInstance().notifyIdle(Boolean.FALSE);
        super.onClick(v);

        // Each company row carries its company id as the view tag (see addCompanyItem). A view
        // without a tag yields null and the tap is ignored.
        companyId = (String) v.getTag();
        if (companyId != null) {
            progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);
            // companyId and companyContainer are stored in fields because run() reads them later,
            // after selectCompany.
            companyContainer = PayrollModel.instance().getCompanyContainerById(companyId);

            try {
                MobileManagerProxy mpl = MobileManagerProxy.instance();
                mpl.selectCompany(companyContainer, this);
            } catch (WebserviceException ex) {
                AnalyticsDelegator.getInstance().trackScreenView("Alert-Exception", "Workers", "MainApp");
                Message msg = new Message();
                msg.what = 0;
                msg.obj = ex;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Empty on purpose, so the back key does nothing on this screen; leaving it happens through
     * navigation or logout.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int titleId = R.string.companies_title;
        setTitle(titleId);

        binding = CompListLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        IdlingResourceNotifier.getInstance().notifyIdle(Boolean.FALSE);

        try {
            showCompanyLists();
        } catch (Exception ex) {
            if (ex.getMessage() == null) {
                showErrorDialog(new Exception(getString(R.string.errorLoadingCompanyList)));
            } else {
                showErrorDialog(ex);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_company_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Every menu item reports handled by returning true, but only logout has an action.
        if (itemId == R.id.logout_menu) {
            logout(false);

        }

        return true;
    }

    @Override
    public void onResume() //NOSONAR
    {
        super.onResume();
        // Analytics are sent only once company models are loaded. The event carries the first
        // company's type and service type plus the total company count, for example "3" when three
        // models exist.
        if (PayrollModel.instance().getCompanyModels() != null) {
            AnalyticsDelegator.getInstance().trackScreenView("ClientListMenu", "Nav", "MainApp");

            QBPTrackingEvent qbpTrackingEvent = new QBPTrackingEvent("ShowClientList", "Nav", "MainApp", "ClientListMenu");

            qbpTrackingEvent.getArgs().put("CompanyType", PayrollModel.instance().getCompanyContainerById(PayrollModel.instance().getFirstCompanyId()).companyModel.companyType);
            qbpTrackingEvent.getArgs().put("ServiceType", PayrollModel.instance().getCompanyContainerById(PayrollModel.instance().getFirstCompanyId()).companyModel.serviceType);
            qbpTrackingEvent.getArgs().put("CompanyCount", Integer.toString(PayrollModel.instance().getCompanyModels().size()));

            AnalyticsDelegator.getInstance().trackAppEvent(qbpTrackingEvent);
        }
    }

    @Override
    public void onStop() {
        // Dismissed here so the progress dialog does not outlive the visible activity when
        // navigation to home stops it.
        dismissDialog(progressDialog);
        super.onStop();
    }

    // Debug builds only: colour-codes each entry by its realm and parent/provider realm ids
    public final void applyTextColor(CompanyContainer companyContainer, TextView listItem) {
        if ((PaydayUtil.getAppDebuggable(this)) && PayrollModel.instance().getColorCodeRealmList()) {
            listItem.setTextColor(getColor(R.color.cl_default));
            if (companyContainer.companyModel.realmId == null) {
                if (companyContainer.parentRealmId != null && companyContainer.companyModel.providerRealmId != null) {
                    listItem.setTextColor(getColor(R.color.blue_text_color));
                } else {

                    if (companyContainer.parentRealmId == null && companyContainer.companyModel.providerRealmId == null) {
                        listItem.setTextColor(getColor(R.color.overdue_red));

                    } else if (companyContainer.parentRealmId != null) {
                        listItem.setTextColor(getColor(R.color.priority5));
                    } else {
                        listItem.setTextColor(getColor(R.color.priority3));
                    }
                }
            } else
            {
                if (companyContainer.parentRealmId != null && companyContainer.companyModel.providerRealmId != null) {
                    listItem.setTextColor(getColor(R.color.cl_purple));
                } else {
                    if (companyContainer.parentRealmId == null && companyContainer.companyModel.providerRealmId == null) {
                        listItem.setTextColor(getColor(R.color.priority1));
                    } else if (companyContainer.parentRealmId != null) {
                        listItem.setTextColor(getColor(R.color.cl_green));
                    } else {
                        listItem.setTextColor(getColor(R.color.cl_blue));
                    }
                }
            }
        }
    }

    public final void showCompanyLists() {
        // middleIndex counts the leading containers that are not ungrouped. For [A grouped, B
        // grouped, C ungrouped, D grouped], the loop stops at C with middleIndex 2, so A and B go
        // into the first section and C and D into the second, even though D is grouped.
        List<CompanyContainer> containers = PayrollModel.instance().getCompanyContainers();
        int middleIndex = 0;
        for (var container : containers) {
            if (isUngrouped(container)) {
                break;
            }
            middleIndex++;
        }
        // A section is populated only when its sublist is non-empty, so a list with no leading
        // grouped companies never touches the first section.
        if (middleIndex > 0) {
            populateList(true, containers.subList(0, middleIndex));
        }

        if (middleIndex < containers.size()) {
            populateList(false, containers.subList(middleIndex, containers.size()));
        }

        // Both the timer stop and the idle signal run only if the list is built without throwing.
        PerformanceTracker.stopTimer("get company list");
        IdlingResourceNotifier.getInstance().notifyIdle(Boolean.TRUE);
    }

    @Override
    public void run() {
        try {
            Boolean isUserInitiated = Boolean.TRUE;
            cleanupModel(isUserInitiated);
            MobileManagerProxy mpl = MobileManagerProxy.instance();
            mpl.loadCompanyContainer(companyId, companyContainer);
            CompanyModel co = PayrollModel.instance().getCompModel();

            Message msg = new Message();

            // A null company model after loading is treated as a load error with the generic
            // message.
            if (co == null) {
                msg.what = 0;
                msg.obj = new Exception(getString(R.string.errorLoadingCompanyList));
            } else {
                if (co.isSiteUnderMaintenance) {
                    msg.what = 2;
                    // The maintenance case is reported as a WebserviceException with isSchedMtce
                    // set, so showErrorDialog receives an exception object like the other error
                    // paths.
                    WebserviceException wex = new WebserviceException();
                    wex.isSchedMtce = true;
                    msg.obj = wex;
                } else {
                    msg.what = 1;
                }
            }
            handler.sendMessage(msg);
        } catch (WebserviceException ex) {
            AnalyticsDelegator.getInstance().trackScreenView("Alert-Exception", "CompanyList", "MainApp");
            Message msg = new Message();
            msg.what = 0;
            msg.obj = ex;
            handler.sendMessage(msg);
        }
    }

    public final void addCompanyItem(@NonNull CompanyContainer container, CompanyContainer prevContainer, @NonNull LinearLayout listContainer) {
        // Despite its name, prevParentRealmId holds the previous row's own realmId. This lets a
        // child directly under its parent company skip a second header.
        var prevParentRealmId = prevContainer == null ? null : prevContainer.companyModel.realmId;
        var parentRealmId = container.parentRealmId;
        // A header row with the parent realm name is added when the container has a parent realm
        // id and either it is the first row, or the parent id matches neither the previous row's
        // realmId nor the previous row's parentRealmId. For example, rows with parentRealmId p1,
        // p1, p2 get headers before the first and third rows only.
        if (!TextUtils.isEmpty(parentRealmId)
                && (prevContainer == null
                || !(parentRealmId.equals(prevParentRealmId) || parentRealmId.equals(prevContainer.parentRealmId)))
        ){

            var parentHeader = CompListItemBinding.inflate(getLayoutInflater());
            parentHeader.compName.setText(container.parentRealmName);
            // Headers are disabled and not clickable and carry no tag, so taps on them never reach
            // onClick's selection path.
            parentHeader.compName.setEnabled(false);
            parentHeader.getRoot().setClickable(false);
            listContainer.addView(parentHeader.getRoot());
        }

        var item = CompListItemBinding.inflate(getLayoutInflater());
        item.getRoot().setTag(container.companyModel.id);
        InstrumentationCallbacks.setOnClickListenerCalled(item.getRoot(), this);

        // The spacer indents a child row under its parent header whenever a parent realm name
        // exists.
        if (!TextUtils.isEmpty(container.parentRealmName)) {
            item.companyListSpacer.setVisibility(View.VISIBLE);
        }

        item.compName.setText(container.companyModel.businessName);
        applyTextColor(container, item.compName);
        listContainer.addView(item.getRoot());
    }


    /**
     * Checks if it belongs to ungrouped class/category to differentiate from grouped items list
     */
    public final boolean isUngrouped(CompanyContainer co) {
        if (co != null && !co.isFirm) {
            CompanyModel comodel = co.companyModel;
            return ((comodel != null) && TextUtils.isEmpty(comodel.companyType) && (TextUtils.isEmpty(co.parentRealmName) && TextUtils.isEmpty(co.parentRealmId)));
        }
        return false;
    }

    public final void populateList(boolean isQba, List<CompanyContainer> sublist) {
        // A null sublist leaves both section containers at their current visibility.
        if (sublist == null) return;

        LinearLayout listview = null;
        CompanyContainer prevCompanyContainer = null;
        if (isQba) {
            if (sublist.size() > 0) {
                binding.qbaCompListContainer.setVisibility(View.VISIBLE);
                listview = binding.qbaCompList;
            } else {
                binding.qbaCompListContainer.setVisibility(View.GONE);
            }
        } else {
            if (sublist.size() > 0) {
                binding.qbCompListContainer.setVisibility(View.VISIBLE);
                listview = binding.qbCompList;
            } else {
                binding.qbCompListContainer.setVisibility(View.GONE);
                listview = null;
            }
        }

        for (int i = 0; i < sublist.size(); i++) {
            // prevCompanyContainer still advances when the section is hidden, although then no
            // rows are added.
            if (listview != null) {
                addCompanyItem(sublist.get(i), prevCompanyContainer, listview);
            }
            prevCompanyContainer = sublist.get(i);
        }
    }
}
