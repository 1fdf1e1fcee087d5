/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM GetRegistrations response data: the caller's key IDs grouped by appID.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.ArrayList;
import java.util.List;

public class GetRegistrationsOut {

    public static class AppRegistration {
        public String appID;
        public List<String> keyIDs = new ArrayList<>();

        public AppRegistration(String appID, String keyID) {
            this.appID = appID;
            this.keyIDs.add(keyID);
        }
    }

    public List<AppRegistration> appRegs = new ArrayList<>();
}
