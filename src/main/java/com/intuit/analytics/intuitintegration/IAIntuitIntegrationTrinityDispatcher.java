/*
 * Turns queued analytics event strings into one gzip-compressed JSON POST and sends it through a
 * Volley queue to the base URL plus a caller-supplied path. Both constructors resolve the
 * integration host and base path and create the queue once. Each dispatch calls buildPayload with
 * the current config, then compressPayload, then queues a CompressedPostRequest. That request
 * reports the HTTP status code or the Volley error back to the caller's ResponseStatusListener.
 * The config field is shared state: overrideConfig replaces it, and the new value is used by every
 * later dispatch.
 */
package com.intuit.analytics.intuitintegration;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.intuit.analytics.ConfigurationV2;
import com.intuit.analytics.IAConfiguration;
import com.intuit.analytics.IAConfigurationV2;
import com.intuit.analytics.IAException;
import com.intuit.analytics.IAIntuitIntegrationConfigV2;
import com.intuit.analytics.IALogger;
import com.intuit.mos.deviceinfo.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.intuit.mobile.png.sdk.network.http.TLSV12SocketFactory;

public class IAIntuitIntegrationTrinityDispatcher {

    /**
     * Read at each dispatch to fill the application block of the payload, so a value set through
     * overrideConfig applies to every request built after that call.
     */
    public IAConfigurationV2 config;
    public String baseUrl;

    public RequestQueue requestQueue;
    public Context appContext;
    public IAIntuitIntegrationConfigV2 integrationConfig;

    public IAIntuitIntegrationTrinityDispatcher(Context context, IAConfigurationV2 configuration) throws IAException {

        this.appContext = context;
        this.config = configuration;
        // The integration settings are looked up under the "trinity" key and cast to the V2
        // integration type that supplies host and base path.
        integrationConfig = (IAIntuitIntegrationConfigV2) ConfigurationV2.getInstance().getIntegrationAsObject("trinity", configuration, IAIntuitIntegrationConfigV2.class);
        this.baseUrl =  "https://" + integrationConfig.getHost() + integrationConfig.getBasepath();
        // One queue per dispatcher, so every request this object sends shares the HTTP stack
        // chosen by createHttpStack.
        requestQueue = Volley.newRequestQueue(context, createHttpStack());
    }


    public IAIntuitIntegrationTrinityDispatcher(Context context, IAConfiguration configuration) throws IAException {

        this.appContext = context;
        // The older configuration type is converted, so the config field always holds the V2 type
        // that buildPayload reads.
        this.config =  ConfigurationV2.getInstance().convertToV2(configuration);
        integrationConfig = (IAIntuitIntegrationConfigV2) ConfigurationV2.getInstance().getIntegrationAsObject("trinity", configuration, IAIntuitIntegrationConfigV2.class);
        this.baseUrl =  "https://" + integrationConfig.getHost() + integrationConfig.getBasepath();
        requestQueue = Volley.newRequestQueue(context, createHttpStack());
    }


    /**
     * Returns null when any JSON step throws JSONException, and dispatch then sends nothing. The
     * result is an array with one root object holding data_version, application and data, where
     * data holds a single entry with the events and an optional session.
     */
    @Nullable
    public final String buildPayload(IAConfigurationV2 config, Map properties, List<String> events) {

        String payload;

        try {

            JSONArray rootArray = new JSONArray();

            JSONObject rootObject = new JSONObject();

            rootObject.put("data_version", "2.0");
            String osString = DeviceInfo.osName() + ", " + DeviceInfo.osVersion();
            String deviceString = DeviceInfo.manufacturerName() + ", " + DeviceInfo.modelName();

            JSONObject serverInfo = new JSONObject();
            serverInfo.put("test",false);

            JSONObject application = new JSONObject();
            application.put("app_id", config.getAppId());
            application.put("offering_id", config.getOfferingId());
            application.put("app_name", config.getAppName());
            application.put("app_version", config.getAppVersion());
            application.put("device_id", config.getDeviceId());
            application.put("carrier", DeviceInfo.carrierNetworkName(appContext));
            application.put("locale", DeviceInfo.userLocale());
            application.put("os", osString);
            application.put("os_version", osString);
            application.put("platform", deviceString);
            application.put("device", deviceString);
            application.put("properties", new JSONObject());
            application.put("server", serverInfo);
            application.put("session", new JSONObject());

            rootObject.put("application", application);

            JSONArray eventsArray = new JSONArray();


            for (String e : events) {
                // Each event string must parse as a JSON object with a timestamp and a name. If it
                // does not, JSONException aborts the whole payload, not just that event.
                JSONObject json = new JSONObject(e);
                // The timestamp is copied into event_sequence_number, and name is moved to
                // event_name, so {"name":"tap","timestamp":5} becomes
                // {"timestamp":5,"event_sequence_number":5,"event_name":"tap"}.
                json.put("event_sequence_number", json.get("timestamp"));
                json.put("event_name", json.get("name"));
                json.remove("name");

                eventsArray.put(json);
            }
            JSONArray dataArray = new JSONArray();
            JSONObject json = new JSONObject();

            // The entry is added before it is filled; the array keeps the same object, so the
            // events and session put into it afterwards still reach the output.
            dataArray.put(json);
            json.put("events", eventsArray);

            // With null properties the data entry has no session key; the application block's
            // session is always an empty object either way.
            if (properties != null) {
                JSONObject propertiesObject = mapToJson(properties);

                JSONObject sessionObject = new JSONObject();
                sessionObject.put("properties",  propertiesObject);
                json.put("session",sessionObject);
            }
            rootObject.put("data", dataArray);
            rootArray.put(rootObject);
            payload = rootArray.toString();

            return payload;
        } catch (JSONException e) {
            IALogger.logError(e.getMessage());
        }

        return null;
    }

    /**
     * A failure on one key is logged and that key is skipped, so the remaining entries still reach
     * the session properties.
     */
    public final JSONObject mapToJson(Map<String, String> map) {

        JSONObject json = new JSONObject();

        for (String key : map.keySet()) {
            try {
                json.put(key, map.get(key));
            } catch (Exception e) {
                IALogger.logError(e.getMessage());
            }
        }

        return json;
    }

    /**
     * On SDK levels 16 through 19 the stack uses TLSV12SocketFactory; if building that factory
     * throws, it falls back to a default HurlStack. Every other level gets the default directly.
     */
    public final HttpStack createHttpStack() {

        HttpStack stack;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 16 && sdk <= 19) {
            try {
                stack = new HurlStack(null, new TLSV12SocketFactory());
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                stack = new HurlStack();
            }
        } else {
            stack = new HurlStack();
        }
        return stack;
    }



    /**
     * Encodes the payload as UTF-8 and gzips it in memory; finish writes the gzip trailer before
     * the bytes are taken from the buffer.
     */
    public byte[] compressPayload(String payload) throws IOException{
        byte[] compressedRequestBody = null;
        IALogger.logDebug("Compressing events: " + payload);
        ByteArrayOutputStream arr = new ByteArrayOutputStream();
        GZIPOutputStream gzos = new GZIPOutputStream(arr);
        gzos.write(payload.getBytes("UTF-8"));
        gzos.finish();
        gzos.close();
        compressedRequestBody = arr.toByteArray();
        gzos.close();
        return compressedRequestBody;
    }


    /**
     * Nothing is returned. When buildPayload gives null or compression throws IOException, the
     * error is at most logged, no request is queued and the listener is never called.
     */
    public void dispatch(String urlPath, Map properties, List<String> events, ResponseStatusListener listener)  {
        String payload;

        String url = this.baseUrl + urlPath;

        IALogger.logInfo("Dispatching to: " + url);

        payload = buildPayload(config, properties, events);

        byte[] compressedRequestBody;

        if (payload != null) {
            try {
                compressedRequestBody = compressPayload(payload);
                IALogger.logDebug("compressedRequestBody" + compressedRequestBody.toString());
                Request theRequest;

                theRequest = new CompressedPostRequest(Request.Method.POST, url, compressedRequestBody, new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        IALogger.logDebug("Dispatch completed with response status: " + response.statusCode);
                        // The listener receives only the status code; the response body and
                        // headers are not passed on.
                        listener.onResponse(response.statusCode);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IALogger.logError("Error while dispatching: " + error.toString());
                        listener.onError(error);
                    }
                });

                requestQueue.add(theRequest);
            } catch (IOException e) {
                IALogger.logError("Error while compressing request payload: " + e.getMessage());
            }
        }
    }

    public void overrideConfig(IAConfigurationV2 config) {
        this.config = config;
    }


    /**
     * Sends an already-compressed body, labelled with a JSON content type and a gzip
     * Content-Encoding header, and hands the raw NetworkResponse to the listener given by
     * dispatch.
     */
    public class CompressedPostRequest extends Request<NetworkResponse> {
        public Response.Listener responseListener;
        public Response.ErrorListener errorListener;
        public byte[] body;


        public CompressedPostRequest(int method, String url, byte[] body, Response.Listener responseListener, Response.ErrorListener errorListener)  {
            super(method, url, errorListener);
            this.body = body;
            this.responseListener = responseListener;
            this.errorListener = errorListener;

        }

        @Override
        public void deliverResponse(NetworkResponse response) {
            // A null response listener makes a successful response be dropped quietly.
            if (responseListener != null)
                responseListener.onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            errorListener.onErrorResponse(error);

        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public String getBodyContentType() {
            return "application/json";
        }

        @Override
        public Map<String, String> getHeaders() {
            // The returned map holds only Content-Encoding, so it is the only header this request
            // contributes.
            Map<String, String> params = new HashMap<>();
            params.put("Content-Encoding", "gzip");

            return params;
        }

        @Override
        public VolleyError parseNetworkError(VolleyError volleyError) {
            return super.parseNetworkError(volleyError);
        }


        @Override
        public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // The body is not parsed; the whole NetworkResponse counts as a success and reaches
            // deliverResponse together with cache data taken from its headers.
            return Response.success(response,HttpHeaderParser.parseCacheHeaders(response));
        }
    }

}
