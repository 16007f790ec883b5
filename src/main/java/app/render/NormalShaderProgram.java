/*
 * Renders a stereo frame from one source texture on unit 0 and a lookup texture on unit 2. Each
 * draw first builds the program if needed. It then uploads half the viewport width and an eye flag
 * from frameInfo[0] and frameInfo[2], after the shared parity swap. Finally it uploads a disparity
 * derived from the imported view class's static 2D value, scaled by viewport width, and draws the
 * caller's quad.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;

import java.nio.FloatBuffer;

public final class NormalShaderProgram extends BaseShaderProgram {

    private final String shaderName = "ShaderProgram_NORMAL_3DV";
    private Context context;
    private int lookupLocation;
    private int flagLocation;
    private int widthLocation;
    private int disparityLocation;

    public NormalShaderProgram() {
    }

    public NormalShaderProgram(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected final void initLocations() {

        // "v_" and "f_" pick the vertex and fragment sources for the same name from the shared
        // cache.
        String vertexShader = ResourceCache.getInstance().loadCode(shaderName, "v_");
        String fragShader = ResourceCache.getInstance().loadCode(shaderName, "f_");
        this.programHandle = GlTrace.createProgram(vertexShader, fragShader);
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

        // For a 1280-pixel viewport this is 640.
        float viewportWidth = viewportInfo[2] * 0.5f;
        GLES20.glUniform1f(this.widthLocation, viewportWidth);

        float flagValue;
        // An odd positive frameParity[0] turns eye 1 into 2 and any other value into 1.
        if ((BaseShaderProgram.frameParity[0] % 2) == 1) {
            currentEye = (currentEye == 1) ? 2 : 1;
        }

        // eyeCount 0 gives flag 200; with eyes present, eye 1 gets 1 and any other eye gets -1.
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

        float disparityValue;
        if (eyeCount == 0) {
            disparityValue = 0.0f;
        } else {

            // This is half the static disparity, negated, over the full viewport width: 20 on a
            // 1280 viewport gives -20 × 0.5 / 1280 = -0.0078125.
            disparityValue = -ImageSurfaceView.disparity2D * 0.5f / viewportInfo[2];
        }

        GLES20.glUniform1f(this.disparityLocation, disparityValue);

        setAlpha(new float[]{alpha});

        vertexBuffer.position(0);
        // The 12-byte stride means the buffer must hold packed xyz positions only.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glFinish();
    }


}
