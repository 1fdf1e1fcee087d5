package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.os.Parcelable
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorData
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.UpdateUserInfoDelegate
import kotlinx.parcelize.Parcelize

/**
 * Represents the behavior possible when a user decides to edit contact info in response to a confirmation
 * code request.
 */
internal sealed class EditBehaviour : Parcelable {

    /**
     * Indicates that the contact info is not editable.
     */
    @Parcelize
    object NotEditable : EditBehaviour()

    /**
     * Indicates that the user should be taken back.
     */
    @Parcelize
    object BackOut : EditBehaviour()

    /**
     * Indicates that a dialog should be shown which collects updated contact info.
     *
     * @property confirmationEditorData Contains information about what should be presented in the confirmation editor dialog.
     * @property updateUserInfoDelegate The delegate which receives the updated contact info.
     */
    @Parcelize
    data class ShowEditorDialog(
        val confirmationEditorData: ConfirmationEditorData,
        val updateUserInfoDelegate: UpdateUserInfoDelegate
    ) : EditBehaviour()
}
