package com.intuit.spc.authorization.ui.common.view.createpassword

/**
 * A delegate of the create password view defined for performing an action. Specifically tracks when the inputted
 * password has changed, requested actions after typing a password should be performed, and for providing the
 * appropriate data for such action.
 */
interface CreatePasswordDelegate {

    /**
     * Notifies the delegate that the password entered now
     * was considered either valid or invalid based on criteria.
     * @param isValid Whether the inputted password is now valid.
     */
    fun onPasswordChanged(isValid:Boolean)

    /**
     * Notifies the delegate to handle the action chosen from finishing editing the password
     */
    fun handleCreatePasswordEditorAction()

    /**
     * Determines if the userId is an email
     * @return Whether the userId is an email
     */
    val isEmailUserId:Boolean

    /**
     * The user ID value.
     * @return The user ID.
     */
    val userId:String?

}
