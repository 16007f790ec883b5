package app.render;

/**
 * Base of the SDK's string decoders (DefaultStringDecoder).
 */
public abstract class DecoderBase {
}
