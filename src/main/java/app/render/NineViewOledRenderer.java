/*
 * Draws the current external video frame as one quad through the shader program built from the
 * WeaveNineOLED3D vertex and fragment code, and feeds it the uniforms that place and weave nine
 * views. The constructor links the program and caches every attribute and uniform location once.
 * draw must run on the thread that owns the GL context, and reads the oesTexture, vertexBuffer,
 * texMatrix, settings and videoParams fields inherited from BaseRenderer. Each call clears the
 * target, binds the quad, builds a viewport-to-screen transform, derives the view step and view
 * offset from the lens parameters, and draws a four-vertex strip.
 */
package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.ShaderHelper;

import java.nio.Buffer;

public final class NineViewOledRenderer extends BaseRenderer {
    /**
     * These public static arrays are shared by every instance of this class, and draw rebuilds the
     * ones it uses on each frame.
     */
    public static float[] viewMatrix2 = new float[16];
    public static float[] transformMatrix = new float[16];
    public static float[] sampleOffset = new float[2];
    /**
     * Only the first nine entries, 3 1 2 3 4 5 6 7 5, reach the shader, because draw uploads nine
     * ints from offset 0 as pipe1_view.
     */
    private final int[] viewIndexMap = new int[] { 3, 1, 2, 3, 4, 5, 6, 7, 5, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3 };
    /**
     * Locations found in the constructor: -1 means the linked program has no active variable of
     * that name, and all of them stay 0 when linking fails.
     */
    private int mvpMatrixHandle;
    private int pipeViewHandle;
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

    private int filterWidthHandle;
    private int xtalkHandle;
    private int disparityHandle;

    public NineViewOledRenderer() {
        super();
        // The branch below treats a returned id of 0 as failure.
        this.programId = ShaderHelper.createProgram(ResourceCache.getInstance().loadCode("WeaveNineOLED3D", "v_"), ResourceCache.getInstance().loadCode("WeaveNineOLED3D", "f_"));
        Log.d("WeaveNineOLED3D", "The program: " + this.programId);
        if (this.programId == 0) {
            // No locations are looked up on this path; the GL error state is only checked and
            // logged under the glUseProgram tag.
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
            this.pipeViewHandle = GLES20.glGetUniformLocation(this.programId, "pipe1_view");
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
        // Only index 2 is read here, as the divisor of the disparity ratio further down.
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
        // A program without an active aTextureCoord gets no texture attribute, while the position
        // attribute is set in every case.
        if (this.texCoordHandle != -1) {
            ((Buffer)this.vertexBuffer).position(3);
            // The buffer position counts elements, so setting it to 3 starts this attribute at the
            // fourth value of the first vertex, with the same 20-byte stride.
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
        }
        // The rotation matrix from settings becomes uMVPMatrix, and the texture matrix of the
        // external frame becomes uSTMatrix.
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
        // For example, viewport y 0, viewOffset[1] 200, screen height 2400 and view height 1920
        // give y = 0 + 2400 - 200 - 1920 = 280.
        array[1] = array[1] + (screenHeight - viewOffset[1] - this.settings.getViewHeight());
        int channel = this.settings.getRlPort();
        // A screen taller than it is wide forces channel 1, the quarter-turn branch, whatever
        // getRlPort returns.
        if (screenWidth < screenHeight) {
            channel = 1;
        }
        // Matrix calls post-multiply, so the last call acts on a vertex first. In channel 0,
        // corner (-1,-1) moves to (0,0), stays (0,0) after scaling, then lands at (x,y), while
        // (1,1) ends at (x+w, y+h).
        Matrix.setIdentityM(NineViewOledRenderer.transformMatrix, 0);
        if (channel == 0) {
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, (float)array[0], (float)array[1], 0.0f);
            Matrix.scaleM(NineViewOledRenderer.transformMatrix, 0, array[2] / 2.0f, array[3] / 2.0f, 1.0f);
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
        }
        else if (channel == 2) {
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, (float)array[0], (float)array[1], 0.0f);
            Matrix.scaleM(NineViewOledRenderer.transformMatrix, 0, array[2] / 2.0f, array[3] / 2.0f, 1.0f);
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
            // The quad is turned 180 degrees before the same mapping is applied, so (-1,-1) lands
            // at (x+w, y+h).
            Matrix.rotateM(NineViewOledRenderer.transformMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        else if (channel == 1) {
            // The axes swap here: the quad is sized height by width and placed at (screenHeight -
            // y - h, x), where x, y, w and h are the viewport values.
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, (float)(screenHeight - array[1] - array[3]), (float)array[0], 0.0f);
            Matrix.scaleM(NineViewOledRenderer.transformMatrix, 0, array[3] / 2.0f, array[2] / 2.0f, 1.0f);
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(NineViewOledRenderer.transformMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        }
        else {
            // Any other channel value also turns the quad by 180 degrees. That turn is applied
            // before the 90-degree one, for 270 degrees in all.
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, (float)(screenHeight - array[1] - array[3]), (float)array[0], 0.0f);
            Matrix.scaleM(NineViewOledRenderer.transformMatrix, 0, array[3] / 2.0f, array[2] / 2.0f, 1.0f);
            Matrix.translateM(NineViewOledRenderer.transformMatrix, 0, 1.0f, 1.0f, 0.0f);
            Matrix.rotateM(NineViewOledRenderer.transformMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(NineViewOledRenderer.transformMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glUniformMatrix4fv(this.viewPointMatrixHandle, 1, false, NineViewOledRenderer.transformMatrix, 0);

        NineViewOledRenderer.sampleOffset[0] = 0.0f;
        NineViewOledRenderer.sampleOffset[1] = 0.0f;
        // With pitch 28 the horizontal step is 56/28 = 2, and slant 3 gives 3/3*2*28/28 = 2 for
        // the vertical step. A pitch of 0 gives infinite steps under float division.
        NineViewOledRenderer.sampleOffset[0] = 56.0f / this.videoParams.pitch;
        NineViewOledRenderer.sampleOffset[1] = this.videoParams.slant / 3.0f * 2.0f * 28.0f / this.videoParams.pitch;
        GLES20.glUniform2fv(this.viewStepHandle, 1, NineViewOledRenderer.sampleOffset, 0);

        // For cx 1, cy 0, pitch 28, centerView 4 and buffer size 0, the offset is (-2 - 0) * 1 + 4
        // + 0 = 2. getBufferSize is added as a plain shift.
        GLES20.glUniform1f(this.viewDeltaHandle, (-this.videoParams.cx * 2.0f - this.videoParams.cy * this.videoParams.slant / 3.0f * 2.0f) * 28.0f / this.videoParams.pitch + this.videoParams.centerView + this.settings.getBufferSize());
        GLES20.glUniform1f(this.portraitHandle, this.settings.getRotation());
        // The left and right positions from settings fill the three-component rgbOLEDOrderX and
        // rgbOLEDOrderY vectors.
        GLES20.glUniform3fv(this.rgbOrderXHandle, 1, this.settings.getLeftPosition(), 0);
        GLES20.glUniform3fv(this.rgbOrderYHandle, 1, this.settings.getRightPosition(), 0);

        // If the program lacks uDisparity or videoInfo[2] is 0, nothing is sent this frame, and
        // the program keeps the last value set on it.
        if (disparityHandle != -1) {
            if (videoInfo[2] != 0) {
                Logger.debug("Slant_draw", "disparity: " + this.settings.getSequence());

                // For example, sequence 96 over videoInfo[2] 1920 gives 0.05.
                float disparityNorm = (float)(this.settings.getSequence())/(float)videoInfo[2];
                GLES20.glUniform1f(disparityHandle, disparityNorm);

            }
        }
        // The filter width and crosstalk constants are sent only when the program declares those
        // uniforms.
        if (filterWidthHandle != -1) {
            GLES20.glUniform1f(filterWidthHandle, 0.2f);
        }
        if (xtalkHandle != -1) {
            GLES20.glUniform1f(xtalkHandle, 20.0f);
        }

        GLES20.glUniform1iv(this.pipeViewHandle, 9, this.viewIndexMap, 0);
        // Four vertices make one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        this.checkGlError("glDrawArrays");
    }

}
