/*
 * Draws each frame by clearing the buffer and dispatching on the display mode to one of three
 * sub-renderers that initRenderer creates. When settings flag a source-type change, it drops
 * frames until discardCount reaches 40, then adopts the new type and clears the flag. While
 * full-screen is set, it draws nothing after the clear.
 */
package app.render;

import android.opengl.GLES20;

import com.peldavex.sdk.video.consts.SourceType;

public final class InterlaceRenderer extends RendererBase {
    SourceType lastSourceType;
    int discardCount;
    int frameCount;
    private Weave2DRenderer fullFrameRenderer;
    private StereoFrameRenderer splitFrameRenderer;
    private QuadRenderer overlayRenderer;

    {
        this.lastSourceType = null;
        this.discardCount = 0;
        this.frameCount = 0;
    }

    @Override
    public final void drawContent() {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (this.settings.isLooping()) {
            // A looping setting shrinks the viewport to zero size, so anything drawn afterwards
            // covers no pixels.
            GLES20.glViewport(0, 0, 0, 0);
        }

        SourceType sourceType = this.settings.getSourceType();
        Logger.debug("RendererInterlance", "print debug now:" + sourceType + " last:" + this.lastSourceType + " changed:" + this.settings.isEnabled() + " " + (this.lastSourceType != sourceType) + " count:" + this.discardCount);
        if (this.settings.isFullScreen()) {
            Logger.debug("___acme___", "frame discard force");
        } else {
            // The first frame only records the type, so start-up never discards.
            if (this.lastSourceType == null) {
                this.lastSourceType = sourceType;
            } else if (this.settings.isEnabled() && this.lastSourceType != sourceType) {
                // skip up to 40 frames after the source type changed
                if (this.discardCount < 40) {
                    Logger.error("___acme___", "frame discard3");
                    ++this.discardCount;
                    return;
                }

                // Counts 0 to 39 return early, so 40 frames are dropped. The 41st adopts the type,
                // clears the enabled flag and resets the counter for the next change.
                this.lastSourceType = sourceType;
                this.settings.setEnabled(false);
                this.discardCount = 0;
            }

            int mode = this.getMode();
            // Modes 2 and 3 share the stereo renderer; any other mode, such as 0 or 4, leaves only
            // the clear.
            switch (mode) {
                case 1:
                    this.fullFrameRenderer.drawFrame();
                    break;
                case 2:
                case 3:
                    this.splitFrameRenderer.draw();
                    break;
                case 6:
                    this.overlayRenderer.draw();
            }

        }
    }

    /**
     * Must run before drawContent, which dereferences these three fields without null checks.
     */
    @Override
    public final void initRenderer() {
        this.fullFrameRenderer = new Weave2DRenderer();
        this.splitFrameRenderer = new StereoFrameRenderer();
        this.overlayRenderer = new QuadRenderer();
        Logger.debug("Init_3d", "start1:" + System.currentTimeMillis());
        Logger.debug("Init_3d", "start2:" + System.currentTimeMillis());
    }
}
