/*
 * Static forwarders to ShaderHelper's program building and GL error check, so the image-side
 * shader code calls them through this class.
 */
package app.render;

import com.peldavex.sdk.video.ShaderHelper;

/**
 * The name the image-side shader programs use for the GL helpers of ShaderHelper.
 */
public final class GlTrace {

    private GlTrace() {
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return ShaderHelper.createProgram(vertexSource, fragmentSource);
    }

    public static void checkGlError(String op) {
        ShaderHelper.checkGlError(op);
    }

    /**
     * Does the same as checkGlError.
     */
    public static void check(String op) {
        ShaderHelper.checkGlError(op);
    }
}
