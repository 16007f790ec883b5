/*
 * Chooses, on each frame, which sub-renderer draws the content, based on the display mode and
 * source type read from settings. initRenderer builds every sub-renderer and has to run before
 * drawContent, since those fields are only set there. drawContent may skip a frame. It always
 * skips while full-screen is set. It also skips up to 40 frames after a source-type change seen
 * while the enabled flag is on, tracked across calls in lastSourceType and discardCount.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.consts.SourceType;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

// 按显示模式与片源类型选择具体的渲染器
public final class FrameDispatchRenderer extends RendererBase {
    private WeaveRenderer ldcRenderer;

    private Weave3DRenderer topBottomRenderer;
    private Weave2DRenderer normalRenderer;
    private NineViewOledRenderer sk9Renderer;
    private WeaveOledRenderer stereoOverlayRenderer;
    private QuadRenderer quadRenderer;
    private Bitmap ldcBitmap = null;

    SourceType lastSourceType = null;
    /**
     * Frames skipped since the current source-type change; reset to 0 once the new type is
     * accepted.
     */
    int discardCount = 0;

    @Override
    public final void drawContent() {
        SourceType type = settings.getSourceType();
        int code = settings.getMode();
        SourceType mSourceType = settings.getSourceType();
        if (settings.isFullScreen()) {
            Logger.error("___acme___", "frame discard force");
            return;
        }
        // A change only counts while settings.isEnabled() is true; when it is false the new type
        // is drawn at once and lastSourceType keeps its old value.
        if (lastSourceType == null) {
            lastSourceType = mSourceType;
        } else if (settings.isEnabled()) {
            if (lastSourceType != mSourceType) {
                // 片源类型切换后先丢弃最多40帧
                if (discardCount < 40) {
                    Logger.debug("___acme___", "frame discard2");
                    discardCount++;
                    return;
                }
                // On the 41st call after the change the new type is accepted, the enabled flag is
                // cleared and this frame is drawn.
                lastSourceType = mSourceType;
                settings.setEnabled(false);
                discardCount = 0;

            }
        }
        Logger.debug("___acme___", "frame type:" + type + " " + code);
        // Mode 1 draws 2D; modes 2 and 3 pick by source type and debugEnabled; 6 draws the split
        // quad; any other mode draws nothing.
        switch (code) {
            case 1:
                normalRenderer.drawFrame();
                break;
            case 2:
            case 3:
                if (type == SourceType.SRC_TYPE_SK9) {
                    if (VideoSurfaceView.debugEnabled) {
                        sk9Renderer.draw();
                    } else {
                        ldcRenderer.draw();
                    }
                } else if(VideoSurfaceView.debugEnabled) {
                    stereoOverlayRenderer.draw();
                } else {
                    topBottomRenderer.drawFrame();
                }
                break;
            case 6:
                quadRenderer.draw();
                break;
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public final void initRenderer() {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // passed on to WeaveRenderer.
        File ldcFile = new File(Environment.getExternalStorageDirectory(), "K3DX" +
                File.separator + "config" + File.separator + "ldc.bmp");
        ldcBitmap = BitmapFactory.decodeFile(ldcFile.getAbsolutePath());

        normalRenderer = new Weave2DRenderer();
        topBottomRenderer = new Weave3DRenderer();
        quadRenderer = new QuadRenderer();
        ldcRenderer = new WeaveRenderer(ldcBitmap);

        stereoOverlayRenderer = new WeaveOledRenderer();
        sk9Renderer = new NineViewOledRenderer();
    }
}
