/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Runs every extension processor of an authenticator, in order.
 */
package com.dorrotro.android.client.extension;

import com.dorrotro.android.uaf.extensions.ExtensionList;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtensionManager {

    public final ArrayList<IExtensionProcessor> processors;

    public ExtensionManager(ArrayList<IExtensionProcessor> processors) {
        this.processors = processors;
    }

    public void start(ExtensionList extensions, HashMap<IExtensionProcessor.ExtProcParamKey, String> params) {
        for (IExtensionProcessor processor : processors) {
            processor.start(extensions, params);
        }
    }

    public void finish(ExtensionList extensions, HashMap<IExtensionProcessor.ExtProcParamKey, String> params) {
        for (IExtensionProcessor processor : processors) {
            processor.finish(extensions, params);
        }
    }
}
