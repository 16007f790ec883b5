/*
 * Draws a blend of two textures on units 0 and 1 using position, size and offset uniforms. The
 * vertex source is read as a string and passed through the shared decoder, while the fragment
 * source is read as lines. On the first draw these are compiled and the uniform handles cached.
 * Each draw reads the screen width from frameInfo[2] and reads alphaInfo as a packed parameter
 * array.
 */
package app.render;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * 晃动程序
 */

public final class ShakeShaderProgram extends BaseShaderProgram {

    private int widthLocation;
    private int heightLocation;
    private int offsetLocation;
    private int viewportLocation;
    private int portraitLocation;
    private int screenWidthLocation;

    public ShakeShaderProgram() {
    }

    /**
     * The byte argument is ignored; this behaves like the no-argument constructor.
     */
    public ShakeShaderProgram(byte b) {
    }

    @Override
    protected final void initLocations() {
        String vertexShader = this.shaderLoader.readResourceAsString("shake.sh");
        String vsShader = this.shaderPreprocessor.decode(vertexShader);
        String fsShader = shaderLoader.readResourceLines("shake.frag");

        this.programHandle = GlTrace.createProgram(vsShader, fsShader);
        Log.d("", "code_created2 :" + programHandle);
        if (this.programHandle == 0) {
            throw new RuntimeException("createProgram1 failed");
        }
        this.positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        this.textureLocation = GLES20.glGetUniformLocation(programHandle, "sTexture");
        this.secondTextureLocation = GLES20.glGetUniformLocation(programHandle, "sTexture2");
        this.widthLocation = GLES20.glGetUniformLocation(programHandle, "width");
        this.heightLocation = GLES20.glGetUniformLocation(programHandle, "height");
        this.offsetLocation = GLES20.glGetUniformLocation(programHandle, "offset");
        this.viewportLocation = GLES20.glGetUniformLocation(programHandle, "uViewport");
        this.portraitLocation = GLES20.glGetUniformLocation(programHandle, "uPortrait");
        this.screenWidthLocation = GLES20.glGetUniformLocation(programHandle, "uScreenWidth");

        super.initLocations();
    }

    @Override
    public final void draw(FloatBuffer vertexBuffer, int[] frameInfo, float[] alphaInfo) {

        // Only frameInfo[2] is read from frameInfo.
        int screenWidth = frameInfo[2];

        if (this.programHandle == -1) {
            initLocations();
        }

        GLES20.glUseProgram(this.programHandle);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniform1i(this.secondTextureLocation, 1);
        // The shared integer orientation is sent to the shader as a float.
        GLES20.glUniform1f(this.portraitLocation, (float) BaseShaderProgram.orientation);
        GLES20.glUniform1f(this.screenWidthLocation, (float) screenWidth);
        // alphaInfo needs at least 7 floats: [0..3] form the vec4 viewport, [2] and [3] also feed
        // width and height, [4] is alpha, and [5] and [6] are the offset.
        GLES20.glUniform4fv(this.viewportLocation, 1, alphaInfo, 0);
        GLES20.glUniform1f(this.widthLocation, alphaInfo[2]);
        GLES20.glUniform1f(this.heightLocation, alphaInfo[3]);
        GLES20.glUniform2f(this.offsetLocation, alphaInfo[5], alphaInfo[6]);
        setAlpha(new float[]{alphaInfo[4]});

        // This logs on every draw.
        Log.d("tag", "debug_sb mOrientation uPortrait=" + BaseShaderProgram.orientation + ",handle=" + this.portraitLocation);
        vertexBuffer.position(0);
        // The 12-byte stride means the buffer must hold packed xyz positions.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glFinish();
    }
}
