/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM Authenticate request.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.List;

public class AuthenticateIn {

    public static class Transaction {
        public String contentType;
        public String content;
        public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
    }

    public String appID;
    public List<String> keyIDs;
    public String finalChallenge;
    public List<Transaction> transaction;

    public boolean isValid() {
        return appID != null && !appID.isEmpty() && appID.length() <= 512 && finalChallenge != null && !finalChallenge.isEmpty();
    }
}
