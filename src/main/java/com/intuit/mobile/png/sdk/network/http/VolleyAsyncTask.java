package com.intuit.mobile.png.sdk.network.http;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonSyntaxException;
import com.intuit.mobile.png.sdk.callback.PushCallback;
import com.intuit.mobile.png.sdk.cbo.PushErrorType;
import com.intuit.mobile.png.sdk.cbo.internal.PNGResponse;
import com.intuit.mobile.png.sdk.cbo.internal.PushCaller;
import com.intuit.mobile.png.sdk.cbo.internal.Result;
import com.intuit.mobile.png.sdk.util.LogUtil;
import com.intuit.mobile.png.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Class that leverages Volley and Android's AsyncTask to provide an efficient interface to perform network calls asynchronously with or without retry logic.
 */
public class VolleyAsyncTask extends AsyncTask<String, Void, PNGResponse> {

    private static final String TAG = "PNG_" + VolleyAsyncTask.class.getSimpleName();
    private final Context ctx;
    private final Map<String, String> headers;
    private final String url;
    private final JSONObject jsonObject;
    private final PushCaller pushCaller;
    private final PushCallback pushCallback;
    private int maxAttempts;
    private int backOffFactor;
    private int timeToSleep;
    private RequestQueue requestQueue;
    private RequestFuture<JSONObject> requestFuture;

    /**
     * Failure code reported by onPostExecute when doInBackground returns null. It is NETWORK code
     * + 2 after a retryable failure, and NETWORK code + 3 when attempts ran out without one.
     */
    private int overAllStatusCode = 0;

    /**
     * Instantiates a new VolleyAsyncTask, an implementation of Android's AsyncTask.
     *
     * @param ctx          The context
     * @param headers      Headers to pass
     * @param pushCallback Instance of PushCallback containing callbacks on success and failure
     * @param pushCaller   The call being made
     * @param url          The URL to post the payload to
     * @param jsonObject   The JSONObject representation of the payload
     */
    public VolleyAsyncTask(Context ctx, Map<String, String> headers, PushCallback pushCallback, PushCaller pushCaller, String url, JSONObject jsonObject) {
        this.ctx = ctx;
        this.pushCallback = pushCallback;
        this.headers = headers;
        this.pushCaller = pushCaller;
        this.url = url;
        this.jsonObject = jsonObject;
    }

    /**
     * Returns the back-off factor to determine the delays between the retries.
     *
     * @return the back off factor
     */
    public int getBackOffFactor() {
        // A stored 0 means unset, so setBackOffFactor(0) restores the default of 2. Other values,
        // negative ones included, are used as given.
        if (backOffFactor == 0) {
            backOffFactor = 2;
        }
        return backOffFactor;
    }

    /**
     * Returns the maximum number of times we will re-try to post a payload to the PNG endpoint.
     *
     * @return the maximum number of re-tries
     */
    public int getMaxAttempts() {
        // A stored 0 yields 4, so setMaxAttempts(0) restores the default instead of disabling
        // attempts.
        if (maxAttempts == 0) {
            maxAttempts = 4;
        }
        return maxAttempts;
    }

    /**
     * Gets the current RequestFuture.
     *
     * @return the request future
     */
    public RequestFuture<JSONObject> getRequestFuture() {
        if (requestFuture == null) {
            requestFuture = RequestFuture.newFuture();
        }
        return requestFuture;
    }

    /**
     * Retrieves the current RequestQueue.
     *
     * @return the request queue
     */
    public RequestQueue getRequestQueue() {
        // Falls back to the process-wide queue from VolleyHelper. A queue passed to
        // setRequestQueue before the task runs is used instead.
        if (requestQueue == null) {
            requestQueue = VolleyHelper.getInstance(ctx).getRequestQueue();
        }
        return requestQueue;
    }

    /**
     * Returns the initial delay between retries in milliseconds.
     *
     * @return the initial sleep time
     */
    public int getTimeToSleep() {
        // The default of 500 ms is multiplied by the back-off factor before each sleep, so the
        // first wait is already 1000 ms.
        if (timeToSleep == 0) {
            timeToSleep = 500;
        }
        return timeToSleep;
    }

    /**
     * Sets the back-off factor.
     *
     * @param backOffFactor the back off factor
     */
    public void setBackOffFactor(int backOffFactor) {
        this.backOffFactor = backOffFactor;
    }

    /**
     * Sets the maximum number of attempts.
     *
     * @param maxAttempts the max attempts
     */
    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    /**
     * Sets the RequestFuture.
     *
     * @param requestFuture the request future
     */
    public void setRequestFuture(RequestFuture<JSONObject> requestFuture) {
        this.requestFuture = requestFuture;
    }

    /**
     * Sets the RequestQueue.
     *
     * @param requestQueue the request queue
     */
    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Sets the initial delay between retries in milliseconds.
     *
     * @param timeToSleep the time to sleep
     */
    public void setTimeToSleep(int timeToSleep) {
        this.timeToSleep = timeToSleep;
    }

    /**
     * Overriding Android's AsyncTask method to perform the post to PNG endpoint on a thread.
     *
     * @param params the params
     * @return the PNGResponse
     */
    @Override
    public PNGResponse doInBackground(String... params) {

        int c = 0;
        // Multiplied before every sleep. With the defaults the waits are 1000, 2000, 4000 and 8000
        // ms.
        int currentTimeout = getTimeToSleep();
        RequestQueue requestQueue = getRequestQueue();
        boolean retry;

        while (true) {
            c++;
            retry = false;
            if (c > 1) {
                requestFuture = RequestFuture.newFuture();
            }
            RequestFuture<JSONObject> future = getRequestFuture();
            // A non-null body makes this Volley constructor send a POST. The request and its future
            // are created anew for each attempt.
            JsonObjectRequest request = new JsonObjectRequest(url, jsonObject, future, future) {
                @Override
                public Map<String, String> getHeaders() {
                    return headers;
                }
            };
            requestQueue.add(request);

            try {

                // Blocks this worker thread for up to 5 seconds per attempt. A timeout throws
                // TimeoutException, which has no cause and so takes the generic retry branch
                // below.
                JSONObject response = future.get(5L, TimeUnit.SECONDS);
                // A null response leaves retry false, so the loop re-sends at once without
                // sleeping until the attempt limit is hit.
                if (response != null) {
                    PNGResponse pngResponse = Util.GSON.fromJson(response.toString(), PNGResponse.class);
                    if (pngResponse != null && pngResponse.getResult() != null) {
                        return pngResponse;
                    } else {
                        // Parsable JSON without a result is retried. The throw lands in the catch
                        // below, and its causeless exception takes the generic branch.
                        retry = true;
                        overAllStatusCode = PushErrorType.NETWORK.code() + 2;
                        throw new JsonSyntaxException("Unknown JSON received");
                    }
                }

            } catch (Exception e) {
                LogUtil.e(TAG, "Exception caught!", e);

                // RequestFuture wraps Volley failures in an ExecutionException, so the VolleyError
                // is found as the cause.
                if (e.getCause() != null && e.getCause() instanceof VolleyError) {
                    VolleyError ve = (VolleyError) e.getCause();
                    if (ve != null && ve.networkResponse != null) {
                        // Status codes outside 400 to 403 leave retry false. The loop then
                        // re-sends with no back-off and ends with NETWORK code + 3.
                        int statusCode = ve.networkResponse.statusCode;
                        // Client errors are not retried
                        if (statusCode >= 400 && statusCode <= 403) {
                            // Synthetic failed result, so onPostExecute reports a BACKEND failure
                            // with BACKEND code + 1 rather than a network one.
                            PNGResponse pngResponse = new PNGResponse();
                            Result result = new Result();
                            result.setSuccess(false);
                            result.setError(Util.getPNGError(PushErrorType.BACKEND.desc(), "Backend failure for: " + pushCaller.value()));
                            pngResponse.setResult(result);
                            LogUtil.d(TAG, "An HTTP status code of " + statusCode + " received. Not retrying for the endpoint: " + url + " for the call " + pushCaller.value());
                            return pngResponse;
                        }
                    } else {
                        LogUtil.d(TAG, "An instance of Volley exception " + e.getCause().getClass().getSimpleName() + " caught. Retrying for the endpoint: " + url + " for the call " + pushCaller.value());
                        retry = true;
                        overAllStatusCode = PushErrorType.NETWORK.code() + 2;
                    }
                } else {
                    retry = true;
                    LogUtil.d(TAG, "An instance of exception " + e.getClass().getSimpleName() + " caught. Retrying for the endpoint: " + url + " for the call " + pushCaller.value());
                    overAllStatusCode = PushErrorType.NETWORK.code() + 2;
                }
            }

            // Non-retryable outcomes loop straight back, skipping the sleep, until c reaches the
            // limit.
            if (!retry && c < getMaxAttempts()) {
                continue;
            }

            // With the default limit of 4, sleeps follow attempts 1 to 4, so a fifth attempt runs
            // before the loop gives up.
            if (retry && c <= getMaxAttempts()) {
                currentTimeout = currentTimeout * getBackOffFactor();
                LogUtil.d(TAG, "Sleeping for: " + currentTimeout + " seconds...");
                try {
                    Thread.sleep(currentTimeout);
                } catch (Exception e) {
                    // retry regardless of interruption
                }
            } else {
                LogUtil.d(TAG, "Exiting retries for: " + pushCaller + " as max attempts of " + (c - 1) + " reached to post payload to endpoint: " + url);
                if (!retry) {
                    // +3 marks a limit reached without a retryable failure. Otherwise the +2 set
                    // by the last catch stays.
                    overAllStatusCode = PushErrorType.NETWORK.code() + 3;
                }
                break;
            }
        }

        // Null tells onPostExecute to report a NETWORK failure carrying overAllStatusCode.
        return null;
    }

    /**
     * Overriding Android's AsyncTask method to perform callbacks upon successful/unsuccessful payload post to a PNG endpoint.
     *
     * @param response the PNGResponse
     */
    @Override
    public void onPostExecute(PNGResponse response) {
        // Runs on the main thread. A null response, or one without a result, means no attempt
        // succeeded.
        if (response != null && response.getResult() != null) {
            if (response.getResult().isSuccess()) {
                // Custom properties are cleared only by a successful registration. Other calls
                // leave them for the next register payload.
                if (pushCaller == PushCaller.REGISTER) {
                    Util.clearCustomProps();
                }
                Map<String, String> map = new HashMap<>();
                map.put("pushClientStatus", pushCaller.value() + " was successful");
                Util.onSuccess(pushCallback, map);
            } else {
                if (response.getResult().getError() != null) {
                    Util.onFailure(pushCallback, Util.getPNGError(PushErrorType.BACKEND.desc(), response.getResult().getError().toString() + pushCaller.value()), PushErrorType.BACKEND.code() + 1);
                } else {
                    Util.onFailure(pushCallback, Util.getPNGError(PushErrorType.BACKEND.desc(), "Backend failure for: " + pushCaller.value()), PushErrorType.BACKEND.code() + 1);
                }
            }
        } else {
            Util.onFailure(pushCallback, Util.getPNGError(PushErrorType.NETWORK.desc(), "No Response Received for " + pushCaller.value()), overAllStatusCode);
        }
    }
}
