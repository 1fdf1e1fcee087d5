/*
 * Supplies an array of permission names paired with a request code, and a request code on its own.
 */
package com.intuit.ems.iopm.util

interface IQBPPermissionRequest {

    fun getPermissionsAndRequestCode() : Pair<Array<String>, Int>

    fun getRequestCode() : Int

}
