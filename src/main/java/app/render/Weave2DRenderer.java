/*
 * Draws the external video texture as one flat quad. The constructor builds a shader program from
 * two cached resources and looks up its attribute and uniform locations once, so it must run with
 * a GL context current on the calling thread. drawFrame then reads the inherited oesTexture,
 * vertexBuffer, texMatrix and settings, binds the texture to unit 0 and feeds the interleaved
 * vertices. It uploads the rotation and texture matrices and a UV scale and translation chosen by
 * the source type, then draws.
 */
package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.video.ShaderHelper;
import com.peldavex.sdk.video.consts.SourceType;

/**
 * A surface renderer which draws the external video texture as a flat image. For stereo
 * sources only one view is sampled, chosen through the UV scale and translation that belong
 * to the source type.
 */

public final class Weave2DRenderer extends BaseRenderer {
    private final String tag = "Weave2D_20171227";

    /**
     * Stays 0 when program creation fails; the constructor then returns early and every handle
     * keeps its default of 0.
     */
    private int programId;

    // Shader variables.
    private int positionHandle;
    private int textureCoordHandle;

    private int mvpMatrixHandle;
    private int stMatrixHandle;

    // Texture control parameters.
    private int uvScaleHandle;
    private int uvTransHandle;

    /**
     * Vertex and fragment sources share one resource name and differ only by the "v_" or "f_"
     * label.
     */
    public Weave2DRenderer() {
        final String vResLabel = "v_";
        final String fResLabel = "f_";
        final String vResName = "Weave2D_20171227";
        final String fResName = vResName;

        programId = ShaderHelper.createProgram(
                ResourceCache.getInstance().loadVideo(vResName, vResLabel),
                ResourceCache.getInstance().loadVideo(fResName, fResLabel)
        );

        Log.d(tag, "The programe: " + programId);

        if (programId == 0) {
            checkGlError("glUseProgram");

            return;
        }

        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");

        mvpMatrixHandle = getUniformLocation("uMVPMatrix");
        stMatrixHandle = getUniformLocation("uSTMatrix");

        uvScaleHandle = getUniformLocation("uUVScale");
        uvTransHandle = getUniformLocation("uUVTrans");
    }

    private int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public final void drawFrame() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        // The program must be current before the glUniform calls below, since they write to the
        // program in use.
        GLES20.glUseProgram(programId);

        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);

        // Interleaved vertices: 3 position floats and 2 texture floats, 20 bytes each.
        vertexBuffer.position(0);

        // A stride of 20 bytes is 5 floats of 4 bytes; the buffer position of 0 places the
        // position data at the start of each vertex.
        GLES20.glVertexAttribPointer(positionHandle, 3,
                GLES20.GL_FLOAT, false, 20, vertexBuffer);

        checkGlError("glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(positionHandle);

        checkGlError("glEnableVertexAttribArray maPositionHandle");

        // A location of -1 means the shader has no active aTextureCoord, so no texture-coordinate
        // array is set up.
        if (textureCoordHandle != -1) {
            // The pointer starts at the buffer's current position, so position 3 starts it at byte
            // 12, where each UV pair begins.
            vertexBuffer.position(3);

            GLES20.glVertexAttribPointer(textureCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 20, vertexBuffer);

            checkGlError("glVertexAttribPointer maTextureHandle");

            GLES20.glEnableVertexAttribArray(textureCoordHandle);

            checkGlError("glEnableVertexAttribArray maTextureHandle");
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, settings.getRotationMatrix(), 0);

        // Texture transform matrix.
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, texMatrix, 0);

        // Standard 2D parameter.
        float uvScale[] = {1.0f, 1.0f};
        float uvTrans[] = {0.0f, 0.0f};

        SourceType sourceType = settings.getSourceType();

        switch (sourceType) {
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_HALF:
                // Only the U scale changes, so the sampled width halves while the offset stays at
                // u = 0.
                uvScale[0] = 0.5f;
                break;

            case SRC_TYPE_TB_FULL:
            case SRC_TYPE_TB_HALF:
                uvScale[1] = 0.5f;
                break;

            // An offset of 1/3 and a scale of 1/3 on both axes cover 1/3 to 2/3, the middle cell
            // of a three-by-three split.
            case SRC_TYPE_SK9:
                uvTrans[0] = 1.0f / 3;
                uvTrans[1] = 1.0f / 3;

                uvScale[0] = 1.0f / 3;
                uvScale[1] = 1.0f / 3;

                break;

            case SRC_TYPE_SBS_RL:
            case SRC_TYPE_SBS_RL_FULL:
                // An offset of 0.5 with a scale of 0.5 covers u from 0.5 to 1, the right half.
                uvTrans[0] = 0.5f;
                uvScale[0] = 0.5f;

                break;
            case SRC_TYPE_BT:
                // This covers v from 0.5 to 1 instead of starting at 0.
                uvTrans[1] = 0.5f;
                uvScale[1] = 0.5f;

                break;
        }

        GLES20.glUniform2fv(uvTransHandle, 1, uvTrans, 0);
        GLES20.glUniform2fv(uvScaleHandle, 1, uvScale, 0);

        // Four vertices in a strip form one quad, so vertexBuffer must hold at least 4 interleaved
        // vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
