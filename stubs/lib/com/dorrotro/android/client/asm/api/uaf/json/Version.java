/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A UAF protocol version (major.minor).
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class Version {
    public short major;
    public short minor;

    public Version(short major, short minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Version)) {
            return false;
        }
        Version other = (Version) o;
        return major == other.major && minor == other.minor;
    }

    @Override
    public int hashCode() {
        return major * 31 + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
