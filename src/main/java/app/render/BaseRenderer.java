/*
 * Sets up the OpenGL state that the video renderers share: static matrices, a direct float buffer
 * holding a four-vertex quad, and an error check that throws on the first GL error. When the
 * configured weave is a slant weave, the constructor takes the parameter object from the config
 * and registers two callbacks that write into it. One callback copies single fields and the other
 * applies packed sensor adjustments, and subclasses read the result while drawing.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldavex.sdk.common.WeaveUtils;
import com.peldavex.sdk.video.SlantParams;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BaseRenderer {
    public static float[] texMatrix = new float[16];
    public static float[] viewMatrix = new float[16];
    public static float[] projMatrix = new float[16];
    public static float[] rotationMatrix = new float[16];
    public static float[] spinMatrix = new float[16];
    /**
     * Each vertex is five floats, x, y and z followed by s and t, so the four vertices take 20
     * floats and each vertex spans 20 bytes.
     */
    public static final float[] QUAD_VERTICES = new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    public static int oesTexture;
    protected SlantParams videoParams;
    protected PlayerConfig settings;
    public FloatBuffer vertexBuffer;
    FrameCallback paramListener;
    FrameListener frameListener;

    public static void checkGlError(String op) {
        int error;
        // The throw inside the loop means only the first pending error is logged and reported.
        while((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.error("Super", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }

    }

    public BaseRenderer() {
        this.settings = PlayerConfig.getInstance("wz_media", false);
        this.paramListener = new ParamForwarder(this);
        this.frameListener = new SensorDataHandler(this);
        // GL reads the data through native memory, so the buffer must be direct, native-ordered
        // and 4 bytes per float.
        this.vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(QUAD_VERTICES).position(0);
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(spinMatrix, 0);
        // A rotation of 0 degrees leaves spinMatrix as the identity.
        Matrix.rotateM(spinMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F);
        if (WeaveUtils.isSlantWeave(this.settings.getWeave())) {
            if (this.videoParams == null) {
                this.videoParams = this.settings.getParams();
            }

            this.settings.addListener(this.paramListener);
            this.settings.setListener(this.frameListener);
            // videoParams is assigned only on this branch; for other weaves it stays null.
            Logger.debug("", "mPortrait mPortrait>>>" + this.videoParams.rgbMod);
        }

    }
}
