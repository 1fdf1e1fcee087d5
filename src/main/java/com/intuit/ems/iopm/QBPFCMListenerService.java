/*
 * Receives push messages and new push tokens, and turns each message into a tracked event plus a
 * system notification. onMessageReceived reads title, message and collapse_key from the data
 * payload, reports the raw payload to the PNG push client, logs an analytics event derived from
 * the message text, then calls showNotification. That method ensures the payroll channel exists
 * and posts a notification that opens LoginSelectionActivity. onNewToken stores the token in the
 * auth preferences and registers it with PayrollModel.
 */
package com.intuit.ems.iopm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.iip.common.GlobalConstants;
import com.intuit.mobile.png.sdk.PushClient;
import com.intuit.mobile.png.sdk.exception.PNGClientException;
import com.intuit.mobile.png.sdk.fcm.FCMInstanceIDListenerService;

import java.util.Map;

public class QBPFCMListenerService extends FCMInstanceIDListenerService
{
	public static final String PAYROLL_DEFAULT_NOTIFICATION_CHANNEL = "PayrollDefaultNotificationChannel";


	public static void createNotificationChannel(@NonNull final NotificationManager notificationManager, @NonNull final String channelId,
	                                                   @NonNull final String channelName, @NonNull final String channelDescription, final boolean canShowBadge, final boolean shouldPlaySound)
	{
		// Importance depends on shouldPlaySound; showNotification passes false, so the payroll
		// channel is created with IMPORTANCE_DEFAULT.
		int importance = shouldPlaySound ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
		channel.setDescription(channelDescription);
		channel.enableLights(true);
		channel.setShowBadge(canShowBadge);
		// Creating a channel whose id already exists does not make a second channel, so this can
		// run before every notification.
		notificationManager.createNotificationChannel(channel);
	}

	public final void showNotification(String title, String message, String tag)
	{
		int uniqueIntHash;
		// The notification id comes from the digits after index 10. For a 13-digit millisecond
		// time such as 1234567890987 this gives 987. A tag must be over 10 characters with a
		// numeric remainder, otherwise substring or parseInt throws.
		if (TextUtils.isEmpty(tag))
			uniqueIntHash = Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(10));
		else
			uniqueIntHash = Integer.parseInt(tag.substring(10));
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		/*
		Create the notification channel object (for Android O and above, channels are required).
		This only creates the notification channel if it isn't already created.
		*/
		createNotificationChannel(notificationManager, PAYROLL_DEFAULT_NOTIFICATION_CHANNEL, getString(R.string.payrollDefaultNotificationChannelName), getString(
				R.string.payrollDefaultNotificationChannelDescription), true, false);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, PAYROLL_DEFAULT_NOTIFICATION_CHANNEL);
		Intent intent = new Intent(this, LoginSelectionActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// The parent stack built from the manifest means Back from the opened screen follows the
		// declared parent chain.
		stackBuilder.addParentStack(LoginSelectionActivity.class);
		intent.putExtra("LaunchedFromRemoteNotification", true);
		stackBuilder.addNextIntent(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications,
		// replacing its extras each time.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		// build notification
		notificationBuilder.setContentIntent(resultPendingIntent);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setSmallIcon(R.drawable.ticker);
		notificationBuilder.setContentText(message);
		notificationBuilder.setColor(ContextCompat.getColor(this, R.color.QBP_GREEN));
		// big style the contents of the body so we can read the entire message.
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		notificationBuilder.setVibrate(new long[] { 250, 250, 250, 250 });
		notificationBuilder.setAutoCancel(true);

		// Posting with an id that is already shown replaces that notification, so messages with
		// the same collapse_key tail replace each other.
		notificationManager.notify(uniqueIntHash, notificationBuilder.build());
	}

	/**
	 * Tracks the received remote message with the PNG push client.
	 * @param remoteMessage the message
	 */
	public final void trackRemoteMessage(@NonNull RemoteMessage remoteMessage)
	{
		final Map<String, String> dataMap = remoteMessage.getData();
		final String sender = remoteMessage.getFrom();
		// PNG expects a bundle vs a map, so construct the correct object type
		final Bundle bundle = new Bundle();
		// Each data entry is copied as a string extra, keeping the payload's keys unchanged.
		for (Map.Entry<String, String> entry : dataMap.entrySet()) 
		{
			bundle.putString(entry.getKey(), entry.getValue());
		}
		try
		{
			// A PNGClientException only skips tracking; the notification is still shown
			// afterwards.
			PushClient.getInstance(getApplicationContext()).trackPushEvent(sender, bundle);
		}
		catch (PNGClientException e)
		{
			// ignored
		}
	}

	@Override
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
	{
		Map<String, String> data = remoteMessage.getData();
		String message = data.get("message");
		String sender = remoteMessage.getFrom();
		String title = data.get("title");
		String tag = data.get("collapse_key");
		
		String.format("Message From:%s Title:%s Message:%s", sender, title, message);
		trackRemoteMessage(remoteMessage);

		// The event name is derived from the message text, so a missing message still reaches the
		// helper as null.
		AnalyticsDelegator.getInstance(getApplicationContext()).trackAppEvent(AnalyticsAppHelper.getEventNameFromNotification(message, getApplicationContext()),"Login","MainApp","");
		showNotification(title, message, tag);
	}

	@Override
	public void onNewToken(String s)
	{
		String tokenMessage = "New token: " + s;
		super.onNewToken(s);
		// The token is saved before registration, so the preference holds the latest token even if
		// PayrollModel registration fails.
		getSharedPreferences(GlobalConstants.AUTH_CLIENT_PREFERENCES_FILE_KEY, MODE_PRIVATE).edit().putString(GlobalConstants.PUSH_TOKEN_PREFERENCE_KEY, s).apply();
		PayrollModel.instance().register(s);
	}
}
