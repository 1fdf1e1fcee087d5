/*
 * Sends requests to the Quick Base XML API and checks its replies. Every request is an XML
 * document whose root element carries the app and user tokens. postRequest POSTs the document with
 * a QUICKBASE-ACTION header, parses the reply and turns a nonzero errcode into a QuickBaseError.
 * addRecord and healthCheck are built on that path.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import com.intuit.iip.common.util.XmlUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.w3c.dom.Document
import org.w3c.dom.Element

/** A simple Quick Base client. */
internal class QuickBaseClient(
    private val appToken: String,
    private val userToken: String,
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().build(),
) {
    /**
     * The credential elements are written first and the optional body runs last with the root
     * element as receiver. Elements added by the caller therefore become children that follow the
     * tokens.
     */
    private fun buildDocument(body: (Element.() -> Unit)?): Document =
        with(XmlUtil) {
            document {
                element("qdbapi") {
                    element("apptoken", appToken)
                    element("usertoken", userToken)
                    element("msInUTC", "1")

                    body?.invoke(this)
                }
            }
        }

    fun addRecord(
        tableId: String,
        record: QuickBaseRecord
    ): Int {
        val doc = buildDocument {
            for (field in record.getFields()) {
                with(XmlUtil) {
                    // Each field becomes an element holding its value, with the column id in fid.
                    // File fields also get a filename attribute.
                    element("field", field.value) {
                        attribute("fid", field.id)
                        (field as? QuickBaseFileField)?.let {
                            attribute("filename", it.filename)
                        }
                    }
                }
            }
        }

        val resultDoc = postRequest("/db/$tableId", "API_AddRecord", doc)

        // A reply without rid yields null text, and that throws a QuickBaseError with no
        // arguments. A non-numeric rid makes toInt throw a NumberFormatException instead.
        return with(XmlUtil) { resultDoc.get("rid").text }?.toInt() ?: throw QuickBaseError()
    }

    /** Submits a POST request to the Quick Base database and returns the result XML document. */
    private fun postRequest(endPoint: String, quickBaseAction: String, requestDocument: Document): Document =
        with(XmlUtil) {
            val xml = requestDocument.toXmlString()
            // execute() blocks the calling thread until the response arrives. A null body fails at
            // the `!!` with a NullPointerException.
            val responseBody = okHttpClient.newCall(
                Request.Builder()
                    .url("https://corp-reports.quickbase.example$endPoint")
                    .method("POST", xml.toByteArray().toRequestBody("application/xml".toMediaTypeOrNull()))
                    .addHeader("QUICKBASE-ACTION", quickBaseAction)
                    .build()
            ).execute().body!!

            val resultDocument = responseBody.bytes().toXmlDocument()

            // A reply that is not parseable XML is reported with the code -1.
            if (resultDocument == null) {
                throw QuickBaseError(-1, "", "Failed to parse response content to XML document")
            } else {
                // A reply that has no errcode element counts as success, because the code falls
                // back to 0.
                val statusCode = resultDocument.get("errcode").text?.toInt() ?: 0
                val statusText = resultDocument.get("errtext").text ?: ""
                val statusDetails = resultDocument.get("errdetail").text ?: ""

                if (statusCode != 0) {
                    throw QuickBaseError(statusCode, statusText, statusDetails)
                } else {
                    return resultDocument
                }
            }
        }

    /**
     * A simple API call that we can use to verify Authentication and Connectivity are working
     * properly. Returns the error code reported by Quick Base.
     */
    fun healthCheck(): Int =
        with(XmlUtil) {
            // This document omits msInUTC. postRequest throws on any nonzero errcode, so a call
            // that returns yields 0. If errcode is missing, postRequest accepts the reply but the
            // null text here throws a QuickBaseError.
            postRequest("/db/bnfy9ssnq", "API_GetDBInfo", document {
                element("qdbapi") {
                    element("apptoken", appToken)
                    element("usertoken", userToken)
                }
            }).get("errcode").text?.toInt() ?: throw QuickBaseError()
        }
}
