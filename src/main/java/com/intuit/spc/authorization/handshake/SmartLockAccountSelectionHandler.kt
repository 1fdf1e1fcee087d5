package com.intuit.spc.authorization.handshake

import com.google.android.gms.auth.api.credentials.Credential

/**
 * A listener interface for Smart Lock account selection.
 *
 */
interface SmartLockAccountSelectionHandler {
    /**
     * Defines an action to be taken depending on what a Smart Lock account picker screen results in.
     * Example: if the user dismisses this picker screen then you cannot proceed with merge and
     * if the user selects an account already then you can proceed immediately with merge.
     *
     * @param resultCode one of RESULT_OK or RESULT_CANCELED for handling what to do next.
     */
    fun onAccountPickerDismiss(resultCode: Int)

    /**
     * Defines a particular response to be taken if accounts are available for a background sign-in
     * Example: if a stored account already exists and you wish to auto-populate fields before sign up
     *
     * @param credential contains data for auto filling sign-up fields.
     */
    fun autofillAccountInfo(credential: Credential)
}
