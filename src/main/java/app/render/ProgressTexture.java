/*
 * Paints a 256×256 progress badge on a canvas and uploads it as a GL texture on unit 0.
 * updateTexture clamps its input into modes, creates the texture id once and binds it on every
 * call. It repaints and re-uploads only when the clamped value changes: -1 draws a fixed quarter
 * arc, -2 the label text, -3 a blank image, and 1–99 a ring with a percentage. setLabelStyle only
 * stores colours, size and label for the next repaint.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 进度图片绘制
 */

public final class ProgressTexture {

    /**
     * The id stays -1 until the first call generates a texture.
     */
    int textureId = -1;
    Bitmap bitmap = null;
    Paint paint = new Paint();
    Canvas canvas = null;
    int radius = 100;

    int progress = 0;
    /**
     * -100 can never be a clamped progress value, so the first call always repaints.
     */
    int lastProgress = -100;

    String label = "Retry";
    int textColor = Color.GREEN;
    int trackColor = Color.GRAY;
    int arcColor = Color.GREEN;
    float textSize = 32.0f;

    public final void updateTexture(int progress) {

        this.progress = progress;
        // Values of 100 or more show 99, and zero or anything below -3 shows 1: 150 → 99, 0 → 1,
        // -7 → 1.
        if(this.progress >= 100){
            this.progress = 99;
        }else if(this.progress < -3 || this.progress == 0){
            this.progress = 1;
        }

        if (textureId == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }

        // Binding happens even when nothing is repainted, so after every call unit 0 holds the
        // badge texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Repainting depends only on progress, so a style change from setLabelStyle appears only
        // once the progress value changes.
        if (lastProgress != this.progress) {

            // The bitmap and canvas are made once and reused for every later repaint.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                paint.setAntiAlias(true);
            }
            if (this.progress >= 0) {

                String s = this.progress + "%";

                paint.setTextSize(textSize);
                float textWidth = paint.measureText(s);
                // Center text
                float textBaseline = (paint.descent() + paint.ascent()) / 2.0f;

                bitmap.eraseColor(Color.TRANSPARENT);
                canvas.save();
                canvas.translate(0, 0);

                // Paint settings persist between repaints, so the SRC transfer mode, fake bold and
                // the round cap set in the -1 branch carry into later drawings.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setFakeBoldText(true);
                paint.setAlpha(255);
                paint.setStyle(Paint.Style.STROKE);

                paint.setColor(trackColor);
                paint.setAlpha(255);
                paint.setStrokeWidth(8.0f);
                // The ring has radius 100 and is centred at (128, 128). The arc box spans 28 to
                // 228, the same 200-pixel diameter, so the arc and ring line up.
                canvas.drawCircle(256 / 2.0f, 256 / 2.0f, radius, paint);

                paint.setColor(arcColor);
                paint.setStrokeWidth(8.0f);

                // The arc sweeps 3.6° per percent, clockwise from 0° at 3 o'clock, so 50 sweeps
                // 180°.
                float progressAngle = this.progress * 3.6f;
                canvas.drawArc(new RectF(28, 28, 256 - 28, 256 - 28),
                        0, progressAngle, false, paint);

                paint.setStyle(Paint.Style.FILL);
                // ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down and centres the glyphs vertically on 128.
                canvas.drawText(s, 256 / 2.0f - textWidth / 2.0f,
                        256 / 2.0f - textBaseline, paint);

                canvas.restore();
            } else if (this.progress == -1) {

                bitmap.eraseColor(Color.TRANSPARENT);
                canvas.save();

                paint.setStyle(Paint.Style.STROKE);

                paint.setColor(trackColor);
                paint.setStrokeWidth(4.0f);
                canvas.drawCircle(256 / 2.0f, 256 / 2.0f, radius, paint);

                paint.setColor(arcColor);
                paint.setStrokeWidth(8.0f);
                paint.setStrokeCap(Paint.Cap.ROUND);

                // The sweep is a fixed 90°, so the arc does not move between calls.
                float progressAngle = 1 * 90.0f;
                canvas.drawArc(new RectF(28, 28, 256 - 28, 256 - 28),
                        0, progressAngle, false, paint);
                canvas.restore();

            } else if (this.progress == -2) {
                float textSize = this.textSize;
                paint.setTextSize(textSize);
                float textWidth = paint.measureText(label);
                // Center text
                float textBaseline = (paint.descent() + paint.ascent()) / 2.0f;

                bitmap.eraseColor(Color.TRANSPARENT);
                canvas.save();

                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(textSize);

                paint.setColor(arcColor);
                paint.setStrokeWidth(8.0f);
                canvas.drawText(label, 256 / 2.0f - textWidth / 2.0f,
                        256 / 2.0f - textBaseline, paint);

                canvas.restore();

            } else if (this.progress == -3) {
                // -3 leaves a fully transparent image.
                bitmap.eraseColor(Color.TRANSPARENT);
            }

            // Nearest filtering and repeat wrap are set on the bound texture before upload.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

            // The upload format and type are taken from the ARGB_8888 bitmap.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0,
                    GLUtils.getInternalFormat(bitmap), bitmap, GLUtils.getType(bitmap), 0);
            lastProgress = this.progress;
        }
    }

    public final void setLabelStyle(String label, float textSize, int textColor, int trackColor,
                              int arcColor) {
        this.textColor = textColor;
        this.trackColor = trackColor;
        this.arcColor = arcColor;
        this.textSize = textSize;
        this.label = label;
    }
}
