/*
 * Final BaseCredentials subclass holding two package-visible static strings, origin and coder.
 */
package app.render;

public final class DefaultCredentials extends BaseCredentials {

   static  String origin="orgin";

   static String coder="coder";
}
