/*
 * Shows a sign-up page in a WebView, loaded from the "url" string extra of the launching intent.
 * Web links stay in the view, PDF links are downloaded to "/temp.pdf" and opened in a PDF screen,
 * and other schemes are handed to external apps. One progress dialog field is shared by all paths:
 * it is shown when a page starts or a PDF download begins, and dismissed when a page finishes, the
 * download succeeds or fails, or the activity stops.
 */
package com.intuit.ems.iopm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IHandleStartPDFActivityCallback;
import com.intuit.ems.iopm.util.PDFType;
import com.intuit.ems.iopm.util.QBPPDFErrorHandlingUtil;
import com.intuit.ems.iopm.util.QBPPDFHelper;
import com.intuit.ems.iopm.util.QBPPDFUtil;

/**
 *
 * Signing Up Activity
 *
 */
public class PayrollSignUpActivity extends BaseMenuActivity {
    public WebView webView;
    public QBPProgressDialog progressDialog = null;

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and only leaves the activity once there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payroll_sign_up);
        webView = (WebView) findViewById(R.id.signUp_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new PayrollSignUpWebViewClient());

        // The launching intent must carry extras. Without them getExtras() returns null and this
        // line throws.
        String signUpUrl = this.getIntent().getExtras().getString("url");
        InstrumentationCallbacks.loadUrlCalled(webView);

        webView.loadUrl(signUpUrl);
    }

    @Override
    public void onDestroy()
    {
        // Removes the same "/temp.pdf" path that PDF downloads write to, so the downloaded file
        // does not outlive this screen.
        QBPPDFUtil.deleteFile(PayrollSignUpActivity.this, "/temp.pdf");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Dismissed here so the dialog is not left showing after the activity leaves the
        // foreground.
        dismissDialog(progressDialog);
        super.onStop();
    }

    public class PayrollSignUpWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
            super.onPageFinished(view, url);
            dismissDialog(progressDialog);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https links are loaded inside the WebView, and PDF URLs among them are
            // diverted first.
            if(url.startsWith("http:") || url.startsWith("https:")) {
                if (QBPPDFUtil.isValidPDFUrl(url)) {
                    progressDialog = QBPProgressDialog.Companion.createAndShow(PayrollSignUpActivity.this, getString(R.string.loadProg),false);
                    IHandleStartPDFActivityCallback callback = new IHandleStartPDFActivityCallback() {
                        @Override
                        public void onSuccess() {
                            progressDialog.dismiss();
                            QBPPDFHelper.trackPDFWorkflowScreenView("FormPDF", "SignUp");
                        }

                        @Override
                        public void onFailure(@NonNull IQBPFileHandlingError error) {
                            progressDialog.dismiss();
                            QBPPDFErrorHandlingUtil.handlePDFLoadError(error, PayrollSignUpActivity.this, "SignUp");
                        }
                    };
                    // Returning true after starting the download keeps the WebView from also
                    // trying to load the PDF itself.
                    new QBPPDFHelper(PayrollSignUpActivity.this, PDFType.UNKNOWN).downloadAndStartPDFActivity("/temp.pdf", url, callback);
                    return true;
                }
                InstrumentationCallbacks.loadUrlCalled(view);

                view.loadUrl(url);
            }else if(!url.startsWith("about:blank")){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the target in its own document task rather than
                // on top of this one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // When no installed app can handle the link, the user sees a message and the
                    // WebView is still told the URL was handled.
                    MessageDialog md = new MessageDialog(view.getContext());
                    md.setTitle("Cannot load the page");
                    md.setMessage("We are not able to load the page at this time");

                    md.setNeutralButton(android.R.string.ok, null);
                    md.show();
                    return true;
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A dialog is shown unless one is already showing.
            if (progressDialog == null || !progressDialog.isShowing()) {
                // The dialog is built on BaseIOPMActivity.currentContext rather than on this
                // activity.
                progressDialog = QBPProgressDialog.Companion.createAndShow(BaseIOPMActivity.currentContext, getString(R.string.loadProg), false);
            }
        }
    }
}
