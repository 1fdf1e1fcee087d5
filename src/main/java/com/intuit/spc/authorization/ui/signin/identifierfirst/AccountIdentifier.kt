/*
 * Parcelable account identifier holding its type and whether the user typed it, so it can travel
 * in bundles.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class AccountIdentifier(
    val identifier: String,
    val type: IdentifierType,
    val isUserInput: Boolean,
) : Parcelable
