/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The extensions of AppSDK2.RPData.
 */
package com.dorrotro.android.client.appsdk;

import java.util.ArrayList;
import java.util.List;

public class ExtensionList {
    public final List<Extension> extensions;

    public ExtensionList(List<Extension> extensions) {
        this.extensions = new ArrayList<>(extensions);
    }

    public List<Extension> getExtensions() {
        return extensions;
    }
}
