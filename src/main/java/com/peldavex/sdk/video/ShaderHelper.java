/*
 * Compiles a vertex source and a fragment source into GLSL shaders and links them into an OpenGL
 * ES 2.0 program, returning the program handle or 0 on failure. compileShader feeds createProgram,
 * and checkGlError runs after each attach to turn a pending GL error into a RuntimeException.
 * Every call needs a current GL context on the calling thread.
 */
package com.peldavex.sdk.video;

import android.opengl.GLES20;
import android.util.Log;

public final class ShaderHelper {
    /**
     * Returns the shader handle on success. On a compile failure it logs the info log, deletes the
     * shader and returns 0, so callers only need to test for 0.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return shader;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // The check is against GL_FALSE rather than GL_TRUE, so any nonzero status counts as
        // compiled.
        if (compileStatus[0] != GLES20.GL_FALSE) {
            return shader;
        }
        Log.e("GLUtils", "Could not compile shader " + type + ":");
        Log.e("GLUtils", GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        return 0;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        String errorMsg;
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            errorMsg = "compile error1,";
        } else {
            int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShader == 0) {
                errorMsg = "compile error2,";
            } else {
                // If glCreateProgram returns 0, the method returns 0 at once, without logging the
                // error message below.
                int program = GLES20.glCreateProgram();
                if (program == 0) {
                    return program;
                }
                GLES20.glAttachShader(program, vertexShader);
                checkGlError("glAttachShader");
                GLES20.glAttachShader(program, fragmentShader);
                checkGlError("glAttachShader");
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    Log.e("GLUtils", "Could not link program: ");
                    Log.e("GLUtils", GLES20.glGetProgramInfoLog(program));
                    // The program is deleted before 0 is returned, so a caller never holds a
                    // handle to an unlinked program.
                    GLES20.glDeleteProgram(program);
                    return 0;
                }
                return program;
            }
        }
        Log.e("", errorMsg);
        return 0;
    }

    /**
     * glGetError returns and clears one pending error flag, so this also reports errors left by GL
     * calls made before op, not only by op itself.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError " + error;
            Log.e("GLUtils", msg);
            throw new RuntimeException(msg);
        }
    }
}
