/*
 * Shared sign-up and sign-in settings, all stored in the BaseFlowConfiguration bundle. The string
 * and int properties are delegated to bundle keys, the OIA flag is a boolean in the bundle, and
 * logo bar items are written through OneIntuitAccountUIHelper. Enabling the experience rewrites
 * the logo items to the three defaults, so custom items must be set after enabling it.
 * setLogoBarItems(null) also restores those defaults.
 */
package com.intuit.spc.authorization.ui.common

import android.os.Bundle
import com.intuit.spc.authorization.ui.BaseFlowConfiguration
import com.intuit.spc.authorization.ui.OneIntuitAccountUIHelper
import java.security.InvalidParameterException

/**
 * Base configuration class for the sign-up and sign-in flows.
 */
abstract class SignUpSignInBaseConfiguration(bundle : Bundle = Bundle()) : BaseFlowConfiguration(bundle) {

    var applicationDisplayName: String? by StringPropDelegate(ARG_ONE_INTUIT_ACCOUNT_APP_NAME)

    var applicationOfferingGroupDisplayName: String? by StringPropDelegate(ARG_OFFERING_GROUP_NAME)

    var legacyLogoResource : Int by IntPropDelegate(ARG_LEGACY_LOGO_RESOURCE)

    /** Deprecated, please use [setOneIntuitAccountExperienceEnabled] instead.  */
    @Deprecated("Use setOneIntuitAccountExperienceEnabled()", replaceWith = ReplaceWith("isOneIntuitAccountExperienceEnabled = value"))
    fun enableOneIntuitAccountExperience(value: Boolean) {
        setOneIntuitAccountExperienceEnabled(value)
    }

    /**
     * Reads false when the flag was never set, since getBoolean defaults to false.
     */
    fun isOneIntuitAccountExperienceEnabled(): Boolean =
        bundle.getBoolean(ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE)

    /**
     * Set the list of logo items to be displayed; null restores the
     * default items.
     */
    fun setLogoBarItems(items: Array<OneIntuitAccountLogoItem>?) {
        if (items == null) {
            setDefaultLogoBarItems()
        } else {
            // Accepts one to three items; e.g. an empty array or four items throws
            // InvalidParameterException and leaves the bundle unchanged.
            if (items.isEmpty() || items.size > 3) {
                throw InvalidParameterException("Logo items list must " +
                        "contain 1 to 3 items only")
            }
            OneIntuitAccountUIHelper.putOneIntuitAccountLogoArgs(bundle,
                items)
        }

    }

    /**
     * Sets whether or not OIA is enabled
     *
     * @param isEnabled true if OIA experience should be enabled.
     */
    fun setOneIntuitAccountExperienceEnabled(isEnabled: Boolean) {
        bundle.putBoolean(ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE, isEnabled)
        // Disabling leaves any logo items already stored in the bundle in place.
        if (isEnabled) {
            setDefaultLogoBarItems()
        }
    }

    private fun setDefaultLogoBarItems() {
        // Three default items, the most that setLogoBarItems allows.
        OneIntuitAccountUIHelper.putOneIntuitAccountLogoArgs(bundle, arrayOf(
            OneIntuitAccountLogoItem.LOGO_ITEM_TURBOTAX,
            OneIntuitAccountLogoItem.LOGO_ITEM_QUICKBOOKS,
            OneIntuitAccountLogoItem.LOGO_ITEM_MINT))
    }

    companion object {
        const val ARG_ONE_INTUIT_ACCOUNT_APP_NAME = "ARG_ONE_INTUIT_ACCOUNT_APP_NAME"
        const val ARG_OFFERING_GROUP_NAME = "ARG_OFFERING_GROUP_NAME"
        const val ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE = "ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE"
        const val ARG_LEGACY_LOGO_RESOURCE = "ARG_LEGACY_LOGO_RESOURCE"
        const val ARG_USE_GOOGLE_SSO = "ARG_USE_GOOGLE_SSO"
        const val ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS = "ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS"
    }
}
