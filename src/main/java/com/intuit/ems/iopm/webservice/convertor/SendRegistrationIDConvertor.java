/*
 * Registers the device for push notifications. toJsonString builds the sendRegistrationIdV3
 * request from the registration id, a fixed app id, a sender id and a device description. toModel
 * reads sendRegistrationIdV3Response.return into a NotificationModel with Gson. Both methods
 * report every failure they catch as WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import android.os.Build;

import com.google.gson.Gson;
import com.intuit.ems.iopm.logger.QBPMintLogger;
import com.intuit.ems.iopm.model.NotificationModel;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.splunk.mint.MintLogLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convertor for sendRegistrationID service
 */
public class SendRegistrationIDConvertor {

    public static String toJsonString(String registrationID) throws WebserviceException {
        JSONObject regObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        // Joins manufacturer, model and OS release with spaces. It is appended directly after
        // "Android" with no separator: manufacturer M, model X and release 13 give "AndroidM X
        // 13".
        String finalClientInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        try {
            regObject.put("registrationId", registrationID);
            regObject.put("appId", "com.intuit.ems.iopm");
            regObject.put("senderId", "YOUR_SENDER_ID");
            regObject.put("deviceType", "Android" + finalClientInfo);
            jsonObject.put("sendRegistrationIdV3", regObject);

        } catch (JSONException je) {
            throw new WebserviceException(je);
        } catch (NullPointerException e) {
            QBPMintLogger.Companion.logEvent("network-sendRegistrationID", MintLogLevel.Error, QBPMintLogger.Companion.decorateGlobalData("App STAGE", "notification registration failed"));
            throw new WebserviceException(e);
        }
        return jsonObject.toString();
    }

    public static NotificationModel toModel(String json) throws WebserviceException {
        Gson gson =  new Gson();
        NotificationModel notify;
        try {
            JSONObject jObject = new JSONObject(json);
            JSONObject responseObject = jObject.getJSONObject("sendRegistrationIdV3Response");
            JSONObject returnObj = responseObject.getJSONObject("return");
            notify = gson.fromJson(returnObj.toString(), NotificationModel.class);
        }
        catch(Exception e) {
            throw new WebserviceException(e);
        }
        return notify;
    }
}
