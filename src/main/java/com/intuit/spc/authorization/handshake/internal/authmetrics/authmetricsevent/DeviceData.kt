/*
 * Captures device facts from Build and the given Context for Gson serialisation. Every value is
 * computed once in a property initialiser, so building an instance reads system settings and
 * queries the accessibility service.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityManager

import com.google.gson.annotations.SerializedName

internal class DeviceData(
    context: Context,
    uniqueIdentifier: String
) {
    @SerializedName("identifier")
    private val identifier: String = uniqueIdentifier

    @SerializedName("modelName")
    private val modelName: String = Build.MODEL

    @SerializedName("platform")
    private val platform: String = "Android"

    @SerializedName("osVersion")
    private val osVersion: String = Build.VERSION.RELEASE

    /**
     * Returns true only when the night bits of uiMode equal UI_MODE_NIGHT_YES. Null resources or a
     * null configuration give false instead of throwing.
     */
    @SerializedName("darkMode")
    private val darkMode: Boolean =
        context.resources != null && context.resources.configuration != null && (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * Scales a 14pt base body size by the system font scale, so a scale of 1.15 gives 16.1. If the
     * setting cannot be read, the value is null.
     */
    @SerializedName("preferredBodyFontPointSize")
    private val preferredBodyFontPointSize: Float? = try {
        14F * Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE)
    } catch (e: Exception) {
        null
    }

    /**
     * Returns true only when accessibility is enabled and at least one enabled service gives
     * spoken feedback.
     */
    @SerializedName("voiceOver")
    private val voiceOver: Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).let { ams ->
            ams.isEnabled &&
                    ams.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                        .isNotEmpty()
        }
}
