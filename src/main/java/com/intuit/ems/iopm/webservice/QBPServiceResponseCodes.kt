/*
 * Enumerates the codes a QBPServiceResponse can carry: negative values are codes with no HTTP
 * meaning, and the others are standard HTTP status numbers.
 */
package com.intuit.ems.iopm.webservice

import java.net.HttpURLConnection

enum class QBPServiceResponseCodes(val code:Int) {
    /**
     * -99 is the code a QBPServiceResponse holds when none is passed in.
     */
    DEFAULT_VALUE(-99),
    UNABLE_TO_ESTABLISH_CONNECTION(-1),
    RESPONSE_TIMEOUT(-2),
    UN_SUPPORTED_CHARSET(-3),
    MISSING_JSON_REQUEST(-4),
    END_POINT_NOT_REACHABLE(-5),
    END_OF_FILE(-6),
    SUCCESS(200),
    GATEWAY_TIME_OUT(HttpURLConnection.HTTP_GATEWAY_TIMEOUT),
    INTERNAL_ERROR(HttpURLConnection.HTTP_INTERNAL_ERROR),
    FORBIDDEN(HttpURLConnection.HTTP_FORBIDDEN),
    UN_AUTHORIZED(HttpURLConnection.HTTP_UNAUTHORIZED),
    SERVER_UNAVAILABLE(HttpURLConnection.HTTP_UNAVAILABLE);

}
