/*
 * Draws one textured quad through a nine-view weave shader for a 3x3 grid of views. It feeds the
 * shader the tile offsets, a viewport-to-pixel matrix for the current orientation, and per-frame
 * view step and view delta values. The constructor compiles the program and looks up every
 * attribute and uniform. draw then reads state from BaseShaderProgram (vertex buffer, matrices,
 * orientation, display factors) and must run on the GL thread with a current context. The static
 * arrays are scratch and config shared by all instances.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

public final class WeaveNine3DProgram extends BaseShaderProgram
{
    /**
     * Chooses which view order table draw uploads to pipe1_view.
     */
    public static boolean useFlippedOrder = true;
    public static float[] sharedMatrix = new float[16];
    /**
     * Static scratch reused on every draw, so draws from several instances must not overlap.
     */
    public static float[] modelMatrix3 = new float[16];
    public static float[] viewDeltas = new float[3];
    public static float[] viewStepValues = new float[2];

    /**
     * Only the first 10 entries are uploaded (count 10 in draw); the two tables differ only in
     * those first entries.
     */
    public static int[] viewOrderNormal = new int[]{3, 1, 2, 3, 4, 5, 6, 7, 5, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};
    public static int[] viewOrderFlipped = new int[]{0, 0, 1, 3, 3, 4, 6, 6, 3, 0, 1, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3};

    private int positionLocation5;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int stMatrixLocation;
    private int viewPointMatrixLocation;
    private int filterWidthLocation;
    private int xtalkValLocation;
    private int disparityLocation;
    private int viewDeltaLocation;
    private int viewStepLocation;
    private int pipeViewLocation;
    private int texCoordXLocation;
    private int texCoordYLocation;

    /**
     * Transformed texture-space origin of each of the nine tiles, filled on every draw.
     */
    private float[] texCoordsX = new float[9];
    private float[] texCoordsY = new float[9];

    private Context context;

    /**
     * Shader sources are loaded by name with "v_" and "f_" prefixes. A handle of 0 means link or
     * compile failed and the constructor throws. Locations of names the shader lacks come back as
     * -1.
     */
    public WeaveNine3DProgram(Context context)
    {
        this.context = context;

        this.programHandle = GlTrace.createProgram(
          ResourceCache.getInstance().loadCode("ShaderProgram_WeaveNine3D", "v_"),
          ResourceCache.getInstance().loadCode("ShaderProgram_WeaveNine3D", "f_"));

        Log.d("ShaderProgram_WeaveNine3D", "The program: " + this.programHandle);

        if (this.programHandle == 0)
            throw new RuntimeException("createProgram1 failed");

        this.positionLocation5 = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "aTextureCoord");
        this.mvpMatrixLocation = this.getUniformLocation("uMVPMatrix");
        this.stMatrixLocation = this.getUniformLocation("uSTMatrix");
        this.viewPointMatrixLocation = this.getUniformLocation("uViewPointMatrix");
        this.filterWidthLocation = this.getUniformLocation("filterwidth");
        this.xtalkValLocation = this.getUniformLocation("xtalk_val");
        this.disparityLocation = GLES20.glGetUniformLocation(this.programHandle, "uDisparity");
        this.viewDeltaLocation = this.getUniformLocation("uViewdelta");
        this.viewStepLocation = this.getUniformLocation("uViewstep");
        this.pipeViewLocation = GLES20.glGetUniformLocation(this.programHandle, "pipe1_view");
        this.texCoordXLocation = GLES20.glGetUniformLocation(this.programHandle, "vTextureCoordx");
        this.texCoordYLocation = GLES20.glGetUniformLocation(this.programHandle, "vTextureCoordy");
        
        // Runs after this class's own lookups so the base class can add its locations for the same
        // program handle.
        super.initLocations();
    }

    private int getUniformLocation(final String name) {
        return GLES20.glGetUniformLocation(this.programHandle, name);
    }
    
    /**
     * dimensions[1] is the disparity and params[4] the alpha, so params needs at least 5 entries.
     * The buffer argument is not read; vertices come from the inherited vertexBuffer.
     */
    @Override
    public final void draw (FloatBuffer texture, int[] dimensions, float[] params) {
        int disparity = dimensions[1];
        if(this.programHandle == -1) {
            this.initLocations();
        }
        
        GLES20.glUseProgram(this.programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Vertices are interleaved as 5 floats (20-byte stride): 3 position, then 2 texture
        // coordinates starting at float offset 3.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation5, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation5);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.modelMatrix, 0);
        
        float[] tileOrigin = new float[4];
        float[] transformed = new float[4];
        
        // Texture-space origin of each tile in the 3x3 grid, top row first
        for(int tile = 0; tile < 9; ++tile) {
            // Row-major tiles with the top row first: tile 0 gives (0, 2/3), tile 4 gives (1/3,
            // 1/3), tile 8 gives (2/3, 0).
            tileOrigin[0] = (float)(tile % 3) / 3.0F;
            tileOrigin[1] = (float)(2 - tile / 3) / 3.0F;
            // w is 0, so multiplyMV applies only the rotation and scale part of modelMatrix, not
            // its translation.
            tileOrigin[2] = 0.0F;
            tileOrigin[3] = 0.0F;
            
            Matrix.multiplyMV(transformed, 0, this.modelMatrix, 0, tileOrigin, 0);
            this.texCoordsX[tile] = transformed[0];
            this.texCoordsY[tile] = transformed[1];
        }
        
        GLES20.glUniform1fv(this.texCoordXLocation, 9, this.texCoordsX, 0);
        GLES20.glUniform1fv(this.texCoordYLocation, 9, this.texCoordsY, 0);
        int[] viewport = new int[4];
        // The GL viewport is shifted by frameParity and flipped to a top-left origin using
        // frameHeight and lastFrameInfo[1].
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int[] parity = this.frameParity;
        int height = this.frameHeight;
        viewport[0] += parity[0];
        viewport[1] += height - parity[1] - this.lastFrameInfo[1];
        // The matrix maps quad coordinates in [-1, 1] to window pixels. The last operation listed
        // acts first on a point, so translate(1,1) takes -1..1 to 0..2, and the scale by size/2
        // plus the offset give x..x+w. For a viewport of (0, 0, 1080, 1920), -1 maps to 0 and 1 to
        // 1080.
        Matrix.setIdentityM(modelMatrix3, 0);
        
        if(this.orientation == 0) {
            Matrix.translateM(modelMatrix3, 0, (float)viewport[0], (float)viewport[1], 0.0F);
            Matrix.scaleM(modelMatrix3, 0, (float)viewport[2] / 2.0F, (float)viewport[3] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix3, 0, 1.0F, 1.0F, 0.0F);
        } else if(this.orientation == 2) {
            Matrix.translateM(modelMatrix3, 0, (float)viewport[0], (float)viewport[1], 0.0F);
            Matrix.scaleM(modelMatrix3, 0, (float)viewport[2] / 2.0F, (float)viewport[3] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix3, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix3, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        } else if(this.orientation == 1) {
            Matrix.translateM(modelMatrix3, 0, (float)(height - viewport[1] - viewport[3]), (float)viewport[0], 0.0F);
            Matrix.scaleM(modelMatrix3, 0, (float)viewport[3] / 2.0F, (float)viewport[2] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix3, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix3, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        } else {
            Matrix.translateM(modelMatrix3, 0, (float)(height - viewport[1] - viewport[3]), (float)viewport[0], 0.0F);
            Matrix.scaleM(modelMatrix3, 0, (float)viewport[3] / 2.0F, (float)viewport[2] / 2.0F, 1.0F);
            Matrix.translateM(modelMatrix3, 0, 1.0F, 1.0F, 0.0F);
            Matrix.rotateM(modelMatrix3, 0, 90.0F, 0.0F, 0.0F, 1.0F);
            Matrix.rotateM(modelMatrix3, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        }
        
        GLES20.glUniformMatrix4fv(this.viewPointMatrixLocation, 1, false, modelMatrix3, 0);
        viewStepValues[0] = 0.0F;
        viewStepValues[1] = 0.0F;
        // Example: dispFactor 28 and dispOffset 1 give steps (3, 1).
        viewStepValues[0] = 84.0F / this.dispFactor;
        viewStepValues[1] = this.dispOffset * 28.0F / this.dispFactor;
        GLES20.glUniform2fv(this.viewStepLocation, 1, viewStepValues, 0);
        viewDeltas[0] = 0.0F;
        viewDeltas[1] = 0.0F;
        viewDeltas[2] = 0.0F;
        // Base view offset from screenSize and the display factors, plus dispRange and cellCount.
        // With screenSize (10, 0), dispFactor 28, dispRange 0 and cellCount 0, it is -30.
        float baseDelta = (-this.screenSize[0] * 3.0F - this.screenSize[1] * this.dispOffset) * 28.0F / this.dispFactor + this.dispRange + (float)this.cellCount;

        // Each of the three deltas is baseIndices[i] / 3 times a step plus the base. previewMode 0
        // uses the second step, any other mode the first.
        if(this.previewMode == 0) {
            viewDeltas[0] = this.baseIndices[0] / 3.0F * viewStepValues[1] + baseDelta;
            viewDeltas[1] = this.baseIndices[1] / 3.0F * viewStepValues[1] + baseDelta;
            viewDeltas[2] = this.baseIndices[2] / 3.0F * viewStepValues[1] + baseDelta;
        } else {
            viewDeltas[0] = this.baseIndices[0] / 3.0F * viewStepValues[0] + baseDelta;
            viewDeltas[1] = this.baseIndices[1] / 3.0F * viewStepValues[0] + baseDelta;
            viewDeltas[2] = this.baseIndices[2] / 3.0F * viewStepValues[0] + baseDelta;
        }
        
        GLES20.glUniform3fv(this.viewDeltaLocation, 1, viewDeltas, 0);
        // The disparity is centred on 5 and scaled by 1/500, so 55 gives 0.1.
        GLES20.glUniform1f(this.disparityLocation, (float)(disparity - 5) / 500.0F);
        // These optional uniforms are set only when the shader declares them.
        if(this.filterWidthLocation != -1) {
            GLES20.glUniform1f(this.filterWidthLocation, 0.2F);
        }
        
        if(this.xtalkValLocation != -1) {
            GLES20.glUniform1f(this.xtalkValLocation, 20.0F);
        }
        
        GLES20.glUniform1iv(this.pipeViewLocation, 10, useFlippedOrder ? viewOrderFlipped : viewOrderNormal, 0);
        this.setAlpha(new float[]{params[4]});

        // Four vertices in a triangle strip draw the single full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
