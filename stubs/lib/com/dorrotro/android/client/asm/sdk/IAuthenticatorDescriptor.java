/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Static description of an authenticator plug-in: its UI texts and icon (resource ids), matcher,
 * user verification method and extension processors.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.asm.api.UserVerification;

import java.util.ArrayList;

public interface IAuthenticatorDescriptor {

    enum TransactionUIType {
        /** No transaction confirmation. */
        None,
        /** The plug-in confirms the transaction itself. */
        Custom,
        /** The SDK's transaction UI confirms it. */
        Default
    }

    /** One AAID the plug-in serves and the kernel class that serves it. */
    class AAIDInfo {
        public final String aaid;
        public final Class<? extends IAuthenticatorKernel> kernelClass;

        public AAIDInfo(String aaid, Class<? extends IAuthenticatorKernel> kernelClass) {
            this.aaid = aaid;
            this.kernelClass = kernelClass;
        }
    }

    int getTitle();

    int getDescription();

    int getIcon();

    Class<?> getMatcherClass();

    UserVerification getUserVerification();

    TransactionUIType getTransactionUIType();

    boolean hasSettings();

    /** true when the AK verifies the user itself and no matcher UI runs. */
    boolean isAKManagedMatcher();

    /** Class names of extension processors, or null. */
    ArrayList<String> getExtensionProcessors();
}
