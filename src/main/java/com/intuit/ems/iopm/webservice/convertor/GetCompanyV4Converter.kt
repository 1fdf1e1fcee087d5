/*
 * Reads the company record from the data.company object of a JSON response, using Gson to map it
 * to CompanyV4. It also supplies a fixed GraphQL query body that asks for the company id and its
 * auto-tax enabled flag and effective date. Any parsing failure reaches callers as a
 * WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.intuit.ems.iopm.model.CompanyV4
import com.intuit.ems.iopm.webservice.WebserviceException
import java.text.ParseException
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * GetCompanyV4Converter
 * convertor for company related api
 */
object GetCompanyV4Converter {

    /**
     * Converts the "data.company" object of the api json response to a CompanyV4 object
     */
    @JvmStatic
    @Throws(WebserviceException::class)
    fun toModel(jsonResponse: String): CompanyV4? {

        var autoTax: CompanyV4? = null
        try {
            val jsonObject = JSONTokener(jsonResponse).nextValue() as JSONObject
             val data=jsonObject.get("data") as JSONObject
            // If the company value is not an object, the safe cast gives null. Its toString is
            // then "null", which Gson maps to a null result instead of throwing. A missing key
            // makes get throw JSONException.
            val companyObject=data.get("company") as? JSONObject
            autoTax= Gson().fromJson(companyObject.toString(),
                CompanyV4::class.java)
        } catch (e: JsonSyntaxException) {
            // A Gson syntax error is rethrown wrapping its underlying cause when it has one, and
            // otherwise wrapping the error itself.
            e.cause?.apply { throw WebserviceException(this) } ?:
            throw WebserviceException(e)

        } catch (e: JSONException) {
            throw WebserviceException(e)
        } catch (e: ParseException) {
            throw WebserviceException(e)
        }
        return autoTax
    }

    @JvmStatic
    fun toJsonString(): String {
        // The query fields it requests sit under company, which matches the data.company path that
        // toModel reads.
        return "{\n" +
                "  \"query\": \"query auto_taxes_query { company { id preferences { employerPreferences { taxPreferences { autoTaxPreferences { autoTaxEnabled effectiveDate } } } } } }\"\n" +
                "}"
    }

}
