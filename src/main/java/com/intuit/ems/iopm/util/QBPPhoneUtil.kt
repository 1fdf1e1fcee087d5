package com.intuit.ems.iopm.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.TelephonyManager
import com.intuit.ems.iopm.R
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.model.PhoneNumberModel
import org.apache.commons.lang3.StringUtils

object QBPPhoneUtil {

    /**
     * Checks whether the device is capable of making phone calls.
     */
    @JvmStatic
    fun doesDeviceHaveCallingCapability(context: Context): Boolean {
        //Check if the device has almost any kind of phone.
        val doesDeviceHaveAPhone = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        // Without FEATURE_TELEPHONY, falls back to the TelephonyManager phone type. A missing
        // service counts as no calling capability.
        if (!doesDeviceHaveAPhone) {
            //If the device doesn't have a phone, check whether its TelephonyManager reports any phone type.
            val isGSMOrCDMAPhone = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.let { it.phoneType != TelephonyManager.PHONE_TYPE_NONE } ?: false
            //If the device doesn't have any kind of phone, then there's no calling capability.
            return isGSMOrCDMAPhone
        }
        //If the device has any kind of phone, then it has the capability to make phone calls.
        return true
    }

    /**
     * Builds the phone number, appending the extension when it is requested and present.
     */
    @JvmStatic
    @JvmOverloads
    fun constructPhoneNumber(phoneNumberModel: PhoneNumberModel, isSMS: Boolean, withExtension: Boolean = true): String =
        when {
            // For example, number "555-0100" with extension "12" gives "555-0100 " + the separator
            // string + "12". The separator string differs for SMS and dial intents. A null or
            // empty extension, or withExtension false, gives the bare number.
            withExtension && StringUtils.isNotEmpty(phoneNumberModel.extension) -> phoneNumberModel.phoneNumber + " " +
                    when {
                        isSMS -> ContextHolder.context.getString(R.string.phone_extension_for_sms_intent)

                        else -> ContextHolder.context.getString(R.string.phone_extension_for_phone_intent)
                    } + phoneNumberModel.extension

            else -> phoneNumberModel.phoneNumber
        }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE permission.
     */
    @JvmStatic
    fun getPhoneCallIntent(phoneNumber: String) = Intent(
        Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")
    )

    /**
     * Uri.fromParts encodes the number as the scheme-specific part, so spaces from an appended
     * extension are escaped.
     */
    @JvmStatic
    fun getSMSIntent(phoneNumber: String) = Intent(
        Intent.ACTION_VIEW,
        Uri.fromParts("sms", phoneNumber, null)
    )
}
