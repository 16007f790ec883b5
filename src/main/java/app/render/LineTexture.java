/*
 * Builds a 2x2 transparent texture with a white vertical line drawn at x = 0 and binds it to
 * texture unit 2 in OpenGL ES 2.0. The texture's pixels are rebuilt when
 * BaseShaderProgram.orientation changes between bind calls, while the GL texture name is generated
 * once and reused. The constructor and bind issue GL calls, so they need a current GL context on
 * the calling thread.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class LineTexture {
    /**
     * -1 means no GL texture has been generated yet; createTexture tests it so glGenTextures runs
     * only once.
     */
    int textureId;
    int mode;

    public LineTexture() {
        super();
        this.textureId = -1;
        this.mode = -1;
        // mode records the orientation the texture was built for; bind compares against it.
        this.mode = BaseShaderProgram.orientation;
        this.createTexture();
    }

    private void createTexture() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint backPaint = new Paint();
        bitmap.eraseColor(Color.argb(0, 0, 0, 0));
        backPaint.setColor(-1);
        backPaint.setStrokeWidth(1);
        canvas.drawLine(0, 0, 0, 2, backPaint);

        if (textureId == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Nearest filtering with repeat wrapping keeps the four texels unblended when sampled.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20
                .GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20
                .GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLUtils.getInternalFormat(bitmap), bitmap,
                GLUtils.getType(bitmap), 0);
    }

    /**
     * Leaves texture unit 2 as the active unit after binding.
     */
    public void bind() {
        if (mode != BaseShaderProgram.orientation) {
            mode = BaseShaderProgram.orientation;
            this.createTexture();
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }
}
