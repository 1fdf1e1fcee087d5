package com.intuit.spc.authorization.ui.common.view.phoneinput

import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.Country

/**
 * Represents an object that is assigned to the responsibility of responding to a specified
 * action from a  view/sub view.
 */
interface PhoneInputDelegate {

    /**
     * Notifies the delegate that the entered value meets (or doesn't meet) the criteria for a
     * valid phone number.
     * @param isValid Whether the phone number is considered valid.
     * @param country The selected country from the country selection view.
     * @param phoneNumber The phone number inputted into the phone number field.
     */
    fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String)

    /**
     * Notifies the handler that the phone field lost focus.
     * @param text The text for the field entered by the user.
     * @param wasAutoFilled Whether the text was auto-filled.
     */
    fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean)

    /**
     * Handles the currently requested editor action and determines (using a boolean flag) whether the
     * action was handled.
     * @param fldType The type of the field the action came from.
     * @return Whether the action was handled.
     *
     */
    fun handlePhoneEditorAction(fldType:BaseAuthorizationClientActivityFragment.EditFieldType):Boolean
}
