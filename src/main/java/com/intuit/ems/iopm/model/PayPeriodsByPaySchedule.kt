/*
 * Groups the pay periods of one pay schedule, either built from given values or parsed from a JSON
 * key/value entry.
 */
package com.intuit.ems.iopm.model

import com.intuit.ems.iopm.webservice.WebserviceException
import org.json.JSONException
import org.json.JSONObject
import kotlin.properties.Delegates

class PayPeriodsByPaySchedule {

    /**
     * Reading this before it is assigned throws IllegalStateException, so the no-arg constructor
     * needs it set afterwards.
     */
    var payScheduleId by Delegates.notNull<Long>()
    var payPeriods: MutableList<PayPeriod> = ArrayList()

    constructor()
    constructor(payScheduleId: Long, payPeriods: MutableList<PayPeriod>) {
        this.payPeriods = payPeriods
        this.payScheduleId = payScheduleId
    }

    @Throws(WebserviceException::class)
    constructor(jsonObject: JSONObject) {
        // A JSONException is printed and swallowed. Periods parsed before the failure stay in the
        // list, and a missing key leaves the id unset.
        try {
            payScheduleId = jsonObject.getLong("key")
            val pps = jsonObject.getJSONObject("value").getJSONArray("item")
            for (idx in 0 until pps.length()) {
                val p = PayPeriod(pps.get(idx) as JSONObject)
                payPeriods.add(p)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
