/*
 * Draws the external video texture twice per frame, into the left half and then the right half of
 * the current viewport. For each half it picks the texture region holding that eye's picture for
 * the current source type. The constructor uploads the quad corners and six texture-coordinate
 * sets into direct float buffers and compiles the shader program. draw then builds an orthographic
 * projection that keeps the video aspect ratio inside each half viewport, scaled by the user scale
 * setting.
 */
package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.ShaderHelper;
import com.peldavex.sdk.video.consts.SourceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// 左右两个半宽视口分别绘制左眼、右眼画面
public final class QuadRenderer extends BaseRenderer {
    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right. Every
     * texture-coordinate table below lists its four (s, t) pairs in this same order.
     */
    public static final float[] fullQuadVertices = {
            -1.0f, -1.0f, 0f,    // bottom-left corner
            1f, -1.0f, 0f,    // bottom-right corner
            -1f, 1f, 0f,    // top-left corner
            1f, 1f, 0f     // top-right corner
    };

    /**
     * Left and right halves of the frame: s runs 0 to 0.5 or 0.5 to 1, and t covers the full 0 to
     * 1.
     */
    public static final float[] leftHalfTexCoords = new float[]{
            0.0f, 0.0f,
            0.5f, 0.0f,
            0.0f, 1.0f,
            0.5f, 1.0f,
    };
    public static final float[] rightHalfTexCoords = new float[]{
            0.5f, 0.0f,
            1f, 0.0f,
            0.5f, 1.0f,
            1f, 1f,
    };
    /**
     * Split along t instead: topHalf takes t from 0.5 to 1 and bottomHalf takes t from 0 to 0.5,
     * both with full s.
     */
    public static final float[] topHalfTexCoords = new float[]{
            0.0f, 0.50f,
            1f, 0.50f,
            0.0f, 1f,
            1f, 1f,
    };
    public static final float[] bottomHalfTexCoords = new float[]{
            0f, 0f,
            1f, 0f,
            0.0f, 0.50f,
            1f, 0.50f,
    };
    /**
     * Corner cells of a 3x3 grid: thirdLeft is s 0 to 1/3 with t 2/3 to 1, and thirdRight is s 2/3
     * to 1 with t 0 to 1/3.
     */
    public static final float[] thirdLeftTexCoords = new float[]{
            0.0f, 2.0f / 3.0f,
            1f / 3.0f, 2.0f / 3.0f,
            0.0f, 1f,
            1f / 3.0f, 1f
    };
    public static final float[] thirdRightTexCoords = new float[]{
            2.0f / 3.0f, 0f,
            1f, 0,
            2.0f / 3.0f, 1f / 3.0f,
            1f, 1f / 3.0f
    };

    /**
     * Direct buffer in native byte order, 12 floats times 4 bytes, as client-side arrays for
     * glVertexAttribPointer require.
     */
    public FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(fullQuadVertices.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    public FloatBuffer leftTexBuffer;
    public FloatBuffer rightTexBuffer;
    public FloatBuffer topTexBuffer;
    public FloatBuffer bottomTexBuffer;
    public FloatBuffer thirdLeftBuffer;
    public FloatBuffer thirdRightBuffer;
    private int program;
    private int positionHandle;
    private int textureCoordHandle;
    private int mvpHandle;
    private int texMatrixHandle;

    public QuadRenderer() {

        // Each buffer is rewound to position 0 after put so GL reads from the first float.
        vertexBuffer2.put(fullQuadVertices).position(0);
        vertexBuffer2.position(0);

        leftTexBuffer = ByteBuffer.allocateDirect(leftHalfTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        leftTexBuffer.put(leftHalfTexCoords).position(0);
        leftTexBuffer.position(0);

        rightTexBuffer = ByteBuffer.allocateDirect(rightHalfTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        rightTexBuffer.put(rightHalfTexCoords).position(0);
        rightTexBuffer.position(0);

        topTexBuffer = ByteBuffer.allocateDirect(topHalfTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        topTexBuffer.put(topHalfTexCoords).position(0);
        topTexBuffer.position(0);

        bottomTexBuffer = ByteBuffer.allocateDirect(bottomHalfTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        bottomTexBuffer.put(bottomHalfTexCoords).position(0);
        bottomTexBuffer.position(0);

        thirdLeftBuffer = ByteBuffer.allocateDirect(thirdLeftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        thirdLeftBuffer.put(thirdLeftTexCoords).position(0);
        thirdLeftBuffer.position(0);

        thirdRightBuffer = ByteBuffer.allocateDirect(thirdRightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        thirdRightBuffer.put(thirdRightTexCoords).position(0);
        thirdRightBuffer.position(0);

        // If compiling or linking fails the program is 0 and every handle field keeps its default
        // of 0.
        program = ShaderHelper.createProgram(ResourceCache.getInstance().loadVideo("WeaveVR_20171227", "v_"),
                ResourceCache.getInstance().loadVideo("WeaveVR_20171227", "f_"));
        Log.d("WeaveVR_20171227", "The program: " + program);
        if (program == 0) {
            checkGlError("glUseProgram");
        } else {
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            mvpHandle = uniformLocation("uMVPMatrix");
            texMatrixHandle = uniformLocation("uSTMatrix");
        }
    }

    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public final void draw() {
        // views holds x, y, width and height of the viewport active when draw is entered; both
        // halves are derived from it.
        int[] views = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, views, 0);      // 视口尺寸
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // glClear ignores the viewport, so the whole framebuffer is cleared once before the split.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);

        SourceType viewType = settings.getSourceType();
        Matrix.setIdentityM(rotationMatrix, 0);
        // f is the height-to-width ratio of one half viewport. For 1920x1080 the half is 960 wide
        // and f = 1080 / 960 = 1.125. y then spans -1.125 to 1.125, so one unit covers 480 pixels
        // on both axes.
        float f = (float) views[3] / (0.5f * views[2]);
        Matrix.orthoM(rotationMatrix, 0, -1, 1, -f, f, -1, 1);

        // Source aspect for one eye: full-width side-by-side frames halve the width, full
        // top-bottom frames halve the height, and other types use the surface size as is.
        float videoWidth = settings.getSurfaceWidth();
        float videoHeigth = settings.getSurfaceHeight();
        switch (viewType) {
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_RL_FULL:
                videoWidth *= 0.5f;
                break;
            case SRC_TYPE_TB_FULL:
                videoHeigth *= 0.5f;
                break;
            default:
                break;
        }
        // Example: a 3840x1080 SBS_FULL surface gives width 1920 and videoScale 0.5625. At scale 1
        // the quad spans y -0.5625 to 0.5625 of the -1.125 to 1.125 range, which is half the
        // viewport height.
        float videoScale = videoHeigth / videoWidth;

        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.scaleM(viewMatrix, 0, 1 * settings.getScale(), videoScale * settings.getScale(), 1);
        // projMatrix is ortho times scale, so the quad is first stretched to the video aspect and
        // then mapped into the half viewport.
        Matrix.multiplyMM(projMatrix, 0, rotationMatrix, 0, viewMatrix, 0);

        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, projMatrix, 0);  // 正交投影
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);

        vertexBuffer2.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // views[2] / 2 truncates: with an odd width such as 1921 each half is 960 wide and the
        // last column is only cleared. The left pass gives SBS types the left texture half, RL
        // types the right half, TB types topHalf, BT bottomHalf and SK9 thirdLeft.
        GLES20.glViewport(0, 0, views[2] / 2, views[3]);
        switch (viewType) {
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, leftTexBuffer);
                break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, rightTexBuffer);
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, topTexBuffer);
                break;
            case SRC_TYPE_BT:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, bottomTexBuffer);
                break;
            case SRC_TYPE_SK9:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, thirdLeftBuffer);
                break;
            // Other types read coordinates from the inherited vertexBuffer, 5 floats per corner.
            // Starting at float 3 with a 20-byte stride picks the 2 texture floats of each corner,
            // the same for both halves.
            default:
                vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                break;
        }
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The right half starts at x = views[2] / 2 and takes the other region of each pair chosen
        // for the left pass.
        GLES20.glViewport(views[2] / 2, 0, views[2] / 2, views[3]);
        switch (viewType) {
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, rightTexBuffer);
                break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, leftTexBuffer);
                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, bottomTexBuffer);
                break;
            case SRC_TYPE_BT:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, topTexBuffer);
                break;
            case SRC_TYPE_SK9:
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, thirdRightBuffer);
                break;
            default:
                vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                break;
        }
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        // glFinish blocks until all queued GL commands have completed before draw returns.
        GLES20.glFinish();
    }
}
