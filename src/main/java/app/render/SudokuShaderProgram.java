/*
 * Renders a stereo view with a source texture on unit 0 and a lookup texture on unit 2. Both
 * shader sources are read as strings and passed through the shared decoder before compiling. The
 * fragment code is also rewritten so its alpha is scaled by muAlpha. Each draw sets half the
 * viewport width, an eye flag after the parity swap, and a disparity from frameInfo[1].
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * 3D数独
 */

public final class SudokuShaderProgram extends BaseShaderProgram {

    private Context context;

    private int lookupLocation;
    private int flagLocation;
    private int widthLocation;
    private int disparityLocation;

    public SudokuShaderProgram() {

    }

    public SudokuShaderProgram(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected final void initLocations() {
        String vertexShader = this.shaderLoader.readResourceAsString("SUDOKU9_3DV_VS.sh");
        String vsShader = this.shaderPreprocessor.decode(vertexShader);
        String fragShader = this.shaderLoader.readResourceAsString("SUDOKU9_3DV_FS.sh");
        String fsShader = shaderPreprocessor.decode(fragShader);
        // Only a plain assignment becomes multiply-assign: "gl_FragColor.a = muAlpha" becomes
        // "gl_FragColor.a*=muAlpha", so the shader's alpha is scaled rather than replaced. An
        // existing "*=" does not match and is left alone.
        fsShader = fsShader.replaceAll("\\.a *= *muAlpha", ".a*=muAlpha");

        this.programHandle = GlTrace.createProgram(vsShader, fsShader);
        Log.d("", "code_created2 :" + programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "sTexture");
        this.lookupLocation = GLES20.glGetUniformLocation(this.programHandle, "sLookup");
        this.flagLocation = GLES20.glGetUniformLocation(this.programHandle, "uflag");
        this.widthLocation = GLES20.glGetUniformLocation(this.programHandle, "uWidth");
        this.disparityLocation = GLES20.glGetUniformLocation(this.programHandle, "uDisparity");

        super.initLocations();
    }

    @Override
    public final void draw(FloatBuffer vertexBuffer, int[] frameInfo, float[] alphaInfo) {
        int eyeCount = frameInfo[0];
        int cullCount = frameInfo[1];
        int currentEye = frameInfo[2];
        float alpha = alphaInfo[0];

        if (this.programHandle == -1) {
            initLocations();
        }

        int[] viewportInfo = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportInfo, 0);

        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniform1i(this.lookupLocation, 2);
        GLES20.glUniform1i(this.textureLocation, 0);
        // Half the viewport width, so 1280 gives 640.
        GLES20.glUniform1f(this.widthLocation, viewportInfo[2] * 0.5f);

        float flagValue;
        // This reads the inherited static directly; an odd positive value turns eye 1 into 2 and
        // any other eye into 1.
        if ((frameParity[0] % 2) == 1) {
            currentEye = (currentEye == 1) ? 2 : 1;
        }

        // eyeCount 0 gives flag 200; otherwise eye 1 gets 1 and any other eye -1.
        if (eyeCount == 0) {
            flagValue = 200.0f;
        } else {
            if (currentEye == 1) {
                flagValue = 1.0f;
            } else {
                flagValue = -1.0f;
            }
        }

        GLES20.glUniform1f(this.flagLocation, flagValue);

        // The count is divided by 400 here: cullCount 15 gives 0.025, 5 gives 0, and zero eyes
        // force 0.
        float disparityValue = (eyeCount == 0) ? 0.0f : (cullCount - 5.0f) / 400.0f;
        GLES20.glUniform1f(this.disparityLocation, disparityValue);

        setAlpha(new float[]{alpha});

        vertexBuffer.position(0);
        // Positions are read as packed xyz with a 12-byte stride.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glFinish();
    }


}
