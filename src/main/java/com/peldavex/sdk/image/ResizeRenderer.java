/*
 * Draws two input textures through one shader program into an output texture half the given width,
 * using an offscreen framebuffer and a quad that fills the viewport. The constructor needs a
 * current GL context on its thread: it creates the framebuffer, builds the program from code
 * loaded under "RightTexture", and looks up the attribute and uniform locations. resize then
 * attaches the output texture, draws once with the offset and factor uniforms, waits for GL to
 * finish, and restores the default framebuffer and the earlier viewport.
 */
package com.peldavex.sdk.image;

import android.opengl.GLES20;

import app.render.DefaultStringDecoder;
import app.render.GlTrace;
import app.render.ResourceCache;
import app.render.ResourceReader;
import app.render.StringDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

final class ResizeRenderer {
    /**
     * GL names start at -1, meaning not yet set; the constructor fills framebuffer and program,
     * and resize fills the three textures.
     */
    private int framebuffer = -1;

    private int program = -1;

    private int leftTexture = -1;

    private int rightTexture = -1;

    private int outputTexture = -1;

    /**
     * Locations found by the constructor; -1 is GL's result for a name the program lacks, and GL
     * ignores glUniform calls at location -1.
     */
    int samplerLocation = -1;

    int sampler2Location = -1;

    int sizeLocation = -1;

    int positionLocation = -1;

    int offsetLocation = -1;

    int factorLocation = -1;

    protected ResourceReader glHelper = new ResourceReader();

    StringDecoder glState = new DefaultStringDecoder();

    /**
     * Four clip-space corners with z 0, ordered (-1,-1), (1,-1), (-1,1), (1,1) so a triangle strip
     * of two triangles covers the whole viewport.
     */
    private final float[] quadVertices = new float[] {
        -1.0F,
        -1.0F,
        0.0F,
        1.0F,
        -1.0F,
        0.0F,
        -1.0F,
        1.0F,
        0.0F,
        1.0F,
        1.0F,
        0.0F
    };

    private FloatBuffer vertexBuffer = null;

    /**
     * Sent to uOffset and uFactor on every resize; code in this package can change them before
     * calling resize.
     */
    float offset = 128.0F;

    float factor = 0.0F;

    ResizeRenderer() {
        // A direct buffer in native byte order at 4 bytes per float, as GL reads vertex data from
        // native memory; 12 floats take 48 bytes, and position(0) after put makes the draw start
        // at the first vertex.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(this.quadVertices).position(0);
        IntBuffer buffer = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, buffer);
        this.framebuffer = buffer.get(0);
        this.program = GlTrace.createProgram(ResourceCache.getInstance().loadCode("RightTexture", "v_"), ResourceCache.getInstance().loadCode("RightTexture", "f_"));
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.samplerLocation = GLES20.glGetUniformLocation(this.program, "sTexture");
        this.sampler2Location = GLES20.glGetUniformLocation(this.program, "sTexture2");
        this.sizeLocation = GLES20.glGetUniformLocation(this.program, "uSize");
        this.offsetLocation = GLES20.glGetUniformLocation(this.program, "uOffset");
        this.factorLocation = GLES20.glGetUniformLocation(this.program, "uFactor");
        GlTrace.checkGlError("initProgram");
    }

    /**
     * Only textures[0] is read, and it becomes the output. The output is width/2 wide and integer
     * division drops an odd column, so width 1081 gives 540.
     */
    final void resize(int[] textures, int leftTexture, int rightTexture, int width, int height) {
        this.leftTexture = leftTexture;
        this.rightTexture = rightTexture;
        this.outputTexture = textures[0];
        GlTrace.checkGlError("resizeTex 1");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
        GlTrace.checkGlError("resizeTex 2");
        // Storage is allocated with null data, so whatever outputTexture held before is discarded.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width / 2, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Out of memory: fall back to a small texture
        if (GLES20.glGetError() == GLES20.GL_OUT_OF_MEMORY) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 16, 16, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }

        // Clamping with linear filtering and no mipmaps makes the texture complete for sampling;
        // GLES 2.0 also requires clamping for sizes that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GlTrace.checkGlError("resizeTex");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GlTrace.checkGlError("glBindFramebuffer");
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.outputTexture, 0);
        GlTrace.checkGlError("glFramebufferTexture2D");
        // Saves the current viewport so it can be restored after drawing into the half-width
        // target.
        int[] viewport = new int[]{0, 0, 0, 0};
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, width / 2, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.program);
        GlTrace.checkGlError("glUseProgram");
        // The left texture goes to unit 0 and the right to unit 1; sampler uniforms take unit
        // numbers, not texture names.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.leftTexture);
        GLES20.glUniform1i(this.samplerLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.rightTexture);
        GLES20.glUniform1i(this.sampler2Location, 1);
        // uSize gets the full input size, not the target size: a 1920x1080 input sends (1920,
        // 1080) while the viewport is 960x1080.
        float[] size = new float[]{(float)width, (float)height};
        GLES20.glUniform2fv(this.sizeLocation, 1, size, 0);
        GLES20.glUniform1f(this.offsetLocation, this.offset);
        GLES20.glUniform1f(this.factorLocation, this.factor);
        this.vertexBuffer.position(0);
        // A stride of 12 bytes is 3 floats per vertex, matching the x, y, z layout of
        // quadVertices.
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        // glFinish blocks until drawing completes, so outputTexture holds the result when resize
        // returns.
        GLES20.glFinish();
        GlTrace.checkGlError("glFinish");
        // Rebinds the default framebuffer and restores the saved viewport, so later drawing to the
        // screen is unaffected.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GlTrace.checkGlError("draw");
    }
}
