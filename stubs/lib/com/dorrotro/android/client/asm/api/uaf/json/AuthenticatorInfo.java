/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM GetInfo description of one authenticator (UAF AuthenticatorInfo), plus what the ASM keeps
 * about it.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorInfo {
    public int authenticatorIndex;
    public List<Version> asmVersions = new ArrayList<>();
    public boolean isUserEnrolled;
    public boolean hasSettings;
    public String aaid;
    public String assertionScheme;
    public int authenticationAlgorithm;
    public List<Short> attestationTypes = new ArrayList<>();
    public long userVerification;
    public int keyProtection;
    public int matcherProtection;
    public long attachmentHint;
    public boolean isSecondFactorOnly;
    public boolean isRoamingAuthenticator;
    public List<String> supportedExtensionIDs = new ArrayList<>();
    public int tcDisplay;
    public String tcDisplayContentType;
    public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics = new ArrayList<>();
    public String title;
    public String description;
    public String icon;

    @Override
    public String toString() {
        return "aaid=" + aaid + " index=" + authenticatorIndex + " scheme=" + assertionScheme
                + " roaming=" + isRoamingAuthenticator + " secondFactorOnly=" + isSecondFactorOnly
                + " userVerification=" + userVerification + " enrolled=" + isUserEnrolled;
    }
}
