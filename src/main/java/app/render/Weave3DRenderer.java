/*
 * Weaves a left and a right view of the external video texture into one frame. The constructor
 * builds the shader program and looks up its locations. drawFrame reads the current GL viewport
 * back, moves it into screen coordinates and builds a view-point matrix for the display
 * orientation. From videoParams and settings it computes a view step and three eye offsets. It
 * then picks a texture rectangle for each view by source type, shifting the right view by a
 * disparity. The public static arrays are scratch space for these values, shared by all instances
 * and rewritten on each frame.
 */
package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.video.ShaderHelper;
import com.peldavex.sdk.video.consts.SourceType;

/**
 * Weaves the left and right views of the video texture into one frame for a 3D display.
 */

public final class Weave3DRenderer extends BaseRenderer {
    private int programId;

    /**
     * These static arrays are visible to other classes and hold whatever the most recent drawFrame
     * call wrote.
     */
    public static float mvpMatrix[] = new float[16];
    public static float modelMatrix[] = new float[16];
    public static float eyeOffsets[] = new float[3];
    public static float viewStepScale[] = new float[2];
    /**
     * The layout, judged by the values assigned, is offset U, offset V, scale U, scale V; for
     * example, the left view of a side-by-side source gets 0, 0, 0.5, 1.
     */
    public static float leftTextureTrans[] = new float[4];
    public static float rightTextureTrans[] = new float[4];

    // Variables for shader program.
    private int positionHandle;
    private int textureCoordHandle;

    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int viewPointMatrixHandle;
    private int filterWidthHandle;
    private int xtalkHandle;
    private int disparityHandle;
    private int viewDeltaHandle;
    private int viewStepHandle;
    private int leftTexScaleHandle;
    private int rightTexScaleHandle;

    /**
     * Uniforms the shader lacks get location -1; GLES 2.0 ignores glUniform calls made with -1.
     */
    public Weave3DRenderer() {
        final String vResLabel = "v_";
        final String fResLabel = "f_";
        final String vResName = "Weave3D_20171227";
        final String fResName = vResName;
        programId = ShaderHelper.createProgram(
                ResourceCache.getInstance().loadVideo(vResName, vResLabel),
                ResourceCache.getInstance().loadVideo(fResName, fResLabel)
        );

        Log.d("Weave3D_20171227", "The program: " + programId);

        // On failure no locations are looked up, so every handle stays 0.
        if (programId == 0) {
            checkGlError("glUseProgram");

            return;
        }

        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");

        mvpMatrixHandle = getUniformLocation("uMVPMatrix");
        stMatrixHandle = getUniformLocation("uSTMatrix");
        viewPointMatrixHandle = getUniformLocation("uViewPointMatrix");
        filterWidthHandle = getUniformLocation("filterwidth");
        xtalkHandle = getUniformLocation("xtalk_val");
        disparityHandle = GLES20.glGetUniformLocation(programId, "uDisparity");
        viewDeltaHandle = getUniformLocation("uViewdelta");
        viewStepHandle = getUniformLocation("uViewstep");

        leftTexScaleHandle = getUniformLocation("uLeftTextureTransScale");
        rightTexScaleHandle = getUniformLocation("uRightTextureTransScale");
    }

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public final void drawFrame() {
        // Index 2 of this array is used below as the video width when the disparity is computed.
        final int videoLayout[] = settings.getResolution();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);

        // Interleaved vertices: 3 position floats and 2 texture floats, 20 bytes each.
        vertexBuffer.position(0);

        GLES20.glVertexAttribPointer(positionHandle, 3,
                GLES20.GL_FLOAT, false, 20, vertexBuffer);

        checkGlError("glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(positionHandle);

        checkGlError("glEnableVertexAttribArray maPositionHandle");

        if (textureCoordHandle != -1) {
            vertexBuffer.position(3);

            GLES20.glVertexAttribPointer(textureCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 20, vertexBuffer);

            checkGlError("glVertexAttribPointer maTextureHandle");

            GLES20.glEnableVertexAttribArray(textureCoordHandle);

            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        // Model-View-Projection matrix.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, settings.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, texMatrix, 0);

        // Time to calculate the view-point matrix.
        final int viewportParams[] = new int[4];

        // 0: x, 1: y, 2: width, 3: height;
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportParams, 0);

        // Indices 0 and 1 are used as the view's left and top offsets on the screen.
        final int viewLocation[] = settings.getScreenSize();
        final int screenWidth = settings.getScreenWidth();
        final int screenHeight = settings.getScreenHeight();

        // Move the viewport into screen coordinates, with y counted from the bottom.
        viewportParams[0] += viewLocation[0];
        // GL counts viewport y from the bottom, so y = screenHeight - top - viewHeight; for
        // example, 1920 - 100 - 1080 adds 740.
        viewportParams[1] += screenHeight - viewLocation[1] - settings.getViewHeight();

        int orientation = settings.getRlPort();

        // A portrait screen is always drawn rotated by 90 degrees.
        if (screenWidth < screenHeight) {
            orientation = Surface.ROTATION_90;
        }

        Matrix.setIdentityM(modelMatrix, 0);

        // Matrix calls post-multiply, so vertices see the last call first: x maps to vx + (x + 1)
        // * w / 2, and x from -1 to 1 spans vx to vx + w.
        if (orientation == Surface.ROTATION_0) {
            Matrix.translateM(modelMatrix, 0,
                    viewportParams[0],
                    viewportParams[1],
                    0.0f);

            Matrix.scaleM(modelMatrix, 0,
                    viewportParams[2] / 2.0f,
                    viewportParams[3] / 2.0f,
                    1.0f);

            // Shift [-1, 1] to [0, 2], i.e. into the scaled viewport.
            Matrix.translateM(modelMatrix, 0,
                    1.0f, 1.0f,
                    0.0f);
        } else if (orientation == Surface.ROTATION_180) {
            Matrix.translateM(modelMatrix, 0,
                    viewportParams[0],
                    viewportParams[1],
                    0.0f);

            Matrix.scaleM(modelMatrix, 0,
                    viewportParams[2] / 2.0f,
                    viewportParams[3] / 2.0f,
                    1.0f);

            Matrix.translateM(modelMatrix, 0,
                    1.0f, 1.0f,
                    0.0f);

            // The 180 degree turn is innermost, so the quad is flipped about its centre before
            // being placed in the viewport.
            Matrix.rotateM(modelMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        } else if (orientation != Surface.ROTATION_90) {
            Matrix.translateM(modelMatrix, 0,
                    screenHeight - viewportParams[1] - viewportParams[3],
                    viewportParams[0],
                    0.0f);

            Matrix.scaleM(modelMatrix, 0,
                    viewportParams[3] / 2.0f,
                    viewportParams[2] / 2.0f,
                    1.0f);

            Matrix.translateM(modelMatrix, 0,
                    1.0f, 1.0f,
                    0.0f);

            Matrix.rotateM(modelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(modelMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        } else {
            // This is ROTATION_90, including every portrait screen: the axes are swapped as above
            // with a single 90 degree turn.
            Matrix.translateM(modelMatrix, 0,
                    screenHeight - viewportParams[1] - viewportParams[3],
                    viewportParams[0],
                    0.0f);

            Matrix.scaleM(modelMatrix, 0,
                    viewportParams[3] / 2.0f,
                    viewportParams[2] / 2.0f,
                    1.0f);

            Matrix.translateM(modelMatrix, 0,
                    1.0f, 1.0f,
                    0.0f);

            Matrix.rotateM(modelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        }

        GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, modelMatrix, 0);

        viewStepScale[0] = 0.0f;
        viewStepScale[1] = 0.0f;
        // Step between two views along x and y.
        viewStepScale[0] = 84.0f / videoParams.pitch;
        viewStepScale[1] = videoParams.slant * 28.0f / videoParams.pitch;
        GLES20.glUniform2fv(viewStepHandle, 1, viewStepScale, 0);

        eyeOffsets[0] = eyeOffsets[1] = eyeOffsets[2] = 0.0f;

        final float eyeFrontOffset = videoParams.slant * -videoParams.cy;
        final float eyeLeftRightOffset = -videoParams.cx * 3.0f;
        final float eyeOffsetDiff = videoParams.centerView;

        // This is centerView + (-slant * cy - 3 * cx) * 28 / pitch; for example, 0 + (-0.5 * 2 - 3
        // * 1) * 28 / 28 = -4.
        float zO = (eyeOffsetDiff + (eyeFrontOffset + eyeLeftRightOffset) *
                28.0f / videoParams.pitch);

        // Each channel adds its centre position divided by 3 times a step, the y step at rotation
        // 0 and the x step otherwise. For example, -4 + (3 / 3) * 0.5 = -3.5.
        if (settings.getRotation() == 0) {
            eyeOffsets[0] = zO + (settings.getCenterPosition()[0] / 3.0f) * viewStepScale[1];
            eyeOffsets[1] = zO + (settings.getCenterPosition()[1] / 3.0f) * viewStepScale[1];
            eyeOffsets[2] = zO + (settings.getCenterPosition()[2] / 3.0f) * viewStepScale[1];

        } else {
            eyeOffsets[0] = zO + (settings.getCenterPosition()[0] / 3.0f) * viewStepScale[0];
            eyeOffsets[1] = zO + (settings.getCenterPosition()[1] / 3.0f) * viewStepScale[0];
            eyeOffsets[2] = zO + (settings.getCenterPosition()[2] / 3.0f) * viewStepScale[0];
        }

        GLES20.glUniform3fv(viewDeltaHandle, 1, eyeOffsets, 0);

        // Both rectangles are reset to the whole texture, which is what the default case leaves in
        // place.
        leftTextureTrans[0] = leftTextureTrans[1] = 0.0f;
        leftTextureTrans[2] = leftTextureTrans[3] = 1.0f;

        rightTextureTrans[0] = rightTextureTrans[1] = 0.0f;
        rightTextureTrans[2] = rightTextureTrans[3] = 1.0f;

        // Disparity as a fraction of the video width.
        float disparity = 0.0f;

        // Skipping a zero width avoids the division; for example, a sequence of 20 over a width of
        // 1920 gives about 0.0104.
        if (disparityHandle != -1 && videoLayout[2] != 0) {
            Logger.debug("Slant_draw", "disparity: " + settings.getSequence());

            disparity = ((float) settings.getSequence() / (float) videoLayout[2]);
        }

        GLES20.glUniform1f(disparityHandle, disparity); // Push to shader.

        final SourceType sourceType = settings.getSourceType();

        switch (sourceType) {
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_HALF:
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;

                leftTextureTrans[2] = 0.5f;
                leftTextureTrans[3] = 1.0f;

                // The disparity is halved here because the right view spans only half the U range;
                // a disparity of 0.01 moves the offset from 0.5 to 0.505.
                rightTextureTrans[0] = 0.5f + 0.5f * disparity;
                rightTextureTrans[1] = 0.0f;

                rightTextureTrans[2] = 0.5f;
                rightTextureTrans[3] = 1.0f;

                break;

            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                // The halves are swapped: the left view comes from u = 0.5 and the right view from
                // u = 0.
                leftTextureTrans[0] = 0.5f;
                leftTextureTrans[1] = 0.0f;

                leftTextureTrans[2] = 0.5f;
                leftTextureTrans[3] = 1.0f;

                rightTextureTrans[0] = 0.0f + 0.5f * disparity;
                rightTextureTrans[1] = 0.0f;

                rightTextureTrans[2] = 0.5f;
                rightTextureTrans[3] = 1.0f;

                break;

            case SRC_TYPE_TB_FULL:
            case SRC_TYPE_TB_HALF:
                // The left view takes v from 0.5 and the right view v from 0. Each view spans the
                // full width, so the full disparity is added.
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.5f;

                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 0.5f;

                rightTextureTrans[0] = 0.0f + disparity;
                rightTextureTrans[1] = 0.0f;

                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 0.5f;

                break;

            case SRC_TYPE_BT:
                // This reverses the top-bottom layout: the left view starts at v = 0 and the right
                // view at v = 0.5.
                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;

                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 0.5f;

                rightTextureTrans[0] = 0.0f + disparity;
                rightTextureTrans[1] = 0.5f;

                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 0.5f;

                break;

            case SRC_TYPE_SK9:
                // The left view takes the middle cell of a three-by-three grid and the right view
                // the cell at u = 0, v = 2/3; no disparity is added.
                final float third = 1.0f / 3.0f;

                leftTextureTrans[0] = third;
                leftTextureTrans[1] = third;

                leftTextureTrans[2] = third;
                leftTextureTrans[3] = third;

                rightTextureTrans[0] = 0.0f;
                rightTextureTrans[1] = 2 * third;

                rightTextureTrans[2] = third;
                rightTextureTrans[3] = third;

                break;

            case SRC_TYPE_NORMAL:
                // For flat sources the shift is recomputed from disparity2D over the viewport
                // width in pixels. The shader uniform is set to 0 and the shift goes into the
                // right view's offset instead.
                disparity = -ImageSurfaceView.disparity2D /
                        viewportParams[2];
                GLES20.glUniform1f(disparityHandle, 0.0f);

                leftTextureTrans[0] = 0.0f;
                leftTextureTrans[1] = 0.0f;

                leftTextureTrans[2] = 1.0f;
                leftTextureTrans[3] = 1.0f;

                // When the port setting is landscape but a portrait screen forced ROTATION_90, the
                // shift moves to V with its sign flipped; for example, a disparity of -0.01 gives
                // a V offset of 0.01.
                if (settings.getRlPort() == Surface.ROTATION_0 &&
                        orientation == Surface.ROTATION_90) {

                    rightTextureTrans[0] = 0.0f;
                    rightTextureTrans[1] = -disparity;
                } else {
                    rightTextureTrans[0] = disparity;
                    rightTextureTrans[1] = 0.0f;
                }

                rightTextureTrans[2] = 1.0f;
                rightTextureTrans[3] = 1.0f;

                break;

            default:
        }

        GLES20.glUniform4fv(leftTexScaleHandle, 1, leftTextureTrans, 0);
        GLES20.glUniform4fv(rightTexScaleHandle, 1, rightTextureTrans, 0);

        // These fixed values are uploaded only when the shader declares the uniform.
        if (filterWidthHandle != -1) {
            GLES20.glUniform1f(filterWidthHandle, 0.2f);
        }

        if (xtalkHandle != -1) {
            GLES20.glUniform1f(xtalkHandle, 20.0f);
        }

        // The four interleaved vertices form one quad in the woven pass.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
