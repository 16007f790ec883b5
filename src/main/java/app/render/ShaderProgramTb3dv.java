/*
 * Draws a quad covering the viewport with a shader that combines a source texture and a lookup
 * texture. initLocations links the program and reads its locations. draw builds the program lazily
 * while programHandle is -1. It then derives the uWidth, order flag and disparity uniforms from
 * effectData, the viewport, orientation and frameParity before drawing four vertices.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public final class ShaderProgramTb3dv extends BaseShaderProgram {
    private final String tag = "ShaderProgram_TB_3DV";
    private Context context;
    private int lookupLocation;
    private int flagLocation;
    private int widthLocation;
    private int disparityLocation ;

    public ShaderProgramTb3dv() {
    }

    public ShaderProgramTb3dv(Context context) {
        this.context = context;
    }

    @Override
    protected final void initLocations() {
        // Both shader sources come from ResourceCache under this class's tag with the v_ and f_
        // prefixes. A handle of 0 from createProgram aborts with an exception.
        programHandle = GlTrace.createProgram(ResourceCache.getInstance().loadCode(tag, "v_"), ResourceCache.getInstance().loadCode(tag, "f_"));

        Log.d("", "code_created2 :" + programHandle);
        if (programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }

        this.positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");

        this.textureLocation = GLES20.glGetUniformLocation(programHandle, "sTexture");
        this.lookupLocation = GLES20.glGetUniformLocation(programHandle, "sLookup");
        this.flagLocation = GLES20.glGetUniformLocation(programHandle, "uflag");
        this.widthLocation =  GLES20.glGetUniformLocation(programHandle, "uWidth");
        this.disparityLocation =  GLES20.glGetUniformLocation(programHandle, "uDisparity");
        super.initLocations();
    }

    /**
     * effectData needs at least three entries and shaderUniforms at least one. Only sampler units
     * are assigned here, so the textures must already be bound to units 0 and 2.
     */
    @Override
    public final void draw(FloatBuffer verticesBuffer, int[] effectData, float[] shaderUniforms) {
        int previewMode = effectData[0];
        int disparity = effectData[1];
        int stereoSwapped = effectData[2];
        float alpha = shaderUniforms[0];

        if (programHandle == -1) {
            initLocations();
        }

        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        // Select the program.
        GLES20.glUseProgram(programHandle);

        // Set up the lookup texture
        GLES20.glUniform1i(lookupLocation, 2);

        // Source texture on unit 0
        GLES20.glUniform1i(textureLocation, 0);
        // Orientation 0 sends half the viewport width, so 1080 wide gives (540, 1). Other
        // orientations send half the height, so 1920 high gives (1, 960).
        if (orientation == 0) {
            GLES20.glUniform2f(widthLocation, (float)viewport[2] / 2, 1.0f);
        } else {
            GLES20.glUniform2f(widthLocation, 1.0f, (float)viewport[3] / 2);
        }
        // On odd frame parity the stereo order is swapped
        int changedOrder = stereoSwapped;
        // Odd parity inverts the order: stereoSwapped 1 becomes 2 and anything else becomes 1. So
        // frameParity[0] = 3 with stereoSwapped 1 ends with flag -1.
        if (frameParity[0] % 2 == 1) {
            if (stereoSwapped == 1) changedOrder = 2;
            else changedOrder = 1;
        }

        if (previewMode == 0) {
    		GLES20.glUniform1f(flagLocation, 200);
        } else {
        	if (changedOrder == 1)
        		GLES20.glUniform1f(flagLocation, 1);
        	else
        		GLES20.glUniform1f(flagLocation, -1);
        }

        // Recentred on 5 and scaled by 1/500: disparity 15 gives 0.02, 0 gives -0.01. Preview mode
        // 0 forces 0.
        float disp = (previewMode == 0) ? 0.0f : (float) (disparity - 5) / 500.0f;
        GLES20.glUniform1f(disparityLocation, disp);


        // Set the alpha
        setAlpha(new float[]{alpha});

        // Prepare the position of vertex data before the draw call
        verticesBuffer.position(0);
        // Vertices are three tightly packed position floats (stride 12 bytes) with no texture
        // coordinates, and four are read for the strip.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
                false, 12, verticesBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        // Draw the vertices as triangle strip
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        // Blocks until the GPU has finished the draw.
        GLES20.glFinish();
    }
}
