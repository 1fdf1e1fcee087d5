package com.intuit.spc.authorization.ui

import android.os.Bundle
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem
import com.intuit.spc.authorization.ui.common.SignUpSignInBaseConfiguration

internal object OneIntuitAccountUIHelper {

    /**
     * Stores the logo items as their ordinals, which is how OneIntuitAnimationView and
     * AuthorizationClientActivity read them back.
     */
    fun putOneIntuitAccountLogoArgs(bundle: Bundle, items: Array<OneIntuitAccountLogoItem>) {
        bundle.putIntArray(
            SignUpSignInBaseConfiguration.ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS,
            items.map { it.ordinal }.toIntArray()
        )
    }
}
