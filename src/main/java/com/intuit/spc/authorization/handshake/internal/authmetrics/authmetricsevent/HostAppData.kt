/*
 * Builds the host app section by reading the running package from PackageManager at construction,
 * together with the caller-supplied offering id.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.content.Context
import android.content.pm.PackageManager

import com.google.gson.annotations.SerializedName

/**
 * Construction throws NameNotFoundException if the package lookup fails, so callers must catch it.
 */
internal class HostAppData @Throws(PackageManager.NameNotFoundException::class) constructor(context: Context, offeringId: String) {

    @SerializedName("offeringId")
    private val offeringId: String = offeringId

    @SerializedName("name")
    private val name: String

    /**
     * Nullable because a package's versionName may be unset.
     */
    @SerializedName("version")
    private val version: String?

    @SerializedName("packageName")
    private val packageName: String

    init {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // This is the user-visible application label, not the package name.
        name = context.applicationInfo.loadLabel(context.packageManager).toString()
        version = packageInfo.versionName
        packageName = packageInfo.packageName
    }
}
