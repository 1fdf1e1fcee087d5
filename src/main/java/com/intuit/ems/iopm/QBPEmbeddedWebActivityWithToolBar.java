/*
 * Shows a web page, named by the intent's url extra, in a WebView and keeps link handling inside
 * this screen. onCreate sets up the WebView and, for the JIT help context, copies the HTTP
 * client's cookies into it before loading the page. PageWebViewClient then decides for each link
 * whether to load it in place, download a PDF to /temp.pdf, or hand it to another app. The
 * progressDialog field is shared by the page-load callbacks, the PDF callbacks and onStop, which
 * dismiss it, and onDestroy deletes the temporary PDF.
 */
package com.intuit.ems.iopm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IHandleStartPDFActivityCallback;
import com.intuit.ems.iopm.util.PDFType;
import com.intuit.ems.iopm.util.QBPPDFErrorHandlingUtil;
import com.intuit.ems.iopm.util.QBPPDFHelper;
import com.intuit.ems.iopm.util.QBPPDFUtil;
import com.intuit.ems.iopm.webservice.HTTPPoster;

import java.net.HttpCookie;

/**
 * QBPEmbeddedWebActivityWithToolBar simply displays a webpage with a tool bar at the top of the page
 */
public class QBPEmbeddedWebActivityWithToolBar extends BaseMenuActivity {
	public static String INTENT_ARG_TARGET_URL_KEY = "url"; // The default key name is url
	public static String INTENT_ARG_HELP_CONTEXT_KEY = "help-context";
	/**
	 * Unlike the two key constants above, this one is compared against the help-context extra's
	 * value rather than used as a key.
	 */
	public static String INTENT_ARG_JIT_MESSAGE = "jit-message";
	
	/**
	 * Shared across page-start, page-finish, PDF download and onStop, so every path checks or
	 * replaces this same reference.
	 */
	public QBPProgressDialog progressDialog = null;
	public WebView webView;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request code 100 closes this screen as well, so the user returns past it.
		if (requestCode == 100) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the WebView's own history first; only when there is no earlier page does the
		// activity close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click handled by the base menu is also reported as a ContactUs screen view.
		AnalyticsDelegator.getInstance().trackScreenView("ContactUs","Support","MainApp");

	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		// Set up Webview
		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new PageWebViewClient());

		// getExtras() must be non-null, so callers have to start this activity with extras; a
		// missing url extra leaves targetUrl null.
		String targetUrl = getIntent().getExtras().getString(INTENT_ARG_TARGET_URL_KEY);
		final String helpContext = getIntent().getExtras().getString(INTENT_ARG_HELP_CONTEXT_KEY);

		// Cookies are copied only when the help-context extra equals "jit-message", and this
		// happens before loadUrl so the first request already carries the HTTP client's session
		// cookies.
		if (INTENT_ARG_JIT_MESSAGE.equals(helpContext)) {
			CookieSyncManager.createInstance(this);
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			final java.net.CookieManager httpCookieManager = HTTPPoster.getCookieManager();
			syncCookies(cookieManager, httpCookieManager);
			AnalyticsDelegator.getInstance().trackScreenView("FormJITPage","TaxesAndForms","MainApp");
		}

		InstrumentationCallbacks.loadUrlCalled(webView);
		webView.loadUrl(targetUrl);
	}
	
	@Override
	public void onDestroy() {
		// Removes the PDF that the download path in shouldOverrideUrlLoading writes under the same
		// name.
		QBPPDFUtil.deleteFile(this, "/temp.pdf");
		super.onDestroy();
	}
	
	/**
	 * Called when the user wants to download a resource from the internet (e.g.
	 * email attachment). Opens the url with an ACTION_VIEW intent
	 */
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// The URL is handed to whatever app handles ACTION_VIEW; if none exists, a dialog is shown
		// instead of letting the exception escape.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			MessageDialog d = new MessageDialog(this);
			d.setTitle("Cannot load the page");
			d.setMessage("We are not able to load the page at this time");
			d.setNeutralButton(android.R.string.ok, null);
			d.show();
		}
	}

	@Override
	public void onStop() 
	{
		// Dismissing here keeps a dialog from outliving the visible activity while a page is still
		// loading.
		dismissDialog(progressDialog);
		super.onStop();
	}
	
	public class PageWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// Each loaded resource URL, not just the page URL, is checked for the thank-you page
			// name, so a matching sub-resource also triggers the tracking call.
			String thankyouPage = getResources().getString(R.string.thankyou_jsp);
			if (url.contains(thankyouPage)){

				AnalyticsDelegator.getInstance().trackScreenView("LeadGeneration-ThankYou","Login","Help");
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
			super.onPageFinished(view, url);
			dismissDialog(progressDialog);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A dialog is created only if none is showing, so redirects that start several pages
			// in a row do not stack dialogs.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = QBPProgressDialog.Companion.createAndShow(BaseIOPMActivity.currentContext, QBPEmbeddedWebActivityWithToolBar.this.getString(R.string.loadProg), false);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means this client handled the URL; http(s) links are either opened as
			// a PDF or loaded again into this same WebView.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				if (QBPPDFUtil.isValidPDFUrl(url)) {
					progressDialog = QBPProgressDialog.Companion.createAndShow(QBPEmbeddedWebActivityWithToolBar.this, getString(R.string.loadProg), false);
					// The download goes to /temp.pdf, overwriting any earlier one; both callbacks
					// dismiss the dialog opened just above.
					QBPPDFHelper helper = new QBPPDFHelper(QBPEmbeddedWebActivityWithToolBar.this, PDFType.UNKNOWN);
					helper.downloadAndStartPDFActivity("/temp.pdf", url, new IHandleStartPDFActivityCallback() {
						@Override
						public void onSuccess() {
							progressDialog.dismiss();
							QBPPDFHelper.trackPDFWorkflowScreenView("FormPDF", "Various");
						}

						@Override
						public void onFailure(@NonNull IQBPFileHandlingError error) {
							progressDialog.dismiss();
							QBPPDFErrorHandlingUtil.handlePDFLoadError(error, QBPEmbeddedWebActivityWithToolBar.this, "Various");
						}
					});
				} else {
					InstrumentationCallbacks.loadUrlCalled(view);
					view.loadUrl(url);
				}
			} else if (url.startsWith("about:blank")) {
				// Returning false lets the WebView load about:blank itself.
				return false;
			} else {
				// Handle other url types in android's way
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException anf) {
					MessageDialog d = new MessageDialog(view.getContext());
					d.setTitle("Cannot load the page");
					d.setMessage("We are not able to load the page at this time");
					d.setNeutralButton(android.R.string.ok, null);
					d.show();
					return true;
				}
			}
			return true;
		}
	}
	
	/**
	 * Copy the cookie from httpCookieManager to cookieManager
	 * @param cookieManager
	 * @param httpCookieManager
	 */
	public final void syncCookies(CookieManager cookieManager, java.net.CookieManager httpCookieManager) {
		// Returns without changes when the HTTP manager, its store or its cookie list is null or
		// empty.
		if (httpCookieManager == null ||
			httpCookieManager.getCookieStore() == null ||
			httpCookieManager.getCookieStore().getCookies() == null ||
			httpCookieManager.getCookieStore().getCookies().size() <= 0)
			return;
		
		for (HttpCookie cookie : httpCookieManager.getCookieStore().getCookies()) {
			// Cookies without a domain are skipped, because the domain serves both as the WebView
			// URL and inside the cookie string.
			String com = cookie.getDomain();
			if (com == null)
				continue;
			
			// For a cookie named sid with value 42 and domain host, this builds "sid=42;
			// domain=host" and sets it for URL host; sync runs after each cookie.
			String cookieVal = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
			cookieManager.setCookie(cookie.getDomain(), cookieVal);
			CookieSyncManager.getInstance().sync();
		}
	}
}
