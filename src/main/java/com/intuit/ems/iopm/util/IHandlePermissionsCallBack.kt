/*
 * Declares a single callback through which implementers show a permission-request rationale.
 */
package com.intuit.ems.iopm.util

interface IHandlePermissionsCallBack {

    fun showRequestPermissionsRationale()
}
