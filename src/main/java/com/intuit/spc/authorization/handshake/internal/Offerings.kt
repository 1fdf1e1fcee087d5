package com.intuit.spc.authorization.handshake.internal

object Offerings {
    /**
     * The helpers below compare ignoring case, but forOfferingId needs an exact match.
     */
    const val mintOfferingId = "Intuit.ifs.mint.2"
    const val tsheetsOfferingId = "Intuit.qbshared.tsheets"
    const val tsheetsAndroidOfferingId = "Intuit.qbshared.tsheets.android"
    const val turboOfferingId = "Intuit.tax.openplatformnativeapps.turboandroid"
    const val turboTaxOfferingId = "intuit.cg.turbotax_universal_android"
    const val turboTaxCanadaOfferingId = "Intuit.filing.turbotaxcanadaandroid"
    const val quickbooksOfferingId = "Intuit.sbg.qbm.qbmandroid"
    const val quickbooksSelfEmployedOfferingId = "Intuit.smallbusiness.qbself-employed.qbse.android"
    const val quickbooksMoneyOfferingId = "Intuit.payments.apps.qbmoneyandroid"
    const val quickbooksPayrollOfferingId = "Intuit.platform.iopm.iopmclientandroid"
    const val quickbooksGoPaymentOfferingId = "Intuit.sbg.gp.gpandroid"
    const val quickbooksZeroPaperOfferingId = "Intuit.smallbusiness.quickbookszeropaper.android"

    // Product is an enum to name the products along with their offeringId and productReferrerGroup.
    enum class Product(val offeringId: String, val productReferrerGroup: String) {
        MINT(mintOfferingId, "mt"),
        /**
         * Uses the android id, so forOfferingId(tsheetsOfferingId) returns null.
         */
        T_SHEETS(tsheetsAndroidOfferingId, "ts"),
        TURBO(turboOfferingId, "tb"),
        TURBOTAX(turboTaxOfferingId, "tt"),
        /**
         * Groups repeat across products, for example TURBOTAX and TURBOTAX_CANADA both give "tt",
         * so a group cannot be mapped back to one product.
         */
        TURBOTAX_CANADA(turboTaxCanadaOfferingId, "tt"),
        QUICKBOOKS(quickbooksOfferingId, "qb"),
        QUICKBOOKS_SELF_EMPLOYED(quickbooksSelfEmployedOfferingId, "qb"),
        QUICKBOOKS_MONEY(quickbooksMoneyOfferingId, "qb"),
        QUICKBOOKS_PAYROLL(quickbooksPayrollOfferingId, "qb"),
        QUICKBOOKS_GO_PAYMENT(quickbooksGoPaymentOfferingId, "qb"),
        QUICKBOOKS_ZERO_PAPER(quickbooksZeroPaperOfferingId, "zp")
        ;

        companion object {
            /**
             * Case-sensitive, unlike the other helpers here. It returns the group of the first
             * product whose offeringId matches exactly, or null when none matches.
             */
            fun forOfferingId(offeringId: String): String? =
                values().find { it.offeringId == offeringId }?.productReferrerGroup
        }
    }

    /**
     * Determines whether an offeringId allows local authentication on network failure
     *
     * @param offeringId The offeringId
     *
     * @return Whether [offeringId] allows local auth on network failure
     */
    fun canUseLocalAuthenticationOnNetworkFailure(offeringId: String) =
        offeringId.equals(tsheetsAndroidOfferingId, ignoreCase = true) ||
            offeringId.equals(mintOfferingId, ignoreCase = true)

    /**
     * Gives the fallback NNL signature for an offering
     *
     * @param offeringId The offeringId
     *
     * @return the fallback signature, null if the offering has none
     */
    fun getNnlFallbackSignature(offeringId: String): String? {
        // Matched ignoring case. Only the mint offering has a fallback, and every other id,
        // including an empty one, gets null.
        return if (offeringId.equals(mintOfferingId, ignoreCase = true)) {
            "30820248308201b102044b9585ea300d06092a864886f70d0101040500306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d4d6f756e7461696e20566965773111300f060355040a13084d696e742e636f6d3111300f060355040b13084d696e742e636f6d3111300f060355040313084d696e742e636f6d301e170d3130303330383233313930365a170d3337303732343233313930365a306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d4d6f756e7461696e20566965773111300f060355040a13084d696e742e636f6d3111300f060355040b13084d696e742e636f6d3111300f060355040313084d696e742e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100e84650dfb93e192af542f8ee36912e51f7315d27c5860dc3a80899263d06f51d088fe446daeaecb127488c7611a6814dfed4ffd9b8c4635ac15f3609d28975264c1eed8acf29fcdfad87d94af81793963c294b915d083624a57d4b0cec5fc8f16d459d355440c24f62d07519b44114c8d4b987d1e2b08cb5e0d28106ed2f0f810203010001300d06092a864886f70d010104050003818100658f7ee80001e5fecaa4300464b4018e2c3b923d36e25214eaa163e16ee5b463e4ac91169b5d9efde969ec73318a2c038dfaa4cffd53e7b41543d35a7c8daf8e7a07cf4411e90f358c912282d571879bf01810d59656176899f49ceccd0ee4ae6cdc0318436faa423da09bcb81e310f73937a5048738565e6fd94e81c3e1b4c0"
        } else {
            null
        }
    }

    /**
     * Given an offering ID, determines if it is one of the tax offerings
     *
     * @param offeringId The offeringId
     *
     * @return whether or not the offering id is one of the tax offerings
     */
    fun isTaxOfferingId(offeringId: String): Boolean  =
        offeringId.equals(turboTaxOfferingId, ignoreCase = true) ||
            offeringId.equals(turboTaxCanadaOfferingId, ignoreCase = true)

    /**
     * Given an offering ID, determines if it is the United States turbo tax offering
     *
     * @param offeringId The offeringId
     *
     * @return whether or not the offering id is the United States turbotax offering
     */
    fun isUnitedStatesTaxOffering(offeringId: String): Boolean  =
        offeringId.equals(turboTaxOfferingId, ignoreCase = true)
}
