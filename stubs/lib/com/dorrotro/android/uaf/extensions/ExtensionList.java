/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A view over a list of ASM extensions, looked up by id. It works on the given list itself, so
 * changes show in the list it wraps.
 */
package com.dorrotro.android.uaf.extensions;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;

import java.util.Iterator;
import java.util.List;

public class ExtensionList {

    public final List<Extension> extensions;

    public ExtensionList(List<Extension> extensions) {
        this.extensions = extensions;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }

    /** The first extension with the id, or null. */
    public Extension getExtension(String id) {
        for (Extension extension : extensions) {
            if (extension.id.equals(id)) {
                return extension;
            }
        }
        return null;
    }

    public void addExtension(String id, String data, boolean failIfUnknown) {
        Extension extension = new Extension();
        extension.id = id;
        extension.data = data;
        extension.fail_if_unknown = failIfUnknown;
        extensions.add(extension);
    }

    /** Removes every extension with the id. */
    public void removeExtension(String id) {
        Iterator<Extension> it = extensions.iterator();
        while (it.hasNext()) {
            if (it.next().id.equals(id)) {
                it.remove();
            }
        }
    }
}
