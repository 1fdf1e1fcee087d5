/*
 * Maps each permission group the app asks for to a fixed request code. Each constant returns its
 * Android permission strings paired with its code, so a permission result can later be matched
 * back to its group by that code. The contacts group asks for two permissions and the others ask
 * for one.
 */
package com.intuit.ems.iopm.util

import android.Manifest

enum class QBPRequestedPermissionsWithCode : IQBPPermissionRequest {
    CONTACTS_PERMISSION {
        override fun getPermissionsAndRequestCode() = Pair(
            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            getRequestCode()
        )

        override fun getRequestCode() = CONTACTS_PERMISSION_REQUEST_CODE
    },
    ACCESS_FINE_LOCATION {
        override fun getPermissionsAndRequestCode() = Pair(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            getRequestCode()
        )

        override fun getRequestCode() = ACCESS_FINE_LOCATION_REQUEST_CODE
    },
    READ_PHONE_STATE {
        override fun getPermissionsAndRequestCode() = Pair(
            arrayOf(Manifest.permission.READ_PHONE_STATE),
            getRequestCode()
        )

        override fun getRequestCode() = READ_PHONE_STATE_REQUEST_CODE
    }
    ;

    companion object {
        private const val CONTACTS_PERMISSION_REQUEST_CODE = 208
        private const val ACCESS_FINE_LOCATION_REQUEST_CODE = 209
        private const val READ_PHONE_STATE_REQUEST_CODE = 210
    }

}
