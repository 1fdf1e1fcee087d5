package com.intuit.ems.iopm.webservice

/**
 * QBPServiceResponse
 *
 * This class is the model class for the data that is used for QBPService
 *
 * @property body String that returns the response data
 * @property bodyBytes raw bytes of the response data
 * @property description string that describes the error state
 * @property code integer code that contains the info on the error state
 * @property headers response headers
 * @constructor Create empty QBPServiceResponse
 */
class QBPServiceResponse(
    body: String? = "",
    bodyBytes: ByteArray? = null,
    description: String = "",
    code: Int = QBPServiceResponseCodes.DEFAULT_VALUE.code,
    headers: Map<String, List<String>>? = null
) {
    var bodyBytes: ByteArray? = bodyBytes
    var body: String? = body
    var description: String = description
    var code: Int = code
    var headers: Map<String, List<String>>? = headers

    /**
     * A null body prints as "null", and every header value and entry keeps a trailing comma, so
     * headers {A: [x, y]} render as "{A: [x,y,]},".
     */
    override fun toString(): String {
        var headersString = ""
        if (headers != null) {
            for (entry in headers!!) {
                val key = entry.key
                var value: String? = ""
                val iterable = entry.value

                // A null value list leaves the entry rendered as "{key: []},".
                if (iterable != null) {
                    for (s in iterable) {
                        value += "$s,"
                    }
                }
                headersString += "{$key: ["+value+"]},"
            }
        }

        return "{ body: "+body+", description: "+description+", code: "+code+", headers: ["+headersString+"] }"
    }
}
