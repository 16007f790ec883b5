/*
 * Draws a quad through a shader that samples a left and a right texture, each placed by a
 * four-value vector chosen by preview mode. The constructor links the program and looks up every
 * location, so a GL context must be current. draw assigns sampler units per mode, binds
 * interleaved vertices and uploads the inherited matrices. It then builds a view-point matrix from
 * the viewport, frame offsets and orientation, and derives the view step and three offsets. Last
 * it computes disparity, fills both texture vectors, sets fixed filter values and alpha, and draws
 * four vertices.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;

import java.nio.FloatBuffer;

public final class ShaderProgramWeave3d extends BaseShaderProgram {
    private Context context;

    private int positionLocation4;
    private int texCoordLocation;

    private int mvpLocation;
    private int stLocation;
    private int viewPointLocation;
    private int filterWidthLocation;
    private int xtalkLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;

    private int leftTransScaleLocation;
    private int rightTransScaleLocation;

    private int sTextureLocation = -1;
    private int sTextureRLocation = -1;

    /**
     * Static, so all instances share them. draw overwrites viewMatrix4, offsetVec, stepVec and
     * both texture vectors each call before uploading.
     */
    public static float[] spareMatrix = new float[16];
    public static float[] viewMatrix4 = new float[16];
    public static float[] offsetVec = new float[3];
    public static float[] stepVec = new float[2];

    public static float[] texOffsetLeft = new float[4];
    public static float[] texOffsetRight = new float[4];

    public ShaderProgramWeave3d(Context context) {
        this.context = context;

        programHandle = GlTrace.createProgram(ResourceCache.getInstance().loadCode("ShaderProgram_Weave3D", "v_"), ResourceCache.getInstance().loadCode("ShaderProgram_Weave3D", "f_"));

        Log.d("ShaderProgram_Weave3D", "The program: " + programHandle);
        if (programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation4 = GLES20.glGetAttribLocation(programHandle, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

        this.mvpLocation = getUniformLocation("uMVPMatrix");
        this.stLocation = getUniformLocation("uSTMatrix");
        this.viewPointLocation = getUniformLocation("uViewPointMatrix");
        this.filterWidthLocation = getUniformLocation("filterwidth");
        this.xtalkLocation = getUniformLocation("xtalk_val");
        this.disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");

        this.viewDeltaLocation = getUniformLocation("uViewdelta");
        this.viewStepLocation = getUniformLocation("uViewstep");

        this.leftTransScaleLocation = getUniformLocation("uLeftTextureTransScale");
        this.rightTransScaleLocation = getUniformLocation("uRightTextureTransScale");

        this.sTextureLocation = getUniformLocation("sTextureL");
        this.sTextureRLocation = getUniformLocation("sTextureR");

        super.initLocations();
    }

    private int getUniformLocation(String uniformName) {
        return GLES20.glGetUniformLocation(programHandle, uniformName);
    }

    @Override
    public final void draw(FloatBuffer verticesBuffer, int[] effectData, float[] shaderUniforms) {
        int previewMode = effectData[0];
        int disparity = effectData[1];
        if (programHandle == -1) {
            initLocations();
        }

        GLES20.glUseProgram(programHandle);

        // Modes 5 and 7 read the right image from unit 1, and the other listed modes read both
        // from unit 0. An unlisted mode leaves the sampler uniforms at whatever the program last
        // held.
        switch (previewMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 10:
            case 11:
                GLES20.glUniform1i(sTextureLocation, 0);
                GLES20.glUniform1i(sTextureRLocation, 0);
                break;
            case 5:
            case 7:
                GLES20.glUniform1i(sTextureLocation, 0);
                GLES20.glUniform1i(sTextureRLocation, 1);
                break;
        }

        // 20-byte interleaving: 3 position floats, then 2 texture floats starting at float index
        // 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation4, 3, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation4);

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, viewMatrix, 0);

        GLES20.glUniformMatrix4fv(this.stLocation, 1, false, modelMatrix, 0);

        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        int[] offset = frameParity;
        int height = frameHeight;
        // Origin shifted by frameParity and measured against frameHeight. Height 1920, frameParity
        // (10, 100), lastFrameInfo[1] 1000 and a zero origin give (10, 820).
        viewport[0] += offset[0];
        viewport[1] += (height - offset[1] - lastFrameInfo[1]);

        // Matrix multiplies in place, so points meet the last call first. In orientation 0, -1..1
        // maps to x..x+w, so 1 reaches 1080 on a 1080-wide viewport at 0.
        Matrix.setIdentityM(viewMatrix4, 0);
        if (orientation == 0) {
            Matrix.translateM(viewMatrix4, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewMatrix4, 0, (float) viewport[2] / 2, (float) viewport[3] / 2, 1.0f);
            Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
        } else {
            // Orientation 2 adds 180 degrees. Orientation 1 swaps the axes, anchors at
            // (frameHeight - y - h, x) and turns 90. Any other value turns 270 in total.
            if (orientation == 2) {
                Matrix.translateM(viewMatrix4, 0, viewport[0], viewport[1], 0.0f);
                Matrix.scaleM(viewMatrix4, 0, (float) viewport[2] / 2, (float) viewport[3] / 2, 1.0f);
                Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
                Matrix.rotateM(viewMatrix4, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            } else if (orientation != 1) {
                Matrix.translateM(viewMatrix4, 0, (height - viewport[1] - viewport[3]), viewport[0], 0.0f);
                Matrix.scaleM(viewMatrix4, 0, (float) viewport[3] / 2, (float) viewport[2] / 2, 1.0f);
                Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
                Matrix.rotateM(viewMatrix4, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                Matrix.rotateM(viewMatrix4, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            } else {
                Matrix.translateM(viewMatrix4, 0, (height - viewport[1] - viewport[3]), viewport[0], 0.0f);
                Matrix.scaleM(viewMatrix4, 0, (float) viewport[3] / 2, (float) viewport[2] / 2, 1.0f);
                Matrix.translateM(viewMatrix4, 0, 1.0f, 1.0f, 0.0f);
                Matrix.rotateM(viewMatrix4, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            }
        }
        GLES20.glUniformMatrix4fv(this.viewPointLocation, 1, false, viewMatrix4, 0);

        stepVec[1] = stepVec[0] = 0.0f;
        // Float division: dispFactor 28 with dispOffset 1 gives (3, 1). A zero dispFactor yields
        // infinity or NaN, not an exception.
        stepVec[0] = (float) 84.0f / dispFactor;
        stepVec[1] = (float) (28 * dispOffset) / dispFactor;
        GLES20.glUniform2fv(this.viewStepLocation, 1, stepVec, 0);

        offsetVec[2] = offsetVec[1] = offsetVec[0] = 0.0f;
        // Unlike a plain sum, only dispRange is added after scaling. screenSize (1, 2) with
        // dispOffset 1 and dispFactor 28 gives -5 + dispRange.
        float singleOffset = -3 * screenSize[0] - screenSize[1] * dispOffset;
        singleOffset = (float) (28 * singleOffset) / dispFactor + dispRange;
        // Tests the inherited previewMode field, while both switches use effectData[0]. Mode 0
        // steps by stepVec[1], others by stepVec[0].
        if (this.previewMode == 0) {
            offsetVec[0] = baseIndices[0] / 3.0f * stepVec[1] + singleOffset;
            offsetVec[1] = baseIndices[1] / 3.0f * stepVec[1] + singleOffset;
            offsetVec[2] = baseIndices[2] / 3.0f * stepVec[1] + singleOffset;
        } else {
            offsetVec[0] = baseIndices[0] / 3.0f * stepVec[0] + singleOffset;
            offsetVec[1] = baseIndices[1] / 3.0f * stepVec[0] + singleOffset;
            offsetVec[2] = baseIndices[2] / 3.0f * stepVec[0] + singleOffset;
        }
        GLES20.glUniform3fv(this.viewDeltaLocation, 1, offsetVec, 0);

        // Both vectors reset to (0, 0, 1, 1) because the static arrays keep the last draw's
        // values. Modes 5 and 7 keep these defaults.
        texOffsetLeft[0] = texOffsetLeft[1] = 0.0f;
        texOffsetRight[0] = texOffsetRight[1] = 0.0f;
        texOffsetLeft[2] = 1.0f;
        texOffsetLeft[3] = 1.0f;
        texOffsetRight[2] = 1.0f;
        texOffsetRight[3] = 1.0f;

        // Uploaded before the switch so mode 6 can overwrite it with 0. Disparity 15 gives 0.02.
        float disp = (float) (disparity - 5) / 500.0f;
        GLES20.glUniform1f(this.disparityLocation, disp);

        // Modes 0/1 give the left image x 0 with width 0.5, and the right image x 0.5 plus half of
        // disp. Disparity 15 gives a right x of 0.51.
        switch (previewMode) {
            case 0:
            case 1:
                texOffsetLeft[0] = 0.0f;
                texOffsetLeft[1] = 0.0f;
                texOffsetLeft[2] = 0.5f;
                texOffsetLeft[3] = 1.0f;

                texOffsetRight[0] = 0.5f * disp + 0.5f;
                texOffsetRight[1] = 0.0f;
                texOffsetRight[2] = 0.5f;
                texOffsetRight[3] = 1.0f;
                break;
            // Modes 3/4 use half height: the left vector starts at y 0.5, the right at y 0 with x
            // shifted by the whole disp.
            case 3:
            case 4:
                texOffsetLeft[0] = 0.0f;
                texOffsetLeft[1] = 0.5f;
                texOffsetLeft[2] = 1.0f;
                texOffsetLeft[3] = 0.5f;

                texOffsetRight[0] = 0.0f + disp;
                texOffsetRight[1] = 0.0f;
                texOffsetRight[2] = 1.0f;
                texOffsetRight[3] = 0.5f;
                break;
            // Mode 2 gives both one-third extents: the left at (1/3, 1/3), the right at (0, 2/3).
            case 2:
                float onesixH = (1.0f / 3.0f);
                texOffsetLeft[0] = onesixH;
                texOffsetLeft[1] = onesixH;
                texOffsetLeft[2] = onesixH;
                texOffsetLeft[3] = onesixH;

                texOffsetRight[0] = 0.0f;
                texOffsetRight[1] = onesixH * 2;
                texOffsetRight[2] = onesixH;
                texOffsetRight[3] = onesixH;

                break;
            // Mode 6 keeps both vectors full size and zeroes uDisparity. The right x is then set
            // from -ImageSurfaceView.disparity2D over the viewport width.
            case 6:
                texOffsetLeft[0] = 0.0f;
                texOffsetLeft[1] = 0.0f;
                texOffsetLeft[2] = 1.0f;
                texOffsetLeft[3] = 1.0f;

                disp = -ImageSurfaceView.disparity2D / viewport[2];
                GLES20.glUniform1f(this.disparityLocation, 0.0f);
                texOffsetRight[0] = disp;
                texOffsetRight[1] = 0.0f;
                texOffsetRight[2] = 1.0f;
                texOffsetRight[3] = 1.0f;
                break;
            // Modes 10/11 swap 0/1: the left vector takes the disparity-shifted x and the right
            // starts at 0.
            case 10:
            case 11:
                texOffsetLeft[0] = 0.5f * disp + 0.5f;
                texOffsetLeft[1] = 0.0f;
                texOffsetLeft[2] = 0.5f;
                texOffsetLeft[3] = 1.0f;

                texOffsetRight[0] = 0.0f;
                texOffsetRight[1] = 0.0f;
                texOffsetRight[2] = 0.5f;
                texOffsetRight[3] = 1.0f;
                break;
        }
        GLES20.glUniform4fv(this.leftTransScaleLocation, 1, texOffsetLeft, 0);
        GLES20.glUniform4fv(this.rightTransScaleLocation, 1, texOffsetRight, 0);

        // Remaining parameters
        if (filterWidthLocation != -1) {
            // Both fixed values are written only when the shader has the uniform.
            GLES20.glUniform1f(this.filterWidthLocation, 0.2f);
        }

        if (xtalkLocation != -1) {
            GLES20.glUniform1f(this.xtalkLocation, 20.0f);
        }
        // Set the alpha
        setAlpha(new float[]{shaderUniforms[4]});
        // Alpha above came from shaderUniforms[4], so that array needs five entries.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
