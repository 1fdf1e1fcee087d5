/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Package helpers. The signing signature of a package identifies the caller (its facet ID and
 * the key that scopes its registrations). A host may override the signature used for its own
 * package with setSignature, e.g. to reach registrations made before the app was re-signed.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class AppUtils {

    public static final String TAG = "AppUtils";

    /** Character form of a signature (Signature.toCharsString()), or null for none. */
    private static volatile String signatureOverride = null;

    private AppUtils() {
    }

    /**
     * Sets the signature (in the character form of Signature.toCharsString()) that getSignature
     * returns for the caller's own package. null clears the override.
     */
    public static void setSignature(String signature) {
        signatureOverride = signature;
    }

    /**
     * The first signing signature of packageName, or null when the package is unknown or unsigned.
     * For the context's own package a signature set by setSignature wins.
     */
    public static Signature getSignature(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        String override = signatureOverride;
        if (override != null && packageName.equals(context.getPackageName())) {
            return new Signature(override);
        }
        try {
            // GET_SIGNATURES still reports the signer on every API level and is what the facet ID
            // is computed from.
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                return signatures[0];
            }
            Logger.w(TAG, "No signature for " + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "Package not found: " + packageName, e);
        }
        return null;
    }
}
