package app.render;

public final class KeyBuilder {

    final static DefaultCredentials defaults=new DefaultCredentials();

    static String constant="D084B847ACCE5C3016526B5DFAAA18A4";


    /**
     * Picks indices 0, 1, 3, 31, 30, 27, 23, 27, 31, 28, 29, 30, 0, 4, 2 of the 32-character
     * constant; repeats are allowed, so the result is always 15 characters.
     */
    public static String buildConstantKey() {
        //Function of getting the key
        return new StringBuffer().append(constant.charAt(0)).append(constant.charAt(1)).append(constant.charAt(3)).append(constant.charAt(constant.length() - 1)).append(constant.charAt(constant.length() - 2)).append(constant.charAt(constant.length() - 5)).append(constant.charAt(constant.length() - 9)).append(constant.charAt(constant.length() - 5)).append(constant.charAt(constant.length() - 1)).append(constant.charAt(constant.length() - 4)).append(constant.charAt(constant.length() - 3)).append(constant.charAt(constant.length() - 2)).append(constant.charAt(0)).append(constant.charAt(4)).append(constant.charAt(2)).toString();
    }
    public static String obfuscateKey( String eventType) {
        // A null input returns null before any key is built.
        if ( eventType==null){
            return null;
        }
        new DefaultCredentials();
        //req build key
        String key=new StringBuffer().append(constant.charAt(0)).append(constant.charAt(1)).append(constant.charAt(3)).append(constant.charAt(constant.length() - 1)).append(constant.charAt(constant.length() - 2)).append(constant.charAt(constant.length() - 5)).append(constant.charAt(constant.length() - 9)).append(constant.charAt(constant.length() - 5)).append(constant.charAt(constant.length() - 1)).append(constant.charAt(constant.length() - 4)).append(constant.charAt(constant.length() - 3)).append(constant.charAt(constant.length() - 2)).append(constant.charAt(0)).append(constant.charAt(4)).append(constant.charAt(2)).toString();
        return DesCipher3.decrypt(key, eventType);
    }


}
