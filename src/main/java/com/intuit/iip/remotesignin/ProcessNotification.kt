package com.intuit.iip.remotesignin

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger

/**
 * Returns true only after the notification is posted; returns false when a required field is
 * missing or consentDisplay cannot be parsed.
 */
internal fun AuthorizationClient.handleAuthRemoteMessageInternal(data: Map<String, String>): Boolean {
    // Only process the message if all of the required fields are present.
    if (data.keys.containsAll(RemoteSignInApprovalActivity.requiredFields)) {
        val context = this.contextInternal
        val intent = Intent(context, RemoteSignInApprovalActivity::class.java)
        // CLEAR_TASK only takes effect with NEW_TASK, and it clears the task before the approval
        // screen starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Payload values are forwarded as raw strings; consentDisplay is passed unparsed as well.
        intent.putExtra("sourceApp", data["sourceApp"])
        intent.putExtra("pollingReference", data["pollingReference"])
        intent.putExtra("deviceToken", data["deviceToken"])
        intent.putExtra("intuitTid", data["intuitTid"])
        intent.putExtra("expireTime", data["expireTime"])
        intent.putExtra("context", data["context"])
        intent.putExtra("claims", data["claims"])
        intent.putExtra("consentDisplay", data["consentDisplay"])

        // The return inside this block leaves the whole function, so a parse failure posts no
        // notification.
        var consentDisplay = run {
            try {
                val currGson = Gson()
                currGson.fromJson(data["consentDisplay"], ConsentDisplay::class.java)
            } catch (e: Exception) {
                //If we could not read consent display, don't try to process any further.
                return false
            }
                }

        // Setup our Pending Intent for the Notification
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)

        // Notification Channels Require Android 8 or above, check to see if we should create the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This channel ID must match the one given to the builder below. Creating an existing
            // channel again does not add a duplicate.
            val channel = NotificationChannel("auth_client_channel_01", "Push Notifications", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "Push Notifications"
            notificationManager.createNotificationChannel(channel)
        }

        // Create or update notification
        val builder = NotificationCompat.Builder(context, "auth_client_channel_01")

        // If the client app has an icon, use that.  Otherwise use the shared one from within the SDK.
        val icon = context.applicationInfo.icon
        // A value of 0 means the host app declares no icon.
        if (icon != 0) {
            // the module has an icon, so use that one
            builder.setSmallIcon(icon)
        }
        else {
            // Fall back to the icon from the AuthorizationClient module
            builder.setSmallIcon(R.drawable.ic_fingerprint)
        }

        // The sourceApp value fills the title's format argument.
        builder.setContentTitle(context.getString(R.string.authclient_remote_sign_in_notification_title, data["sourceApp"]))

        var contentTextString = ""

        // If there is no location provided, display the unknown location text.
        if (consentDisplay.templateParameters.city != null && consentDisplay.templateParameters.region != null)
            // Both city and region must be present; if either is missing, the unknown-location
            // text is shown.
            contentTextString = context.getString(R.string.authclient_remote_sign_in_notification_body, consentDisplay.templateParameters.city, consentDisplay.templateParameters.region)
        else
            contentTextString = context.getString(R.string.authclient_remote_sign_in_unknown_location)

        builder.setContentText(contentTextString)
        builder.setContentIntent(pendingIntent)
        // Tapping the notification dismisses it.
        builder.setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(context)
        // The fixed ID makes a new request replace the previous notification instead of stacking a
        // second one.
        notificationManager.notify(420, builder.build())
    }

    else {
        Logger.getInstance().logDebug("CanProcessNotification return false")
        return false
    }

    return true
}
