/*
 * Decrypts an encoded string with DES through DesCrypto, building the key text at call time from
 * characters picked out of a fixed hex-like string. It is the StringDecoder implementation. Its
 * result is whatever DesCrypto.decrypt returns, so null input gives null and a failed decryption
 * gives the input back unchanged.
 */
package app.render;

public final class DefaultStringDecoder extends DecoderBase implements StringDecoder {
    // The DES key is assembled from selected characters of this string
    @Override
    public final String decode(String input) {
        String keySource = "D084B847ACCE5C3016526B5DFAAA18A4";
        int length = keySource.length();
        // Seventeen characters are picked: indices 0, 2 and 3, then several counted back from the
        // end, then 0, 2 and 3 again. DESKeySpec only reads the first 8 bytes of the key, so only
        // the first eight picks shape the key.
        return DesCrypto.decrypt(new StringBuffer().append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(0)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(2)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(3)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 1)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 2)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 3)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 6)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 7)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 6)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 1)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 2)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 9)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 8)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(length - 7)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(0)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(2)).append("D084B847ACCE5C3016526B5DFAAA18A4".charAt(3)).toString(), input);
    }
}
