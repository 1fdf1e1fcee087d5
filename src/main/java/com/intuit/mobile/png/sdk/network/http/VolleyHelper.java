package com.intuit.mobile.png.sdk.network.http;

import android.content.Context;
import android.os.Build;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * This is the implementation of Volley helper class to configure Volley RequestQueue with Android support libraries for both older and newer versions to initialize SSL/TLS v1.2 protocol on the socket factory.
 *
 * @see com.intuit.mobile.png.sdk.network.http.TLSV12SocketFactory
 */
public class VolleyHelper {

    private static final String TAG = "PNG_" + VolleyHelper.class.getSimpleName();
    /**
     * Static, so one queue and its dispatcher threads serve the whole process. The context kept is
     * the one from the first getInstance call.
     */
    private static VolleyHelper instance;
    private static RequestQueue requestQueue;
    private static Context ctx;

    /**
     * Instantiates a new VolleyHelper.
     *
     * @param ctx The Context
     */
    private VolleyHelper(Context ctx) {
        VolleyHelper.ctx = ctx;
        HurlStack stack = null;

        // API 16 to 19 need TLS v1.2 enabled explicitly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                stack = new HurlStack(null, new TLSV12SocketFactory());
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                stack = new HurlStack();
            }
        } else {
            stack = new HurlStack();
        }

        // 262144 bytes gives a 256 KiB on-disk response cache in the app's cache directory.
        Cache cache = new DiskBasedCache(VolleyHelper.ctx.getCacheDir(), 262144);
        Network network = new BasicNetwork((HttpStack) stack);
        requestQueue = new RequestQueue(cache, network);
        // Starts the dispatcher threads once. Requests added later need no further start call.
        requestQueue.start();
    }

    /**
     * Gets instance of the VolleyHelper.
     *
     * @param context the context
     * @return the instance
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        // Synchronized so concurrent first calls cannot build two queues. Context arguments after
        // the first are ignored.
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    /**
     * Gets the RequestQueue.
     *
     * @return the Volley request queue
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
