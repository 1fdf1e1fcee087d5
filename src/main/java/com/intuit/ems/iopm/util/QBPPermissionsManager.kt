package com.intuit.ems.iopm.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.intuit.ems.iopm.BaseIOPMActivity
import com.intuit.ems.iopm.logger.QBPLogger
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper
import com.intuit.ems.iopm.tracker.AnalyticsDelegator
import com.intuit.ems.iopm.tracker.QBPTrackingEvent

object QBPPermissionsManager {

    /**
     * The outcome's name is sent as the analytics value for each permission.
     */
    enum class PermissionOutcome {
        ALREADY_GRANTED, GRANTED_AFTER_REQUEST, DENIED_AFTER_REQUEST, SHOWN_RATIONALE_MESSAGE
    }

    const val TAG = "QBPPermissionsManager"

    /**
     * This is the entry-point function of the permissions-manager.
     */
    @JvmStatic
    fun handlePermissionsRequest(
        permissionToRequest: QBPRequestedPermissionsWithCode, callback: IHandlePermissionsCallBack?, view: String
    ) {
        //Get the permissions and requestCode from the permissionsToRequest object.
        val (permissions, requestCode) = permissionToRequest.getPermissionsAndRequestCode()

        //Check whether the app is in testing.
        if (!PaydayUtil.isInTesting()) {
            // In testing mode nothing is checked, tracked or requested. If every permission is
            // already granted, each one is tracked separately. Otherwise the whole set is
            // requested together.
            when {
                //Check if all the requested permissions are already satisfied.
                arePermissionsAlreadyGranted(permissions) -> for (aPermission in permissions) {
                    //Track the fact that the current permission was already granted.
                    trackPermissionStatus(aPermission, PermissionOutcome.ALREADY_GRANTED, view)
                    QBPLogger.d(TAG, "requestPermission: $aPermission has already been granted :)")
                }

                else -> {
                    //Otherwise, request the permissions.
                    requestPermissions(BaseIOPMActivity.currentContext, Pair(permissions, requestCode))
                }
            }
        }
    }

    @JvmStatic
    fun showPermissionsRationaleMessageDialog(
        context: Context, title: String, message: String, permissionAndRequestCode: QBPRequestedPermissionsWithCode
    ) {
        // Shows no dialog; the parameters are unused.
    }

    /**
     * Turns a request result into a single yes or no, and every returned permission must be
     * granted. An empty grantResults, which Android delivers when the request is cancelled, gives
     * false. Unknown request codes are logged and give false.
     */
    @JvmStatic
    fun isPermissionsGranted(
        permissionsRequestCode: Int, permissions: Array<out String>, grantResults: IntArray, view: String
    ) = when (permissionsRequestCode) {
        QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION.getRequestCode() -> {
            // Contacts requests two permissions, so more than one result is required here.
            if (grantResults.size > 1 && getDeniedPermissions(permissions, grantResults, view).isEmpty()) {
                true
            } else false
        }

        QBPRequestedPermissionsWithCode.ACCESS_FINE_LOCATION.getRequestCode(),
        QBPRequestedPermissionsWithCode.READ_PHONE_STATE.getRequestCode() -> {
            if (grantResults.isNotEmpty() && getDeniedPermissions(permissions, grantResults, view).isEmpty()) {
                true
            } else false
        }

        else -> {
            QBPLogger.e(TAG, "isPermissionsGranted: The permission request code provided cannot be handled")
            false
        }
    }

    /**
     * This utility function checks if any of the permissions need a rationale to be displayed
     * before it can be requested again.
     *
     * @param permissions an array containing all the permissions to request
     */
    internal fun shouldShowRequestPermissionsRationale(activity: Activity, permissions: Array<out String>) =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * Utility function to check whether the supplied permissions are already granted.
     */
    @JvmStatic
    fun arePermissionsAlreadyGranted(permissions: Array<out String>) = permissions.all {
        // Checks against the current activity. An empty array gives true, because all() is true
        // when there are no elements.
        isPermissionGranted(BaseIOPMActivity.currentContext, it)
    }

    /**
     * Utility function to check whether a supplied permission is granted by deliberately swallowing
     * any exception that might have occurred.
     */
    @JvmStatic
    internal fun isPermissionGranted(context: Context, permission: String) = try {
        // Any exception during the check counts as not granted.
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    } catch (exception: Exception) {
        QBPLogger.e(TAG, "isPermissionGranted: An exception occurred unexpectedly, here's the stacktrace:${exception.stackTrace}")
        false
    }

    /**
     * This function actually just requests permissions from Android.
     */
    fun requestPermissions(activity: Activity, permissionsAndRequestCode: Pair<Array<String>, Int>) {
        QBPLogger.d(
            TAG,
            "Requesting the permissions with request code: ${permissionsAndRequestCode.second} now: {${permissionsAndRequestCode.first.toString()}}"
        )
        // The result arrives later in the activity's onRequestPermissionsResult, carrying this
        // request code.
        ActivityCompat.requestPermissions(activity, permissionsAndRequestCode.first, permissionsAndRequestCode.second)
    }

    /**
     * This utility function collects the denied permissions from the results of a permissions request
     * and tracks the status of every requested permission.
     *
     * @param permissions the permissions requested.
     * @param grantResults the permissions execution results.
     * @return list of denied permissions
     */
    @JvmStatic
    internal fun getDeniedPermissions(permissions: Array<out String>, grantResults: IntArray, view: String): List<String> {
        val permissionsDenied = mutableListOf<String>()
        // Results are matched to permissions by index, so permissions must be at least as long as
        // grantResults. Every result is tracked, whether granted or denied.
        grantResults.forEachIndexed { index, grantResult ->
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                permissionsDenied.add(permissions[index])
                QBPLogger.d(TAG, "requestPermissionsResult: Permission:${permissions[index]}, isGranted?:False")
            } else {
                QBPLogger.d(TAG, "requestPermissionsResult: Permission:${permissions[index]}, isGranted?:True")
            }
            trackPermissionStatus(
                permissions[index],
                when (grantResult) {
                    // Any result other than PERMISSION_DENIED counts as granted.
                    PackageManager.PERMISSION_DENIED -> PermissionOutcome.DENIED_AFTER_REQUEST
                    else -> PermissionOutcome.GRANTED_AFTER_REQUEST
                },
                view
            )
        }

        return permissionsDenied
    }

    /**
     * Each permission becomes its own PermissionStatus event. The permission's key holds the
     * outcome name.
     */
    fun trackPermissionStatus(permission: String, outcome: PermissionOutcome, view: String) {
        // track the permission status here
        AnalyticsDelegator.getInstance().trackAppEvent(
            QBPTrackingEvent("PermissionStatus", "Various", "MainApp", view)
                .decorateEventWithArg(AnalyticsAppHelper.getPermissionStatusArgsKey(permission), outcome.name)
        )
    }
}
