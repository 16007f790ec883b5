/*
 * Draws one textured quad through a nine-view weave shader laid out for OLED subpixels. It sends a
 * viewport-to-pixel matrix for the current orientation, view step values, a single view delta, a
 * portrait flag and two subpixel order vectors. The constructor compiles the program and looks up
 * its locations; draw reads state from BaseShaderProgram and must run on the GL thread with a
 * current context. The static arrays are scratch shared by all instances.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

public final class WeaveNineOLEDProgram extends BaseShaderProgram {
    public static float[] sharedMatrix = new float[16];
    /**
     * Static scratch reused on every draw, so draws from several instances must not overlap.
     */
    public static float[] modelMatrix4 = new float[16];
    public static float[] viewStepValues = new float[2];
    /**
     * draw uploads the first 9 entries to pipe1_view.
     */
    private final int[] viewOrder = new int[]{3, 1, 2, 3, 4, 5, 6, 7, 5, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};

    private int positionLocation6;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int viewPointMatrixLocation;
    private int filterWidthLocation;
    private int xtalkValLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int portraitLocation;
    private int pipeViewLocation;
    /**
     * These receive the inherited leftEyeOffset and rightEyeOffset as 3-component vectors.
     */
    private int rgbOLEDOrderXLocation;
    private int rgbOLEDOrderYLocation;

    private Context context;
    
    /**
     * Shader sources are loaded by name with "v_" and "f_" prefixes. A handle of 0 means creation
     * failed and the constructor throws; names the shader lacks give -1 locations.
     */
    public WeaveNineOLEDProgram(Context context)
    {
        this.context = context;

        this.programHandle = GlTrace.createProgram(
          ResourceCache.getInstance().loadCode("ShaderProgram_WeaveNineOLED3D", "v_"),
          ResourceCache.getInstance().loadCode("ShaderProgram_WeaveNineOLED3D", "f_"));

        Log.d("ShaderProgram_WeaveNineOLED3D", "The program: " + this.programHandle);

        if (this.programHandle == 0)
            throw new RuntimeException("createProgram1 failed");

        this.positionLocation6 = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "aTextureCoord");
        this.mvpMatrixLocation = this.getUniformLocation("uMVPMatrix");
        this.stMatrixLocation = this.getUniformLocation("uSTMatrix");
        this.viewPointMatrixLocation = this.getUniformLocation("uViewPointMatrix");
        this.filterWidthLocation = this.getUniformLocation("filterwidth");
        this.xtalkValLocation = this.getUniformLocation("xtalk_val");
        this.disparityLocation = GLES20.glGetUniformLocation(this.programHandle, "uDisparity");
        this.viewDeltaLocation = this.getUniformLocation("uViewdelta");
        this.viewStepLocation = this.getUniformLocation("uViewstep");
        this.portraitLocation = this.getUniformLocation("mPortrait");
        this.pipeViewLocation = GLES20.glGetUniformLocation(this.programHandle, "pipe1_view");
        this.rgbOLEDOrderXLocation = this.getUniformLocation("rgbOLEDOrderX");
        this.rgbOLEDOrderYLocation = this.getUniformLocation("rgbOLEDOrderY");
        
        // Runs after this class's own lookups so the base class adds its locations for the same
        // program.
        super.initLocations();
    }

    private int getUniformLocation(final String name) {
        return GLES20.glGetUniformLocation(this.programHandle, name);
    }
    
    /**
     * dimensions[1] is the disparity and params[4] the alpha, so params needs at least 5 entries.
     * verticeBuffer is not read; vertices come from the inherited vertexBuffer.
     */
    @Override
    public final void draw (FloatBuffer verticeBuffer, int[] dimensions, float[] params) {
        int disparity = dimensions[1];

        if(this.programHandle == -1) {
            this.initLocations();
        }

        GLES20.glUseProgram(this.programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Vertices are interleaved as 5 floats (20-byte stride): 3 position floats, then 2 texture
        // floats from float offset 3.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation6, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation6);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.modelMatrix, 0);
        
        int[] viewport = new int[4];
        // The GL viewport is shifted by frameParity and flipped to a top-left origin using
        // frameHeight and lastFrameInfo[1].
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int[] parity = this.frameParity;
        int height = this.frameHeight;
        viewport[0] += parity[0];
        viewport[1] += height - parity[1] - this.lastFrameInfo[1];

        // The matrix maps quad coordinates in [-1, 1] to window pixels; the last operation listed
        // acts first. For a viewport of (0, 0, 1080, 1920), x = -1 maps to 0 and x = 1 to 1080.
        // Orientation 2 adds a 180 degree turn. Orientations 1 and 3 swap the axes and turn 90
        // degrees, with a further 180 for 3.
        Matrix.setIdentityM(modelMatrix4, 0);

        if(this.orientation == 0) {
            Matrix.translateM(modelMatrix4, 0, (float)viewport[0], (float)viewport[1], 0.0F);
            Matrix.scaleM(modelMatrix4, 0, (float)viewport[2] / 2.0F, (float)viewport[3] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix4, 0, 1.0F, 1.0F, 0.0F);
        }
        else if(this.orientation == 2) {
            Matrix.translateM(modelMatrix4, 0, (float)viewport[0], (float)viewport[1], 0.0F);
            Matrix.scaleM(modelMatrix4, 0, (float)viewport[2] / 2.0F, (float)viewport[3] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix4, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix4, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        }
        else if(this.orientation == 1) {
            Matrix.translateM(modelMatrix4, 0, (float)(height - viewport[1] - viewport[3]), (float)viewport[0], 0.0F);
            Matrix.scaleM(modelMatrix4, 0, (float)viewport[3] / 2.0F, (float)viewport[2] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix4, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix4, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        }
        else {
            Matrix.translateM(modelMatrix4, 0, (float)(height - viewport[1] - viewport[3]), (float)viewport[0], 0.0F);
            Matrix.scaleM(modelMatrix4, 0, (float)viewport[3] / 2.0F, (float)viewport[2] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix4, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix4, 0, 90.0F, 0.0F, 0.0F, 1.0F);
            Matrix.rotateM(modelMatrix4, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        }

        GLES20.glUniformMatrix4fv(this.viewPointMatrixLocation, 1, false, modelMatrix4, 0);

        viewStepValues[0] = 0.0F;
        viewStepValues[1] = 0.0F;
        // Example: dispFactor 28 and dispOffset 3 give steps (2, 2).
        viewStepValues[0] = 56.0F / this.dispFactor;
        viewStepValues[1] = this.dispOffset / 3.0F * 2.0F * 28.0F / this.dispFactor;

        GLES20.glUniform2fv(this.viewStepLocation, 1, viewStepValues, 0);

        // Unlike the nine-view 3D program, one scalar delta is sent, using factors of 2 and
        // dispOffset * 2/3. With screenSize (10, 0), dispFactor 28, dispRange 0 and cellCount 0,
        // it is -20.
        float viewDelta = (-this.screenSize[0] * 2.0F - this.screenSize[1] * this.dispOffset / 3.0F * 2.0F) * 28.0F / this.dispFactor + this.dispRange + (float)this.cellCount;

        GLES20.glUniform1f(this.viewDeltaLocation, viewDelta);
        // previewMode is passed as a float to mPortrait.
        GLES20.glUniform1f(this.portraitLocation, (float)this.previewMode);
        GLES20.glUniform3fv(this.rgbOLEDOrderXLocation, 1, this.leftEyeOffset, 0); 
        GLES20.glUniform3fv(this.rgbOLEDOrderYLocation, 1, this.rightEyeOffset, 0);
        
        // The disparity is centred on 5 and scaled by 1/500, so 55 gives 0.1.
        GLES20.glUniform1f(this.disparityLocation, (float)(disparity - 5) / 500.0F);
        // These optional uniforms are set only when the shader declares them.
        if(this.filterWidthLocation != -1) {
            GLES20.glUniform1f(this.filterWidthLocation, 0.2F);
        }
        
        if(this.xtalkValLocation != -1) {
            GLES20.glUniform1f(this.xtalkValLocation, 20.0F);
        }
        
        GLES20.glUniform1iv(this.pipeViewLocation, 9, viewOrder, 0);
        this.setAlpha(new float[]{params[4]});
        
        // Four vertices in a triangle strip draw the single full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
