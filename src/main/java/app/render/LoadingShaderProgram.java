/*
 * Draws the waiting animation. On the first draw it loads the Loading_VS and Loading_FS sources,
 * builds a program and caches its attribute and uniform handles. Each draw then binds texture unit
 * 0, uploads a rotation matrix and alpha, and renders the caller's quad as a four-vertex strip.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * 加载等待时的显示动画
 */

public final class LoadingShaderProgram extends BaseShaderProgram {

    private Context context;

    private int rotLocation = -1;

    /**
     * The angle is in degrees and accumulates across draws; it is never reset.
     */
    private float rotationAngle = 0;

    private float[] rotationMatrix = new float[16];

    public LoadingShaderProgram() {
    }

    public LoadingShaderProgram(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected final void initLocations() {

        String vertexShader = this.shaderLoader.readResourceLines("Loading_VS.sh");
        String fragShader = this.shaderLoader.readResourceLines("Loading_FS.sh");
        this.programHandle = GlTrace.createProgram(vertexShader, fragShader);
        Log.d("", "code_created2 :" + programHandle);
        // A program handle of 0 means creation failed, and the exception stops setup.
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "sTexture");
        this.rotLocation = GLES20.glGetUniformLocation(this.programHandle, "uRot");

        super.initLocations();
    }

    @Override
    public final void draw(FloatBuffer vertexBuffer, int[] frameInfo, float[] alphaInfo) {
        float alpha = alphaInfo[0];

        // -1 is the unset value, so setup runs on the first draw, which must be on the thread with
        // the current GL context.
        if (this.programHandle == -1) {
            initLocations();
        }

        int[] viewportInfo = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportInfo, 0);

        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniform1i(this.textureLocation, 0);

        Matrix.setIdentityM(rotationMatrix, 0);
        // When frameInfo[0] is -1, each draw spins the image 2.1° further about Z, giving a full
        // turn after about 172 draws. Any other value draws it unrotated with the identity matrix.
        if (frameInfo[0] == -1) {
            rotationAngle += 2.1f;
            Matrix.rotateM(rotationMatrix, 0, rotationAngle, 0f, 0f, 1f);
        }
        GLES20.glUniformMatrix4fv(this.rotLocation, 1, false, rotationMatrix, 0);
        setAlpha(new float[]{alpha});

        vertexBuffer.position(0);
        // A stride of 12 means the buffer must hold tightly packed xyz positions; no texture
        // coordinates are read.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        // glFinish blocks the caller until the GPU has completed the draw.
        GLES20.glFinish();
    }
}
