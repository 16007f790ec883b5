/*
 * Forwards GLSurfaceView callbacks to a RendererBase that it builds in onSurfaceCreated, and
 * measures frame rate and frame interval around each draw. The callback, GL view and display mode
 * are kept locally and applied when the renderer is built. Zoom, rotation and layout calls made
 * earlier are dropped, because the renderer is still null. Surface creation and size changes are
 * also reported as analytics events through StatAgent.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.peldavex.sdk.stat.StatAgent;
import com.peldavex.sdk.video.common.FilmSource;
import com.peldavex.sdk.video.consts.RotateAngle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoProxyRenderer implements GLSurfaceView.Renderer {
    private RendererBase renderer;
    private GLSurfaceView glView;
    private FilmSource callback;
    private int displayMode;
    private PlayerConfig settings;
    private int sourceType;
    protected long frameDelta;
    private long lastFrameTime;
    /**
     * Start of the current one-second window and the frames drawn in it. The first window starts
     * at 0, so the first draw computes 0 fps and opens a real window.
     */
    private long fpsWindowStart;
    private float framesInWindow;
    private float fps;
    private int state;

    {
        this.frameDelta = 0L;
        this.lastFrameTime = 0L;
        this.fpsWindowStart = 0L;
        this.framesInWindow = 0.0F;
        this.fps = 0.0F;
        this.settings = PlayerConfig.getInstance("wz_media", false);
    }

    public final void markReady() {
        this.state = 2;
    }

    public final void setZoom(float zoomFactor) {
        if (this.renderer != null) {
            this.renderer.applyZoom(zoomFactor);
        }

    }

    public final void setDisplayMode(int mode) {
        this.displayMode = mode;
        if (this.renderer != null) {
            this.renderer.setDisplayMode(mode);
        }

    }

    public final void setGlView(GLSurfaceView glView) {
        this.glView = glView;
    }

    public final void setCallback(FilmSource callback) {
        this.callback = callback;
    }

    public final void setRotation(RotateAngle rotateAngle) {
        if (this.renderer != null) {
            this.renderer.setRotation(rotateAngle);
        }

    }

    public final void updateLayout(boolean forceFull) {
        if (this.renderer != null) {
            this.renderer.updateLayout(forceFull);
        }

    }

    /**
     * Null until onSurfaceCreated has built the renderer. Each surface recreation builds a new
     * renderer, so a different SurfaceTexture is returned afterwards.
     */
    public final SurfaceTexture getSurfaceTexture() {
        return this.renderer != null ? this.renderer.getSurfaceTexture() : null;
    }

    public final void resetLayout(boolean lockAspect) {
        if (this.renderer != null) {
            this.renderer.resetLayout(lockAspect);
        }

    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final int getSourceType() {
        return this.sourceType;
    }

    public final long getFrameDelta() {
        return this.frameDelta;
    }

    public final float getFps() {
        return this.fps;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        long now = System.currentTimeMillis();
        // recompute the frame rate once per second
        if (now >= this.fpsWindowStart + 1000L) {
            // Example: 58 frames counted over a 1012 ms window give 1000*58/1012, about 57.3 fps.
            this.fps = 1000.0F * this.framesInWindow / (float)(now - this.fpsWindowStart);
            this.framesInWindow = 0.0F;
            this.fpsWindowStart = now;
            Logger.debug("VideoProxyRenderer", "fps: " + this.fps);
        }

        if (this.renderer != null) {
            this.renderer.onDrawFrame(gl);
        }

        // Measured start-to-start between draws; the first value equals the raw clock, because
        // lastFrameTime starts at 0.
        this.frameDelta = now - this.lastFrameTime;
        this.lastFrameTime = now;
        // Counted even when no renderer exists yet.
        this.framesInWindow += 1.0F;
        Logger.debug("VideoProxyRenderer", "delta: " + this.frameDelta);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.debug("VideoProxyRenderer", "onSurfaceChanged>>>>>>>");
        // GLSurfaceView calls onSurfaceChanged after onSurfaceCreated, so the renderer normally
        // exists here.
        if (this.renderer != null) {
            this.renderer.onSurfaceChanged(gl, width, height);
        }

        StatAgent.trackEventV2("301", "VideoSurfaceChanged");
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("VideoProxyRenderer", "onSurfaceCreated>>>>>>>");
        GLSurfaceView glView = this.glView;
        if (glView != null) {
            this.settings.setViewSize(glView.getWidth(), glView.getHeight());
        }

        this.renderer = RendererBase.create();
        this.renderer.setCallback(this.callback);
        if (glView != null) {
            this.renderer.setContext(glView.getContext());
        }
        this.renderer.setGlView(this.glView);
        // The mode stored by setDisplayMode is applied now, since calls made before this point
        // could not reach a renderer.
        this.renderer.setDisplayMode(this.displayMode);
        this.renderer.initTexture();
        this.renderer.initRenderer();
        if (!(this.renderer instanceof FrameDispatchRenderer)) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        }

        if (!(this.renderer instanceof FrameDispatchRenderer)) {
            Matrix.setLookAtM(BaseRenderer.viewMatrix, 0, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        }

        synchronized(this) {
            // Drops any frame flagged during setup, so the first draw waits for a newly decoded
            // frame.
            this.renderer.frameAvailable = false;
        }

        // The 50 ms sleep blocks the GL thread before onSurfaceReady; by then getSurfaceTexture
        // returns the new renderer's texture.
        if (this.callback != null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.callback.onSurfaceReady();
        }

        StatAgent.trackEventV2("302", "VideoSurfaceCreated");
    }
}
