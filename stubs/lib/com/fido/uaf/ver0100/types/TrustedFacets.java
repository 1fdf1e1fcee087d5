/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * One entry of a UAF trusted facet list: a protocol version and the facet IDs trusted for it.
 */
package com.fido.uaf.ver0100.types;

import com.dorrotro.android.client.asm.api.uaf.json.Version;

import java.util.List;

public class TrustedFacets {
    public Version version;
    public List<String> ids;

    public boolean isValid() {
        return version != null && ids != null;
    }
}
