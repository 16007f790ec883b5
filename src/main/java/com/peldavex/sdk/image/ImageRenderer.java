/*
 * Renders paged images with OpenGL ES 2.0 as a GLSurfaceView renderer, keeping three TextureLayer
 * pages (previous, current, next) and drawing them according to a horizontal slide offset. Callers
 * load bitmaps into a page with the weave* methods and move the offset with setWeaveMode. They
 * call updatePage with flag true to decide whether a drag turns the page, then with type 1 or -1
 * to rotate the three layers and start an eased snap-back. onDrawFrame advances that animation and
 * draws one or two pages per frame. Each TextureLayer uploads its bitmaps to GL textures on the
 * render thread, fits a viewport to the image aspect and picks a shader program from its effect,
 * variant and the view's film type, while the surface callbacks publish view and display sizes
 * into static BaseShaderProgram fields.
 */
package com.peldavex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.render.BaseShaderProgram;
import app.render.BitmapCodec;
import app.render.LineTexture;
import app.render.LoadingShaderProgram;
import app.render.ProgressTexture;
import app.render.ShakeShaderProgram;
import app.render.ShaderProgramWeave2d;
import app.render.ShaderProgramWeave2dz3d;
import app.render.ShaderProgramWeave3d;
import app.render.WeaveNine3DProgram;
import app.render.WeaveNineOLEDProgram;
import app.render.WeaveOledShaderProgram;

import com.peldavex.sdk.common.StatusListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ImageRenderer implements GLSurfaceView.Renderer, ImageRenderer2 {
    private Context context;
    /**
     * Used only in onSurfaceChanged, to write the view's on-screen position into
     * BaseShaderProgram.frameParity.
     */
    ImageSurfaceView surfaceView;

    // 当前页、下一页、上一页
    TextureLayer layer = new TextureLayer();
    TextureLayer nextLayer = new TextureLayer();
    TextureLayer prevLayer = new TextureLayer();
    // 每页显示方式
    int mode = 2;
    // 窗口大小
    int viewWidth = 0;
    int viewHeight = 0;
    LineTexture helper = null;
    // 滑动偏移像素
    int slider = 0;
    /**
     * 0 draws only the current page, 1 slides the neighbour page in beside it, and 2 draws the
     * zoom-and-fade transition; setSourceType maps any other value to 0.
     */
    int slideMode = 0;
    // openGL 最大视口尺寸
    int[] glMaxViewport = {0, 0};
    // 清屏颜色
    float[] clearColor = {0, 0, 0, 0};
    // 图片处理辅助类
    TextureAllocator textureUploader = null;
    /**
     * Created lazily in onDrawFrame together with textureUploader, so setGamma and setContrast do
     * nothing before the first frame.
     */
    ResizeRenderer scroller = null;

    // 屏幕坐标
    private final float[] quadVertices = {
            -1, -1, 0f,
            1, -1, 0f,
            -1, 1, 0f,
            1, 1, 0f
    };
    // openGL 绘制坐标
    private FloatBuffer quadBuffer = null;
    // openGL 绘制程序
    private BaseShaderProgram[] programs = { null, null, null, null, null, null, null, null, null, null };
    /**
     * Each of these programs starts null and is created by TextureLayer.draw the first time its
     * combination of effect, variant and film type is drawn.
     */
    private BaseShaderProgram slideShader = null;
    private BaseShaderProgram flipShader = null;
    private BaseShaderProgram fadeShader = null;
    private BaseShaderProgram zoomShader = null;
    private BaseShaderProgram curlShader = null;
    private BaseShaderProgram rippleShader = null;

    /**
     * Snap-back animation state: animStartTime is stamped on the first frame after
     * animState.enabled is set, and lastSlider lets onDrawFrame detect the frame on which the
     * offset reaches zero.
     */
    long animStartTime = 0;
    /**
     * Multiplies the snap-back duration computed in updatePage; setBrightness overwrites it.
     */
    float animScale = 0.4f;
    int lastSlider = 0;
    /**
     * Time at which the slide offset last became zero, returned by getFrameTime.
     */
    long lastStopTime = 0;
    /**
     * Set once updatePage decides a turn and cleared when the layers are rotated or the slide mode
     * changes; while set, getViewPoint reports 999999 and repeated finish requests return 0.
     */
    boolean waitingFinish = false;
    // 回调参数
    private StatusListener readyListener = null;
    // 动画属性
    private ImageSurfaceView.RenderParams animState;

    /**
     * Leaves context, surfaceView and animState null, so drawing, surface callbacks and page turns
     * need the three-argument constructor.
     */
    public ImageRenderer() { }
    public ImageRenderer(Context ctx, ImageSurfaceView view, ImageSurfaceView.RenderParams config) {
        context = ctx;
        surfaceView = view;
        animState = config;
    }

    /**
     * Returns the value last given to setOrientation, not a pixel width.
     */
    @Override
    public final int getWidth() {
        return mode;
    }

    /**
     * With flag true, type is ignored and the current offset decides the turn: 1 advances, -1 goes
     * back and 0 stays. With flag false, type 1 or -1 rotates the layers, any other type only
     * restarts the snap-back, and the current layer's pan and zoom are reset.
     */
    @Override
    public final int updatePage(boolean flag, int type, float base, int dir) {
        if (flag) {
            // 请求完成操作，flag=true
            Log.e(ImageSurfaceView.logTag, "finishSliding wait=" + waitingFinish);
            if (waitingFinish) {
                return 0;
            }
            int ret;
            // A forward turn needs the page dragged past a quarter of the width plus half of base,
            // with dir not pointing back; for example, at width 1080 and base 0, slider 300 with
            // dir 0 returns 1, while slider 200 returns 0.
            if (slider >= 0 && slider > 0.25f * viewWidth + 0.5f * base && dir <= 0) {
                waitingFinish = true;
                ret = 1;
            } else if (slider <= 0 && slider < -0.25f * viewWidth + 0.5f * base && dir >= 0) {
                waitingFinish = true;
                ret = -1;
            } else {
                ret = 0;
            }
            Log.e(ImageSurfaceView.logTag, "finishSliding wait=" + waitingFinish + ",ret=" + ret);
            return ret;
        } else {
            // 切换页面，flag=false
            if (type == 1) {
                // 前进一页：当前页成为上一页，下一页成为当前页，回收旧的上一页
                TextureLayer temp = prevLayer;
                prevLayer = layer;
                layer = nextLayer;
                nextLayer = temp;
                // The recycled layer is marked empty (effect -1, drawOrder -3) so it draws through
                // the loading path until a new bitmap is set.
                nextLayer.effect = -1;
                nextLayer.drawOrder = -3;
                // Shifts the offset by one page so the picture stays where it was after the swap;
                // for example, slider 800 at width 1080 becomes -280, which now shows the new
                // current page 280 pixels right of centre with the old page to its left.
                if (slideMode != 0) {
                    slider = slider - viewWidth;
                }
                waitingFinish = false;
            } else if (type == -1) {
                // 后退一页：当前页成为下一页，上一页成为当前页，回收旧的下一页
                TextureLayer temp = nextLayer;
                nextLayer = layer;
                layer = prevLayer;
                prevLayer = temp;
                prevLayer.effect = -1;
                prevLayer.drawOrder = -3;
                if (slideMode != 0) {
                    slider = slider + viewWidth;
                }
                waitingFinish = false;
            }
            // 启动动画，从当前偏移滑动到新一页
            if (slideMode == 0) {
                // Without sliding there is no animation and the new page appears at once.
                slider = 0;
                waitingFinish = false;
            } else {
                // Arms the snap-back: offset 1 marks it active and enabled tells onDrawFrame to
                // stamp the start time on its next frame.
                animState.offset = 1;
                animState.enabled = true;
                // Duration in milliseconds grows with the distance left to travel; for example,
                // |slider| 280 at width 1080 gives 500*280/1080+500 ≈ 629.6, times animScale 0.4 ≈
                // 252 ms, and an offset of 0 gives 0.
                float mm = 0.f;
                if (slider > 0) {
                    mm = 500.0f * slider / viewWidth + 500.0f;
                } else if (slider < 0) {
                    mm = -slider * 500.0f / viewWidth + 500.0f;
                }
                animState.distance = mm * this.animScale;
                // count holds the starting offset from which the cosine ease in onDrawFrame decays
                // toward zero.
                animState.count = slider;
            }
            TextureLayer layer2 = layer;
            layer2.offsetX = 0;
            layer2.offsetY = 0;
            layer2.scale = 1.0f;
            return 0;
        }
    }

    /**
     * Fills result according to type and returns 0, or returns 1 when the array is too short or
     * the type is unknown.
     */
    @Override
    public final int readFloats(float[] result, int type) {
        switch (type) {
            case 1:
                // 获取无滑动时图片位置与大小
                if (result.length < 4) {
                    return 1;
                }
                result[0] = 0;
                result[1] = 0;
                float fw = layer.width;
                float fh = layer.height;
                // Reports the size of one view of a packed image: effect 1 or 11 halves the width,
                // 4 halves the height and 2 divides both by three; for example, a 2000x1000 bitmap
                // with effect 1 gives 1000x1000.
                if (layer.effect == 1 || layer.effect == 11) {
                    fw = fw / 2.f;
                } else if (layer.effect == 4) {
                    fh = fh / 2.f;
                } else if (layer.effect == 2) {
                    fw = fw / 3.f; fh = fh / 3.f;
                }
                result[2] = fw;
                result[3] = fh;
                return 0;
            case 2:
                // 获取当前视口位置与大小
                if (result.length < 4) {
                    return 1;
                }
                // These are the viewport x, y, width and height stored by the last drawLayer call
                // on the current layer.
                result[0] = layer.shaderParams[0];
                result[1] = layer.shaderParams[1];
                result[2] = layer.shaderParams[2];
                result[3] = layer.shaderParams[3];
                return 0;
            case 3:
                // 获取 openGL 最大视口尺寸
                if (result.length < 2) {
                    return 1;
                }
                result[0] = glMaxViewport[0];
                result[1] = glMaxViewport[1];
                return 0;
            case 4:
                // 返回窗口大小
                if (result.length < 2) {
                    return 1;
                }
                result[0] = viewWidth;
                result[1] = viewHeight;
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Sets the current layer's zoom, which drawLayer applies only while the slide offset is zero.
     */
    @Override
    public final void setSpacing(float s) {
        layer.scale = s;
    }

    /**
     * The pan is truncated to whole pixels and, like the zoom, is ignored while sliding.
     */
    @Override
    public final void setPosition(float x, float y) {
        layer.offsetX = (int) x;
        layer.offsetY = (int) y;
    }

    /**
     * Changes only the current layer's effect, which selects the viewport fitting in drawLayer and
     * the shader in draw.
     */
    @Override
    public final void setMode(int mode) {
        layer.effect = mode;
    }

    /**
     * which selects the page: -1 previous, 0 current, 1 next; any other value is ignored, as in
     * the other per-page setters below.
     */
    @Override
    public final void setSize(int size, int which) {
        if (which == -1) {
            prevLayer.variant = size;
        } else if (which == 0) {
            layer.variant = size;
        } else if (which == 1) {
            nextLayer.variant = size;
        }
    }

    /**
     * Always targets the current layer and passes no callback, so the bitmap reference is kept
     * after upload.
     */
    @Override
    public final void weaveBitmap(int mode, int size, Bitmap map) {
        layer.setBitmap(mode, size, map, null);
    }

    /**
     * With a callback, uploadTexture calls start and stop around the upload and drops the layer's
     * bitmap references afterwards.
     */
    @Override
    public final void weaveBitmapWithSettings(int mode, int size, Bitmap map, int which, ImageSource callback) {
        if (which == -1) {
            prevLayer.setBitmap(mode, size, map, callback);
        } else if (which == 0) {
            layer.setBitmap(mode, size, map, callback);
        } else if (which == 1) {
            nextLayer.setBitmap(mode, size, map, callback);
        }
    }

    /**
     * Layer width and height come from the first bitmap only; the second bitmap goes to texture
     * unit 1 for effects 5, 7 and 9.
     */
    @Override
    public final void weaveTwoBitmaps(int mode, int size, Bitmap map1, Bitmap map2) {
        layer.setBitmaps(mode, size, map1, map2, null);
    }

    @Override
    public final void weaveTwoBitmapsWithSettings(int mode, int size, Bitmap target, Bitmap image, int which, ImageSource callback) {
        if (which == -1) {
            prevLayer.setBitmaps(mode, size, target, image, callback);
        } else if (which == 0) {
            layer.setBitmaps(mode, size, target, image, callback);
        } else if (which == 1) {
            nextLayer.setBitmaps(mode, size, target, image, callback);
        }
    }

    /**
     * The listener is notified from onSurfaceCreated, so it must be set before the surface is
     * created to take effect.
     */
    @Override
    public final void applyConfig(StatusListener callback) {
        readyListener = callback;
    }

    /**
     * Creates a ProgressTexture on any page that lacks one and gives all three the same label
     * style.
     */
    @Override
    public final void setShaderParams(String fontName, float fontSize, int mode, int dir, int size) {
        if (layer.filter == null) {
            layer.filter = new ProgressTexture();
        }
        if (prevLayer.filter == null) {
            prevLayer.filter = new ProgressTexture();
        }
        if (nextLayer.filter == null) {
            nextLayer.filter = new ProgressTexture();
        }
        layer.filter.setLabelStyle(fontName, fontSize, mode, dir, size);
        prevLayer.filter.setLabelStyle(fontName, fontSize, mode, dir, size);
        nextLayer.filter.setLabelStyle(fontName, fontSize, mode, dir, size);
    }

    /**
     * Copies the first four values as the RGBA clear colour used each frame; arrays with fewer
     * than four values leave the colour unchanged.
     */
    @Override
    public final void setMatrix(float[] m4) {
        if (m4.length < 4) {
            return;
        }
        clearColor[0] = m4[0];
        clearColor[1] = m4[1];
        clearColor[2] = m4[2];
        clearColor[3] = m4[3];
    }

    /**
     * Returns the current layer's variant, the value that chooses between the 2D program (0) and
     * the film-type programs.
     */
    @Override
    public final int getHeight() {
        return layer.variant;
    }

    /**
     * Stores the multiplier that scales snap-back durations computed in updatePage.
     */
    @Override
    public final void setBrightness(float speed) {
        this.animScale = speed;
    }

    /**
     * Stores the current layer's speed, which reaches the shaders as intParams[1].
     */
    @Override
    public final void setDisplayMode(int offset) {
        layer.speed = offset;
    }

    /**
     * Sets a page's drawOrder: above 99 it is drawn as loaded, otherwise the value is passed to
     * the loading program and ProgressTexture; -1 also keeps requesting frames.
     */
    @Override
    public final void setViewport(int index, int which) {
        if (which == -1) {
            prevLayer.drawOrder = index;
        } else if (which == 0) {
            layer.drawOrder = index;
        } else if (which == 1) {
            nextLayer.drawOrder = index;
        }
    }

    /**
     * Returns the current layer's effect; -1 means it holds no bitmap.
     */
    @Override
    public final int getCurrentPage() {
        return layer.effect;
    }

    /**
     * Forwards the value to the ResizeRenderer, which uploadTexture uses for effect 5 without
     * swapped eyes.
     */
    @Override
    public final void setGamma(float offset) {
        if (scroller != null) {
            scroller.offset = offset;
        }
    }

    @Override
    public final void setOrientation(int dir) {
        mode = dir;
    }

    /**
     * 999999 is returned while a turn is pending; setWeaveMode ignores values above 900000, so
     * feeding this result back does not move the page.
     */
    @Override
    public final int getViewPoint() {
        if (waitingFinish) {
            return 999999;
        }
        Log.e("ImageSdk", "getSlider=" + slider);
        return slider;
    }

    @Override
    public final void setContrast(float factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    // 设置滑动偏移量
    @Override
    public final void setWeaveMode(int offset) {
        // Any manual offset cancels a running snap-back.
        if (animState.offset != 0) {
            animState.offset = 0;
        }
        if (offset > 900000) {
            return;
        }
        // Clamps to strictly less than one page either way; for example, at width 1080, 1500
        // becomes 1079 and -1500 becomes -1079.
        if (offset > viewWidth - 1) {
            offset = viewWidth - 1;
        } else if (offset < 1 - viewWidth) {
            offset = 1 - viewWidth;
        }
        slider = offset;
        Log.e("ImageSdk", "setSlider=" + slider);
    }

    /**
     * Returns the time at which sliding last came to rest, or 0 if it never has.
     */
    @Override
    public final long getFrameTime() {
        return lastStopTime;
    }

    /**
     * Only 1 and 2 are kept as slide modes; switching between modes clears a pending turn.
     */
    @Override
    public final void setSourceType(int type) {
        if (type == 2 || type == 1) {
            if (slideMode != type) {
                waitingFinish = false;
            }
            slideMode = type;
        } else {
            slideMode = 0;
            waitingFinish = false;
        }
    }

    @Override
    public final void release() {
        onDrawFrame(null);
    }

    /**
     * Effect 5 encodes both of the current layer's bitmaps as a pair; every other effect encodes
     * the first bitmap tagged with the effect.
     */
    @Override
    public final byte[] readPixels() {
        if (layer != null) {
            if (layer.effect == 5) {
                return BitmapCodec.encodeDepthPair(layer.bitmap, layer.nextBitmap);
            }
            return BitmapCodec.encodeWzImage(layer.bitmap, layer.effect);
        }
        return null;
    }

    /**
     * The snap-back animation is updated before the size check, so it keeps running even when
     * nothing is drawn.
     */
    @Override
    public final void onDrawFrame(GL10 ctx) {
        // Both helpers must exist before any layer uploads, since uploadTexture calls them for
        // effects 5 and 9 without a null check.
        if (this.textureUploader == null) {
            this.textureUploader = new TextureAllocator();
        }
        if (this.scroller == null) {
            this.scroller = new ResizeRenderer();
        }

        // 滑动回弹动画，余弦缓动
        if (slideMode != 0 && slider != 0 && animState.offset == 1) {
            if (animState.enabled) {
                animStartTime = System.currentTimeMillis();
                animState.enabled = false;
            }
            // The offset follows (cos(r*3.14)+1)/2 times the starting offset, where r is elapsed
            // time over duration; for example, count -280 at r 0.5 gives about -140, and after r
            // passes 1 it becomes 0.
            double r = (System.currentTimeMillis() - animStartTime) / animState.distance;
            if (r > 1) {
                slider = 0;
            } else {
                slider = (int) ((Math.cos(r * 3.14) + 1) * animState.count * 0.5);
            }
            if (slider != 0) {
                // Offsets within one pixel of zero snap to zero so the animation ends instead of
                // requesting frames forever.
                if (slider < 2 && slider > -2) {
                    slider = 0;
                }
                animState.view.requestRender();
            } else {
                animState.offset = 0;
            }
        }

        // Records the moment the offset first returns to zero, whether by animation or by
        // setWeaveMode.
        if (this.lastSlider != 0 && slider == 0) {
            this.lastStopTime = System.currentTimeMillis();
        }
        this.lastSlider = slider;
        // Surfaces narrower or shorter than 20 pixels are cleared of nothing and skipped.
        if (viewWidth < 20 || viewHeight < 20) {
            return;
        }

        // 透明度混合方式
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GL10.GL_SCISSOR_TEST);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        ByteBuffer buffer;
        // Built once: four vertices of three floats at 4 bytes each make a 48-byte direct buffer
        // in native order, shared by every program draw.
        if (quadBuffer == null) {
            buffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder());
            quadBuffer = buffer.asFloatBuffer();
            quadBuffer.put(quadVertices).position(0);
        }

        // 跟随滑动切换
        if (slideMode == 2) {
            // Zoom-and-fade mode has a fixed draw order. The receding page is drawn first with
            // blending, scaled between 0.8 and 1 with alpha squared. The
            // sliding page is then drawn opaque over it. For example, slider -540 at width 1080
            // gives scale 0.9 and alpha 0.5, drawn with 0.25.
            if (slider != 0) {
                if (slider < 0) {
                    float xx = (slider + viewWidth) * 1.0f / viewWidth * 0.2f + 0.8f;
                    if (xx > 1.0f) xx = 1.0f;
                    else if (xx < 0.8f) xx = 0.8f;
                    float alpha = 1.0f * (slider + viewWidth) / viewWidth;
                    // 当前页，缩小，透明度
                    layer.drawLayer(0, xx);
                    layer.uploadTexture();
                    GLES20.glEnable(GLES20.GL_BLEND); // 混合模式
                    layer.draw(alpha * alpha);
                    // A layer with drawOrder -1 keeps requesting frames, so its content redraws
                    // continuously while it is on screen.
                    if (layer.drawOrder == -1) {
                        animState.view.requestRender();
                    }
                    GLES20.glDisable(GLES20.GL_BLEND); // 混合模式
                    // 滑动显示上一页
                    prevLayer.drawLayer(slider + viewWidth, 1.0F);
                    prevLayer.uploadTexture();
                    prevLayer.draw(1f);
                    if (prevLayer.drawOrder == -1) {
                        animState.view.requestRender();
                    }
                } else if (slider > 0) {
                    // Dragging toward the next page shrinks and fades it behind the current page,
                    // which slides left by the offset.
                    float xx = slider * 1.0f / viewWidth * 0.2f + 0.8f;
                    if (xx > 1.0f) xx = 1.0f;
                    else if (xx < 0.8f) xx = 0.8f;
                    float alpha = 1.0f * slider / viewWidth;
                    // 下一页，放大
                    nextLayer.drawLayer(0, xx);
                    nextLayer.uploadTexture();
                    GLES20.glEnable(GLES20.GL_BLEND); // 混合模式
                    nextLayer.draw(alpha * alpha);
                    if (nextLayer.drawOrder == -1) {
                        animState.view.requestRender();
                    }
                    // 当前页
                    layer.drawLayer(slider, 1.0f);
                    layer.uploadTexture();
                    GLES20.glDisable(GLES20.GL_BLEND);
                    layer.draw(1.0f);
                    if (layer.drawOrder == -1) {
                        animState.view.requestRender();
                    }
                }
            } else {
                layer.drawLayer(0, 1.0f);
                layer.uploadTexture();
                layer.draw(1.0f);
                if (layer.drawOrder == -1) {
                    animState.view.requestRender();
                }
            }
        } else if (slideMode == 1) {
            // In side-by-side mode the current page moves by the offset and the neighbour is
            // placed one view width away.
            layer.drawLayer(slider, 1.0F);
            layer.uploadTexture();
            layer.draw(1.0f);
            if (layer.drawOrder == -1) {
                animState.view.requestRender();
            }
            if (slider < 0) {
                prevLayer.drawLayer(slider + viewWidth, 1.0F);
                prevLayer.uploadTexture();
                prevLayer.draw(1f);
                if (prevLayer.drawOrder == -1) {
                    animState.view.requestRender();
                }
            } else if (slider > 0) {
                // A positive offset moves the current page left, so the next page sits one width
                // to its right; for example, slider 300 at width 1080 shifts it 780 pixels right.
                nextLayer.drawLayer(slider - viewWidth, 1.0F);
                nextLayer.uploadTexture();
                nextLayer.draw(1.0f);
                if (nextLayer.drawOrder == -1) {
                    animState.view.requestRender();
                }
            }
        } else {
            // 显示当前页
            layer.drawLayer(0, 1.0f);
            layer.uploadTexture();
            layer.draw(1.0f);
            if (layer.drawOrder == -1) {
                animState.view.requestRender();
            }
        }
    }

    /**
     * Runs on the GL thread after size changes; it stores the view size used for fitting and fills
     * shared static fields that the shader programs read.
     */
    @Override
    public final void onSurfaceChanged(GL10 ctx, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        Context context = this.context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // The full physical display size, which can differ from the view size.
        BaseShaderProgram.frameWidth = metrics.widthPixels;
        BaseShaderProgram.frameHeight = metrics.heightPixels;
        // Writes the view's x and y screen position into the shared array.
        this.surfaceView.getLocationOnScreen(BaseShaderProgram.frameParity);
        BaseShaderProgram.lastFrameInfo[0] = this.viewWidth;
        BaseShaderProgram.lastFrameInfo[1] = this.viewHeight;

        Log.i("tag", "ImageRenderInterlance.onSurfaceChanged(" + width + "," + height + ")");
        Log.i("tag", "ImageRenderInterlance.getScreenSize(" + BaseShaderProgram.frameWidth + "," + BaseShaderProgram.frameHeight + ")");
    }

    /**
     * Reads the GL maximum viewport size, which readFloats type 3 returns.
     */
    @Override
    public final void onSurfaceCreated(GL10 ctx, EGLConfig config) {
        // 最大绘制尺寸
        GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, glMaxViewport, 0);
        Log.i("tag", "ImageRenderInterlance.onSurfaceCreated");
        // The ready listener is called on the GL thread after a 50 ms pause.
        if (this.readyListener != null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.readyListener.onReady();
        }
    }

    /**
     * One page: its bitmaps, GL texture names, fitted viewport and per-draw shader inputs. Setting
     * a bitmap marks it dirty, and uploadTexture then draw must be called after drawLayer in the
     * same frame.
     */
    final class TextureLayer {
        /**
         * Packing effect of the page's image; -1 means no content.
         */
        public int effect = -1;
        public int variant = -1;
        public int speed = 5;
        public Bitmap bitmap = null;
        public Bitmap nextBitmap = null;
        /**
         * -1 until uploadTexture generates the names; the texture names are kept when pages are
         * recycled.
         */
        public int texId = -1;
        public int nextTexId = -1;
        public int width = 0;
        public int height = 0;
        /**
         * True from setBitmap or setBitmaps until uploadTexture has sent the bitmaps to GL.
         */
        public boolean dirty = false;
        public float scale = 1.0f;
        public int offsetX = 0;
        public int offsetY = 0;
        public ImageSource callback = null;
        /**
         * [0..3] hold the viewport from drawLayer, [4] the alpha and [5..6] the sine and cosine
         * fed to the shader.
         */
        public float[] shaderParams = { 0, 0, 0, 0, 0,  0, 0, 0 };
        /**
         * Above 99 marks a loaded page; setBitmap sets 100 and recycling sets -3; lower values go
         * to the loading program and ProgressTexture.
         */
        public int drawOrder = -3;
        ProgressTexture filter = null;
        /**
         * [0] variant or effect, [1] speed, [2] the longer view side, [3..4] the image size; the
         * last two entries are never written here.
         */
        public int[] intParams = { 0, 0, 0, 0, 0, 0, 0 };
        public float sinAngle = 0.0f;
        public float cosAngle = 0.0f;

        /**
         * Binds the page's textures for the next draw: unit 0 holds the main image and, for
         * effects 5, 7 and 9, unit 1 holds the second one. Pages not yet loaded instead update
         * their ProgressTexture.
         */
        public final void uploadTexture() {
            if (this.texId == -1) {
                int[] arr = new int[1];
                GLES20.glGenTextures(1, arr, 0);
                this.texId = arr[0];
            }
            if (this.nextTexId == -1) {
                int[] arr = new int[1];
                GLES20.glGenTextures(1, arr, 0);
                this.nextTexId = arr[0];
            }
            // Uploads only once per new bitmap, and only when the page counts as loaded.
            if (this.dirty && this.bitmap != null && this.drawOrder > 99) {
                if (this.callback != null) {
                    this.callback.start();
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                int pixelType = -1;
                int internalFormat = -1;
                try {
                    pixelType = android.opengl.GLUtils.getType(this.bitmap);
                    internalFormat = android.opengl.GLUtils.getInternalFormat(this.bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    internalFormat = -1;
                }
                // If GLUtils cannot classify the bitmap, a 1x1 empty RGBA texture is uploaded
                // instead of failing.
                if (pixelType < 0 || internalFormat < 0) {
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                } else {
                    android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, this.bitmap, pixelType, 0);
                }

                if (this.nextBitmap != null) {
                    // Effect 5 builds the second texture from a temporary one: with swapped eyes
                    // the temporary texture replaces nextTexId, otherwise ResizeRenderer writes
                    // into nextTexId from both textures and the temporary one is deleted.
                    if (this.effect == 5) {
                        // 第二张图生成纹理并绑定到纹理单元1
                        int[] tex = new int[] { -1 };
                        GLES20.glGenTextures(1, tex, 0);
                        ImageRenderer.this.textureUploader.loadBitmap(tex, this.nextBitmap);
                        int rightId = tex[0];
                        if (BaseShaderProgram.swapEyes) {
                            GLES20.glDeleteTextures(1, new int[] { nextTexId }, 0);
                            nextTexId = rightId;
                        } else {
                            tex[0] = nextTexId;
                            ImageRenderer.this.scroller.resize(tex, texId, rightId, width, height);
                            GLES20.glDeleteTextures(1, new int[] { rightId }, 0);
                        }
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nextTexId);
                    } else if (this.effect == 7) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nextTexId);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                        int pixelType2 = -1;
                        int internalFormat2 = -1;
                        try {
                            pixelType2 = android.opengl.GLUtils.getType(this.nextBitmap);
                            internalFormat2 = android.opengl.GLUtils.getInternalFormat(this.nextBitmap);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            internalFormat2 = -1;
                        }
                        if (pixelType2 < 0 || internalFormat2 < 0) {
                            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                        } else {
                            android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat2, this.nextBitmap, pixelType2, 0);
                        }
                    } else if (this.effect == 9) {
                        // Effect 9 replaces nextTexId with a texture loaded through
                        // TextureAllocator and deletes the old one.
                        int[] tex = new int[] { -1 };
                        GLES20.glGenTextures(1, tex, 0);
                        ImageRenderer.this.textureUploader.loadBitmap(tex, this.nextBitmap);
                        GLES20.glDeleteTextures(1, new int[] { nextTexId }, 0);
                        nextTexId = tex[0];
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nextTexId);
                    }
                }

                // With a callback the layer drops its bitmap references after upload, so
                // readPixels and later reuploads no longer see them; without one they are kept.
                if (this.callback != null) {
                    this.bitmap = null;
                    this.nextBitmap = null;
                    this.callback.stop();
                }
                this.dirty = false;
                Log.i("TAG", "ImageRenderInterlance.uploadTexture");
            } else if (drawOrder > 99) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            } else {
                // Pages not yet loaded draw a ProgressTexture driven by drawOrder, created here if
                // setShaderParams was never called.
                if (this.filter == null) {
                    this.filter = new ProgressTexture();
                }
                this.filter.updateTexture(drawOrder);
            }
            // Needed every frame because the non-dirty path binds only unit 0.
            if (this.effect == 5 || this.effect == 7 || this.effect == 9) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nextTexId);
            }
        }

        /**
         * Draws the page into the viewport set by drawLayer, picking the program from effect,
         * variant and film type; film types other than 1, 101, 3 and 103 draw nothing for nonzero
         * variants.
         */
        public final void draw(float alpha) {
            // Pages without a texture, without content or with drawOrder 99 or below go through
            // the loading program.
            if (this.texId == -1 || this.effect == -1 || this.drawOrder <= 99) {
                if (ImageRenderer.this.programs[8] == null) {
                    ImageRenderer.this.programs[8] = new LoadingShaderProgram(ImageRenderer.this.context);
                }
                // 绘制加载提示
                if (effect == -1 && drawOrder > 99) {
                    // A page with drawOrder above 99 but no effect draws nothing at all.
                    return;
                }
                int[] arr = new int[] { drawOrder };
                float[] arr2 = new float[] { alpha };
                ImageRenderer.this.programs[8].draw(ImageRenderer.this.quadBuffer, arr, arr2);
                return;
            }
            // 变体、速度、窗口最大边、图片宽、图片高
            this.intParams[0] = this.variant;
            this.intParams[1] = this.speed;
            this.intParams[2] = Math.max(ImageRenderer.this.viewWidth, ImageRenderer.this.viewHeight);
            this.intParams[3] = this.width;
            this.intParams[4] = this.height;
            // The sine and cosine sent now are those computed on the previous draw; the first draw
            // sends zeros.
            this.shaderParams[4] = alpha;
            this.shaderParams[5] = this.sinAngle;
            this.shaderParams[6] = this.cosAngle;
            // 获取正弦余弦
            double n = System.currentTimeMillis() * Math.PI * 2.0 / 2.0 / 1000.0;
            // n is elapsed milliseconds times π/1000, so the pair completes a cycle every 2
            // seconds; for example, at 500 ms into a cycle the sine is 1.
            this.sinAngle = (float) Math.sin(n);
            this.cosAngle = (float) Math.cos(n);
            // Effect 9 keeps requesting frames so the animation continues, and it is the only
            // branch that passes variant rather than effect in intParams[0].
            if (this.effect == 9) {
                if (ImageRenderer.this.programs[9] == null) {
                    ImageRenderer.this.programs[9] = new ShakeShaderProgram((byte) 0);
                }
                ImageRenderer.this.programs[9].draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
                ImageRenderer.this.animState.view.requestRender();
            } else if (this.variant == 0) {
                if (ImageRenderer.this.slideShader == null) {
                    ImageRenderer.this.slideShader = new ShaderProgramWeave2d(ImageRenderer.this.context);
                }
                this.intParams[0] = this.effect;
                ImageRenderer.this.slideShader.draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
            } else if (ImageSurfaceView.getFlimType() == 3 || ImageSurfaceView.getFlimType() == 103) {
                // OLED-type film: effect 2 uses the nine-view program, every other effect the
                // general OLED program.
                this.intParams[0] = this.effect;
                if (this.effect == 2) {
                    if (ImageRenderer.this.rippleShader == null) {
                        ImageRenderer.this.rippleShader = new WeaveNineOLEDProgram(ImageRenderer.this.context);
                    }
                    ImageRenderer.this.rippleShader.draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
                } else {
                    if (ImageRenderer.this.zoomShader == null) {
                        ImageRenderer.this.zoomShader = new WeaveOledShaderProgram(ImageRenderer.this.context);
                    }
                    ImageRenderer.this.zoomShader.draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
                }
            } else if (ImageSurfaceView.getFlimType() == 1 || ImageSurfaceView.getFlimType() == 101) {
                // 3D film: effect 2 uses the nine-view 3D program, effect 5 with swapped eyes the
                // 2D-to-3D program, and the rest the general 3D program.
                this.intParams[0] = this.effect;
                if (this.effect == 2) {
                    if (ImageRenderer.this.curlShader == null) {
                        ImageRenderer.this.curlShader = new WeaveNine3DProgram(ImageRenderer.this.context);
                    }
                    ImageRenderer.this.curlShader.draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
                } else if (BaseShaderProgram.swapEyes && this.effect == 5) {
                    if (ImageRenderer.this.fadeShader == null) {
                        ImageRenderer.this.fadeShader = new ShaderProgramWeave2dz3d(ImageRenderer.this.context);
                    }
                    ImageRenderer.this.fadeShader.draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
                } else {
                    if (ImageRenderer.this.flipShader == null) {
                        ImageRenderer.this.flipShader = new ShaderProgramWeave3d(ImageRenderer.this.context);
                    }
                    ImageRenderer.this.flipShader.draw(ImageRenderer.this.quadBuffer, this.intParams, this.shaderParams);
                }
            }
        }

        // 计算并设置视口：offsetX 为水平滑动偏移，scale 为整体缩放
        final void drawLayer(int offsetX, float scale) {
            // Loaded pages get a viewport that fits the image aspect into the view, centred and
            // shifted left by offsetX, then shrunk around its centre by scale.
            if (this.effect != -1 && this.drawOrder >= 100) {
                int moveX = this.offsetX;
                int moveY = this.offsetY;
                float zoom = this.scale;
                int slider = ImageRenderer.this.slider;
                float cHeight2 = 1.0f;
                // 滑动时忽略平移与缩放
                if (slider != 0) {
                    // While sliding, pan and zoom are ignored so both pages line up at one view
                    // width apart.
                    moveX = 0;
                    moveY = 0;
                    zoom = 1.0f;
                }
                float scales;
                // scales converts the bitmap aspect to that of one view: effect 1 or 11 halves the
                // width, 4 halves the height and 3 divides it by four.
                if (this.effect == 1 || this.effect == 11) {
                    scales = 2.0f;
                } else if (this.effect == 3) {
                    scales = 0.25f;
                } else if (this.effect == 4) {
                    scales = 0.5f;
                } else {
                    scales = 1.0f;
                }

                float cWidth2;
                // A wider image fills the width and gets a height fraction, otherwise it fills the
                // height; for example, view 1080x1920 and bitmap 2000x1000 with effect 1 give
                // cHeight2 = 2*(1080/2000*1000/1920) = 0.5625, that is, a 1080x1080 viewport at y
                // 420.
                if (this.width * ImageRenderer.this.viewHeight > this.height * ImageRenderer.this.viewWidth * scales) {
                    cHeight2 = scales * (ImageRenderer.this.viewWidth * 1.0f / this.width * this.height / ImageRenderer.this.viewHeight);
                    cWidth2 = 1.0f;
                } else {
                    cWidth2 = this.width / scales * 1.0f / ImageRenderer.this.viewWidth * ImageRenderer.this.viewHeight / this.height;
                }
                // zoom enlarges the viewport beyond the view, and GL clips what falls outside.
                int vWidth = (int) (ImageRenderer.this.viewWidth * (cWidth2 * zoom));
                int vHeight = (int) (ImageRenderer.this.viewHeight * (cHeight2 * zoom));
                int x = viewWidth / 2 + moveX;
                int w = vWidth / 2;
                int y = viewHeight / 2 + moveY;
                int h = vHeight / 2;
                int y2 = y - h;
                int x2 = (x - w) - offsetX;
                // Shrinks around the same centre; for example, width 1080 at scale 0.9 becomes 972
                // with x moved right by 540-486 = 54.
                if (scale < 0.999f) {
                    vWidth = (int) ((vWidth * scale));
                    vHeight = (int) ((vHeight * scale));
                    x2 = x2 + w - vWidth / 2;
                    y2 = y2 + h - vHeight / 2;
                }
                // 保持偶数对齐
                if (x2 % 2 != 0) {
                    // Moving an odd x right by one and narrowing by one keeps the right edge in
                    // place; the width is then made even as well.
                    x2++;
                    vWidth--;
                }
                if (vWidth % 2 != 0) {
                    vWidth--;
                }
                // The viewport is saved so readFloats type 2 can report it.
                GLES20.glViewport(x2, y2, vWidth, vHeight);
                this.shaderParams[0] = x2;
                this.shaderParams[1] = y2;
                this.shaderParams[2] = vWidth;
                this.shaderParams[3] = vHeight;
                return;
            }
            // 未加载：清空本页区域，在中间留出 256x256 的提示视口
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            // An empty page clears its own view-sized area shifted by the slide offset, then gets
            // a centred 256x256 viewport for the loading program.
            int left = -offsetX;
            int cWidth = (viewWidth - 256) / 2 + left;
            int cHeight = (viewHeight - 256) / 2;
            GLES20.glScissor(left, 0, viewWidth, viewHeight);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glViewport(cWidth, cHeight, 256, 256);
        }

        /**
         * bmp1 must be non-null because its size is read at once; drawOrder 100 and dirty make the
         * next uploadTexture send both bitmaps.
         */
        public final void setBitmaps(int mode, int size, Bitmap bmp1, Bitmap bmp2, ImageSource cb) {
            this.effect = mode;
            this.variant = size;
            this.bitmap = bmp1;
            this.nextBitmap = bmp2;
            this.width = bmp1.getWidth();
            this.height = bmp1.getHeight();
            this.dirty = true;
            this.callback = cb;
            this.drawOrder = 100;
        }

        /**
         * nextBitmap is left unchanged, so a second bitmap set earlier stays attached.
         */
        public final void setBitmap(int mode, int size, Bitmap bmp1, ImageSource cb) {
            this.effect = mode;
            this.variant = size;
            this.bitmap = bmp1;
            this.width = bmp1.getWidth();
            this.height = bmp1.getHeight();
            this.dirty = true;
            this.callback = cb;
            this.drawOrder = 100;
        }
    }
}
