/*
 * Gson model of a push message's consentDisplay JSON: a template name and its parameters.
 */
package com.intuit.iip.remotesignin

import com.google.gson.annotations.SerializedName

internal data class ConsentDisplay(
    @SerializedName("templateName")
    val templateName: String,
    @SerializedName("templateParameters")
    val templateParameters: TemplateParameters)
