/*
 * Draws one full-screen quad from the external video texture using a shader whose uniforms carry
 * the slant-weave parameters, and optionally samples a second 2D texture built from a bitmap. The
 * constructor loads the vertex and fragment source, adds a define when a usable bitmap is given,
 * links the program and looks up the attribute and uniform locations, so it needs a current GL
 * context. draw runs each frame on that context: it uploads the bitmap on the first call, binds
 * the textures and the quad, and computes nine tile-origin texture coordinates. It then builds a
 * placement matrix from the viewport and screen orientation, and derives the view step and eye
 * offsets from pitch, slant, cx, cy and centerView.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.video.ShaderHelper;
import com.peldavex.sdk.video.VideoSurfaceView;

public final class WeaveRenderer extends BaseRenderer {
    /**
     * Each handle is a location looked up once in the constructor; GL returns -1 for names the
     * program does not use, and draw skips the optional uniforms when they are -1.
     */
    private int programId;
    private int viewStepHandle;
    private int viewDeltaHandle;
    private int filterWidthHandle;
    private int xtalkHandle;
    private int disparityHandle;
    private int mvpHandle;
    private int pipeViewHandle;
    private int stMatrixHandle;
    private int viewPointHandle;
    private int texCoordXHandle;
    private int texCoordYHandle;
    private int sTextureHandle;
    private int sTexture1Handle;
    private int positionHandle;
    private int texCoordHandle;
    /**
     * These scratch arrays are static, so they are shared by every instance; draw rewrites them on
     * each frame.
     */
    public static float[] tempMatrix = new float[16];
    public static float[] mvMatrix = new float[16];
    public static float[] eyeOffsets = new float[3];
    public static float[] viewScale = new float[2];
    public static boolean useAltMap = true;
    /**
     * Each table holds 28 entries, but draw sends only the first 10 to pipe1_view, and useAltMap
     * chooses the table.
     */
    public static int[] viewMapDefault = new int[]{3, 1, 2, 3, 4, 5, 6, 7, 5, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
    public static int[] viewMapAlt = new int[]{0, 0, 1, 3, 3, 4, 6, 6, 3, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
    /**
     * -1 means not uploaded yet; draw uploads on the first frame with a bitmap present.
     */
    public int bitmapTexture = -1;
    private Bitmap bitmap = null;
    /**
     * Texture-space origins of the nine tiles, refilled on every draw.
     */
    private float[] sampleX = new float[9];
    private float[] sampleY = new float[9];

    /**
     * Valid only after programId has been set in the constructor.
     */
    private int getUniformLocation(String paramName) {
        return GLES20.glGetUniformLocation(this.programId, paramName);
    }

    public final void draw() {
        // The bitmap upload happens once, on the first draw; both wrap modes are set to
        // CLAMP_TO_EDGE and both filters to LINEAR.
        if (this.bitmap != null && this.bitmapTexture < 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            checkGlError("glGenTextures");
            this.bitmapTexture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmapTexture);
            // The texture takes the bitmap's own pixel format.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            checkGlError("LDCTexture");
        }

        // resolution[2] is the divisor for the disparity uniform further down.
        int[] resolution = this.settings.getResolution();
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.programId);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // GL_TEXTURE_EXTERNAL_OES is the target used for the video texture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glUniform1i(this.sTextureHandle, 0);
        // Texture unit 1 is set up only when the program declares sTexture1.
        if (this.sTexture1Handle != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmapTexture);
            GLES20.glUniform1i(this.sTexture1Handle, 1);
        }

        // Position uses floats 0..2 and texture coordinates floats 3..4 of each vertex, with a
        // 20-byte stride. The buffer position must be reset before each pointer call.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        if (this.texCoordHandle != -1) {
            // Starting the pointer at float 3 skips x, y and z, a 12-byte offset into each 20-byte
            // vertex.
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        // The config's rotation matrix becomes the MVP, and the shared texMatrix becomes the
        // texture transform.
        GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, this.settings.getRotationMatrix(), 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, texMatrix, 0);
        // origins of the nine tiles of a 3x3 grid, transformed by the texture matrix
        float[] MV = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
        MV[0] = 0.0F;
        MV[1] = 0.33333334F * 2.0F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        // With w set to 0, the translation column of texMatrix is ignored; with an identity
        // texMatrix, sample 0 is (0, 0.667).
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[0] = MV[0];
        this.sampleY[0] = MV[1];
        MV[0] = 0.33333334F;
        MV[1] = 0.33333334F * 2.0F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[1] = MV[0];
        this.sampleY[1] = MV[1];
        MV[0] = 0.33333334F * 2.0F;
        MV[1] = 0.33333334F * 2.0F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[2] = MV[0];
        this.sampleY[2] = MV[1];
        MV[0] = 0.0F;
        MV[1] = 0.33333334F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[3] = MV[0];
        this.sampleY[3] = MV[1];
        MV[0] = 0.33333334F;
        MV[1] = 0.33333334F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[4] = MV[0];
        this.sampleY[4] = MV[1];
        MV[0] = 0.33333334F * 2.0F;
        MV[1] = 0.33333334F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[5] = MV[0];
        this.sampleY[5] = MV[1];
        MV[0] = 0.0F;
        MV[1] = 0.0F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[6] = MV[0];
        this.sampleY[6] = MV[1];
        MV[0] = 0.33333334F;
        MV[1] = 0.0F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[7] = MV[0];
        this.sampleY[7] = MV[1];
        MV[0] = 0.33333334F * 2.0F;
        MV[1] = 0.0F;
        MV[2] = 0.0F;
        MV[3] = 0.0F;
        Matrix.multiplyMV(MV, 0, texMatrix, 0, MV, 0);
        this.sampleX[8] = MV[0];
        this.sampleY[8] = MV[1];
        // Indices 0..2 are the row at y = 2/3, 3..5 the row at 1/3 and 6..8 the row at 0, with x =
        // 0, 1/3 and 2/3 within each row.
        GLES20.glUniform1fv(this.texCoordXHandle, 9, this.sampleX, 0);
        GLES20.glUniform1fv(this.texCoordYHandle, 9, this.sampleY, 0);
        int[] states = new int[]{0, 0, 0, 0};
        // states becomes x, y, width, height.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, states, 0);
        int[] os = this.settings.getScreenSize();
        int screenWidth = this.settings.getScreenWidth();
        int screenHeight = this.settings.getScreenHeight();
        // The y offset counts from the bottom: screenHeight 2400, os[1] 100 and offsetY 0 add
        // 2300.
        states[0] += os[0];
        states[1] += screenHeight - os[1] - this.settings.getOffsetY();
        int port = this.settings.getRlPort();
        // A portrait screen forces port 1, whatever the configured value is.
        if (screenWidth < screenHeight) {
            port = 1;
        }

        // For port 0 a vertex coordinate v maps to x0 + (v + 1) × width/2, so -1 lands on the
        // viewport's left edge and 1 on x0 + width.
        Matrix.setIdentityM(mvMatrix, 0);
        if (port == 0) {
            Matrix.translateM(mvMatrix, 0, (float)states[0], (float)states[1], 0.0F);
            Matrix.scaleM(mvMatrix, 0, (float)states[2] / 2.0F, (float)states[3] / 2.0F, 1.0F);
            Matrix.translateM(mvMatrix, 0, 1.0F, 1.0F, 0.0F);
        } else if (port == 2) {
            Matrix.translateM(mvMatrix, 0, (float)states[0], (float)states[1], 0.0F);
            Matrix.scaleM(mvMatrix, 0, (float)states[2] / 2.0F, (float)states[3] / 2.0F, 1.0F);
            Matrix.translateM(mvMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(mvMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        } else if (port == 1) {
            Matrix.translateM(mvMatrix, 0, (float)(screenHeight - states[1] - states[3]), (float)states[0], 0.0F);
            Matrix.scaleM(mvMatrix, 0, (float)states[3] / 2.0F, (float)states[2] / 2.0F, 1.0F);
            Matrix.translateM(mvMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(mvMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        } else {
            Matrix.translateM(mvMatrix, 0, (float)(screenHeight - states[1] - states[3]), (float)states[0], 0.0F);
            Matrix.scaleM(mvMatrix, 0, (float)states[3] / 2.0F, (float)states[2] / 2.0F, 1.0F);
            Matrix.translateM(mvMatrix, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(mvMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
            Matrix.rotateM(mvMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        }

        GLES20.glUniformMatrix4fv(this.viewPointHandle, 1, false, mvMatrix, 0);
        viewScale[0] = viewScale[1] = 0.0F;
        // With pitch 5.6 and slant 0.2, the two steps come to 84/5.6 = 15 and 0.2 × 28/5.6 = 1.0.
        viewScale[0] = 84.0F / this.videoParams.pitch;
        viewScale[1] = this.videoParams.slant * 28.0F / this.videoParams.pitch;
        GLES20.glUniform2fv(this.viewStepHandle, 1, viewScale, 0);
        eyeOffsets[2] = eyeOffsets[1] = eyeOffsets[0] = 0.0F;
        // With cx and cy at 0, centerView 0.5 and buffer size 0, viewOffset comes to 0.5.
        float viewOffset = (-this.videoParams.cx * 3.0F - this.videoParams.cy * this.videoParams.slant) * 28.0F / this.videoParams.pitch + this.videoParams.centerView + this.settings.getBufferSize();
        // Rotation 0 scales each center position by the slant step and any other rotation by the
        // pitch step: a center of 3 with step 1.0 and offset 0.5 gives 1.5.
        if (this.settings.getRotation() == 0) {
            eyeOffsets[0] = (float)this.settings.getCenterPosition()[0] / 3.0F * viewScale[1] + viewOffset;
            eyeOffsets[1] = (float)this.settings.getCenterPosition()[1] / 3.0F * viewScale[1] + viewOffset;
            eyeOffsets[2] = (float)this.settings.getCenterPosition()[2] / 3.0F * viewScale[1] + viewOffset;
        } else {
            eyeOffsets[0] = (float)this.settings.getCenterPosition()[0] / 3.0F * viewScale[0] + viewOffset;
            eyeOffsets[1] = (float)this.settings.getCenterPosition()[1] / 3.0F * viewScale[0] + viewOffset;
            eyeOffsets[2] = (float)this.settings.getCenterPosition()[2] / 3.0F * viewScale[0] + viewOffset;
        }

        GLES20.glUniform3fv(this.viewDeltaHandle, 1, eyeOffsets, 0);
        // Disparity is the sequence divided by resolution[2], and it is skipped when that divisor
        // is 0.
        if (this.disparityHandle != -1 && resolution[2] != 0) {
            Logger.debug("Slant_draw", "disparity: " + this.settings.getSequence());
            GLES20.glUniform1f(this.disparityHandle, (float)this.settings.getSequence() / (float)resolution[2]);
        }

        if (this.filterWidthHandle != -1) {
            // Filter width 0.2 and crosstalk 20 are fixed values.
            GLES20.glUniform1f(this.filterWidthHandle, 0.2F);
        }

        if (this.xtalkHandle != -1) {
            GLES20.glUniform1f(this.xtalkHandle, 20.0F);
        }

        // A count of 10 uploads only the first ten entries of the chosen table.
        GLES20.glUniform1iv(this.pipeViewHandle, 10, useAltMap ? viewMapAlt : viewMapDefault, 0);
        // Four vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    public WeaveRenderer(Bitmap bmp) {
        // A null bitmap or one with zero width or height counts as no bitmap: there is no define
        // and no upload.
        if (bmp != null && bmp.getHeight() > 0 && bmp.getWidth() > 0) {
            this.bitmap = bmp;
        }

        String vert = ResourceCache.getInstance().loadCode("WeaveNine3D", "v_");
        String frg = ResourceCache.getInstance().loadCode("WeaveNine3D", "f_");
        // Legacy mode replaces both sources with the v2 variants.
        if (VideoSurfaceView.legacyMode) {
            vert = ResourceCache.getInstance().loadCode("WeaveNine3Dv2", "v_");
            frg = ResourceCache.getInstance().loadCode("WeaveNine3Dv2", "f_");
        }

        if (this.bitmap != null) {
            // The define is added only when a bitmap was accepted, so the fragment source differs
            // between the two cases.
            frg = "#define LDC_BMP 1\r\n" + frg;
        }

        this.programId = ShaderHelper.createProgram(vert, frg);
        Log.d("WeaveNine3D", "The program: " + this.programId);
        // When linking gives 0, checkGlError throws only if a GL error is pending.
        if (this.programId == 0) {
            checkGlError("glUseProgram");
        } else {
            this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
            this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
            this.mvpHandle = this.getUniformLocation("uMVPMatrix");
            this.stMatrixHandle = this.getUniformLocation("uSTMatrix");
            this.viewPointHandle = this.getUniformLocation("uViewPointMatrix");
            this.filterWidthHandle = this.getUniformLocation("filterwidth");
            this.xtalkHandle = this.getUniformLocation("xtalk_val");
            this.disparityHandle = GLES20.glGetUniformLocation(this.programId, "uDisparity");
            this.viewDeltaHandle = this.getUniformLocation("uViewdelta");
            this.viewStepHandle = this.getUniformLocation("uViewstep");
            this.pipeViewHandle = GLES20.glGetUniformLocation(this.programId, "pipe1_view");
            this.sTextureHandle = GLES20.glGetUniformLocation(this.programId, "sTexture");
            this.sTexture1Handle = GLES20.glGetUniformLocation(this.programId, "sTexture1");
            this.texCoordXHandle = GLES20.glGetUniformLocation(this.programId, "vTextureCoordx");
            this.texCoordYHandle = GLES20.glGetUniformLocation(this.programId, "vTextureCoordy");
        }
    }
}
