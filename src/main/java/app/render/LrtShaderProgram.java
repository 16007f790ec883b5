/*
 * Renders a stereo frame from two source textures and a lookup texture on units 0, 1 and 2. After
 * lazy program setup on the first draw, it reads the current viewport and sets a half-size
 * viewport uniform based on orientation. It then picks an eye flag, derives a disparity from
 * frameInfo and draws the caller's quad. frameInfo is read as an eye count, a count used for
 * disparity, and the current eye.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public final class LrtShaderProgram extends BaseShaderProgram {

    private final String shaderName = "ShaderProgram_LRT_3DV";
    private Context context;

    private int lookupLocation;
    private int flagLocation;
    private int viewportLocation;
    private int disparityLocation;

    public LrtShaderProgram() {

    }

    public LrtShaderProgram(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected final void initLocations() {

        // Both sources come from the shared resource cache under one shader name; "v_" selects the
        // vertex source and "f_" the fragment source.
        String vertexShader = ResourceCache.getInstance().loadCode(shaderName, "v_");
        String fragShader = ResourceCache.getInstance().loadCode(shaderName, "f_");
        this.programHandle = GlTrace.createProgram(vertexShader, fragShader);
        Log.d("", "code_created2 :" + programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
        this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "sTexture");
        this.secondTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "sTexture2");
        this.lookupLocation = GLES20.glGetUniformLocation(this.programHandle, "sLookup");
        this.flagLocation = GLES20.glGetUniformLocation(this.programHandle, "uflag");
        this.viewportLocation = GLES20.glGetUniformLocation(this.programHandle, "uViewport");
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
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform1i(this.secondTextureLocation, 1);
        GLES20.glUniform1i(this.lookupLocation, 2);

        // Orientation 0 passes half the viewport width, so 1280 gives (640, 1); any other value
        // passes half the height in the second slot.
        if (BaseShaderProgram.orientation == 0) {
            GLES20.glUniform2f(this.viewportLocation, viewportInfo[2] * 0.5f, 1.0f);
        } else {
            GLES20.glUniform2f(this.viewportLocation, 1.0f, viewportInfo[3] * 0.5f);
        }

        // An odd frameParity[0] turns eye 1 into 2 and any other eye value into 1. Java % keeps
        // the sign, so a negative odd count gives -1 and does not swap.
        if ((BaseShaderProgram.frameParity[0] % 2) == 1) {
            currentEye = (currentEye == 1) ? 2 : 1;
        }

        // The flag is 200 when eyeCount is 0, marking no-eye mode; otherwise it is 1 for eye 1 and
        // -1 for any other eye.
        if (eyeCount == 0) {
            GLES20.glUniform1f(this.flagLocation, 200.0f);
        } else {
            if (currentEye == 1) {
                GLES20.glUniform1f(this.flagLocation, 1.0f);
            } else {
                GLES20.glUniform1f(this.flagLocation, -1.0f);
            }
        }

        // With eyes present, (cullCount - 5) / 500 is 0 at 5 and 0.02 at 15; zero eyes force 0.
        float disparityValue = (eyeCount == 0) ? 0.0f : (cullCount - 5.0f) / 500.0f;
        GLES20.glUniform1f(this.disparityLocation, disparityValue);

        setAlpha(new float[]{alpha});

        vertexBuffer.position(0);
        // A 12-byte stride reads packed xyz positions only.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glFinish();
    }


}
