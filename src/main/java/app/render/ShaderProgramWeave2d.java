/*
 * Draws a textured quad that samples a sub-rectangle of the source texture chosen by preview mode.
 * The constructor links the program and reads all locations at once, so a GL context must be
 * current when it runs. draw binds interleaved positions and texture coordinates from the
 * inherited vertexBuffer and uploads the inherited view and model matrices. It then sends the UV
 * scale and offset for the mode, sets alpha and draws four vertices.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public final class ShaderProgramWeave2d extends BaseShaderProgram {
    private final String tag = "ShaderProgram_Weave2D";
    private Context context;
    private int positionLocation2;
    private int texCoordLocation;
    private int mvpLocation;
    private int stLocation;
    private int uvScaleLocation;
    private int uvTransLocation;

    public ShaderProgramWeave2d(Context context) {
        this.context = context;

        programHandle = GlTrace.createProgram(ResourceCache.getInstance().loadCode(tag, "v_"), ResourceCache.getInstance().loadCode(tag, "f_"));

        Log.d("ShaderProgram_Weave2D", "The programe: " + programHandle);
        // createProgram returning 0 stops construction with an exception.
        if (programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }

        this.positionLocation2 = GLES20.glGetAttribLocation(programHandle, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

        this.mvpLocation = getUniformLocation("uMVPMatrix");
        this.stLocation = getUniformLocation("uSTMatrix");
        this.uvScaleLocation = getUniformLocation("uUVScale");
        this.uvTransLocation = getUniformLocation("uUVTrans");
        super.initLocations();
    }

    private int getUniformLocation(String uniformName) {
        return GLES20.glGetUniformLocation(programHandle, uniformName);
    }

    @Override
    public final void draw(FloatBuffer verticesBuffer, int[] effectData, float[] shaderUniforms) {
        int previewMode = effectData[0];

        if (programHandle == -1) {
            initLocations();
        }

        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // vertexBuffer interleaves 3 position floats and 2 texture floats, 20 bytes per vertex.
        // position(3) makes the second attribute start at the first vertex's texture coordinate.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation2, 3, GLES20.GL_FLOAT,
                false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation2);

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, viewMatrix, 0);

        GLES20.glUniformMatrix4fv(this.stLocation, 1, false, modelMatrix, 0);

        float[] uvTransValue = {0, 0};
        float[] uvScaleValue = {1.0f, 1.0f};
        // Unlisted modes keep scale (1, 1) and offset (0, 0). Modes 0/1 halve U and modes 3/4
        // halve V. Mode 2 uses one-third for both scale and offset on both axes. Modes 10/11 halve
        // U with a 0.5 U offset.
        switch (previewMode) {
            case 0:
            case 1:
                uvScaleValue[0] = 0.5f;
                break;
            case 3:
            case 4:
                uvScaleValue[1] = 0.5f;
                break;
            case 2:
                uvTransValue[0] = uvTransValue[1] = 0.3333333333f;
                uvScaleValue[0] = uvScaleValue[1] = 0.3333333333f;
                break;
            case 10:
            case 11:
                uvTransValue[0] = 0.5f;
                uvScaleValue[0] = 0.5f;
                break;
        }

        GLES20.glUniform2fv(this.uvTransLocation, 1, uvTransValue, 0);
        GLES20.glUniform2fv(this.uvScaleLocation, 1, uvScaleValue, 0);

        // Alpha comes from index 4, so shaderUniforms needs at least five entries.
        setAlpha(new float[]{shaderUniforms[4]});
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
