/*
 * Shows the registrations that AppSDKPlus returns for the session and lets the user delete one of
 * them, or all of them, after a confirmation dialog. setup() must supply the SDK, session and
 * parameters before the view is created, or no load starts. Network work runs in AsyncTasks that
 * keep only the fragment's integer id. On completion they pass a FragmentUpdater helper to
 * FragmentTracker under that id, and the helper then updates the fragment's views. A finished
 * deletion starts a new query, and the query result rebuilds the list through populateList, which
 * groups rows by device when the data carries device info. currentTask is shared by loading and
 * remove-all, so neither starts while another task is still running.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.common.DeviceIDUtil;
import com.dorrotro.android.client.utils.FragmentTracker;
import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI with list of tokens from which the user can choose which ones to delete from the server.
 * <p>
 *     The user can de-register individual tokens or all of them.
 * </p>
 */
public class TokenDeregistrationFragment extends Fragment implements OnCustomClickListener {

    public final static String TAG = "TokenDeregistrationFragment";

    public AppSDKPlus appSdk;
    public SessionData sessionData;
    /**
     * DeregisterTokenTask picks entries from this list by the index it is given, and
     * addDeviceItems stores each row's index into this list. Its order therefore has to stay fixed
     * between populateList and a delete.
     */
    public final List<JSONObject> registrations = new ArrayList<>();
    /**
     * Static, so every instance and the static nested tasks share the value from the most recent
     * setup() call.
     */
    public static HashMap<String, String> additionalParams;
    /**
     * loadRegistrations and showRemoveAllDialog start a task only when this is null or FINISHED.
     */
    public AsyncTask<?, ?, ?> currentTask = null;
    public MyListAdapter adapter = null;

    public Context context;
    public Button removeAllButton;
    public View rootView;
    public View contentView;
    /**
     * Key under which this fragment and its tasks meet in FragmentTracker. onSaveInstanceState
     * stores it and onCreateView restores it.
     */
    public int mFragmentId;
    /**
     * Holds no reference to the fragment. Its result reaches the fragment only through fragmentId
     * and QueryRegisteredAuthenticatorsHelper.
     */
    public static class QueryRegisteredAuthenticators extends AsyncTask<Void, Void, AppSDKException> {

        public final SessionData sessionData;
        public final AppSDKPlus appSdk;
        public JSONArray registrations;
        public final int fragmentId;

        public QueryRegisteredAuthenticators(SessionData sessionData, AppSDKPlus appSdk, int fragmentId) {
            this.sessionData = sessionData;
            this.appSdk = appSdk;
            this.fragmentId = fragmentId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The shared progress dialog shown here is dismissed in onPostExecute whether the
            // query succeeded or failed.
            ShowProgressDialog.getInstance().show();
        }

        @Override
        public AppSDKException doInBackground(Void... aVoid) {
            AppSDKException exception = null;
            try {
                // The list goes into a field because doInBackground can return only the exception.
                // On failure the field stays null.
                registrations = appSdk.getRegistrations(null, sessionData, additionalParams);
            } catch (AppSDKException e) {
                exception = e;
            }
            return exception;
        }

        // called on UI thread after return from doInBackground
        @Override
        public void onPostExecute(AppSDKException exception) {
            ShowProgressDialog.getInstance().dismiss();

            // registrations is null when an exception occurred, and the helper checks error first.
            QueryRegisteredAuthenticatorsHelper helper = new QueryRegisteredAuthenticatorsHelper(exception, registrations);
            FragmentTracker.getFragmentTracker().updateFragment(this.fragmentId, helper);
        }
    }

    public static class QueryRegisteredAuthenticatorsHelper implements FragmentTracker.FragmentUpdater {

        public final AppSDKException error;
        public final JSONArray registrations;

        public QueryRegisteredAuthenticatorsHelper(AppSDKException error, JSONArray registrations) {
            this.error=error;
            this.registrations=registrations;
        }

        //called on UI thread
        @Override
        public void update(Fragment target) {
            // The cast assumes the tracker entry for this id is a TokenDeregistrationFragment.
            TokenDeregistrationFragment myfrag = (TokenDeregistrationFragment)target;

            if (error != null) {
                myfrag.registrations.clear();
                // This depends on contentView having been set by an earlier loadRegistrations
                // call.
                myfrag.contentView.findViewById(R.id.btnRemoveAll).setVisibility(View.GONE);
                myfrag.adapter.clear();

                Logger.e(TAG, "Problem getting registration list", error);

                AlertDialog.Builder builder = new AlertDialog.Builder(myfrag.getActivity());
                builder.setCancelable(true);
                // The OK listener is empty, so the dialog is only dismissed.
                builder.setPositiveButton(myfrag.getString(R.string.nnl_appsdk_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setMessage(error.getResultType().getMessage(myfrag.getContext()));
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                populateList(myfrag, registrations);
            }
        }
    }

    /**
     * The selected registrations are copied in the constructor, so later changes to the fragment's
     * list do not affect which handles get deleted.
     */
    public static class DeregisterTokenTask extends AsyncTask<Activity, Void, Void> {
        public final AppSDKPlus appSdk;
        public final SessionData sessionData;
        public final List<JSONObject> registrations;
        public final int fragmentId;

        public DeregisterTokenTask(AppSDKPlus appSdk, SessionData sessionData, List<JSONObject> registrations, int i, int fragmentId) {
            this.appSdk = appSdk;
            this.sessionData = sessionData;
            this.registrations = new ArrayList<>();
            this.fragmentId = fragmentId;

            // A negative index selects every registration: showRemoveAllDialog passes -1, while
            // OnCustomClick passes the row position.
            if (i < 0) {
                // negative index value means to remove all.
                this.registrations.addAll(registrations);
            } else {
                this.registrations.add(registrations.get(i));
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog.getInstance().show();
        }

        // called on a back ground thread
        @Override
        public Void doInBackground(Activity... params) {

            // Each deletion is tried on its own. A missing "handle" or an SDK failure is logged
            // and the loop moves on, and the reload that follows shows what actually remains.
            for (int i = 0; i < registrations.size(); i++) {
                try {
                    // params[0] is the Activity passed to execute(getActivity()).
                    appSdk.deleteRegistration(params[0], sessionData, registrations.get(i).getString("handle"), additionalParams);
                } catch (JSONException | AppSDKException e) {
                    Logger.e(TAG, "Problem during deregistration", e);
                }
            }
            return null;
        }

        // called on UI thread after return from doInBackground
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            ShowProgressDialog.getInstance().dismiss();

            // The helper reloads the list once all deletions have been attempted.
            DeregisterTokenTaskHelper helper = new DeregisterTokenTaskHelper(appSdk, sessionData, fragmentId);
            FragmentTracker.getFragmentTracker().updateFragment(this.fragmentId, helper);
        }
    }

    /**
     * Reloads the registration list after deregistration has finished.
     */
    public static class DeregisterTokenTaskHelper implements FragmentTracker.FragmentUpdater {
        public final AppSDKPlus appSdk;
        public final SessionData sessionData;
        public final int fragmentId;
        public DeregisterTokenTaskHelper(AppSDKPlus appSdk, SessionData sessionData, int fragmentId) {
            this.appSdk=appSdk;
            this.sessionData=sessionData;
            this.fragmentId=fragmentId;
        }

        @Override
        public void update(Fragment target) {
            TokenDeregistrationFragment myfrag = (TokenDeregistrationFragment)target;
            // Starts the query directly, without the currentTask check in loadRegistrations, and
            // records it as the current task.
            myfrag.currentTask = new QueryRegisteredAuthenticators(sessionData, appSdk, fragmentId).execute();
        }
    }

    /**
     * Asks for confirmation and then deletes the single registration whose index equals position.
     * For example, position 2 deletes registrations.get(2).
     */
    @Override
    public void OnCustomClick(View view, int position, ViewGroup parent) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater dialogInflater = getActivity().getLayoutInflater();
        View buttonLayout = dialogInflater.inflate(R.layout.nnl_appsdk_dialog_buttons_theme, null);


        builder.setPositiveButton(context.getString(R.string.nnl_appsdk_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DeregisterTokenTask task = new DeregisterTokenTask(appSdk, sessionData, registrations, position, mFragmentId);
                // Unlike showRemoveAllDialog, this starts without checking currentTask.
                currentTask = task.execute(getActivity());
            }
        }
        );
        builder.setNegativeButton(context.getString(R.string.nnl_appsdk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The custom button layout is set as the dialog view with zero padding on every side.
        alertDialog.setView(buttonLayout, 0, 0, 0, 0);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // The list is reloaded only for request code 1 when it ends with RESULT_OK.
        if(request == 1 && result == Activity.RESULT_OK)
        {
            loadRegistrations(rootView);
        }
    }

    /**
     * IMPORTANT:
     *
     * 1) be sure to call setup() before using this fragment
     */
    public TokenDeregistrationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onResume reloads once when this is true and then clears it.
     */
    public Boolean refreshPending = false;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.nnl_appsdk_list_fragment, null);
        Context con = getActivity().getApplicationContext();
        ListView lvTokens = rootView.findViewById(R.id.lvTokens);
        View emptyView = rootView.findViewById(R.id.emptylvTokens);
        View line = rootView.findViewById(R.id.line3);

        removeAllButton = rootView.findViewById(R.id.btnRemoveAll);
        removeAllButton.setVisibility(View.GONE);

        // On recreation the old id is kept, so tasks started before recreation still carry an id
        // matching this instance.
        if (savedInstanceState == null) {
            mFragmentId = FragmentTracker.getFragmentTracker().generateFragmentId();
        } else {
            mFragmentId = savedInstanceState.getInt("fragmentId");
            // Restores the Remove All visibility saved in onSaveInstanceState, and hides the
            // button for any other value.
            int rbdStatus = savedInstanceState.getInt("btnRemoveAll");
            if (rbdStatus == View.VISIBLE)
                removeAllButton.setVisibility(View.VISIBLE);
            else
                removeAllButton.setVisibility(View.GONE);
        }

        // Registers this instance with the tracker under mFragmentId.
        FragmentTracker.getFragmentTracker().onCreateViewFragment(mFragmentId, this);

        InstrumentationCallbacks.setOnClickListenerCalled(removeAllButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a message is shown and the confirmation dialog is
                // skipped.
                if (NetworkConnection.isNetworkAvailable(con)) {
                    confirmRemoveAll(TokenDeregistrationFragment.this);
                } else {
                    NetworkConnection.showNetworkUnavailableMessage(con);
                }
            }
        });

        line.setVisibility(View.VISIBLE);
        // Must run before any task starts, because it gives ShowProgressDialog the context that
        // the tasks' dialogs use.
        initAdapter(getContext());


        lvTokens.setAdapter(adapter);

        // Without a network, the empty view is not attached and no load starts.
        if (!NetworkConnection.isNetworkAvailable(con)) {
            NetworkConnection.showNetworkUnavailableMessage(con);
        } else {
            lvTokens.setEmptyView(emptyView);
            // appSdk is null when setup() was not called, and then no query is started.
            if (appSdk != null) {
                loadRegistrations(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes this id from the tracker when the fragment detaches.
        FragmentTracker.getFragmentTracker().onDetachFragment(mFragmentId);
    }

    public static void confirmRemoveAll(TokenDeregistrationFragment thisFragInstance) {
        thisFragInstance.showRemoveAllDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        Context con = getActivity().getApplicationContext();
        if (!NetworkConnection.isNetworkAvailable(con)) {
            NetworkConnection.showNetworkUnavailableMessage(con);
            return;
        }

        if (refreshPending) {
            refreshPending = false;
            loadRegistrations(rootView);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Stores only VISIBLE or GONE, matching the two states onCreateView restores.
        if (removeAllButton != null && removeAllButton.getVisibility() == View.VISIBLE)
            outState.putInt("btnRemoveAll", View.VISIBLE);
        else
            outState.putInt("btnRemoveAll", View.GONE);


        outState.putInt("fragmentId", mFragmentId);
        super.onSaveInstanceState(outState);
    }

    /**
     * The parameters go into the static field, so they apply to every instance and to all tasks
     * started afterwards.
     */
    public void setup(AppSDKPlus appSdk, SessionData sessionData, HashMap<String, String> additionalParams) {
        this.appSdk = appSdk;
        this.sessionData = sessionData;
        TokenDeregistrationFragment.additionalParams = additionalParams;
    }

    public void initAdapter(Context ctx){
        this.context = ctx;
        ShowProgressDialog.getInstance().setContext(this.context);
        // The adapter starts empty, and populateList fills it once a query succeeds.
        adapter = new MyListAdapter(context, new ArrayList<>(), R.layout.nnl_appsdk_list_item_row, this);
    }

    public final void showRemoveAllDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater dialogInflater = getActivity().getLayoutInflater();
        View buttonLayout = dialogInflater.inflate(R.layout.nnl_appsdk_dialog_buttons_theme, null);


        builder.setPositiveButton(context.getString(R.string.nnl_appsdk_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A confirmation made while a task is still running is ignored.
                if ((currentTask == null) || (currentTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    DeregisterTokenTask task = new DeregisterTokenTask(appSdk, sessionData, registrations, -1, mFragmentId);
                    currentTask = task.execute(getActivity());
                }
            }
        }
        );
        builder.setNegativeButton(context.getString(R.string.nnl_appsdk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setView(buttonLayout, 0, 0, 0, 0);
        alertDialog.show();
    }

    public final void loadRegistrations(View view) {
        // The helpers read contentView to find the Remove All button, so it is set before the
        // query starts.
        contentView = view;

        if ((currentTask == null) || (currentTask.getStatus() == AsyncTask.Status.FINISHED)) {
            currentTask = new QueryRegisteredAuthenticators(sessionData, appSdk, mFragmentId).execute();
        }
    }

    /**
     * Rebuilds the fragment's list and the adapter from the query result. An entry that is not a
     * JSON object is logged and skipped.
     */
    public static void populateList(TokenDeregistrationFragment thisFragInstance, JSONArray registrations) {
        thisFragInstance.registrations.clear();
        if (registrations != null && registrations.length() > 0) {
            for (int i = 0; i < registrations.length(); i++) {
                try {
                    thisFragInstance.registrations.add(registrations.getJSONObject(i));
                } catch (JSONException e) {
                    Logger.e(TAG, "Problem while getting registrations list", e);
                }
            }
        }

        // An empty or null result hides Remove All and leaves the adapter empty.
        if (thisFragInstance.registrations.isEmpty()) {
            thisFragInstance.contentView.findViewById(R.id.btnRemoveAll).setVisibility(View.GONE);
            thisFragInstance.adapter.clear();
        } else {

            thisFragInstance.contentView.findViewById(R.id.btnRemoveAll).setVisibility(View.VISIBLE);
            try {
                // Registrations carry device info - group by devices
                if (thisFragInstance.registrations.get(0).has("info")) {

                    // Maps each device id to the indexes of its registrations. For example, ids
                    // [A, B, A] give A→[0,2] and B→[1].
                    HashMap<String, ArrayList<Integer>> map = new HashMap<>();
                    String id;

                    for( int i = 0 ; i < thisFragInstance.registrations.size() ; i++ ){
                        // A registration without "id" throws JSONException, which is caught below
                        // and leaves the adapter partly filled.
                        id = (String)thisFragInstance.registrations.get(i).get("id");
                        if( !map.containsKey(id) ){
                            map.put(id, new ArrayList<Integer>());
                        }
                        map.get(id).add(i);
                    }

                    thisFragInstance.adapter.clear();
                    // The current device's group is added first, under "THIS DEVICE". Continuing
                    // the example, if the device id is B, row 1 comes first, followed by A's rows
                    // 0 and 2.
                    String id2 = new DeviceIDUtil(thisFragInstance.context).getDeviceId();
                    ArrayList<Integer> idArr = map.get(id2);
                    if( idArr != null ) {
                        thisFragInstance.addDeviceItems(idArr, true);
                    }

                    //Iterate over devices
                    for (HashMap.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                        // This device was already added above
                        if( !entry.getKey().equals(id2) ){
                            thisFragInstance.addDeviceItems(entry.getValue(), false);
                        }
                    }

                // No device info - show all in a flat list
                } else {
                    // Without device info, the list shows one description per registration, in
                    // registration order, with no section headers.
                    String[] descriptions = new String[thisFragInstance.registrations.size()];
                    for (int i = 0; i < thisFragInstance.registrations.size(); i++) {
                        descriptions[i] = (String) thisFragInstance.registrations.get(i).get("description");
                    }
                    thisFragInstance.adapter.clear();
                    thisFragInstance.adapter.addAll(Arrays.asList(descriptions));
                }
            } catch (JSONException e) {
                Logger.e(TAG, "Problem processing registration list", e);
            }
        }
    }

    /**
     * Adds one section header before the group's first row, then each description with its index
     * into registrations. The header of another device's group uses the first registration's
     * "info". An empty idArr adds nothing.
     */
    public final void addDeviceItems(ArrayList<Integer> idArr, Boolean thisDevice) throws JSONException {
        boolean sectionAdded = false;
        for (int i = 0; i < idArr.size(); i++) {
            JSONObject json = registrations.get(idArr.get(i));

            if( !sectionAdded ){
                String name;
                if( thisDevice ){
                    name = "THIS DEVICE";
                } else {
                    name = (String) json.get("info");
                }
                adapter.addSectionHeaderItem(name);
                sectionAdded = true;
            }
            adapter.addItem((String) json.get("description"), idArr.get(i));
        }
    }
}
