/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Creates an authenticator plug-in's matcher and kernel from their classes.
 */
package com.dorrotro.android.client.asm.core.shared;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;

public final class DescriptorLoader {

    private DescriptorLoader() {
    }

    /** The class needs a public constructor taking a Context, or none. */
    public static IMatcher loadAuthenticatorUIFromClassName(Class<?> matcherClass, Context context, ProtocolType protocolType) {
        try {
            try {
                return (IMatcher) matcherClass.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return (IMatcher) matcherClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Failed to load matcher " + matcherClass, e);
        }
    }

    /**
     * The kernel class of aaidInfo is created with (Context, IMatcher), (Context) or no arguments,
     * whichever it has first. Without a kernel class the selector yields null.
     */
    public static IAKSelector loadAKSelectorFromClassName(IMatcher matcher, IAuthenticatorDescriptor descriptor, Context context, ProtocolType protocolType, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        Class<? extends IAuthenticatorKernel> kernelClass = aaidInfo.kernelClass;
        if (kernelClass == null) {
            return () -> null;
        }
        IAuthenticatorKernel kernel;
        try {
            try {
                kernel = kernelClass.getConstructor(Context.class, IMatcher.class).newInstance(context, matcher);
            } catch (NoSuchMethodException e) {
                try {
                    kernel = kernelClass.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e2) {
                    kernel = kernelClass.getConstructor().newInstance();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Failed to load kernel " + kernelClass, e);
        }
        final IAuthenticatorKernel selected = kernel;
        return () -> selected;
    }
}
