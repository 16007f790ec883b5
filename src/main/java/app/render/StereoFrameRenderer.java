/*
 * Draws the external video texture once over the current viewport through a shader that takes two
 * texture regions, one per eye, plus a disparity offset, a lookup sampler and a viewpoint matrix.
 * draw works out where the viewport sits on the surface and builds the viewpoint matrix for
 * landscape or rotated portrait output. It then fills leftTexTransform and rightTexTransform from
 * the source type. Mode 2 sends them in left-right order and any other mode sends them swapped.
 * The matrix and transform arrays are static, so all instances share them.
 */
package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.video.ShaderHelper;
import com.peldavex.sdk.video.consts.SourceType;

// 按片源类型设置左右眼纹理区域，交织绘制到当前视口
public final class StereoFrameRenderer extends BaseRenderer {
    public static float[] mvpMatrix = new float[16];
    /**
     * Four floats per eye as used below: region offset x, offset y, width and height in texture
     * units, e.g. (0, 0, 0.5, 1) for the left half.
     */
    public static float[] leftTexTransform = new float[4];
    public static float[] rightTexTransform = new float[4];
    /**
     * Created on the first draw rather than in the constructor; later draws call bind on it.
     */
    LineTexture overlay = null;

    private int program;
    private int positionHandle;
    private int textureCoordHandle;
    private int mvpHandle;
    private int texMatrixHandle;
    private int viewPointMatrixHandle;
    private int disparityHandle;
    private int viewDeltaHandle;
    private int leftTransScaleHandle;
    private int rightTransScaleHandle;
    private int lookupHandle;
    private int viewPointWidthHandle;

    public StereoFrameRenderer() {
        program = ShaderHelper.createProgram(ResourceCache.getInstance().loadVideo("WeaveV3D_20171227", "v_"),
                ResourceCache.getInstance().loadVideo("WeaveV3D_20171227", "f_"));
        Log.d("WeaveV3D_20171227", "The program: " + program);
        if (program == 0) {
            checkGlError("glUseProgram");
        } else {
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            mvpHandle = uniformLocation("uMVPMatrix");
            texMatrixHandle = uniformLocation("uSTMatrix");
            viewPointMatrixHandle = uniformLocation("uViewPointMatrix");
            disparityHandle = GLES20.glGetUniformLocation(program, "uDisparity");
            viewDeltaHandle = uniformLocation("uViewdelta");
            leftTransScaleHandle = uniformLocation("uLeftTextureTransScale");
            rightTransScaleHandle = uniformLocation("uRightTextureTransScale");
            lookupHandle = GLES20.glGetUniformLocation(program, "sLookup");
            viewPointWidthHandle = GLES20.glGetUniformLocation(program, "uViewPointWidth");
        }
    }

    private int uniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public final void draw() {
        int[] screen = settings.getResolution();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);

        if (overlay == null) {
            overlay = new LineTexture();
        } else {
            overlay.bind();
        }
        // A sampler uniform holds a texture unit index, so sLookup reads from GL_TEXTURE2.
        GLES20.glUniform1i(lookupHandle, 2);
        // vertexBuffer interleaves 5 floats (20 bytes) per corner: position at float 0, texture
        // coordinates at float 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        // glGetAttribLocation gives -1 for an attribute the program does not use; in that case no
        // texture-coordinate array is set.
        if (textureCoordHandle != -1) {
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false,
                    20, vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(textureCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, settings.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
        int[] mViewport = new int[4];
        // mViewport starts as the GL viewport (x, y, width, height); its width goes to
        // uViewPointWidth before x and y are offset.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewport, 0);
        GLES20.glUniform1f(viewPointWidthHandle, mViewport[2]);

        int[] viewport = settings.getScreenSize();
        int optViewSurfaceWidth = settings.getSurfaceWidth();
        int optViewSurfaceHeight = settings.getSurfaceHeight();
        // Adds the first two entries of getScreenSize and flips y against the surface height. With
        // viewport y 0 and height 500, offset y 100 and surface height 1080, y becomes 0 - 100 +
        // 1080 - 500 = 480.
        mViewport[0] += viewport[0];
        mViewport[1] += -viewport[1] + optViewSurfaceHeight - mViewport[3];
        // 0 为横屏，竖向的显示面按 1 处理
        int orientation = settings.getRlPort();
        if (optViewSurfaceWidth < optViewSurfaceHeight) {
            orientation = 1;
        }
        Matrix.setIdentityM(mvpMatrix, 0);
        // Maps the quad's -1..1 corners onto the pixel rectangle. translate(1,1) moves them to
        // 0..2, and scaling by half the size gives 0..width and 0..height. The offset is added
        // last. For x 0, y 480 and 1920x500, the corners land at (0, 480) and (1920, 980).
        if (orientation == 0) {
            Matrix.translateM(mvpMatrix, 0, mViewport[0], mViewport[1], 0);
            Matrix.scaleM(mvpMatrix, 0, mViewport[2] / 2f, mViewport[3] / 2f, 1);
            Matrix.translateM(mvpMatrix, 0, 1, 1, 0);
        } else {
            // Portrait: the quad is rotated 90 degrees first, then placed with width and height
            // swapped and x measured down from the top of the surface (1080 - 480 - 500 = 100 in
            // the example above).
            Matrix.translateM(mvpMatrix, 0, optViewSurfaceHeight - mViewport[1] - mViewport[3], mViewport[0], 0);
            Matrix.scaleM(mvpMatrix, 0, mViewport[3] / 2f, mViewport[2] / 2f, 1);
            Matrix.translateM(mvpMatrix, 0, 1, 1, 0);
            Matrix.rotateM(mvpMatrix, 0, 90.0f, 0, 0, 1);
        }
        GLES20.glUniformMatrix4fv(viewPointMatrixHandle, 1, false, mvpMatrix, 0);
        // Both eyes default to the full frame (0, 0, 1, 1), which any source type without a case
        // below keeps.
        leftTexTransform[1] = leftTexTransform[0] = 0;
        rightTexTransform[1] = rightTexTransform[0] = 0;
        leftTexTransform[3] = leftTexTransform[2] = 1;
        rightTexTransform[3] = rightTexTransform[2] = 1;

        float disparity;
        // disparity is the sequence value divided by the third entry of getResolution, e.g. 8 /
        // 1920 = 0.00417. It is 0 when the uniform is missing or that entry is 0.
        if (disparityHandle != -1 && screen[2] != 0) {
            Logger.debug("Slant_draw", "disparity: " + settings.getSequence());
            disparity = (float) settings.getSequence() / screen[2];
        } else {
            disparity = 0.0f;
        }
        GLES20.glUniform1f(disparityHandle, disparity);

        SourceType srcType = settings.getSourceType();
        switch (srcType) {
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL: {
                leftTexTransform[0] = 0.f;
                leftTexTransform[1] = 0.f;
                leftTexTransform[2] = 0.5f;
                leftTexTransform[3] = 1.f;
                // Side-by-side regions are half as wide, so the shift is halved: the right offset
                // becomes 0.5 + 0.00417 * 0.5 = 0.50208.
                rightTexTransform[0] = 0.5f + disparity * 0.5f;
                rightTexTransform[1] = 0.f;
                rightTexTransform[2] = 0.5f;
                rightTexTransform[3] = 1.f;
            }
            break;
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL: {
                leftTexTransform[0] = 0.5f;
                leftTexTransform[1] = 0.f;
                leftTexTransform[2] = 0.5f;
                leftTexTransform[3] = 1.f;
                rightTexTransform[0] = 0.0f + disparity * 0.5f;
                rightTexTransform[1] = 0.f;
                rightTexTransform[2] = 0.5f;
                rightTexTransform[3] = 1.f;
            }
            break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL: {
                leftTexTransform[0] = 0.f;
                leftTexTransform[1] = 0.5f;
                leftTexTransform[2] = 1.f;
                leftTexTransform[3] = 0.5f;
                // Top-bottom regions keep full width, so the whole disparity is added to the right
                // eye's x offset.
                rightTexTransform[0] = 0.f + disparity;
                rightTexTransform[1] = 0.f;
                rightTexTransform[2] = 1.f;
                rightTexTransform[3] = 0.5f;
            }
            break;
            case SRC_TYPE_BT:
                leftTexTransform[0] = 0.f;
                leftTexTransform[1] = 0.f;
                leftTexTransform[2] = 1.f;
                leftTexTransform[3] = 0.5f;
                rightTexTransform[0] = 0.f + disparity;
                rightTexTransform[1] = 0.5f;
                rightTexTransform[2] = 1.f;
                rightTexTransform[3] = 0.5f;
                break;
            case SRC_TYPE_SK9:
                // The left eye takes the centre cell of the 3x3 grid and the right eye the cell at
                // x 0, y 2/3; disparity is not applied.
                leftTexTransform[0] = 1f / 3f;
                leftTexTransform[1] = 1f / 3f;
                leftTexTransform[2] = 1f / 3f;
                leftTexTransform[3] = 1f / 3f;
                rightTexTransform[0] = 0;
                rightTexTransform[1] = 2f / 3f;
                rightTexTransform[2] = 1f / 3f;
                rightTexTransform[3] = 1f / 3f;
                break;
            case SRC_TYPE_NORMAL: {
                // 2D sources replace the disparity uniform sent above with
                // ImageSurfaceView.disparity2D divided by the viewport width and negated; both
                // eyes use the whole frame.
                float disparity2D = -ImageSurfaceView.disparity2D / mViewport[2];
                GLES20.glUniform1f(disparityHandle, disparity2D);
                leftTexTransform[0] = 0;
                leftTexTransform[1] = 0;
                leftTexTransform[2] = 1.f;
                leftTexTransform[3] = 1.f;
                // When rlPort is 0 but a portrait surface forced orientation to 1, the shift goes
                // on the y offset with its sign flipped; otherwise it goes on x.
                if (settings.getRlPort() == 0 && orientation == 1) {
                    rightTexTransform[1] = -disparity2D;
                    rightTexTransform[0] = 0;
                } else{
                    rightTexTransform[0] = disparity2D;
                    rightTexTransform[1] = 0;
                }
                rightTexTransform[2] = 1.f;
                rightTexTransform[3] = 1.f;
            }
            break;
            default:
                break;
        }
        // Mode 2 sends the regions as computed; any other mode, such as 3, swaps them so each eye
        // shows the other's region.
        if (settings.getMode() == 2) {
            GLES20.glUniform4fv(leftTransScaleHandle, 1, leftTexTransform, 0);
            GLES20.glUniform4fv(rightTransScaleHandle, 1, rightTexTransform, 0);
        } else {
            GLES20.glUniform4fv(leftTransScaleHandle, 1, rightTexTransform, 0);
            GLES20.glUniform4fv(rightTransScaleHandle, 1, leftTexTransform, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
