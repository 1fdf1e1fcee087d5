/*
 * Shows a dialog listing the activities that accept a plain-text ACTION_SEND, with preferred
 * packages moved to the top, and sends the caller's message, link and an optional image to the app
 * the user picks. onCreate reads the texts, the preference key and an image resource from the
 * intent extras, builds the adapter from prioritizeApps and opens the dialog. onItemClick builds
 * the share intent, finding or inserting the image in the media store and remembering its URI in
 * default shared preferences. For the Facebook package it instead authorizes through the Facebook
 * library and posts with FeedPostTask, reporting the result in a message dialog; onActivityResult
 * must forward results so that authorization can finish.
 */
package com.intuit.ems.iopm;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.BuildInfo;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.PaydayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ShareMenuActivity extends ListActivity implements AdapterView.OnItemClickListener {

    /**
     * Built once in onCreate; onItemClick reads the chosen ResolveInfo from it by position, so it
     * has to exist before the dialog list is shown.
     */
    public AppListAdapter adapter = null;
    public Facebook facebook = null;
    /**
     * message is the full text, shortMessage the text for Twitter-compatible targets (it falls
     * back to message when empty), and link is appended to either; all three come from the
     * launching intent's extras.
     */
    public String message = null, link = null, shortMessage=null;
    public int resId = -1;
    /**
     * Key under which the media store URI of the shared image is kept in default shared
     * preferences; onItemClick replaces null with an empty key before using it.
     */
    public String filePathPrefix = null;
    /**
     * Created and stored by FeedPostTask.onPreExecute, dismissed in onPostExecute or in onStop if
     * it is still showing.
     */
    public QBPProgressDialog progressDialog;
    public static List<String> preferredPackages = null;
    static {
        try {
            if (!BuildInfo.appdynamicsGeneratedBuildId_5bab0323_e953_47d6_8409_6b8665827b45) {
                BuildInfo.appdynamicsGeneratedBuildId_5bab0323_e953_47d6_8409_6b8665827b45 = true;
            }
        } catch (Throwable t) {}
        // The order of this list is the order in which prioritizeApps places matching apps at the
        // top of the share list.
        preferredPackages = new ArrayList<String>();
        preferredPackages.add("com.facebook.katana");
        preferredPackages.add("com.twitter.android");
        preferredPackages.add("com.google.android.apps.plus");
        preferredPackages.add("com.linkedin.android");
    }

    // Twitter compatible clients; they get the short message followed by the bare link
    public static List<String> twitterPackages = null;
    static {
        twitterPackages = new ArrayList<String>();
        twitterPackages.add("com.twitter.android");
        twitterPackages.add("com.thedeck.android.app");
        twitterPackages.add("com.twidroydlegacy");
        twitterPackages.add("com.levelup.touiteur");
        twitterPackages.add("com.levelup.touiteurpremium");
        twitterPackages.add("com.handmark.tweetcaster");
        twitterPackages.add("com.handmark.tweetcaster.premium");
        twitterPackages.add("com.seesmic");
        twitterPackages.add("com.seesmic.pro");
        twitterPackages.add("jp.r246.twicca");
        twitterPackages.add("com.twidroid");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        InstrumentationCallbacks.onCreateCalled(this, savedInstanceState);
        super.onCreate(savedInstanceState);


        // Picks the debug or release Facebook application ID depending on whether the app is
        // debuggable, checked through BaseIOPMActivity.currentContext rather than this activity.
        if(PaydayUtil.getAppDebuggable(BaseIOPMActivity.currentContext))
           this.facebook = new Facebook("YOUR_FACEBOOK_DEBUG_APP_ID");
        else
            this.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

        PackageManager pm = getPackageManager();

        // getExtras() is dereferenced without a check, so the launching intent must carry an
        // extras bundle; a missing string key simply reads as null.
        this.message = getIntent().getExtras().getString("message");
        this.shortMessage = getIntent().getExtras().getString("shortmessage");
        // A caller that sends only "message" has it reused for Twitter-compatible targets as well,
        // still followed by the link.
        if(StringUtils.isEmpty(this.shortMessage))
            this.shortMessage = this.message;
        this.link = getIntent().getExtras().getString("link");

        this.filePathPrefix = getIntent().getExtras().getString("filePathPrefix");
        // An absent key reads as -1, so onItemClick skips the image fallback unless the caller
        // passes a resource.
        this.resId = getIntent().getExtras().getInt("resId", -1);

        // Matches what onItemClick later sends (ACTION_SEND, text/plain), so every listed app can
        // take the text extra; the DEFAULT category limits results to activities reachable by an
        // implicit intent.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");

        List<ResolveInfo> results = pm.queryIntentActivities(intent, 0);
        // prioritizeApps removes the preferred entries from results as it goes, so only
        // shareResults holds the full list afterwards.
        List<ResolveInfo> shareResults = prioritizeApps(results);

        this.adapter = new AppListAdapter(pm, shareResults);

        // The activity shows nothing but this dialog; cancelling it finishes the activity.
        showShareDialog();
        AnalyticsDelegator.getInstance().trackScreenView("ShareMenu", "Milestones", "MainApp");
    }

    /**
     * Displays the list of share apps in a dialog
     */
    public final void showShareDialog() {

        MessageDialog shareDialog = new MessageDialog(ShareMenuActivity.this);
        shareDialog.setTitle("Share");
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

                ShareMenuActivity.this.finish();
            }
        });
        // The layout is inflated with the dialog theme so rows match the dialog's styling, and the
        // ListView is looked up inside this view rather than the ListActivity's own content.
        View view = LayoutInflater.from(new ContextThemeWrapper(ShareMenuActivity.this,R.style.Theme_Dialog_QBP)).inflate(R.layout.share_menu, null);
        shareDialog.setView(view);
        
        
        ListView lv = (ListView)view.findViewById(android.R.id.list);
        InstrumentationCallbacks.setOnItemClickListenerCalled(lv, this);
        lv.setAdapter(this.adapter);
        
        shareDialog.show();
    }

    /**
     * Displays a customized message dialog with a single ok button. The button
     * on clicking should close the activity
     * 
     * @param title the dialog title
     * @param message the dialog message
     */
    public final void showMessageDialog(String title, String message) {

        MessageDialog messageDlg = new MessageDialog(ShareMenuActivity.this);
        messageDlg.setTitle(title);
        messageDlg.setMessage(message);
        // OK finishes the activity, so a message shown here is the last screen of the share flow.
        messageDlg.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ShareMenuActivity.this.finish();
            }
        });
        messageDlg.show();
    }

    /**
     * Each row shows the label and icon of one resolved activity, loaded from the PackageManager
     * passed in; getView reuses convertView and inflates a new row only when none is offered.
     */
    public class AppListAdapter extends ArrayAdapter<ResolveInfo> {
        public PackageManager pm = null;

        public AppListAdapter(PackageManager pm, List<ResolveInfo> apps) {
            super(ShareMenuActivity.this, R.layout.share_menu_row, apps);
            this.pm = pm;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                row = newView(parent);
            }

            bindView(position, row);
            return row;
        }

        public final View newView(ViewGroup parent) {
            return (getLayoutInflater().inflate(R.layout.share_menu_row, parent, false));
        }

        public final void bindView(int position, View row) {
            TextView label = (TextView)row.findViewById(R.id.label);
            // Label and icon are loaded from the PackageManager on every bind, including recycled
            // rows.
            label.setText(getItem(position).loadLabel(this.pm));

            ImageView icon = (ImageView)row.findViewById(R.id.icon);
            icon.setImageDrawable(getItem(position).loadIcon(this.pm));
        }
    }

    /**
     * If true, the provided {@code packageName} represents a Twitter compatible
     * package.
     * 
     * @param packageName
     *            the package name of a {@link ResolveInfo} object
     */
    public static boolean isTwitterPackage(String packageName) {
        return twitterPackages.contains(packageName);
    }

    // Moves the preferred apps to the front, keeping the rest in their original order
    public static ArrayList<ResolveInfo> prioritizeApps(List<ResolveInfo> results) {
        // Example: results [A, com.linkedin.android, com.facebook.katana, B] becomes
        // [com.facebook.katana, com.linkedin.android, A, B], because the outer loop follows
        // preferredPackages order. Several activities from one package all move, in their original
        // relative order.
        ArrayList<ResolveInfo> retList = new ArrayList<ResolveInfo>(results.size());

        for (String pkgName : preferredPackages) {
            Iterator<ResolveInfo> iterator = results.iterator();

            while (iterator.hasNext()) {
                ResolveInfo result = iterator.next();
                if (result.activityInfo.applicationInfo.packageName.equals(pkgName)) {
                    retList.add(result);
                    // Removing through the iterator changes the caller's list, so it must be
                    // modifiable, and a later pass never sees an entry already moved.
                    iterator.remove();
                }
            }
        }

        // Whatever no preferred package claimed follows, in the order the PackageManager returned
        // it.
        retList.addAll(results);
        return retList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ResolveInfo ri = (ResolveInfo)this.adapter.getItem(position);
        ActivityInfo info = ri.activityInfo;

        // The explicit component sends the intent straight to the chosen activity, with no system
        // chooser.
        ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(name);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText(false, isTwitterPackage(info.applicationInfo.packageName)));
        if(this.filePathPrefix==null)
            this.filePathPrefix = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ShareMenuActivity.this);

        // Holds the string an earlier insertImage returned under this key, so the image is
        // inserted once and then found again on later shares.
        String imgUriString = prefs.getString(this.filePathPrefix, "");
        
        Uri fileUri = null;
        String imgPath = null;
        //look this up in the media store based on the uri string
        Cursor imageCursor = ShareMenuActivity.this.getContentResolver().query(Uri.parse(imgUriString), null, null, null, null);
        // When the stored URI still resolves, the URI is rebuilt from the row's _ID; for example
        // _ID 42 yields the external images content URI with "/42" appended.
        if (imageCursor != null && imageCursor.getCount() > 0 && imageCursor.moveToFirst()) {

                int idx = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageCursor.getInt(idx));
        }else if(this.resId != -1){
            //at this point we could not find the icon in the media store. Insert the resId image and remember its uri
            InputStream rawStream = getResources().openRawResource(this.resId);
            Bitmap bitmap;
            try {
                // The stream is closed whether or not decoding succeeds, and a failure to close is
                // ignored.
                bitmap = BitmapFactory.decodeStream(rawStream);
            } finally {
                try {
                    rawStream.close();
                } catch (IOException e) {
                }
            }
            
            //only insert into the media store when external storage is mounted
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { 

                    // insertImage returns the new content URI as a string, or null on failure;
                    // null leaves fileUri unset and the text is shared without an image.
                    imgPath = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null);            
            }

            if (imgPath != null) {
                fileUri = Uri.parse(imgPath);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(this.filePathPrefix, imgPath);
                // commit writes synchronously, so the next share finds this entry instead of
                // inserting another copy of the image.
                editor.commit();
            }
        }
        // The cursor is closed on both branches, once the lookup is finished.
        if (imageCursor != null) {
            imageCursor.close();
        }

            if (fileUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
        
        // For Facebook the intent built above is not started; the post goes through the library
        // after authorization with the publish_stream permission, and no image is attached.
        if ("com.facebook.katana".equals(info.applicationInfo.packageName)) {
            this.facebook.authorize(ShareMenuActivity.this, new String[]{ 
                "publish_stream"}, new Facebook.DialogListener() {
                public void onCancel() {

                    ShareMenuActivity.this.finish();
                }

                public void onComplete(Bundle values) {

                    String response = null;
                    try {
                // get() waits for the background post before the response is checked; any
                // exception from it shows the error dialog and leaves response null, so the block
                // below is skipped.
                response = new FeedPostTask().execute().get();
                         
                    } catch (Exception ex) { 
                        showMessage(ShareMenuActivity.this, "Whoops!", ShareMenuActivity.this.getResources().getString(R.string.unable_share_milestone));
                    }
                    

                    if (response != null) {

                        // Only a response containing an "id" field counts as success. Any other
                        // non-null response shows the error dialog.
                        if (response.contains("\"id\":")) {

                            showMessage(ShareMenuActivity.this, "Sweet!", "Your news was successfully shared.");

                        } else {
                            showMessage(ShareMenuActivity.this, "Whoops!", ShareMenuActivity.this.getResources().getString(R.string.unable_share_milestone));
                        }
                    }
                }

                public void onError(DialogError e) {

                    showMessage(ShareMenuActivity.this, "Whoops!", ShareMenuActivity.this.getResources().getString(R.string.unable_share_milestone));
                }

                public void onFacebookError(FacebookError e) {

                    showMessage(ShareMenuActivity.this, "Whoops!", ShareMenuActivity.this.getResources().getString(R.string.unable_share_milestone));
                }
            });
        } else {
            // Other apps are launched in a new task and this activity finishes at once, without a
            // result dialog.
            startActivity(intent);
            finish();
        }
       
    }
    
   

    @Override
    public void onStop() {
		InstrumentationCallbacks.onStopCalled(this);
        // Dismisses a progress dialog left open by an unfinished Facebook post so it does not
        // outlive the visible activity.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Builds and returns the share text. If {@code isFullText} is true it
     * returns only the message; otherwise, if {@code isTwitterPackage} is true,
     * it returns the short message with the link.
     * 
     * @param isFullText whether to return the message alone
     * @param isTwitterPackage whether the target is a Twitter compatible package
     */
    public final String buildShareText(boolean isFullText, boolean isTwitterPackage) {

        if (isFullText) {
            return (this.message);
        }
        if (isTwitterPackage) {
            return (this.shortMessage + this.link);
        }

        return (this.message + "http://" + this.link);
    }

    public static String getShareText(ShareMenuActivity shareMenuActivity, boolean isFullText, boolean isTwitterPackage) {
        // These static helpers only forward to the instance, giving FeedPostTask and the Facebook
        // listener access to its fields and dialogs.
        return (shareMenuActivity.buildShareText(isFullText, isTwitterPackage));
    }

    public static String getLink(ShareMenuActivity shareMenuActivity) {
        return (shareMenuActivity.link);
    }

    public static Facebook getFacebook(ShareMenuActivity shareMenuActivity) {
        return (shareMenuActivity.facebook);
    }

    public static QBPProgressDialog getProgressDialog(ShareMenuActivity shareMenuActivity) {
        return (shareMenuActivity.progressDialog);
    }

    public static QBPProgressDialog setProgressDialog(ShareMenuActivity shareMenuActivity, QBPProgressDialog progressDialog) {
        shareMenuActivity.progressDialog = progressDialog;
        return (progressDialog);
    }

    public static void showMessage(ShareMenuActivity shareMenuActivity, String title, String message) {
        shareMenuActivity.showMessageDialog(title, message);
    }

    /**
     * Posts the full message, the link and the application name as caption to "me/feed" through
     * the activity's Facebook object on a background thread. onPreExecute shows the progress
     * dialog and stores it on the activity, and onPostExecute dismisses it.
     */
    public class FeedPostTask extends AsyncTask<String, String, String>{
    	@Override
        public String doInBackground(String... params) {

            String whatMilestoneIsThis = getShareText(ShareMenuActivity.this, true, false);
            String baseStoreLink = getLink(ShareMenuActivity.this);
            Bundle postParams = new Bundle();
            postParams.putString("message", whatMilestoneIsThis);
            postParams.putString("link", baseStoreLink);
            postParams.putString("caption", ShareMenuActivity.this.getResources().getString(R.string.application_name));

            try {

                String response = getFacebook(ShareMenuActivity.this).request("me/feed", postParams, "POST");

                return response;
            } catch (Exception ex) {

                // An error comes back as the exception's message, which onComplete treats as a
                // failed post unless it is null, in which case no dialog appears.
                return ex.getMessage();
            }
        }
        
        @Override
        public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getProgressDialog(ShareMenuActivity.this) != null && getProgressDialog(ShareMenuActivity.this).isShowing()) {
				getProgressDialog(ShareMenuActivity.this).dismiss();
			}
		}
        
        @Override
        public void onPreExecute() {
        	super.onPreExecute();
			ShareMenuActivity.setProgressDialog(ShareMenuActivity.this,
					QBPProgressDialog.Companion.createAndShow(
							ShareMenuActivity.this,
							getString(
									R.string.loadProg),
							false));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the Facebook object, which completes the authorize
        // call started in onItemClick and invokes its listener.
        this.facebook.authorizeCallback(requestCode, resultCode, data);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each lifecycle and input override from here on reports the event to the instrumentation
		// callbacks before delegating to the superclass.
		InstrumentationCallbacks.dispatchTouchEventCalled(this, event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		InstrumentationCallbacks.onConfigurationChangedCalled(this, newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		InstrumentationCallbacks.onDestroyCalled(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		InstrumentationCallbacks.onPauseCalled(this);
		super.onPause();
	}

	@Override
	public void onRestart() {
		InstrumentationCallbacks.onRestartCalled(this);
		super.onRestart();
	}

	@Override
	public void onResume() {
		InstrumentationCallbacks.onResumeCalled(this);
		super.onResume();
	}

	@Override
	public void onStart() {
		InstrumentationCallbacks.onStartCalled(this);
		super.onStart();
	}

}
