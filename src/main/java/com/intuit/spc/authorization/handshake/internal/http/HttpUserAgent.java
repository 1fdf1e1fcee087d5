/*
 * Builds and keeps a User-Agent string naming the library package and its version, the host app's
 * package, version name and version code, and the Android API level. initialize creates one shared
 * instance on its first call, and getInstance returns null until then. Context or package lookup
 * failures don't abort: the app name carries a note in parentheses, and the version fields stay at
 * "0" and 0.
 */
package com.intuit.spc.authorization.handshake.internal.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.Logger;

import java.util.Locale;

public class HttpUserAgent {

    public String userAgent;
    public static HttpUserAgent instance = null;

    public HttpUserAgent(Context context) {
        userAgent = buildUserAgent(context);
    }

    /**
     * On API 28 and above the long version code is read; below that, the int field is used.
     */
    @SuppressWarnings("deprecation")
    public static long getVersionCode(PackageInfo pkgInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return pkgInfo.getLongVersionCode();
        } else {
            return pkgInfo.versionCode;
        }
    }

    public String getText() {
        return userAgent;
    }

    public static HttpUserAgent getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore the
     * Context they pass.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new HttpUserAgent(context);
        }
    }

    public final String buildUserAgent(Context context) {
        final String libraryPackage = AuthorizationClient.class.getPackage().getName();

        final String os = "Android";
        final int osVersion = android.os.Build.VERSION.SDK_INT;

        String appPackage = "Unknown AppName";
        String appVersion = "0";
        long appVersionCode = 0L;

        if (context == null) {
            appPackage += "(Context=null)";
            Logger.getInstance().logError("androidContext is null");
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appPackage = context.getPackageName();
                appVersion = packageInfo.versionName;
                appVersionCode = getVersionCode(packageInfo);
            } catch (PackageManager.NameNotFoundException e) {
                // The exception message is embedded in the app name so the sent string shows why
                // the lookup failed.
                appPackage += "(PackageManager error=" + e.getMessage() + ")";
                Logger.getInstance().logError(appPackage + ". Detail:" + e.toString());
            }
        }

        // The result has the form "libraryPackage/version appPackage/versionName (versionCode)
        // Android/apiLevel". Locale.US keeps the %d digits in ASCII whatever the device locale.
        return String.format(Locale.US, "%s/%s %s/%s (%d) %s/%d", libraryPackage, "6.5.2",
                appPackage, appVersion, appVersionCode, os, osVersion);
    }
}
