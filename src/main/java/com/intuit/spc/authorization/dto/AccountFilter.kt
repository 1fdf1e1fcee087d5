/*
 * A Parcelable filter that matches another user ID against its own without regard to case.
 */
package com.intuit.spc.authorization.dto

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class AccountFilter(val userId: String) : Parcelable {
    internal fun matches(otherUserId: String?): Boolean {
        // A null ID never matches, while "ABC" matches "abc".
        return otherUserId != null && otherUserId.equals(userId, ignoreCase = true)
    }
}
