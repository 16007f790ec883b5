package app.render;

/**
 * Base of the SDK's credential holders (DefaultCredentials).
 */
public class BaseCredentials {
}
