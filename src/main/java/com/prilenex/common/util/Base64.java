package com.prilenex.common.util;

/**
 * Base64 encoding and decoding with the standard alphabet and no line breaks.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * @param data The bytes to encode.
     * @return The Base64 text of the bytes.
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * @param data The Base64 text to decode.
     * @return The decoded bytes.
     */
    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
