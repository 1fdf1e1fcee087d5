/*
 * Builds the JSON request body for deleting a paycheck. The paycheck id and employee id are nested
 * under one deletePaycheck key, and any JSON error is rethrown as WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor

import com.intuit.ems.iopm.webservice.WebserviceException
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * DeletePaycheckConverter
 * convertor for delete paycheck api
 */
class DeletePaycheckConverter {

    companion object{

        /**
         * converts to JSON string
         * {
         *  "deletePaycheck":{
         *      "paycheckId":12345678,
         *      "empId":1234}
         * }
         */
        @JvmStatic
        @Throws(WebserviceException::class)
        fun toJsonString(paycheckId: Long, employeeId : Long):String
        {
            try {
                val paycheck = JSONObject()
                paycheck.put("paycheckId", paycheckId)
                paycheck.put("empId", employeeId)
                val request = JSONObject()
                // For ids 12345678 and 1234, the result is a deletePaycheck object that holds
                // paycheckId 12345678 and empId 1234.
                request.put("deletePaycheck", paycheck)
                return request.toString()
            } catch (e: JSONException) {
                // JSONException is rewrapped so that callers handle only the declared
                // WebserviceException.
                throw WebserviceException(e)
            }
        }

    }
}
