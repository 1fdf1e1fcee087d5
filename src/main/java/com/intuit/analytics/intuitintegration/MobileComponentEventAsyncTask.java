/*
 * Posts one mobile component event off the main thread through an IAIntuitIntegration. An optional
 * listener is called first, and may return extra properties that are merged into the event's own
 * properties before trackEvent runs. Only the first Params object is read, and the task always
 * returns null, so nothing is handed back to the caller.
 */
package com.intuit.analytics.intuitintegration;

import android.os.AsyncTask;

import com.intuit.analytics.IAMobileComponentEventListener;

import java.util.HashMap;
import java.util.Map;

public class MobileComponentEventAsyncTask extends AsyncTask<MobileComponentEventAsyncTask.Params,Void,MobileComponentEventAsyncTask.Result> {


    @Override
    public MobileComponentEventAsyncTask.Result doInBackground(Params... paramsObjects) {

        // Only index 0 is read; further Params are ignored, and calling execute with none throws
        // ArrayIndexOutOfBoundsException.
        String widgetId = paramsObjects[0].eventName;
        Map properties = paramsObjects[0].properties;
        String dateString = paramsObjects[0].source;
        IAMobileComponentEventListener listener = paramsObjects[0].listener;
        IAIntuitIntegration integration = paramsObjects[0].integration;

        if (listener != null) {
            Map listenerProperties = listener.dataCaptureMobileComponentEventPosted(widgetId, properties, dateString);
            // A new map is built, so the caller's map is not changed. On duplicate keys the
            // listener's value wins: {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
            if (properties != null || listenerProperties != null) {
                Map newProperties = new HashMap();
                if (properties != null) {
                    newProperties.putAll(properties);
                }
                if (listenerProperties != null) {
                    newProperties.putAll(listenerProperties);
                }
                properties = newProperties;
            }
        }
        // Without a listener the properties go through unchanged, including null.
        integration.trackEvent(widgetId, properties, dateString);
        return null;
    }


    public static class Params {
        public IAIntuitIntegration integration;
        public IAMobileComponentEventListener listener;
        public String eventName;
        public Map properties;
        public String source;
    }

    public class Result {

    }
}
