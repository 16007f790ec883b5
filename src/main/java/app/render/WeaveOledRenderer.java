/*
 * Draws the current external video frame as one quad through the WeaveOLED3D shader program, and
 * chooses on each frame which region of the source texture feeds each of the two views. The
 * constructor links the program and caches attribute and uniform locations. draw runs on the GL
 * thread: it clears the target, binds the quad, builds a viewport-to-screen transform and sets the
 * lens step and offset uniforms. It then fills leftTextureScale and rightTextureScale from the
 * layout that settings.getSourceType reports, with disparity from settings shifting the right
 * region's x start for the side-by-side, top-bottom and bottom-top layouts.
 */
package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.ShaderHelper;
import com.peldavex.sdk.video.consts.SourceType;

import java.nio.Buffer;

public final class WeaveOledRenderer extends BaseRenderer {
    /**
     * These public static arrays are shared by every instance of this class, so each draw
     * overwrites the values left by the last one.
     */
    public static float[] viewMatrix3 = new float[16];
    public static float[] transformMatrix = new float[16];
    public static float[] sampleOffset = new float[2];
    /**
     * Sent as uLeftTextureTransScale and uRightTextureTransScale. Judged by the layout cases,
     * entries 0 and 1 give where a region starts and entries 2 and 3 give its size, as fractions
     * of the texture.
     */
    public static float[] leftTextureScale = new float[4];
    public static float[] rightTextureScale = new float[4];

    /**
     * The handles hold -1 when the linked program has no active variable of that name, and stay 0
     * when program creation returns 0.
     */
    private int mvpMatrixHandle;

    private int portraitHandle;
    private int positionHandle;
    private int programId;
    private int rgbOrderXHandle;
    private int rgbOrderYHandle;
    private int stMatrixHandle;
    private int texCoordHandle;
    private int viewPointMatrixHandle;
    private int viewDeltaHandle;
    private int viewStepHandle;
    private int leftTextureScaleHandle;
    private int rightTextureScaleHandle;

    private int filterWidthHandle;
    private int xtalkHandle;
    private int disparityHandle;

    public WeaveOledRenderer() {
        super();
        // The branch below treats a returned id of 0 as failure and then looks up no locations.
        this.programId = ShaderHelper.createProgram(ResourceCache.getInstance().loadCode("WeaveOLED3D", "v_"), ResourceCache.getInstance().loadCode("WeaveOLED3D", "f_"));
        Log.d("WeaveOLED3D", "The program: " + this.programId);
        if (this.programId == 0) {
            checkGlError("glUseProgram");
        }
        else {
            this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
            this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
            this.mvpMatrixHandle = this.findUniform("uMVPMatrix");
            this.stMatrixHandle = this.findUniform("uSTMatrix");
            this.viewPointMatrixHandle = this.findUniform("uViewPointMatrix");

            this.filterWidthHandle = this.findUniform("filterwidth");
            this.xtalkHandle = this.findUniform("xtalk_val");
            this.disparityHandle = GLES20.glGetUniformLocation(this.programId, "uDisparity");

            this.viewDeltaHandle = this.findUniform("uViewdelta");
            this.viewStepHandle = this.findUniform("uViewstep");
            this.portraitHandle = this.findUniform("mPortrait");
            // These are the two region uniforms that the nine-view program does not use.
            this.leftTextureScaleHandle = this.findUniform("uLeftTextureTransScale");
            this.rightTextureScaleHandle = this.findUniform("uRightTextureTransScale");
            this.rgbOrderXHandle = this.findUniform("rgbOLEDOrderX");
            this.rgbOrderYHandle = this.findUniform("rgbOLEDOrderY");
        }
    }

    /**
     * Returns -1 when the name is not an active uniform of this renderer's program.
     */
    private int findUniform(final String s) {
        return GLES20.glGetUniformLocation(this.programId, s);
    }

    public final void draw() {
        // Index 2 serves only as the divisor of the disparity ratio.
        final int[] videoInfo = this.settings.getResolution();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.programId);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The source must be an external texture on unit 0.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.oesTexture);
        ((Buffer)this.vertexBuffer).position(0);
        // Each vertex is 20 bytes: three position floats, then two texture floats.
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        this.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        this.checkGlError("glEnableVertexAttribArray maPositionHandle");
        // Without an active aTextureCoord, only the position attribute is set.
        if (this.texCoordHandle != -1) {
            ((Buffer)this.vertexBuffer).position(3);
            // Position 3 skips the three position values, so this pointer starts at the first
            // vertex's texture pair and steps 20 bytes per vertex.
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
        }
        // The rotation matrix from settings and the frame's texture matrix are sent unchanged.
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.settings.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.texMatrix, 0);
        final int[] array = new int[4];
        // The viewport is x, y, width and height, with the origin at the bottom left.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, array, 0);
        final int[] viewOffset = this.settings.getScreenSize();
        final int screenWidth = this.settings.getScreenWidth();
        final int screenHeight = this.settings.getScreenHeight();
        // Move the viewport into screen coordinates with the origin at the top
        array[0] += viewOffset[0];
        // For example, viewport y 100, viewOffset[1] 0, screen height 1080 and view height 1080
        // leave y at 100 + 1080 - 0 - 1080 = 100.
        array[1] = array[1] + (screenHeight - viewOffset[1] - this.settings.getViewHeight());
        int channel = this.settings.getRlPort();
        // A portrait screen always takes the quarter-turn branch, whatever port value settings
        // holds.
        if (screenWidth < screenHeight) {
            channel = 1;
        }
        // Later Matrix calls act on vertices first. In channel 0, the quad spanning -1 to 1 is
        // shifted to 0 to 2, halved and scaled to the viewport size, then moved to the viewport
        // origin.
        Matrix.setIdentityM(WeaveOledRenderer.transformMatrix, 0);
        if (channel == 0) {
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, (float)array[0], (float)array[1], 0.0f);
            Matrix.scaleM(WeaveOledRenderer.transformMatrix, 0, array[2] / 2.0f, array[3] / 2.0f, 1.0f);
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
        }
        else if (channel == 2) {
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, (float)array[0], (float)array[1], 0.0f);
            Matrix.scaleM(WeaveOledRenderer.transformMatrix, 0, array[2] / 2.0f, array[3] / 2.0f, 1.0f);
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
            // The 180-degree turn is applied before the mapping, so the top-right corner of the
            // quad lands on the viewport origin.
            Matrix.rotateM(WeaveOledRenderer.transformMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        else if (channel == 1) {
            // Width and height swap roles, and x becomes screenHeight minus the viewport's top
            // edge, y + h.
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, (float)(screenHeight - array[1] - array[3]), (float)array[0], 0.0f);
            Matrix.scaleM(WeaveOledRenderer.transformMatrix, 0, array[3] / 2.0f, array[2] / 2.0f, 1.0f);
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(WeaveOledRenderer.transformMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        }
        else {
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, (float)(screenHeight - array[1] - array[3]), (float)array[0], 0.0f);
            Matrix.scaleM(WeaveOledRenderer.transformMatrix, 0, array[3] / 2.0f, array[2] / 2.0f, 1.0f);
            Matrix.translateM(WeaveOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
            // The 180-degree turn acts first and the 90-degree turn next, so this branch turns the
            // quad 270 degrees.
            Matrix.rotateM(WeaveOledRenderer.transformMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(WeaveOledRenderer.transformMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glUniformMatrix4fv(this.viewPointMatrixHandle, 1, false, WeaveOledRenderer.transformMatrix, 0);

        WeaveOledRenderer.sampleOffset[0] = 0.0f;
        WeaveOledRenderer.sampleOffset[1] = 0.0f;
        // For pitch 14 and slant 1.5, the steps are 56/14 = 4 and 1.5/3*2*28/14 = 2.
        WeaveOledRenderer.sampleOffset[0] = 56.0f / this.videoParams.pitch;
        WeaveOledRenderer.sampleOffset[1] = this.videoParams.slant / 3.0f * 2.0f * 28.0f / this.videoParams.pitch;
        GLES20.glUniform2fv(this.viewStepHandle, 1, WeaveOledRenderer.sampleOffset, 0);

        // Unlike the nine-view renderer, no buffer size is added. With cx 0.5, cy 1, slant 1.5,
        // pitch 28 and centerView 4, the offset is (-1 - 1) * 1 + 4 = 2.
        GLES20.glUniform1f(this.viewDeltaHandle, (-this.videoParams.cx * 2.0f - this.videoParams.cy * this.videoParams.slant / 3.0f * 2.0f) * 28.0f / this.videoParams.pitch + this.videoParams.centerView);
        GLES20.glUniform1f(this.portraitHandle, this.settings.getRotation());
        GLES20.glUniform3fv(this.rgbOrderXHandle, 1, this.settings.getLeftPosition(), 0);
        GLES20.glUniform3fv(this.rgbOrderYHandle, 1, this.settings.getRightPosition(), 0);

        // The static regions are reset to offset 0 and size 1 here, because the default case below
        // writes nothing and would otherwise reuse the last frame's values.
        WeaveOledRenderer.leftTextureScale[0] = 0.0f;
        WeaveOledRenderer.leftTextureScale[1] = 0.0f;
        WeaveOledRenderer.rightTextureScale[0] = 0.0f;
        WeaveOledRenderer.rightTextureScale[1] = 0.0f;
        WeaveOledRenderer.leftTextureScale[2] = 1.0f;
        WeaveOledRenderer.leftTextureScale[3] = 1.0f;
        WeaveOledRenderer.rightTextureScale[2] = 1.0f;
        WeaveOledRenderer.rightTextureScale[3] = 1.0f;

        // Disparity stays 0 unless the program declares uDisparity and videoInfo[2] is nonzero.
        float disparityNorm = 0.0f;
        if (disparityHandle != -1) {
            if (videoInfo[2] != 0) {
                Logger.debug("Slant_draw", "disparity: " + this.settings.getSequence());

                // For example, sequence 192 over 1920 gives 0.1.
                disparityNorm = (float)(this.settings.getSequence())/(float)videoInfo[2];
            }
        }

        // This call is made even when the handle is -1, and GL ignores a set at location -1.
        GLES20.glUniform1f(disparityHandle, disparityNorm);

        SourceType type = this.settings.getSourceType();
        // Each case sets both regions completely, and only cases that shift the right region by
        // the disparity depend on the value set above.
        switch (type) {
            case SRC_TYPE_NORMAL:
                // A plain 2D source overrides the disparity just sent with 0, since the last set
                // before drawing is the one used.
                GLES20.glUniform1f(disparityHandle, 0.0f);
                WeaveOledRenderer.leftTextureScale[0] = 0.0f;
                WeaveOledRenderer.leftTextureScale[1] = 0.0f;
                WeaveOledRenderer.leftTextureScale[2] = 1.0f;
                WeaveOledRenderer.leftTextureScale[3] = 1.0f;
                // Both views span the whole frame, and the right one is shifted by a small fixed
                // amount. The shift is along y only when the port is 0 and the view is taller than
                // it is wide; every other case shifts it along -x.
                if (this.settings.getRlPort() == 0) {
                    if (this.settings.getViewWidth() < this.settings.getViewHeight()) {
                        WeaveOledRenderer.rightTextureScale[0] = 0.0f;
                        WeaveOledRenderer.rightTextureScale[1] = 0.012f;
                    }
                    else {
                        WeaveOledRenderer.rightTextureScale[0] = -0.012f;
                        WeaveOledRenderer.rightTextureScale[1] = 0.0f;
                    }
                }
                else {
                    WeaveOledRenderer.rightTextureScale[0] = -0.012f;
                    WeaveOledRenderer.rightTextureScale[1] = 0.0f;
                }
                WeaveOledRenderer.rightTextureScale[2] = 1.0f;
                WeaveOledRenderer.rightTextureScale[3] = 1.0f;
                break;
            // Left view from the left half. The right view starts at the middle, pushed right by
            // half the disparity: 0.1 gives 0.5 + 0.05 = 0.55.
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_FULL:
                WeaveOledRenderer.leftTextureScale[0] = 0.0f;
                WeaveOledRenderer.leftTextureScale[1] = 0.0f;
                WeaveOledRenderer.leftTextureScale[2] = 0.5f;
                WeaveOledRenderer.leftTextureScale[3] = 1.0f;
                WeaveOledRenderer.rightTextureScale[0] = 0.5f + 0.5f * disparityNorm;
                WeaveOledRenderer.rightTextureScale[1] = 0.0f;
                WeaveOledRenderer.rightTextureScale[2] = 0.5f;
                WeaveOledRenderer.rightTextureScale[3] = 1.0f;
                break;
            // The halves are swapped: the left view reads the right half, and the right view
            // starts at 0.5 times the disparity, for example 0.05 for 0.1.
            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                WeaveOledRenderer.leftTextureScale[0] = 0.5f;
                WeaveOledRenderer.leftTextureScale[1] = 0.0f;
                WeaveOledRenderer.leftTextureScale[2] = 0.5f;
                WeaveOledRenderer.leftTextureScale[3] = 1.0f;
                WeaveOledRenderer.rightTextureScale[0] = 0.0f + 0.5f * disparityNorm;
                WeaveOledRenderer.rightTextureScale[1] = 0.0f;
                WeaveOledRenderer.rightTextureScale[2] = 0.5f;
                WeaveOledRenderer.rightTextureScale[3] = 1.0f;
                break;
            // The left view reads the half starting at y 0.5, and the right view the half starting
            // at y 0. The full disparity shifts the right view's x start, so 0.1 starts it at 0.1.
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_TB_FULL:
                WeaveOledRenderer.leftTextureScale[0] = 0.0f;
                WeaveOledRenderer.leftTextureScale[1] = 0.5f;
                WeaveOledRenderer.leftTextureScale[2] = 1.0f;
                WeaveOledRenderer.leftTextureScale[3] = 0.5f;
                WeaveOledRenderer.rightTextureScale[0] = 0.0f + disparityNorm;
                WeaveOledRenderer.rightTextureScale[1] = 0.0f;
                WeaveOledRenderer.rightTextureScale[2] = 1.0f;
                WeaveOledRenderer.rightTextureScale[3] = 0.5f;
                break;
            // This is the top-bottom arrangement with the halves swapped: left at y 0 and right at
            // y 0.5, with the right view's x again shifted by the full disparity.
            case SRC_TYPE_BT:
                WeaveOledRenderer.leftTextureScale[0] = 0.0f;
                WeaveOledRenderer.leftTextureScale[1] = 0.0f;
                WeaveOledRenderer.leftTextureScale[2] = 1.0f;
                WeaveOledRenderer.leftTextureScale[3] = 0.5f;
                WeaveOledRenderer.rightTextureScale[0] = 0.0f + disparityNorm;
                WeaveOledRenderer.rightTextureScale[1] = 0.5f;
                WeaveOledRenderer.rightTextureScale[2] = 1.0f;
                WeaveOledRenderer.rightTextureScale[3] = 0.5f;
                break;
            // A three-by-three grid: the left view takes the centre cell at (1/3, 1/3), the right
            // view the cell at (0, 2/3), each a third of the texture wide and high.
            case SRC_TYPE_SK9:
                WeaveOledRenderer.leftTextureScale[0] = 0.33333334f;
                WeaveOledRenderer.leftTextureScale[1] = 0.33333334f;
                WeaveOledRenderer.leftTextureScale[2] = 0.33333334f;
                WeaveOledRenderer.leftTextureScale[3] = 0.33333334f;
                WeaveOledRenderer.rightTextureScale[0] = 0.0f;
                WeaveOledRenderer.rightTextureScale[1] = 0.6666667f;
                WeaveOledRenderer.rightTextureScale[2] = 0.33333334f;
                WeaveOledRenderer.rightTextureScale[3] = 0.33333334f;
                break;
            // Any other layout keeps the full-frame regions from the reset above.
            default:
                break;
        }

        // Each uniform is sent as a single vec4, in the same order as the array entries.
        GLES20.glUniform4fv(this.leftTextureScaleHandle, 1, WeaveOledRenderer.leftTextureScale, 0);
        GLES20.glUniform4fv(this.rightTextureScaleHandle, 1, WeaveOledRenderer.rightTextureScale, 0);

	    // The filter width and crosstalk constants are sent only when the program declares those
	    // uniforms.
	    if (filterWidthHandle != -1) {
		    GLES20.glUniform1f(filterWidthHandle, 0.2f);
	    }
	    if (xtalkHandle != -1) {
		    GLES20.glUniform1f(xtalkHandle, 20.0f);
	    }

        // Four vertices make one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The error check runs after the four-vertex strip has been drawn.
        this.checkGlError("glDrawArrays");
    }

}
