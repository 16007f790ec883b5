/*
 * Shared base for the GL shader programs in this package. Static fields hold display state that
 * every subclass can read. Each instance owns a direct buffer filled with a four-vertex quad.
 * Subclasses override initLocations to build their program and look up handles, then call
 * super.initLocations so the optional muAlpha uniform is found. Their draw methods trigger that
 * setup lazily and use setAlpha to upload opacity.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Program最基类
 */

public abstract class BaseShaderProgram {

    public static float dispFactor = 6.507617f;
    public static float dispOffset = -2.5061f;
    public static float dispRange = 15f;
    public static int cellCount = 14;
    public static int orientation = 0;
    public static int previewMode = 0;
    public static int frameWidth = 0;
    public static int frameHeight = 0;
    public static float dispStep = 7.5f;
    public static boolean swapEyes = false;

    public static float[] baseIndices = {0, 1, 2};
    public static float[] leftEyeOffset = {0.5f, 0.0f, 0.5f};
    public static float[] rightEyeOffset = {0.5f, 0.0f, -0.5f};
    public static float[] screenSize = {1280, 720};
    /**
     * Subclasses read frameParity[0]; an odd positive value swaps which eye is drawn.
     */
    public static int[] frameParity = {0, 0};
    public static int[] lastFrameInfo = {0, 0};

    public static float[] modelMatrix = new float[16];
    public static float[] viewMatrix = new float[16];

    /**
     * Each row is x, y, z then u, v, so there are 5 floats per vertex and 20 floats in all.
     */
    public static final float[] quadVertices = {
            -1.00f, -1.00f, 0.0f, 0.0f, 0.0f,
            1.00f, -1.00f, 0.0f, 1.0f, 0.0f,
            -1.00f, 1.00f, 0.0f, 0.0f, 1.0f,
            1.00f, 1.00f, 0.0f, 1.0f, 1.0f,
    };


    protected int programHandle = -1;

    protected int positionLocation = -1;
    protected int textureLocation = -1;
    protected int secondTextureLocation = -1;
    protected int alphaLocation = -1;

    protected ResourceReader shaderLoader = new ResourceReader();
    protected StringDecoder shaderPreprocessor = new DefaultStringDecoder();

    /**
     * The buffer uses four bytes per float, in native byte order as GL expects for client-side
     * arrays.
     */
    public FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /**
     * Every construction resets the shared static matrices from identity, so building more
     * programs leaves them at the same value and overwrites any outside change made in between.
     */
    public BaseShaderProgram() {

        vertexBuffer.put(quadVertices).position(0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);

        // translateM then rotateM gives T·R, so a vertex is flipped 180° about X first and then
        // moved up: (0, -1, 0) becomes (0, 1, 0), then (0, 2, 0).
        Matrix.translateM(modelMatrix, 0, 0, 1f, 0);
        Matrix.rotateM(modelMatrix, 0, 180.0f, 1.0f, 0.0f, 0.0f);

    }

    /**
     * This only works after a subclass has set programHandle. A shader without muAlpha yields -1,
     * which setAlpha treats as absent.
     */
    protected void initLocations() {
        if (programHandle != -1) {
            this.alphaLocation = GLES20.glGetUniformLocation(programHandle, "muAlpha");
        }
    }

    /**
     * Only info[0] is read.
     */
    protected final void setAlpha(float[] info) {
        if (this.alphaLocation != -1) {
            GLES20.glUniform1f(this.alphaLocation, info[0]);
        }
    }

    public void draw(FloatBuffer vertexBuffer, int[] frameInfo, float[] floatInfo) {
    }
}
