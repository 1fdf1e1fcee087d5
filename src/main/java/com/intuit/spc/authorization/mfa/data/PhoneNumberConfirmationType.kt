/*
 * Base for phone-number code choices that shows the masked number formatted for the country of the
 * device locale.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil

/**
 *  Represents an abstract confirmation type that is associated with a phone number.
 */
abstract class PhoneNumberConfirmationType : ConfirmationCodeEntryType() {

    override fun getDisplayValue(context: Context?): String? {
        return if (context == null) {
            null
        } else {
            // A null context or a null masked destination both yield null, and the locale is read
            // only when there is a number to format.
            maskedDestination?.let {
                val locale = CommonUtil.getCurrentLocale(context)
                PhoneInputUtil.formatMaskedPhoneNumberForCountry(it, locale.country)
            }
        }
    }
}
