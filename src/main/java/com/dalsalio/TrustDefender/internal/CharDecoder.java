package com.dalsalio.TrustDefender.internal;

/**
 * Base for decoders that restore a string encoded with a key character.
 */
public abstract class CharDecoder {

    public abstract String decodeChars(String input, char keySymbol);
}
