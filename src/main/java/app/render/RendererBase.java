/*
 * Base of the video renderers: it receives decoded frames through a SurfaceTexture bound to an
 * external OES texture, latches them on the GL thread and hands drawing to a subclass's
 * drawContent inside a viewport it computes. onFrameAvailable, which may run on another thread,
 * sets frameAvailable under the instance lock and requests a render; onDrawFrame consumes that
 * flag before drawing. The layout methods fit the video aspect into the view and write the
 * resulting rectangle and scales into PlayerConfig, and applyZoom rescales that rectangle around
 * its centre. create picks the concrete subclass from the configured weave.
 */
package app.render;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.common.FilmSource;
import com.peldavex.sdk.video.common.ReleasableSource;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.RotateAngle;
import com.peldavex.sdk.video.consts.ScaleMode;
import com.peldavex.sdk.video.consts.SourceType;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class RendererBase
        implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    public static int globalIndex;
    static float defaultAspectRatio = 0.75F;
    protected FilmSource callback;
    protected Context context;
    /**
     * Milliseconds between the two latest onFrameAvailable calls. The first value is measured from
     * 0, so it equals the raw clock reading.
     */
    protected long frameInterval;
    protected GLSurfaceView glView;
    /**
     * Set by onFrameAvailable and cleared by onDrawFrame after updateTexImage, both while holding
     * this object's lock.
     */
    protected boolean frameAvailable;
    /**
     * Configuration fetched by the name "wz_media". Rectangles, scales and one-shot flags are
     * written into it here and read back in onDrawFrame.
     */
    protected PlayerConfig settings;
    protected SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * View size from the latest onSurfaceChanged; the fitting math treats it as the target box.
     */
    private int viewWidth;
    private int viewHeight;
    private long lastFrameTime;
    /**
     * Fitted video rectangle inside the view, origin and size. It is kept so applyZoom can always
     * scale from the fit rather than from a previous zoom.
     */
    private int offsetX;
    private int offsetY;
    private int videoWidth;
    private int videoHeight;
    /**
     * Whole-surface rectangle, used as the viewport in SCALE_MODE_MIN_MAX_FULL.
     */
    private int[] fullRect;

    {
        this.surfaceWidth = 0;
        this.surfaceHeight = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.fullRect = null;
        this.offsetX = 0;
        this.offsetY = 0;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.lastFrameTime = 0L;
        this.frameAvailable = false;
        this.glView = null;
        this.settings = PlayerConfig.getInstance("wz_media", false);
        this.frameInterval = 0L;
    }

    /**
     * Throws on the first pending GL error and names the step, so a failed texture setup stops
     * before the SurfaceTexture is built.
     */
    private static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    // Fits the video into the view and stores the resulting viewport rectangle in the settings
    private void updateViewport(boolean fixRatio, float videoWidth, float videoHeight) {
        // For the half-frame stereo types with mode 6, only a scale is stored and the method
        // returns before any rectangle is computed. Example for SBS half: a 1920x1080 view,
        // 1920x1080 video and fixRatio give 1920*0.5*1080/1920/1080 = 0.5, so setScale(2.0).
        SourceType sourceType = this.settings.getSourceType();
        int mode = this.settings.getMode();
        switch (sourceType) {
            case SRC_TYPE_SBS_HALF:
            case SRC_TYPE_SBS_RL:
                if (mode == 6) {
                    if (fixRatio) {
                        float scale = this.viewWidth * 0.5F * videoHeight / videoWidth / this.viewHeight;
                        this.settings.setScale(1.0F / scale);
                    } else {
                        this.settings.setScale(1.0F);
                    }

                    return;
                }

                break;
            case SRC_TYPE_TB_HALF:
            case SRC_TYPE_BT:
                if (mode == 6) {
                    if (fixRatio) {
                        float scale = this.viewWidth * 0.5F * videoHeight / videoWidth / this.viewHeight;
                        this.settings.setScale(1.0F / scale);
                    } else {
                        this.settings.setScale(1.0F);
                    }

                    return;
                }

                break;
            case SRC_TYPE_SBS_FULL:
            case SRC_TYPE_SBS_RL_FULL:
                // Only M_3D and M_2D reach the halving below. Other display modes either store a
                // scale and return (mode 6) or break to the fit with the unhalved frame size.
                if (DisplayMode.M_3D != this.settings.getDisplayMode() && DisplayMode.M_2D != this.settings.getDisplayMode()) {
                    if (mode == 6) {
                        if (fixRatio) {
                            float scale = this.viewWidth * 0.5F * videoHeight * 2.0F / videoWidth / this.viewHeight;
                            this.settings.setScale(1.0F / scale);
                        } else {
                            this.settings.setScale(1.0F);
                        }

                        return;
                    }

                    break;
                }

                // side-by-side full frame: each eye uses half of the width
                videoWidth *= 0.5F;
                break;
            case SRC_TYPE_TB_FULL:
                if (DisplayMode.M_3D != this.settings.getDisplayMode() && DisplayMode.M_2D != this.settings.getDisplayMode()) {
                    if (mode == 6) {
                        if (fixRatio) {
                            float scale = this.viewWidth * 0.5F * videoHeight * 0.5F / videoWidth / this.viewHeight;
                            this.settings.setScale(1.0F / scale);
                        } else {
                            this.settings.setScale(1.0F);
                        }

                        return;
                    }

                    break;
                }

                // top-bottom full frame: each eye uses half of the height
                videoHeight *= 0.5F;
                break;
            default:
                break;
        }

        // Starts from the whole view and then shrinks or grows one dimension to match the video
        // aspect.
        this.offsetX = 0;
        this.offsetY = 0;
        this.videoWidth = this.viewWidth;
        this.videoHeight = this.viewHeight;
        this.settings.setScaleY(1.0F);
        if (this.viewWidth >= this.viewHeight) {
            // Compares aspect ratios without dividing: true when the video is at least as wide,
            // relative to its height, as the view.
            if (this.viewHeight * videoWidth >= this.viewWidth * videoHeight) {
                if (!fixRatio) {
                    // Without fixRatio, the width fills the view and the height shrinks. Example:
                    // a 1920x1080 view with 2000x800 video gives height 768 and offsetY 156.
                    this.videoHeight = (int)(this.viewWidth * videoHeight / videoWidth);
                    this.offsetY = (this.viewHeight - this.videoHeight) / 2;
                } else {
                    // With fixRatio, the other side fills the view, so the rectangle overflows it.
                    // The same input gives width 2700, offsetX -390 and scaleY 1.40625.
                    this.videoWidth = (int)(this.viewHeight * videoWidth / videoHeight);
                    this.offsetX = (this.viewWidth - this.videoWidth) / 2;
                    this.settings.setScaleY(1.0F * this.videoWidth / this.viewWidth);
                }
            } else if (!fixRatio) {
                this.videoWidth = (int)(this.viewHeight * videoWidth / videoHeight);
                this.offsetX = (this.viewWidth - this.videoWidth) / 2;
            } else {
                this.videoHeight = (int)(this.viewWidth * videoHeight / videoWidth);
                this.offsetY = (this.viewHeight - this.videoHeight) / 2;
                this.settings.setScaleY(1.0F * this.videoHeight / this.viewHeight);
            }
        } else if (this.viewHeight * videoWidth >= this.viewWidth * videoHeight) {
            if (!fixRatio) {
                this.videoHeight = (int)(this.viewWidth * videoHeight / videoWidth);
                this.offsetY = (this.viewHeight - this.videoHeight) / 2;
            } else {
                this.videoWidth = (int)(this.viewHeight * videoWidth / videoHeight);
                this.offsetX = (this.viewWidth - this.videoWidth) / 2;
                this.settings.setScaleY(1.0F * this.videoWidth / this.viewWidth);
            }
        } else if (!fixRatio) {
            this.videoWidth = (int)(this.viewHeight * videoWidth / videoHeight);
            this.offsetX = (this.viewWidth - this.videoWidth) / 2;
        } else {
            this.videoHeight = (int)(this.viewWidth * videoHeight / videoWidth);
            this.offsetY = (this.viewHeight - this.videoHeight) / 2;
            this.settings.setScaleY(1.0F * this.videoHeight / this.viewHeight);
        }

        // Stored as {x, y, width, height}, the order onDrawFrame passes to glViewport.
        this.settings.setResolution(new int[]{this.offsetX, this.offsetY, this.videoWidth, this.videoHeight});
    }

    /**
     * Reads the weave from configuration. Both OLED weaves also set the static
     * VideoSurfaceView.debugEnabled flag, and any other weave gets the interlaced renderer.
     */
    public static RendererBase create() {
        PlayerConfig config = PlayerConfig.getInstance("wz_media", false);
        Weave weave = config.getWeave();
        switch (weave) {
            case SLANT:
            case SLANT_PLUG:
                return new FrameDispatchRenderer();
            case OLED_SLANT:
            case OLED_SLANT_PLUG:
                VideoSurfaceView.debugEnabled = true;
                return new FrameDispatchRenderer();
            default:
                return new InterlaceRenderer();
        }
    }

    /**
     * Generates a new external texture, records its id in BaseRenderer.oesTexture and wraps it in
     * a new SurfaceTexture that reports frames to this renderer. It must run on the GL thread with
     * a current context.
     */
    public final void initTexture() {
        int[] textures = new int[1];
        if (BaseRenderer.oesTexture >= 0) {
            GLES20.glDeleteTextures(1, textures, 0);
        }

        GLES20.glGenTextures(1, textures, 0);
        BaseRenderer.oesTexture = textures[0];
        // GL_TEXTURE_EXTERNAL_OES is the target a SurfaceTexture needs.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, BaseRenderer.oesTexture);
        checkGlError("glBindTexture mTextureID");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri mTextureID");
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

        // The previous SurfaceTexture is released above, so anything that fetched it through
        // getSurfaceTexture must fetch the new one.
        this.surfaceTexture = new SurfaceTexture(BaseRenderer.oesTexture);
        this.surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Scales the fitted rectangle about its centre and stores the result. Zoom 2 on a 1920x768 fit
     * at (0,156) gives centre (960,540) and a 3840x1536 rectangle at (-960,-228). A zoom that
     * truncates either side to zero or below leaves the stored rectangle as it was.
     */
    public final void applyZoom(float zoom) {
        int screenW = (int)(zoom * this.videoWidth);
        int screenH = (int)(zoom * this.videoHeight);
        if (screenW > 0 && screenH > 0) {
            int centerX = this.offsetX + this.videoWidth / 2;
            int centerY = this.offsetY + this.videoHeight / 2;
            this.settings.setResolution(new int[]{centerX - screenW / 2, centerY - screenH / 2, screenW, screenH});
        }
    }

    public final void setDisplayMode(int mode) {
        this.settings.setMode(mode);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setGlView(GLSurfaceView glView) {
        this.glView = glView;
    }

    public final void setCallback(FilmSource callback) {
        this.callback = callback;
    }

    /**
     * For 90 and 270 degree rotations, the surface width and height are swapped before fitting;
     * fixRatio is always false here.
     */
    public final void setRotation(RotateAngle angle) {
        float playerWidth = this.settings.getSurfaceWidth();
        float playerHeight = this.settings.getSurfaceHeight();
        switch (angle) {
            case RA_RIGHT_90:
            case RA_RIGHT_270:
                this.updateViewport(false, playerHeight, playerWidth);
                break;
            default:
                this.updateViewport(false, playerWidth, playerHeight);
        }

    }

    /**
     * Same swap as setRotation, but it takes the angle from settings and lets the caller choose
     * fixRatio.
     */
    public final void updateLayout(boolean horizontal) {
        float playerWidth = this.settings.getSurfaceWidth();
        float playerHeight = this.settings.getSurfaceHeight();
        RotateAngle angle = this.settings.getRotateAngle();
        switch (angle) {
            case RA_RIGHT_90:
            case RA_RIGHT_270:
                this.updateViewport(horizontal, playerHeight, playerWidth);
                break;
            default:
                this.updateViewport(horizontal, playerWidth, playerHeight);
        }

    }

    public final SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    /**
     * Refits without fixRatio and then, unless preserveZoom is set, zooms by
     * surfaceWidth/videoWidth. That zoom is skipped while videoWidth is 0.
     */
    public final void resetLayout(boolean preserveZoom) {
        this.updateLayout(false);
        if (!preserveZoom) {
            float surfaceW = this.settings.getSurfaceWidth();
            if (this.videoWidth != 0) {
                this.applyZoom(surfaceW / this.videoWidth);
            }
        }

    }

    public final int getMode() {
        return this.settings.getMode();
    }

    public abstract void drawContent();

    public abstract void initRenderer();

    /**
     * Latches at most one pending frame per draw, then sets the viewport and delegates to
     * drawContent.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized(this) {
            if (this.frameAvailable) {
                // updateTexImage must run on the GL thread that owns the texture, which is why the
                // listener only sets a flag.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(BaseRenderer.texMatrix);
                this.frameAvailable = false;
            }
        }

        // While fullScreen is set only a clear is done, and the next frame clears the flag.
        if (this.settings.isFullScreen()) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            // In this scale mode, the full-surface rectangle overwrites the stored rectangle each
            // frame, before it is read below.
            if (this.settings.getScaleMode() == ScaleMode.SCALE_MODE_MIN_MAX_FULL) {
                this.settings.setResolution(this.fullRect);
            }

            // VR mode ignores the stored rectangle and uses the whole view.
            if (this.settings.getDisplayMode() == DisplayMode.M_VR) {
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
            } else {
                int[] rect = this.settings.getResolution();
                // A missing or malformed rectangle leaves the previous viewport in place.
                if (rect != null && rect.length == 4) {
                    GLES20.glViewport(rect[0], rect[1], rect[2], rect[3]);
                }
            }

            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            this.drawContent();
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        long now = System.currentTimeMillis();
        this.frameInterval = now - this.lastFrameTime;
        this.lastFrameTime = now;
        Logger.debug("RendererBase", "onFrameAvailable delta: " + this.frameInterval);
        this.frameAvailable = true;
        if (this.settings.isFullScreen()) {
            this.settings.setFullScreen(false);
        }

        if (this.settings.isKeepAspect()) {
            this.settings.setKeepAspect(false);
        }

        if (this.glView != null) {
            this.glView.requestRender();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.settings.setOffset(width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        this.fullRect = new int[]{0, 0, width, height};
        float savedZoom = this.settings.getScaleY();
        this.updateLayout(false);
        this.settings.setScaleY(savedZoom);
        this.applyZoom(savedZoom);
        if (this.callback != null && this.callback instanceof ReleasableSource) {
            ((ReleasableSource)this.callback).onSurfaceSizeChanged();
        }

        if (this.settings.getRotateAngle() != RotateAngle.RA_RIGHT_0) {
            this.setRotation(this.settings.getRotateAngle());
        }

        if (this.glView != null) {
            // context is dereferenced here, so it must be set whenever glView is set.
            WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            this.settings.setScreenSize(realSize.x, realSize.y);
            this.glView.getLocationOnScreen(settings.getScreenSize());
        }

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("ACME3D", "onSurfaceCreated");
        this.initRenderer();
        boolean isFrameDispatch = this instanceof FrameDispatchRenderer;
        if (!isFrameDispatch) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        }

        this.initTexture();
        if (!isFrameDispatch) {
            // Camera at z=4 looking at the origin with +Y up, written into the shared
            // BaseRenderer.viewMatrix.
            Matrix.setLookAtM(BaseRenderer.viewMatrix, 0, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        }

        synchronized(this) {
            this.frameAvailable = false;
        }

        if (this.callback != null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.callback.onSurfaceReady();
        }

    }
}
