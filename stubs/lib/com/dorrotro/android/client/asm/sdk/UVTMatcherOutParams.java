/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Matcher result that carries a user verification token (UVT) for the AK.
 */
package com.dorrotro.android.client.asm.sdk;

public class UVTMatcherOutParams extends IMatcher.MatcherOutParams {
    public final byte[] uvt;

    public UVTMatcherOutParams(IMatcher.RESULT matchResult, byte[] uvt) {
        super(matchResult);
        this.uvt = uvt;
    }

    public byte[] getUVT() {
        return uvt;
    }
}
