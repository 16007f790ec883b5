/*
 * Mixes eight token characters with W and P into a 10-character string; tokens shorter than 10
 * characters throw.
 */
package app.render;

public final class KeyShuffler {
    public static String buildKey(String token) {
        return new StringBuffer().append(token.charAt(0)).append('W').append(token.charAt(1)).append(token.charAt(9)).append(token.charAt(3)).append(token.charAt(6)).append(token.charAt(4)).append(token.charAt(token.length() - 1)).append(token.charAt(token.length() - 2)).append('P').toString();
    }
}
