/*
 * Holds one parsed message's title and text; either may be null.
 */
package com.intuit.ems.iopm.util

class ErrorMessage(var errorTitle: String?, var errorText: String?)
