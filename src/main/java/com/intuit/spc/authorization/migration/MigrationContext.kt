package com.intuit.spc.authorization.migration

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * @property acquisitionId Identifier of the acquisition.
 * @property acquisitionNamespace Namespace the acquisition belongs to.
 * @property accountRecoveryUrl Optional account recovery URL.
 */
@Parcelize
data class MigrationContext @JvmOverloads constructor(
    val acquisitionId: String,
    val acquisitionNamespace: String,
    val accountRecoveryUrl: String? = null
) : Parcelable
