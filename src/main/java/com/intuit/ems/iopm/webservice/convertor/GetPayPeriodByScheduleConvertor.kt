package com.intuit.ems.iopm.webservice.convertor

import com.intuit.ems.iopm.model.PayPeriod
import com.intuit.ems.iopm.webservice.WebserviceException
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * GetPayPeriodByScheduleConvertor
 * convertor for get pay period by schedule api
 */
object GetPayPeriodByScheduleConvertor {

    /**
     * response json object key
     */
    const val GET_PAY_PERIODS_BY_SCHEDULE_RESPONSE = "getPayPeriodsByScheduleResponse"

    /**
     * number of past pay periods requested
     */
    const val NUMBER_OF_PAST_PAY_PERIODS_LIMIT = 5

    /**
     * number of future pay periods requested
     */
    const val NUMBER_OF_FUTURE_PAY_PERIODS_LIMIT = 3

    /**
     * converts to JSON string
     * {
     * "getPayPeriodsBySchedule":
     *  {
     *     "payScheduleId":12345,
     *     "numPriorPeriods":5,
     *     "numFuturePeriods":3
     *  }
     * }
     */
    @JvmStatic
    @Throws(WebserviceException::class)
    fun toJsonString(scheduleId: Long): String {
        // The limits come from the constants, so every request asks for 5 prior and 3 future
        // periods.
        try {
            val request = JSONObject()

            val getNextCheckDate = JSONObject()

            getNextCheckDate.put("payScheduleId", scheduleId)
            getNextCheckDate.put("numPriorPeriods", NUMBER_OF_PAST_PAY_PERIODS_LIMIT)
            getNextCheckDate.put("numFuturePeriods", NUMBER_OF_FUTURE_PAY_PERIODS_LIMIT)

            request.put("getPayPeriodsBySchedule", getNextCheckDate)
            return request.toString()
        } catch (e: JSONException) {
            throw WebserviceException(e)
        }
    }

    /**
     * Converts the api json response to a list of pay period objects
     *
     * @param jsonResponse
     * @return list of PayPeriod, or null if the response key is missing or empty
     */
    @JvmStatic
    @Throws(WebserviceException::class)
    fun toModel(jsonResponse: String): List<PayPeriod>? {
        val payPeriodList = ArrayList<PayPeriod>()
        try {
            // If the parsed value is null, nothing is read and an empty list is returned, not
            // null.
            val jsonObject = JSONTokener(jsonResponse).nextValue() as JSONObject?
            if (null != jsonObject) {
                // A missing key or an empty-string value returns null, unlike the empty list
                // returned when the array has no entries.
                if (!jsonObject.has(GET_PAY_PERIODS_BY_SCHEDULE_RESPONSE) || "" == jsonObject.get(
                        GET_PAY_PERIODS_BY_SCHEDULE_RESPONSE
                    )
                ) {
                    return null
                }
                // Parses the nested object again from its string form, so the value read below is
                // a separate copy.
                val objectValue = JSONTokener(
                    jsonObject.getJSONObject(
                        GET_PAY_PERIODS_BY_SCHEDULE_RESPONSE
                    ).toString()
                ).nextValue() as JSONObject?

                val returnOfObjectValue = objectValue?.getJSONArray("return")

                // getJSONArray throws JSONException when "return" is missing, so that case fails
                // instead of giving an empty list.
                returnOfObjectValue?.let {
                    for (i in 0 until it.length()) {
                        // Each array element must be an object, and periods are added in the order
                        // the server sent them.
                        payPeriodList.add(PayPeriod(it.getJSONObject(i)))
                    }
                }

            }
        } catch (e: JSONException) {
            // Any structural mismatch reaches callers as WebserviceException.
            throw WebserviceException(e)
        }

        return payPeriodList
    }

}
