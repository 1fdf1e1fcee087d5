/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * PNG characteristics a transaction-confirmation display supports (UAF).
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class DisplayPNGCharacteristicsDescriptor {
    public long width;
    public long height;
    public short bitDepth;
    public short colorType;
    public short compression;
    public short filter;
    public short interlace;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DisplayPNGCharacteristicsDescriptor)) {
            return false;
        }
        DisplayPNGCharacteristicsDescriptor d = (DisplayPNGCharacteristicsDescriptor) o;
        return width == d.width && height == d.height && bitDepth == d.bitDepth && colorType == d.colorType
                && compression == d.compression && filter == d.filter && interlace == d.interlace;
    }

    @Override
    public int hashCode() {
        return (int) (width * 31 + height) * 31 + bitDepth * 7 + colorType * 5 + compression * 3 + filter * 2 + interlace;
    }
}
