package com.intuit.mobile.png.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.mobile.png.sdk.callback.PushCallback;
import com.intuit.mobile.png.sdk.cbo.PushErrorType;
import com.intuit.mobile.png.sdk.cbo.PushInstallation;
import com.intuit.mobile.png.sdk.cbo.PushRegister;
import com.intuit.mobile.png.sdk.cbo.PushRemoveUsersFromGroup;
import com.intuit.mobile.png.sdk.cbo.PushUnregister;
import com.intuit.mobile.png.sdk.cbo.internal.PushCaller;
import com.intuit.mobile.png.sdk.exception.PNGClientException;
import com.intuit.mobile.png.sdk.fcm.PNGRegistration;
import com.intuit.mobile.png.sdk.network.http.VolleyAsyncTask;
import com.intuit.mobile.png.sdk.util.LogUtil;
import com.intuit.mobile.png.sdk.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide entry point to the push SDK. Install and register data persist in default shared
 * preferences under "installationObj" and "registrationObj", so calls after a restart work from
 * stored state.
 */
public class PushClient {

	private static final String TAG = "PNG_" + PushClient.class.getSimpleName();
	private static PushClient instance;
	private Context ctx;
	
	private PushClient(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Only the first call's context is kept; later context arguments are ignored. A null context
	 * throws only while no instance exists yet.
	 */
	public static synchronized PushClient getInstance(Context ctx) throws PNGClientException {
		if (instance == null) {
			if (ctx == null) {
				throw new PNGClientException("PushClient can't be initialized when app context is null");
			}
			
			instance = new PushClient(ctx);
		}
		
		return instance;
	}

	/**
	 * Use this method to track Push enabled customer for metadata analytics.
	 */
	public void trackPushEvent(String eventTrigger, Bundle bundle) {
		trackPushEvent(eventTrigger, "PushReceived", bundle);
	}

	/**
	 * Use this method to track Push enabled customer for metadata analytics.
	 */
	public void trackPushEvent(String eventTrigger, String eventType, Bundle bundle) {
		HashMap<String, String> props = new HashMap<String, String>();
		try {
			props.put("from", eventTrigger);
			if (bundle != null) {
				// Bundle values are stored as strings and null values are skipped. A bundle key
				// "from" overwrites the event trigger put above.
				for (String key : bundle.keySet()) {
					if (bundle.get(key) != null) {
						props.put(key, bundle.get(key).toString());
					}
				}
			} else
				props.put("Msg", "Bundle is null or missing");
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to convert Bundle to JSON", e);
		}

		LogUtil.d(TAG, "Metadata Track Event is " + props.toString());
		
		try {
			// Local broadcast: only receivers in this app registered for "MobileComponentEvent"
			// get it. Send failures are logged, never thrown.
			Intent intent = new Intent("MobileComponentEvent");
			intent.putExtra("event_name", eventType);
			intent.putExtra("topic", "cto-push-metadata");
			intent.putExtra("event_properties", props);
			LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to send Push event to Analytics", e);
		}
	}
	
	/**
	 * Re-sends the saved push register object to the backend server.
	 * @param callback
	 */
	public void sendPushProperties(PushCallback callback) {		
		PushRegister model = Util.getPushRegister(ctx);
		
		if (model != null) {
			registerPush(model, callback);
		} else {
			LogUtil.i(TAG, "Send push properties can't be called before registering");
		}
	}
	
	/**
	 * Re-sends the saved push register object to the backend server using the given bearer token.
	 * @param bearerToken
	 * @param callback
	 */
	public void sendPushProperties(String bearerToken, PushCallback callback) {
		PushRegister model = Util.getPushRegister(ctx);
		
		if (model != null) {
			// The new token replaces the saved one. registerPush persists the model again once
			// validation passes, so later resends use it too.
			model.setBearerToken(bearerToken);
			registerPush(model, callback);
		} else {
			LogUtil.i(TAG, "Send push properties can't be called before registering");
		}
	}
	
	/**
	 * Call this method to clear all custom properties set in Push Register.
	 */
	public void clearPushProperties() {
		Util.clearCustomProps();
	}
	
	/**
	 * Get the current FCM registration token.
	 * Returns null if no context is available.
	 * @return
	 */
	public String getCurrentToken() {
		String token = 	null;
		if(ctx != null){
			token = Util.getCurrentToken(ctx);
		}
		return token;
	}

	public void initPush(PushInstallation model) throws PNGClientException {
		validateInit(model);

		// Applied before the debug logs below so they honour the new logging flag.
		LogUtil.setLogging(model.isEnableLogging());

		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Persisted only after validateInit, so a null installation never overwrites the stored
		// one.
		String installJSON	= Util.GSON.toJson(model);
		shared.edit().putString("installationObj", installJSON).apply();

		LogUtil.d(TAG, "Initialized PNG SDK with params: " + installJSON);
		LogUtil.d(TAG, "Initialized PNG SDK with current registration token: " + getCurrentToken());

	}
	
	public void pushOpened(Bundle b, PushCallback callback) {
		String token = getCurrentToken();
		PushInstallation model = Util.getInstallation(ctx);
		
		try {
			validateInit(model);
		} catch (Exception e) {
			// Uses the plain INPUT code, without the offset registerPush adds.
			Util.onFailure(callback, Util.getPNGError(PushErrorType.INPUT.desc(), e.getMessage()), PushErrorType.INPUT.code());
			return;
		}
		
		String url		= Util.getURL(model, "/png/campaign/notificationstatus");
		JSONObject obj	= Util.getPushStatus(b, token);

		// Passing null as bearer token leaves the headers to the installation's simple auth.
		VolleyAsyncTask task = new VolleyAsyncTask
		(ctx, Util.getHeaders(model, null), callback, PushCaller.PUSH_STATUS, url, obj);

		task.execute(new String[]{url});
	}
	
	/**
	 * Call to indicate that message was opened by user.
	 * Passing bearer token is mandatory in this API.
	 * @param b
	 * @param bearerToken
	 * @param callback
	 */
	public void pushOpened(Bundle b, String bearerToken, PushCallback callback) {
		if (Util.isNull(bearerToken)) {
			// INPUT code plus 15 marks a missing bearer token.
			Util.onFailure(callback, Util.getPNGError(PushErrorType.INPUT.desc(), "Bearer token can't be null"), PushErrorType.INPUT.code() + 15);
			return;
		}
		
		String token = getCurrentToken();
		PushInstallation pushInstall = Util.getInstallation(ctx);
		
		String url		= Util.getURL(pushInstall, "/png/campaign/notificationstatus");
		JSONObject obj	= Util.getPushStatus(b, token);
		
		VolleyAsyncTask task = new VolleyAsyncTask
		(ctx, Util.getHeaders(pushInstall, bearerToken), callback, PushCaller.PUSH_STATUS, url, obj);

		task.execute(new String[]{url});		
	}
	
	/**
	 * Call this method to enable PNG push functionality for the app for a user
	 *@param pushRegistration
	 *@param callback
	 **/
	public void registerPush(PushRegister pushRegistration, PushCallback callback) {
		if (pushRegistration == null) {
			Util.onFailure(callback, 
					Util.getPNGError(PushErrorType.INPUT.desc(), "Push Register object can't be null"),
					PushErrorType.INPUT.code() + 5);
			return;
		}

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		PushInstallation installation = Util.getInstallation(ctx);
		
		LogUtil.d(TAG, "Push registration object is  " + pushRegistration);
		
		try {
			validateInit(installation);
			validate(pushRegistration, installation);
		} catch (PNGClientException e) {
			// Error code is INPUT plus the validation code, for example plus 1 for a missing
			// installation or plus 12 when both auth modes are set.
			Util.onFailure(
					callback, 
					Util.getPNGError(PushErrorType.INPUT.desc(), e.getMessage()), 
					PushErrorType.INPUT.code() + e.getErrorCode());
			return;
		}
		
		// Read straight from preferences under "fcmTokenCurrent" to decide whether the backend
		// call can be made now.
		String pushToken = shared.getString("fcmTokenCurrent", null);
		
		// dont make the call if token is null, just save the model for future use
		if (Util.isNull(pushToken)) {
            // Saved so the call can be made once a registration token is available. The callback
            // still gets success, with a status message saying so.
            shared.edit().putString("registrationObj", Util.GSON.toJson(pushRegistration)).apply();
			Map<String, String> successResponse = new HashMap<String, String>();
			successResponse.put("pushClientStatus", "Registration parameters saved. Will make backend call when registration token is available.");
			Util.onSuccess(callback, successResponse);			
		} else {
			PNGRegistration png = PNGRegistration.getInstance(ctx);
			
			png.register(pushRegistration, installation, callback);

            // Saved in both branches so sendPushProperties can resend the latest model.
            shared.edit().putString("registrationObj", Util.GSON.toJson(pushRegistration)).apply();
		}
	}
	
	/**
	 * Remove list of users from push group, users in topic or both.<br/>
	 * Provide appropriate value on the class {@link PushRemoveUsersFromGroup}<br/>
	 * 
	 * @param removeUser
	 * @param callback
	 */
	public void removeUserFromGroup(PushRemoveUsersFromGroup removeUser, PushCallback callback) {
		if (removeUser == null) {
			Util.onFailure(callback, 
					Util.getPNGError(PushErrorType.INPUT.desc(), "PushRemoveUsersFromGroup object can't be null"),
					PushErrorType.INPUT.code() + 8);
			return;
		}
		
		PushInstallation model = Util.getInstallation(ctx);
		
		try {
			validateInit(model);
			validate(removeUser, model);
		} catch (PNGClientException e) {
			Util.onFailure(
					callback, 
					Util.getPNGError(PushErrorType.INPUT.desc(), e.getMessage()), 
					PushErrorType.INPUT.code());
			return;
		}

		String url		= Util.getURL(model, "/png/v3/removeusers");
		JSONObject body = Util.getRemoveUsersJSON(removeUser);
		
		VolleyAsyncTask task = new VolleyAsyncTask
		(ctx, Util.getHeaders(model, removeUser.getBearerToken()), callback, PushCaller.REMOVE_USER, url, body);

		task.execute(new String[]{url});
	}
	
	/**
	 * Call this method to unregister from PNG Push messaging system. This call will
	 * unregister the user who logged in and requests to unregister. 
	 * 
	 * @param unReg
	 * @param callback
	 */
	public void unregisterUser(PushUnregister unReg, PushCallback callback) {
		if (unReg == null) {
			Util.onFailure(callback, 
					Util.getPNGError(PushErrorType.INPUT.desc(), "PushUnregister object can't be null"), 
					PushErrorType.INPUT.code() + 9);
			return;
		}
		
		PushInstallation model = Util.getInstallation(ctx);
		
		try {
			validateInit(model);
			validate(unReg, model);
		} catch (PNGClientException e) {
			Util.onFailure(
					callback, 
					Util.getPNGError(PushErrorType.INPUT.desc(), e.getMessage()), 
					PushErrorType.INPUT.code());
			return;
		}
		
		if (!unReg.isRegistrationTokenAdded()) {
			// since registration token is not set by customer,
			// read it from the PNG store and set it
			String currentRegistrationToken = getCurrentToken();
			// The caller did not supply a token, so the stored current token is used instead.
			unReg.addRegistrationToken(currentRegistrationToken);
		}
		
		String url		= Util.getURL(model, "/png/v3/unregister");
		JSONObject body = Util.getUnregisterJSON(unReg);
		
		VolleyAsyncTask task = new VolleyAsyncTask
		(ctx, Util.getHeaders(model, unReg.getBearerToken()), callback, PushCaller.UNREGISTER, url, body);
		
		task.execute(new String[]{url});
	}
	
	/**
	 * Call this method to set custom push register properties. Custom push properties
	 * must have key or value as non null/blank.<br/>
	 * If you call the method with either key/value as null or blank, you get callback.onFailure(error)
	 * 
	 * @param prop
	 * @param value
	 */
	public void setPushProperty(String prop, String value, PushCallback callback) {
		// The check runs only when a callback is given. With a null callback the values go
		// straight to setCustomProps.
		if (callback != null && (Util.isNull(prop) || Util.isNull(value))) {
			callback.onFailure(
					Util.getPNGError(
							PushErrorType.INPUT.desc(), 
							"Push property key or value can't be null or blank"), 
							PushErrorType.INPUT.code() + 10);
			return;
		}
		
		Util.setCustomProps(prop, value);
	}

	/**
	 * Call this method to set custom push register properties. Custom push properties
	 * must have key or value as non null/blank.
	 * @param prop
	 * @param value
	 */
	public void setPushProperty(String prop, String value) {
		// No null or blank check happens here.
		Util.setCustomProps(prop, value);
	}

	/**
	 * Call this method to set custom push register properties. Custom push properties
	 * must have key or value as non null/blank.<br/>
	 * If you call the method with either key/value as null or blank, you get callback.onFailure(error)
	 * 
	 * @param prop
	 * @param value
	 */
	public void setPushProperty(String prop, Boolean value, PushCallback callback) {
		// Same rule as the String overload: the check is skipped when the callback is null.
		if (callback != null && (Util.isNull(prop) || value == null)) {
			callback.onFailure(
					Util.getPNGError(
							PushErrorType.INPUT.desc(), 
							"Push property key or value can't be null or blank"), 
							PushErrorType.INPUT.code() + 10);
			return;
		}
		
		Util.setCustomProps(prop, value);
	}
	
	/**
	 * Call this method to set custom push register properties. Custom push properties
	 * must have key or value as non null/blank.<br/>
	 * If you call the method with either key/value as null or blank, you get callback.onFailure(error)
	 * 
	 * @param prop
	 * @param value
	 */
	public void setPushProperty(String prop, Integer value, PushCallback callback) {
		if (callback != null && (Util.isNull(prop) || value == null)) {
			callback.onFailure(
					Util.getPNGError(
							PushErrorType.INPUT.desc(), 
							"Push property key or value can't be null or blank"), 
							PushErrorType.INPUT.code() + 10);
			return;
		}
		
		Util.setCustomProps(prop, value);
	}
	
	/**
	 * Call this method to set custom push register properties. Custom push properties
	 * must have key or value as non null/blank.<br/>
	 * If you call the method with either key/value as null or blank, you get callback.onFailure(error)
	 * 
	 * @param prop
	 * @param value
	 */
	public void setPushProperty(String prop, Date value, PushCallback callback) {
		if (callback != null && (Util.isNull(prop) || value == null)) {
			callback.onFailure(
					Util.getPNGError(
							PushErrorType.INPUT.desc(), 
							"Push property key or value can't be null or blank"), 
							PushErrorType.INPUT.code() + 10);
			return;
		}
		
		Util.setCustomProps(prop, value);
	}
	
	private void validateInit(PushInstallation install) throws PNGClientException {
		if (install == null) {
			// Code 1 is added to the INPUT code by registerPush.
			throw new PNGClientException("PushInstallation argument must not be null", 1);
		}
	}
	
	/**
	 * Exactly one auth mode must be set: a bearer token, or both API key and app ID (code 11 if
	 * neither, 12 if both). A bearer token excludes an offering ID (13) and a user ID (14). Simple
	 * auth requires a user ID (6).
	 */
	private void validate(PushRegister register, PushInstallation model) throws PNGClientException {		
		boolean bearerMode	= Util.isNotNull(register.getBearerToken());
		boolean userIdMode	= Util.isNotNull(register.getUserId());
		boolean basicAuth	= (Util.isNotNull(model.getIntuitApiKey()) && Util.isNotNull(model.getIntuitAppId()));
		boolean offFlag		= Util.isNotNull(model.getIntuitOfferingId());
		
		if (!bearerMode && !basicAuth)
			throw new PNGClientException("Either set simple auth in push install or use bearer token, authentication can't be null", 11);
		
		if (bearerMode && basicAuth)
			throw new PNGClientException("Both simple auth and bearer token can't be set.", 12);
		
		if (bearerMode && offFlag)
			throw new PNGClientException("Offering ID can't be set into push install when bearer token is set", 13);
		
		if (bearerMode && userIdMode)
			throw new PNGClientException("User ID can't be set into push register when bearer token is set", 14);
		
		if (basicAuth && !bearerMode && Util.isNull(register.getUserId()))
			throw new PNGClientException("Push Register: User Id can't be null or blank", 6);
		
	}
	
	/**
	 * Same rules as for registration, except that simple auth does not require a user ID.
	 */
	private void validate(PushUnregister unreg, PushInstallation model) throws PNGClientException {		
		boolean bearerMode	= Util.isNotNull(unreg.getBearerToken());
		boolean userIdMode	= unreg.isUserAdded(); 
		
		boolean basicAuth	= (Util.isNotNull(model.getIntuitApiKey()) && Util.isNotNull(model.getIntuitAppId()));
		boolean offFlag		= Util.isNotNull(model.getIntuitOfferingId());
		
		if (!bearerMode && !basicAuth)
			throw new PNGClientException("Either set simple auth in push install or use bearer token, authentication can't be null", 11);
		
		if (bearerMode && basicAuth)
			throw new PNGClientException("Both simple auth and bearer token can't be set.", 12);
		
		if (bearerMode && offFlag)
			throw new PNGClientException("Offering ID can't be set into push install when bearer token is set", 13);
		
		if (bearerMode && userIdMode)
			throw new PNGClientException("User ID can't be set into push unregister when bearer token is set", 14);
		
	}
	
	/**
	 * Unlike register and unregister, a bearer token and simple auth may both be set. Only a
	 * missing auth mode (11), offering ID with a bearer token (13) and users with a bearer token
	 * (14) are rejected.
	 */
	private void validate(PushRemoveUsersFromGroup removeUser, PushInstallation model) throws PNGClientException {		
		boolean bearerMode	= Util.isNotNull(removeUser.getBearerToken());
		boolean userIdMode	= removeUser.isUserAdded();
		
		boolean basicAuth	= (Util.isNotNull(model.getIntuitApiKey()) && Util.isNotNull(model.getIntuitAppId()));
		boolean offFlag		= Util.isNotNull(model.getIntuitOfferingId());
		
		if (!bearerMode && !basicAuth)
			throw new PNGClientException("Either set simple auth in push install or use bearer token, authentication can't be null", 11);

		// Simple auth and bearer token may both be set for this API.
		
		if (bearerMode && offFlag)
			throw new PNGClientException("Offering ID can't be set into push install when bearer token is set", 13);
		
		if (bearerMode && userIdMode)
			throw new PNGClientException("User ID can't be set into push remove users from group when bearer token is set", 14);
		
	}
}
