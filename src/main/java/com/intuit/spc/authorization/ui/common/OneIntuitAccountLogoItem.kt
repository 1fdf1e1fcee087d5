package com.intuit.spc.authorization.ui.common

/**
 * The product logos the One Intuit Account animation can show. Each item is passed in bundles by
 * its ordinal, so the order of the values must not change.
 */
enum class OneIntuitAccountLogoItem {
    LOGO_ITEM_TURBOTAX,
    LOGO_ITEM_QUICKBOOKS,
    LOGO_ITEM_MINT,
    LOGO_ITEM_PROCONNECT,
    LOGO_ITEM_TSHEETS
}
