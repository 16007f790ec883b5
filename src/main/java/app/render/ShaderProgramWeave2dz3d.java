/*
 * Draws a quad through a shader that reads two textures and needs per-draw placement and view
 * parameters. The constructor links the program and looks up every location, so a GL context must
 * be current. draw assigns texture units 0 and 1, binds interleaved vertices, and uploads the
 * inherited matrices, the viewport size and fixed tuning values. It then builds a view-point
 * matrix from the viewport, frame offsets and orientation. Finally it derives the view step and
 * three offsets from inherited display parameters, picks one of two integer tables and draws.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

public final class ShaderProgramWeave2dz3d extends BaseShaderProgram {
    private Context context;

    private int positionLocation3;
    private int texCoordLocation;

    private int mvpLocation;
    private int stLocation;
    private int viewPointLocation;
    private int filterWidthLocation;
    private int xtalkLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int pipeViewLocation;

    /**
     * Hold -1 until the constructor looks them up; GL also returns -1 for a name the shader lacks.
     */
    private int sTextureLocation = -1;
    private int sTexture1Location = -1;

    int sizeLocation = -1;
    int offsetLocation = -1;
    int factorLocation = -1;
    int stepLocation = -1;

    /**
     * Package-visible values uploaded as uOffset and uFactor on every draw, so package code can
     * change them between draws.
     */
    float strength = 128.0f;
    float scale = 0.0f;

    /**
     * Static, so all instances share these arrays. draw rewrites viewPointMatrix, offsetVec and
     * stepVec before uploading them, so they only reflect the latest call.
     */
    public static float[] tempMatrix = new float[16];
    public static float[] viewPointMatrix = new float[16];
    public static float[] offsetVec = new float[3];
    public static float[] stepVec = new float[2];

    /**
     * Only the first ten entries of the chosen table are sent to pipe1_view.
     */
    public static int[] kernelA = {
            5, 7, 6, 5, 4, 3, 2, 1, 3, 8,
            1, 2, 3, 3, 3, 3, 4, 4, 4, 4,
            5, 5, 5, 5, 5, 4, 4, 3
    };
    public static int[] kernelB = {
            0, 0, 1, 3, 3, 4, 6, 6, 3, 0,
            1, 2, 3, 3, 3, 3, 4, 4, 4, 4,
            5, 5, 5, 5, 5, 4, 4, 3
    };

    public ShaderProgramWeave2dz3d(Context context) {
        this.context = context;

        programHandle = GlTrace.createProgram(ResourceCache.getInstance().loadCode("ShaderProgram_Weave2DZ3D", "v_"), ResourceCache.getInstance().loadCode("ShaderProgram_Weave2DZ3D", "f_"));

        Log.d("ShaderProgram_Weave2DZ3D", "The program: " + programHandle);
        if (programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation3 = GLES20.glGetAttribLocation(programHandle, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

        this.mvpLocation = getUniformLocation("uMVPMatrix");
        this.stLocation = getUniformLocation("uSTMatrix");
        this.viewPointLocation = getUniformLocation("uViewPointMatrix");
        this.filterWidthLocation = getUniformLocation("filterwidth");
        this.xtalkLocation = getUniformLocation("xtalk_val");
        this.disparityLocation = GLES20.glGetUniformLocation(programHandle, "uDisparity");
        this.viewDeltaLocation = getUniformLocation("uViewdelta");
        this.viewStepLocation = getUniformLocation("uViewstep");
        this.pipeViewLocation = GLES20.glGetUniformLocation(programHandle, "pipe1_view");
        this.sTextureLocation = getUniformLocation("sTexture");
        this.sTexture1Location = getUniformLocation("sTexture1");

        this.sizeLocation = getUniformLocation("uSize");
        this.offsetLocation = getUniformLocation("uOffset");
        this.factorLocation = getUniformLocation("uFactor");
        this.stepLocation = getUniformLocation("uStep");
        super.initLocations();
    }

    private int getUniformLocation(String uniformName) {
        return GLES20.glGetUniformLocation(programHandle, uniformName);
    }

    @Override
    public final void draw(FloatBuffer verticesBuffer, int[] effectData, float[] shaderUniforms) {
        int disparity = effectData[1];
        if (programHandle == -1) {
            initLocations();
        }

        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // sTexture samples unit 0 and sTexture1 unit 1; textures must already be bound there.
        GLES20.glUniform1i(this.sTextureLocation, 0);
        GLES20.glUniform1i(this.sTexture1Location, 1);

        // Same 20-byte interleaving: 3 position floats, then 2 texture floats starting at float
        // index 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation3, 3, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation3);

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, viewMatrix, 0);

        GLES20.glUniformMatrix4fv(this.stLocation, 1, false, modelMatrix, 0);

        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        float[] vSize = new float[2];
        vSize[0] = viewport[2];
        vSize[1] = viewport[3];

        GLES20.glUniform2fv(this.sizeLocation, 1, vSize, 0);
        GLES20.glUniform1f(this.offsetLocation, strength);
        GLES20.glUniform1f(this.factorLocation, scale);
        GLES20.glUniform1f(this.stepLocation, dispStep);


        int[] offset = frameParity;
        int height = frameHeight;
        // Shifts the origin by frameParity and measures y against frameHeight. Height 1920,
        // frameParity (10, 100), lastFrameInfo[1] 1000 and a zero origin give (10, 820).
        viewport[0] += offset[0];
        viewport[1] += (height - offset[1] - lastFrameInfo[1]);

        // Matrix multiplies in place, so a point meets the last call first. In orientation 0 a
        // coordinate in -1..1 maps to x..x+w, so -1 goes to 0 and 1 to 1080 for a 1080-wide
        // viewport at 0.
        Matrix.setIdentityM(viewPointMatrix, 0);
        if (orientation == 0) {
            Matrix.translateM(viewPointMatrix, 0, viewport[0], viewport[1], 0.0f);
            Matrix.scaleM(viewPointMatrix, 0, (float) viewport[2] / 2, (float) viewport[3] / 2, 1.0f);
            Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
        } else {
            // Orientation 2 adds a 180 degree turn. Orientation 1 swaps the axes, anchors at
            // (frameHeight - y - h, x) and turns 90 degrees. Any other value turns 180 then 90,
            // 270 degrees in total.
            if (orientation == 2) {
                Matrix.translateM(viewPointMatrix, 0, viewport[0], viewport[1], 0.0f);
                Matrix.scaleM(viewPointMatrix, 0, (float) viewport[2] / 2, (float) viewport[3] / 2, 1.0f);
                Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
                Matrix.rotateM(viewPointMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            } else if (orientation != 1) {
                Matrix.translateM(viewPointMatrix, 0, (height - viewport[1] - viewport[3]), viewport[0], 0.0f);
                Matrix.scaleM(viewPointMatrix, 0, (float) viewport[3] / 2, (float) viewport[2] / 2, 1.0f);
                Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
                Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                Matrix.rotateM(viewPointMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            } else {
                Matrix.translateM(viewPointMatrix, 0, (height - viewport[1] - viewport[3]), viewport[0], 0.0f);
                Matrix.scaleM(viewPointMatrix, 0, (float) viewport[3] / 2, (float) viewport[2] / 2, 1.0f);
                Matrix.translateM(viewPointMatrix, 0, 1.0f, 1.0f, 0.0f);
                Matrix.rotateM(viewPointMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            }
        }
        GLES20.glUniformMatrix4fv(this.viewPointLocation, 1, false, viewPointMatrix, 0);

        stepVec[1] = stepVec[0] = 0.0f;
        // Float division: dispFactor 28 with dispOffset 1 gives (3, 1). A zero dispFactor yields
        // infinity or NaN, not an exception.
        stepVec[0] = (float) 84.0f / dispFactor;
        stepVec[1] = (float) (28 * dispOffset) / dispFactor;
        GLES20.glUniform2fv(this.viewStepLocation, 1, stepVec, 0);

        offsetVec[2] = offsetVec[1] = offsetVec[0] = 0.0f;
        // screenSize (1, 2) with dispOffset 1 gives -5, which is then scaled by 28/dispFactor and
        // has dispRange and cellCount added.
        float singleOffset = -3 * screenSize[0] - screenSize[1] * dispOffset;
        singleOffset = (float) (28 * singleOffset) / dispFactor + dispRange + cellCount;
        // This reads the inherited previewMode field, not effectData[0]. Mode 0 spaces the three
        // offsets by stepVec[1], others by stepVec[0], so baseIndices[0] = 3 adds exactly one
        // step.
        if (previewMode == 0) {
            offsetVec[0] = baseIndices[0] / 3.0f * stepVec[1] + singleOffset;
            offsetVec[1] = baseIndices[1] / 3.0f * stepVec[1] + singleOffset;
            offsetVec[2] = baseIndices[2] / 3.0f * stepVec[1] + singleOffset;
        } else {
            offsetVec[0] = baseIndices[0] / 3.0f * stepVec[0] + singleOffset;
            offsetVec[1] = baseIndices[1] / 3.0f * stepVec[0] + singleOffset;
            offsetVec[2] = baseIndices[2] / 3.0f * stepVec[0] + singleOffset;
        }
        GLES20.glUniform3fv(this.viewDeltaLocation, 1, offsetVec, 0);

        // Recentred on 5 and scaled by 1/500: disparity 15 gives 0.02.
        float disp = (float) (disparity - 5) / 500.0f;
        GLES20.glUniform1f(this.disparityLocation, disp);

        // Written only when the shader has the uniform.
        if (filterWidthLocation != -1) {
            GLES20.glUniform1f(this.filterWidthLocation, 0.2f);
        }

        if (xtalkLocation != -1) {
            GLES20.glUniform1f(this.xtalkLocation, 20.0f);
        }

        // The static flag on WeaveNine3DProgram picks kernelB instead of kernelA.
        if (WeaveNine3DProgram.useFlippedOrder) {
            GLES20.glUniform1iv(this.pipeViewLocation, 10, kernelB, 0);
        } else {
            GLES20.glUniform1iv(this.pipeViewLocation, 10, kernelA, 0);
        }

        // Alpha comes from shaderUniforms[4], so that array needs five entries.
        setAlpha(new float[]{shaderUniforms[4]});
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
