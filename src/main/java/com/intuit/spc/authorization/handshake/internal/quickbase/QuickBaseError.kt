/*
 * Builds one error message from a code, text and detail; the empty constructor uses code -1 and a
 * connection hint.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

class QuickBaseError(errorCode: Int, errorText: String, errorDetail: String): Error("A Quick Base error occurred. Code: '$errorCode'. Error: '$errorText'. Detail: '$errorDetail'.") {
    constructor(): this(-1, "", "Please check your Internet connection.")
}
