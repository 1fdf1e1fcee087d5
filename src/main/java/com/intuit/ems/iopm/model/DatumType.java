/*
 * Tells ContractorModel whether a wage takes a pay item's hours or its amount.
 */
package com.intuit.ems.iopm.model;

public enum DatumType {
    HOUR_DATUM,
    CURRENCY_DATUM
}
