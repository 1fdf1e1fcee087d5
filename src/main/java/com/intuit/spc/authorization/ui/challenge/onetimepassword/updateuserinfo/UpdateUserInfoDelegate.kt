/*
 * Strategy for submitting a full phone number with an optional current password, which can be
 * written to a Parcel.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import android.os.Parcelable
import com.intuit.spc.authorization.AuthorizationClient

internal interface UpdateUserInfoDelegate : Parcelable {
    suspend fun updateUserInfo(
        authClient: AuthorizationClient,
        fullPhoneNumber: String,
        currentPassword: String?
    )
}
