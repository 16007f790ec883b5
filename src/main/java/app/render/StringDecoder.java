/*
 * Turns an encoded string into its plain form; DefaultStringDecoder is the implementation shown.
 */
package app.render;

public abstract interface StringDecoder
{
    public String decode(String input);
}
