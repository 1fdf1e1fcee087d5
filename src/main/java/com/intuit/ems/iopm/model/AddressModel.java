/*
 * Holds a postal address read from a JSON object and formats it as a single comma-separated line
 * for display.
 */
package com.intuit.ems.iopm.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class AddressModel {

    public static final String ADDRESS1 = "address1";
    public static final String ADDRESS2 = "address2";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String ZIP = "zip";
    public static final String COUNTY = "county";

    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    public String county;

    /**
     * optString yields an empty string for any absent key, so no field is left null and a missing
     * key does not throw.
     */
    public AddressModel(JSONObject addressDto) {
        this.address1 = addressDto.optString(ADDRESS1);
        this.address2 = addressDto.optString(ADDRESS2);
        this.city = addressDto.optString(CITY);
        this.state = addressDto.optString(STATE);
        this.zip = addressDto.optString(ZIP);
        this.county = addressDto.optString(COUNTY);
    }

    @Override
    public String toString() {
        // Output is address1, an optional address2, an optional county, then city and state, each
        // separated by a comma; zip is never included.
        StringBuilder sb = new StringBuilder(address1);
        sb.append(", ");

        if (address2.length() > 0) {
            sb.append(address2);
            sb.append(", ");
        }

        if (!TextUtils.isEmpty(county)) {
            sb.append(county);
            sb.append(", ");
        }

        sb.append(city);
        sb.append(", ");

        sb.append(state);

        return sb.toString();
    }


}
