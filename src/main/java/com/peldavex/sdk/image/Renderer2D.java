/*
 * Renders one page image at a time with OpenGL ES 2.0, keeping a next and a previous page ready so
 * a horizontal swipe can show two pages at once. Three BitmapRenderer slots (current, next,
 * previous) each hold a bitmap, its GL textures, a page type and a load progress. The interface
 * setters write into these slots and into the swipe state, and onDrawFrame reads them on the GL
 * thread. A drag sets swipeOffset; updatePage is called first to probe whether the drag passed the
 * commit threshold, then again to rotate the slots and start a cosine snap-back that onDrawFrame
 * plays out by requesting more renders. For each slot, uploadTexture turns bitmaps into textures,
 * setViewport fits the image into the view, and drawEffect draws it with a shader program chosen
 * by page type and created on first use.
 */
package com.peldavex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.render.BaseShaderProgram;
import app.render.BitmapCodec;
import app.render.GlTrace;
import app.render.LineTexture;
import app.render.LoadingShaderProgram;
import app.render.LrtShaderProgram;
import app.render.NormalShaderProgram;
import app.render.ProgressTexture;
import app.render.SbsShaderProgram;
import app.render.ShakeShaderProgram;
import app.render.ShaderProgramTb3dv;
import app.render.SudokuShaderProgram;

import com.peldavex.sdk.common.StatusListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class Renderer2D implements GLSurfaceView.Renderer, ImageRenderer2 {
    /**
     * Slot drawn at rest. updatePage rotates the BitmapRenderer objects among currentPage,
     * nextPage and prevPage, so each object and its textures move between these fields rather than
     * being copied.
     */
    BitmapRenderer currentPage;
    /**
     * Returned by getWidth, set by setOrientation and passed to the shaders as the view mode;
     * drawEffect swaps 1 and 2 for page types 10 and 11.
     */
    int layoutMode;
    private Context context;
    /**
     * Shared with the surface view. offset == 1 means a snap-back is running, enabled means its
     * start time is not yet taken, distance is its duration in ms, count is its starting offset,
     * and view receives requestRender calls.
     */
    private ImageSurfaceView.RenderParams animState;
    /**
     * Surface size from onSurfaceChanged. If either side is below 20, onDrawFrame advances the
     * animation but draws nothing.
     */
    int viewWidth;
    int viewHeight;
    LineTexture frameDrawer;
    /**
     * Horizontal drag in pixels. A positive value moves the current page left and reveals the next
     * page; a negative value reveals the previous page. setWeaveMode clamps it to ±(viewWidth -
     * 1).
     */
    int swipeOffset;
    int swipeDelta;
    /**
     * 0 draws only the current page, 1 slides pages side by side, 2 scales and fades the current
     * or next page under the sliding one. setSourceType maps any other value to 0.
     */
    int renderMode;
    /**
     * Filled by onSurfaceCreated from GL_MAX_VIEWPORT_DIMS and reported by readFloats type 3.
     */
    int[] maxViewportDims;
    /**
     * Created by the first onDrawFrame and needed by uploadTexture for page types 5 and 9.
     */
    TextureAllocator textureLoader;
    /**
     * Created by the first onDrawFrame; setGamma and setContrast do nothing until it exists.
     */
    ResizeRenderer renderAdjust;
    /**
     * Corners of the full clip-space quad with three floats each (x, y, z), copied into
     * vertexBuffer on the first drawn frame.
     */
    private final float[] quadVertices;
    private FloatBuffer vertexBuffer;
    /**
     * Twelve shader programs indexed by pageType, with index 8 holding the loading program.
     * Several indices can share one instance, and drawEffect indexes this array directly, so a
     * page type must stay below 12.
     */
    private BaseShaderProgram[] effects;
    long animStartTime;
    float[] clearColor;
    /**
     * Multiplies the snap-back duration computed in updatePage. Set by setBrightness.
     */
    float scaleFactor;
    /**
     * Offset seen in the previous frame; when it was nonzero and the current offset is zero,
     * onDrawFrame stores the time in stopTime, which getFrameTime returns.
     */
    int lastOffset;
    long stopTime;
    int frameTick;
    /**
     * Set when a probe commits to a page change. It makes further probes return 0 until the
     * rotation runs, and makes getViewPoint report 999999.
     */
    boolean swiping;
    private StatusListener readyListener;
    /**
     * Texture shared by the whole renderer. uploadTexture reuses it for the second bitmap of
     * type-5 pages instead of creating a new one each time.
     */
    public int textureId;
    BitmapRenderer nextPage;
    BitmapRenderer prevPage;

    /**
     * Leaves context and animState null; the two-argument constructor supplies them, and the
     * surface callbacks, snap-back and shader creation read them.
     */
    public Renderer2D() {
        this.currentPage = new BitmapRenderer("AAAAA");
        this.nextPage = new BitmapRenderer("BBBBB");
        this.prevPage = new BitmapRenderer("CCCCC");
        this.layoutMode = 2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.frameDrawer = null;
        this.swipeOffset = 0;
        this.swipeDelta = 0;
        this.renderMode = 2;
        this.maxViewportDims = new int[]{0, 0};
        this.textureLoader = null;
        this.renderAdjust = null;
        this.textureId = -1;
        this.quadVertices = new float[]{-1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
        this.vertexBuffer = null;
        this.effects = new BaseShaderProgram[]{null, null, null, null, null, null, null, null, null, null, null, null};
        this.animStartTime = 0L;
        this.clearColor = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        this.scaleFactor = 0.4F;
        this.lastOffset = 0;
        this.stopTime = 0L;
        this.frameTick = 0;
        this.swiping = false;
        this.readyListener = null;
    }

    /**
     * The render params object is kept by reference, so changes made here to offset, enabled,
     * distance and count are visible to the surface view that passed it in.
     */
    public Renderer2D(Context context, ImageSurfaceView.RenderParams animState) {
        this.currentPage = new BitmapRenderer("AAAAA");
        this.nextPage = new BitmapRenderer("BBBBB");
        this.prevPage = new BitmapRenderer("CCCCC");
        this.layoutMode = 2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.frameDrawer = null;
        this.swipeOffset = 0;
        this.swipeDelta = 0;
        this.renderMode = 2;
        this.maxViewportDims = new int[]{0, 0};
        this.textureLoader = null;
        this.renderAdjust = null;
        this.textureId = -1;
        this.quadVertices = new float[]{-1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
        this.vertexBuffer = null;
        this.effects = new BaseShaderProgram[]{null, null, null, null, null, null, null, null, null, null, null, null};
        this.animStartTime = 0L;
        this.clearColor = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        this.scaleFactor = 0.4F;
        this.lastOffset = 0;
        this.stopTime = 0L;
        this.frameTick = 0;
        this.swiping = false;
        this.readyListener = null;
        this.context = context;
        this.animState = animState;
    }

    @Override
    public final int getWidth() {
        return this.layoutMode;
    }

    @Override
    public final int updatePage(boolean probe, int direction, float ratio, int velocity) {
        if (probe) {
            if (this.swiping) {
                return 0;
            } else {
                // A swipe past a quarter of the view commits to the neighbouring page
                if (this.swipeOffset >= 0 && (float)this.swipeOffset > ratio * 0.5F + (float)this.viewWidth * 0.25F && velocity <= 0) {
                    this.swiping = true;
                    return 1;
                } else {
                    if (this.swipeOffset <= 0 && (float)this.swipeOffset < ratio * 0.5F - (float)this.viewWidth * 0.25F && velocity >= 0) {
                        this.swiping = true;
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        } else {
            // Rotate the three page slots in the swipe direction
            if (direction == 1) {
                // Old previous slot becomes the new next slot. It is marked empty (type -1,
                // progress -3) so it draws as a blank area until a bitmap is assigned.
                BitmapRenderer tmpBitmapInfo = this.prevPage;
                this.prevPage = this.currentPage;
                this.currentPage = this.nextPage;
                this.nextPage = tmpBitmapInfo;
                this.nextPage.pageType = -1;
                this.nextPage.loadProgress = -3;
                // Keeps the picture still across the rotation. In slide mode, offset 300 becomes
                // -700, which is exactly where the old next page was drawn (300 - 1000).
                if (this.renderMode != 0) {
                    this.swipeOffset = this.swipeOffset - this.viewWidth;
                }

                this.swiping = false;
            } else if (direction == -1) {
                BitmapRenderer tmpBitmapInfo = this.nextPage;
                this.nextPage = this.currentPage;
                this.currentPage = this.prevPage;
                this.prevPage = tmpBitmapInfo;
                this.prevPage.pageType = -1;
                this.prevPage.loadProgress = -3;
                if (this.renderMode != 0) {
                    this.swipeOffset = this.swipeOffset + this.viewWidth;
                }

                this.swiping = false;
            }

            // Without transitions, the offset is dropped at once and there is no animation.
            if (this.renderMode == 0) {
                this.swipeOffset = 0;
                this.swiping = false;
            } else {
                // Start the snap-back animation; its duration grows with the remaining offset
                this.animState.offset = 1;
                this.animState.enabled = true;
                double temp = 0.0D;
                // Duration is 500 ms plus up to 500 ms in proportion to the remaining offset.
                // Example: offset -700, viewWidth 1000 gives 500 + 350 = 850, and with scaleFactor
                // 0.4 the result is 340 ms. Zero offset gives a duration of 0.
                if (this.swipeOffset > 0) {
                    temp = (double)(500.0F + (float)this.swipeOffset * 500.0F / (float)this.viewWidth);
                } else if (this.swipeOffset < 0) {
                    temp = (double)(500.0F + (float)(-this.swipeOffset) * 500.0F / (float)this.viewWidth);
                }

                temp *= (double)this.scaleFactor;
                this.animState.distance = (float)temp;
                this.animState.count = this.swipeOffset;
            }

            // The new current page starts unzoomed and unpanned, whatever pan or zoom it had
            // before the rotation.
            BitmapRenderer page = this.currentPage;
            page.pageOffsetX = 0;
            page.pageOffsetY = 0;
            page.pageScale = 1.0F;
            return 0;
        }
    }

    @Override
    public final int readFloats(float[] objectId, int type) {
        switch(type) {
            case 1:
                if (objectId.length >= 4) {
                    objectId[0] = 0.0F;
                    objectId[1] = 0.0F;
                    float x = (float)this.currentPage.bitmapWidth;
                    float y = (float)this.currentPage.bitmapHeight;
                    if (this.currentPage.pageType == 1 || this.currentPage.pageType == 11) {
                        x /= 2.0F;
                    } else if (this.currentPage.pageType == 4) {
                        y /= 2.0F;
                    } else if (this.currentPage.pageType == 2) {
                        x /= 3.0F;
                        y /= 3.0F;
                    }

                    objectId[2] = x;
                    objectId[3] = y;
                    return 0;
                }
                break;
            case 2:
                if (objectId.length >= 4) {
                    objectId[0] = this.currentPage.quad[0];
                    objectId[1] = this.currentPage.quad[1];
                    objectId[2] = this.currentPage.quad[2];
                    objectId[3] = this.currentPage.quad[3];
                    return 0;
                }
                break;
            case 3:
                if (objectId.length >= 2) {
                    objectId[0] = (float)this.maxViewportDims[0];
                    objectId[1] = (float)this.maxViewportDims[1];
                    return 0;
                }
                break;
            case 4:
                if (objectId.length >= 2) {
                    objectId[0] = (float)this.viewWidth;
                    objectId[1] = (float)this.viewHeight;
                    return 0;
                }
                break;
            default:
                break;
        }

        return 1;
    }

    @Override
    public final void setSpacing(float scale) {
        this.currentPage.pageScale = scale;
    }

    @Override
    public final void setPosition(float x, float y) {
        this.currentPage.pageOffsetX = (int)x;
        this.currentPage.pageOffsetY = (int)y;
    }

    @Override
    public final void setMode(int mode) {
        this.currentPage.pageType = mode;
    }

    @Override
    public final void setSize(int size, int idex) {
        if (idex == 0) {
            this.currentPage.pageIndex = size;
        } else if (idex == 1) {
            this.nextPage.pageIndex = size;
        } else if (idex == -1) {
            this.prevPage.pageIndex = size;
        }

    }

    @Override
    public final void weaveBitmap(int currentSrc, int index, Bitmap bitmap) {
        ImageSource runnable = null;
        this.currentPage.setBitmap(currentSrc, index, bitmap, runnable);
    }

    @Override
    public final void weaveBitmapWithSettings(int currentSrc, int index, Bitmap bitmap, int type, ImageSource listener) {
        if (type == 0) {
            this.currentPage.setBitmap(currentSrc, index, bitmap, listener);
        } else if (type == 1) {
            this.nextPage.setBitmap(currentSrc, index, bitmap, listener);
        } else if (type == -1) {
            this.prevPage.setBitmap(currentSrc, index, bitmap, listener);
        }

    }

    @Override
    public final void weaveTwoBitmaps(int currentSrc, int index, Bitmap color, Bitmap depth) {
        ImageSource listener = null;
        this.currentPage.setBitmaps(currentSrc, index, color, depth, listener);
    }

    @Override
    public final void weaveTwoBitmapsWithSettings(int currentSrc, int index, Bitmap color, Bitmap depth, int type, ImageSource listener) {
        if (type == 0) {
            this.currentPage.setBitmaps(currentSrc, index, color, depth, listener);
        } else if (type == 1) {
            this.nextPage.setBitmaps(currentSrc, index, color, depth, listener);
        } else if (type == -1) {
            this.prevPage.setBitmaps(currentSrc, index, color, depth, listener);
        }

    }

    @Override
    public final void applyConfig(StatusListener listener) {
        this.readyListener = listener;
    }

    @Override
    public final void setShaderParams(String text, float fontSize, int color, int style, int pageSource) {
        if (this.currentPage.textOverlay == null) {
            this.currentPage.textOverlay = new ProgressTexture();
        }

        if (this.prevPage.textOverlay == null) {
            this.prevPage.textOverlay = new ProgressTexture();
        }

        if (this.nextPage.textOverlay == null) {
            this.nextPage.textOverlay = new ProgressTexture();
        }

        this.currentPage.textOverlay.setLabelStyle(text, fontSize, color, style, pageSource);
        this.prevPage.textOverlay.setLabelStyle(text, fontSize, color, style, pageSource);
        this.nextPage.textOverlay.setLabelStyle(text, fontSize, color, style, pageSource);
    }

    @Override
    public final void setMatrix(float[] args) {
        if (args.length >= 4) {
            this.clearColor[0] = args[0];
            this.clearColor[1] = args[1];
            this.clearColor[2] = args[2];
            this.clearColor[3] = args[3];
        }
    }

    @Override
    public final int getHeight() {
        return this.currentPage.pageIndex;
    }

    @Override
    public final void setBrightness(float brightness) {
        this.scaleFactor = brightness;
    }

    @Override
    public final void setDisplayMode(int renderMode) {
        this.currentPage.effectSlot = renderMode;
    }

    @Override
    public final void setViewport(int swipeOffset, int idex) {
        if (idex == 0) {
            this.currentPage.loadProgress = swipeOffset;
        } else if (idex == 1) {
            this.nextPage.loadProgress = swipeOffset;
        } else if (idex == -1) {
            this.prevPage.loadProgress = swipeOffset;
        }

    }

    @Override
    public final int getCurrentPage() {
        return this.currentPage.pageType;
    }

    @Override
    public final void setGamma(float gamma) {
        if (this.renderAdjust != null) {
            this.renderAdjust.offset = gamma;
        }

    }

    @Override
    public final void setOrientation(int orientation) {
        this.layoutMode = orientation;
    }

    @Override
    public final int getViewPoint() {
        return this.swiping ? 999999 : this.swipeOffset;
    }

    @Override
    public final void setContrast(float contrast) {
        if (this.renderAdjust != null) {
            this.renderAdjust.factor = contrast;
        }

    }

    @Override
    public final void setWeaveMode(int mode) {
        if (this.animState.offset != 0) {
            this.animState.offset = 0;
        }

        if (mode > 900000) {
            return;
        } else if (mode > this.viewWidth - 1) {
            mode = this.viewWidth - 1;
        } else if (mode < 1 - this.viewWidth) {
            mode = 1 - this.viewWidth;
        }

        this.swipeOffset = mode;
    }

    @Override
    public final long getFrameTime() {
        return this.stopTime;
    }

    @Override
    public final void setSourceType(int type) {
        if (type != 2 && type != 1) {
            this.renderMode = 0;
            this.swiping = false;
        } else {
            if (this.renderMode != type) {
                this.swiping = false;
            }

            this.renderMode = type;
        }

    }

    @Override
    public final void release() {
        this.onDrawFrame((GL10)null);
    }

    @Override
    public final byte[] readPixels() {
        if (this.currentPage != null) {
            return this.currentPage.pageType == 5 ? BitmapCodec.encodeDepthPair(this.currentPage.bitmap, this.currentPage.secondBitmap) : BitmapCodec.encodeWzImage(this.currentPage.bitmap, this.currentPage.pageType);
        } else {
            return null;
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (this.textureLoader == null) {
            this.textureLoader = new TextureAllocator();
        }

        if (this.renderAdjust == null) {
            this.renderAdjust = new ResizeRenderer();
        }

        // Cosine ease of the swipe offset back to zero
        if (this.renderMode != 0 && this.swipeOffset != 0 && this.animState.offset == 1) {
            if (this.animState.enabled) {
                this.animStartTime = System.currentTimeMillis();
                this.animState.enabled = false;
            }

            // Eases the offset from count to zero along half a cosine period. Example: count -700,
            // distance 340 ms, 170 ms elapsed gives t = 0.5 and an offset of about -350. After t
            // passes 1 the offset is 0. Values within ±1 snap to zero so the animation ends
            // cleanly.
            double t = (System.currentTimeMillis() - this.animStartTime) / this.animState.distance;
            if (t > 1.0D) {
                this.swipeOffset = 0;
            } else {
                this.swipeOffset = (int)((Math.cos(t * 3.14D) + 1.0D) * this.animState.count * 0.5D);
            }

            if (this.swipeOffset != 0) {
                if (this.swipeOffset < 2 && this.swipeOffset > -2) {
                    this.swipeOffset = 0;
                }

                // Each animated frame schedules the next one. When the offset reaches zero,
                // clearing animState.offset stops the loop.
                this.animState.view.requestRender();
            } else {
                this.animState.offset = 0;
            }
        }

        if (this.lastOffset != 0 && this.swipeOffset == 0) {
            this.stopTime = System.currentTimeMillis();
        }

        this.lastOffset = this.swipeOffset;
        // Blending state is set every frame, but GL_BLEND is only switched on around the faded
        // page in mode 2.
        if (this.viewWidth >= 20 && this.viewHeight >= 20) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (this.vertexBuffer == null) {
                this.vertexBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                ((Buffer)this.vertexBuffer.put(this.quadVertices)).position(0);
            }

            // The first frame only creates the frame drawer; later frames bind it.
            if (this.frameDrawer == null) {
                this.frameDrawer = new LineTexture();
            } else {
                this.frameDrawer.bind();
            }

            float t;
            // In mode 2 the page that fades is drawn first with blending, and the sliding page is
            // drawn on top of it opaque.
            if (this.renderMode == 2) {
                if (this.swipeOffset != 0) {
                    if (this.swipeOffset < 0) {
                        // Current page shrinks and fades while the previous page slides in
                        t = (float)(this.swipeOffset + this.viewWidth) * 1.0F / (float)this.viewWidth * 0.2F + 0.8F;
                        if (t > 1.0F) {
                            t = 1.0F;
                        } else if (t < 0.8F) {
                            t = 0.8F;
                        }

                        float alpha = (float)(this.swipeOffset + this.viewWidth) * 1.0F / (float)this.viewWidth;
                        this.currentPage.setViewport(0, t);
                        this.currentPage.uploadTexture();
                        GLES20.glEnable(GLES20.GL_BLEND);
                        this.currentPage.drawEffect(alpha * alpha);
                        // A slot with progress -1 keeps asking for frames, and every draw path
                        // below repeats this check.
                        if (this.currentPage.loadProgress == -1) {
                            this.animState.view.requestRender();
                        }

                        GLES20.glDisable(GLES20.GL_BLEND);
                        this.prevPage.setViewport(this.swipeOffset + this.viewWidth, 1.0F);
                        this.prevPage.uploadTexture();
                        this.prevPage.drawEffect(1.0F);
                        if (this.prevPage.loadProgress == -1) {
                            this.animState.view.requestRender();
                        }
                    } else if (this.swipeOffset > 0) {
                        // Next page grows and fades in while the current page slides away
                        t = (float)this.swipeOffset * 1.0F / (float)this.viewWidth * 0.2F + 0.8F;
                        if (t > 1.0F) {
                            t = 1.0F;
                        } else if (t < 0.8F) {
                            t = 0.8F;
                        }

                        float alpha = (float)this.swipeOffset * 1.0F / (float)this.viewWidth;
                        this.nextPage.setViewport(0, t);
                        this.nextPage.uploadTexture();
                        GLES20.glEnable(GLES20.GL_BLEND);
                        this.nextPage.drawEffect(alpha * alpha);
                        if (this.nextPage.loadProgress == -1) {
                            this.animState.view.requestRender();
                        }

                        this.currentPage.setViewport(this.swipeOffset, 1.0F);
                        this.currentPage.uploadTexture();
                        GLES20.glDisable(GLES20.GL_BLEND);
                        this.currentPage.drawEffect(1.0F);
                        if (this.currentPage.loadProgress == -1) {
                            this.animState.view.requestRender();
                        }
                    }
                } else {
                    this.currentPage.setViewport(0, 1.0F);
                    this.currentPage.uploadTexture();
                    this.currentPage.drawEffect(1.0F);
                    if (this.currentPage.loadProgress == -1) {
                        this.animState.view.requestRender();
                    }
                }
            } else if (this.renderMode == 1) {
                // Slide mode: the current page moves by the offset and the neighbour fills the gap
                // from the right (next page) or from the left (previous page). Example with offset
                // 300: the next page is drawn at -700, that is, shifted right, so its left 300 px
                // show.
                this.currentPage.setViewport(this.swipeOffset, 1.0F);
                this.currentPage.uploadTexture();
                this.currentPage.drawEffect(1.0F);
                if (this.currentPage.loadProgress == -1) {
                    this.animState.view.requestRender();
                }

                if (this.swipeOffset >= 0) {
                    if (this.swipeOffset > 0) {
                        this.nextPage.setViewport(this.swipeOffset - this.viewWidth, 1.0F);
                        this.nextPage.uploadTexture();
                        this.nextPage.drawEffect(1.0F);
                        if (this.nextPage.loadProgress == -1) {
                            this.animState.view.requestRender();
                        }
                    }
                } else {
                    this.prevPage.setViewport(this.swipeOffset + this.viewWidth, 1.0F);
                    this.prevPage.uploadTexture();
                    this.prevPage.drawEffect(1.0F);
                    if (this.prevPage.loadProgress == -1) {
                        this.animState.view.requestRender();
                    }
                }
            } else {
                this.currentPage.setViewport(0, 1.0F);
                this.currentPage.uploadTexture();
                this.currentPage.drawEffect(1.0F);
                if (this.currentPage.loadProgress == -1) {
                    this.animState.view.requestRender();
                }
            }

        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        Context c = this.context;
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager)c.getSystemService("window")).getDefaultDisplay().getRealMetrics(metric);
        BaseShaderProgram.frameWidth = metric.widthPixels;
        BaseShaderProgram.frameHeight = metric.heightPixels;
        Log.i("tag", "ImageRenderInterlance.onSurfaceChanged(" + width + "," + height + ")");
        Log.i("tag", "ImageRenderInterlance.getScreenSize(" + BaseShaderProgram.frameWidth + "," + BaseShaderProgram.frameHeight + ")");
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Waits 50 ms on the GL thread before notifying the listener, which is only called when
        // one is set.
        GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, this.maxViewportDims, 0);
        Log.i(ImageSurfaceView.logTag, "ImageRenderInterlance.onSurfaceCreated");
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
     * State of one page slot: its bitmaps, its two texture names, its layout and its load
     * progress. pageType -1 means empty and also selects the shader and the layout; bitmapWidth
     * and bitmapHeight are kept after the bitmaps are released.
     */
    final class BitmapRenderer {
        public int pageType = -1;
        public int pageIndex = -1;
        /**
         * Passed to the shaders as the second integer argument. setDisplayMode changes it on the
         * current slot.
         */
        public int effectSlot = 5;
        public Bitmap bitmap = null;
        public Bitmap secondBitmap = null;
        public int textureId = -1;
        public int auxTextureId = -1;
        public int bitmapWidth = 0;
        public int bitmapHeight = 0;
        public boolean needsUpload = false;
        public float pageScale = 1.0F;
        public int pageOffsetX = 0;
        public int pageOffsetY = 0;
        public ImageSource pendingRenderer = null;
        /**
         * Entries 0 to 3 hold the viewport rectangle from setViewport. For type 9, entries 4 to 6
         * carry alpha and the sine and cosine phase into the shader.
         */
        public float[] quad = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        /**
         * -3 marks a recycled slot. Values of 99 or less draw the loading view, and values above
         * 99 draw the image.
         */
        public int loadProgress = -3;
        public float pageAlpha = -1.0F;
        ProgressTexture textOverlay = null;
        String pageName = null;
        public int[] effectArgs = new int[]{0, 0, 0, 0, 0, 0, 0};
        public float effectSin = 0.0F;
        public float effectCos = 0.0F;

        public BitmapRenderer(String name) {
            this.pageName = name;
        }

        /**
         * Called right before drawEffect each frame. It uploads pending bitmaps once, otherwise
         * binds the existing texture to unit 0, or refreshes the progress texture when the slot is
         * not loaded.
         */
        public final void uploadTexture() {
            Log.e("BitmapRenderer", "this=" + this + "src=" + this.pageType + ",bmp=" + this.bitmap + ",w=" + this.bitmapWidth + ",h=" + this.bitmapHeight + ",update=" + this.needsUpload + ",progress=" + this.loadProgress);
            int id;
            // Both texture names are created once per slot and travel with the slot when the slots
            // rotate.
            if (this.textureId == -1) {
                id = -1;
                int[] ids;
                (ids = new int[1])[0] = id;
                GLES20.glGenTextures(1, ids, 0);
                this.textureId = ids[0];
            }

            if (this.auxTextureId == -1) {
                id = -1;
                int[] ids;
                (ids = new int[1])[0] = id;
                GLES20.glGenTextures(1, ids, 0);
                this.auxTextureId = ids[0];
            }

            // Upload happens once per assigned bitmap: needsUpload is cleared at the end. The
            // listener's start and stop bracket the work.
            if (this.needsUpload && this.bitmap != null && this.loadProgress > 99) {
                if (this.pendingRenderer != null) {
                    this.pendingRenderer.start();
                }

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                int type = -1;
                int format = -1;

                try {
                    type = GLUtils.getType(this.bitmap);
                    format = GLUtils.getInternalFormat(this.bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A recycled bitmap, or one whose type or format GLUtils cannot determine, gets a
                // 1x1 empty texture so that sampling still has valid storage.
                if (!this.bitmap.isRecycled() && type >= 0 && format >= 0) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, format, this.bitmap, type, 0);
                } else {
                    Log.e(ImageSurfaceView.logTag, "GLUtils.texImage2D type or format is wrong.");
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer)null);
                }

                // Second stage; the page type decides how the second bitmap is used.
                if (this.secondBitmap != null || type < 0) {
                    if (this.pageType == 5) {
                        GlTrace.check("uploadTexture 1");
                        int[] ids1 = new int[]{-1};
                        if (Renderer2D.this.textureId == -1) {
                            GLES20.glGenTextures(1, ids1, 0);
                            Renderer2D.this.textureId = ids1[0];
                        } else {
                            ids1[0] = Renderer2D.this.textureId;
                        }

                        GlTrace.check("uploadTexture 2");
                        // Type 5: the second bitmap goes into the renderer-wide texture, then
                        // renderAdjust combines it with the main texture into auxTextureId at the
                        // bitmap's size.
                        Renderer2D.this.textureLoader.loadBitmap(ids1, this.secondBitmap);
                        int depthTextureId = ids1[0];
                        ids1[0] = this.auxTextureId;
                        GlTrace.check("uploadTexture 3");
                        Renderer2D.this.renderAdjust.resize(ids1, this.textureId, depthTextureId, this.bitmapWidth, this.bitmapHeight);
                        GlTrace.check("uploadTexture 4");
                        Log.e(ImageSurfaceView.logTag, "textureID2=" + depthTextureId);
                        // Shrink the intermediate texture once it has been consumed
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, depthTextureId);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer)null);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.auxTextureId);
                        GlTrace.check("uploadTexture 6");
                    } else if (this.pageType == 7) {
                        // Type 7: the second bitmap is uploaded directly into auxTextureId on unit
                        // 1. Out-of-memory or an unknown type leaves a 1x1 placeholder.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.auxTextureId);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        int secondType = -1;
                        int secondFormat = -1;

                        try {
                            secondType = GLUtils.getType(this.secondBitmap);
                            secondFormat = GLUtils.getInternalFormat(this.secondBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (this.secondBitmap != null && !this.secondBitmap.isRecycled() && secondType >= 0) {
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, secondFormat, this.secondBitmap, secondType, 0);
                        }

                        if (GLES20.glGetError() == GLES20.GL_OUT_OF_MEMORY || secondType < 0) {
                            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer)null);
                        }
                    } else if (this.pageType == 9) {
                        // Type 9: a fresh texture is loaded on each upload and the old auxiliary
                        // texture is deleted, so only one stays allocated per slot.
                        int[] ids = new int[]{-1};
                        GLES20.glGenTextures(1, ids, 0);
                        Renderer2D.this.textureLoader.loadBitmap(ids, this.secondBitmap);
                        if (this.auxTextureId != -1 && this.auxTextureId != ids[0]) {
                            GLES20.glDeleteTextures(1, new int[]{this.auxTextureId}, 0);
                        }
                        this.auxTextureId = ids[0];
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.auxTextureId);
                    }
                }

                // With a listener present, the slot drops its bitmap references after upload, and
                // stop is called after that.
                if (this.pendingRenderer != null) {
                    this.bitmap = null;
                    this.secondBitmap = null;
                    this.pendingRenderer.stop();
                }

                this.needsUpload = false;
            } else if (this.loadProgress > 99) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            } else {
                if (this.textOverlay == null) {
                    this.textOverlay = new ProgressTexture();
                }

                this.textOverlay.updateTexture(this.loadProgress);
            }

            // Types 5 and 7 sample auxTextureId on unit 1, so it is rebound on every frame and not
            // only after an upload.
            if (this.pageType == 5 || this.pageType == 7) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.auxTextureId);
            }

        }

        /**
         * viewOffset is the alpha given to the shader. Loaded pages use the program for their
         * type; otherwise the loading program draws the progress. Type 8 has no case in the
         * switch, so it draws nothing.
         */
        public final void drawEffect(float viewOffset) {
            int viewMode;
            if (this.textureId != -1 && this.pageType != -1 && this.loadProgress > 99) {
                // Shader programs are created lazily and shared between related page types
                if (Renderer2D.this.effects[this.pageType] == null) {
                    // Types 0, 1, 10 and 11 share one program, and 3 and 4 share another. Types 5
                    // and 7 each get their own instance of the same program class.
                    switch(this.pageType) {
                        case 0:
                        case 1:
                        case 10:
                        case 11:
                            SbsShaderProgram programRTT_SBS = new SbsShaderProgram(Renderer2D.this.context);
                            Renderer2D.this.effects[0] = programRTT_SBS;
                            Renderer2D.this.effects[1] = programRTT_SBS;
                            Renderer2D.this.effects[10] = programRTT_SBS;
                            Renderer2D.this.effects[11] = programRTT_SBS;
                            break;
                        case 2:
                            SudokuShaderProgram programRTT_Sudoku = new SudokuShaderProgram(Renderer2D.this.context);
                            Renderer2D.this.effects[2] = programRTT_Sudoku;
                            break;
                        case 3:
                        case 4:
                            ShaderProgramTb3dv programTB3dv = new ShaderProgramTb3dv(Renderer2D.this.context);
                            Renderer2D.this.effects[4] = programTB3dv;
                            Renderer2D.this.effects[3] = programTB3dv;
                            break;
                        case 5:
                            LrtShaderProgram programRTT = new LrtShaderProgram(Renderer2D.this.context);
                            Renderer2D.this.effects[5] = programRTT;
                            break;
                        case 6:
                            NormalShaderProgram programRTT_Normal = new NormalShaderProgram(Renderer2D.this.context);
                            Renderer2D.this.effects[6] = programRTT_Normal;
                            break;
                        case 7:
                            LrtShaderProgram rttProgram = new LrtShaderProgram(Renderer2D.this.context);
                            Renderer2D.this.effects[7] = rttProgram;
                            break;
                        default:
                            break;
                        case 9:
                            ShakeShaderProgram programRTT_Shake = new ShakeShaderProgram((byte) 0);
                            Renderer2D.this.effects[9] = programRTT_Shake;
                    }
                }

                if (Renderer2D.this.effects[this.pageType] == null) {
                    return;
                }

                if (this.pageType != 9) {
                    viewMode = Renderer2D.this.layoutMode;
                    if (this.pageType == 10 || this.pageType == 11) {
                        viewMode = Renderer2D.this.layoutMode == 1 ? 2 : 1;
                    }

                    // Integer arguments: page index, effect slot, view mode, bitmap width and
                    // bitmap height. The float argument is the alpha.
                    int[] ints = new int[]{this.pageIndex, this.effectSlot, viewMode, this.bitmapWidth, this.bitmapHeight};
                    float[] arrayOfFloat = new float[]{viewOffset};
                    Renderer2D.this.effects[this.pageType].draw(Renderer2D.this.vertexBuffer, ints, arrayOfFloat);
                    return;
                }

                // Type 9 passes the longer view side in place of the view mode.
                this.effectArgs[0] = this.pageIndex;
                this.effectArgs[1] = this.effectSlot;
                this.effectArgs[2] = Math.max(Renderer2D.this.viewWidth, Renderer2D.this.viewHeight);
                this.effectArgs[3] = this.bitmapWidth;
                this.effectArgs[4] = this.bitmapHeight;
                this.quad[4] = viewOffset;
                // The shader receives the phase from the previous frame, because the new sine and
                // cosine are computed after these entries are set.
                this.quad[5] = this.effectSin;
                this.quad[6] = this.effectCos;
                // One full oscillation every two seconds
                double dt = (double)System.currentTimeMillis() * 3.141592653589793D * 2.0D / 2.0D / 1000.0D;
                this.effectSin = (float)Math.sin(dt);
                this.effectCos = (float)Math.cos(dt);
                Renderer2D.this.effects[this.pageType].draw(Renderer2D.this.vertexBuffer, this.effectArgs, this.quad);
                // Type 9 animates continuously, so it always requests another frame.
                Renderer2D.this.animState.view.requestRender();
            } else {
                if (Renderer2D.this.effects[8] == null) {
                    Renderer2D.this.effects[8] = new LoadingShaderProgram(Renderer2D.this.context);
                }

                // Draws the loading view unless the slot is empty but reports progress above 99.
                // In that case only the area cleared in setViewport shows.
                if (this.pageType != -1 || this.loadProgress <= 99) {
                    int[] arg1 = new int[]{this.loadProgress};
                    float[] arg2 = new float[]{viewOffset};
                    Renderer2D.this.effects[8].draw(Renderer2D.this.vertexBuffer, arg1, arg2);
                }

            }
        }

        /**
         * Sets glViewport for this slot, shifted left by viewX pixels. Loaded pages are fitted and
         * recorded in quad, then scaled by viewScale about their centre.
         */
        final void setViewport(int viewX, float viewScale) {
            int offsetX;
            int offsetY;
            float x;
            float y;
            if (this.pageType == -1 || this.loadProgress < 100) {
                // No image yet: clear the page area and center a 256x256 progress viewport
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                // Example with a 1000x500 view and viewX 700: the page area is cleared from x =
                // -700, and the progress box sits at x = -328, y = 122.
                offsetX = -viewX + (Renderer2D.this.viewWidth - 256) / 2;
                offsetY = (Renderer2D.this.viewHeight - 256) / 2;
                GLES20.glScissor(-viewX, 0, Renderer2D.this.viewWidth, Renderer2D.this.viewHeight);
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20.glViewport(offsetX, offsetY, 256, 256);
            } else {
                offsetX = this.pageOffsetX;
                offsetY = this.pageOffsetY;
                x = this.pageScale;
                y = 1.0F;
                // Pan and zoom apply only while no swipe is in progress.
                if (Renderer2D.this.swipeOffset != 0) {
                    offsetX = 0;
                    offsetY = 0;
                    x = 1.0F;
                }

                float sideBySideSize;
                // Aspect multiplier for the image layout: 2 for types 1 and 11, 0.5 for type 4,
                // 0.25 for type 3, and 1 otherwise.
                if (this.pageType != 1 && this.pageType != 11) {
                    if (this.pageType == 3) {
                        sideBySideSize = 0.25F;
                    } else if (this.pageType == 4) {
                        sideBySideSize = 0.5F;
                    } else {
                        sideBySideSize = 1.0F;
                    }
                } else {
                    sideBySideSize = 2.0F;
                }

                // Fit the image into the view keeping its aspect ratio
                float radio1;
                // Wide images fill the view width and shrink in height; the others fill the
                // height. Example: 3840x1080, type 1, view 1000x500 gives a width ratio of 0.889.
                // The output is 888x500 at x = 56, y = 0.
                if (this.bitmapWidth * Renderer2D.this.viewHeight > this.bitmapHeight * Renderer2D.this.viewWidth * sideBySideSize) {
                    y = sideBySideSize * ((float)Renderer2D.this.viewWidth * 1.0F / (float)this.bitmapWidth * (float)this.bitmapHeight / (float)Renderer2D.this.viewHeight);
                    radio1 = 1.0F;
                } else {
                    radio1 = 1.0F * (float)this.bitmapWidth / sideBySideSize / (float)Renderer2D.this.viewWidth * (float)Renderer2D.this.viewHeight / (float)this.bitmapHeight;
                }

                radio1 *= x;
                y *= x;
                int outputWidth = (int)((float)Renderer2D.this.viewWidth * radio1);
                int outputHeight = (int)((float)Renderer2D.this.viewHeight * y);
                int centerX = Renderer2D.this.viewWidth / 2 + offsetX;
                int halfWidth = outputWidth / 2;
                int centerY = Renderer2D.this.viewHeight / 2 + offsetY;
                int halfHeight = outputHeight / 2;
                int output_y = centerY - halfHeight;
                int output_x = centerX - halfWidth - viewX;
                // Example: scale 0.94 turns 888x500 into 834x470 at x = 83, y = 15.
                if (viewScale < 0.999F) {
                    // Scale around the center of the fitted rectangle
                    outputWidth = (int)((float)outputWidth * viewScale);
                    outputHeight = (int)((float)outputHeight * viewScale);
                    output_x = output_x + halfWidth - outputWidth / 2;
                    output_y = output_y + halfHeight - outputHeight / 2;
                }

                this.quad[0] = (float)output_x;
                this.quad[1] = (float)output_y;
                this.quad[2] = (float)outputWidth;
                this.quad[3] = (float)outputHeight;
                // Keep the interleaved axis aligned to even pixels
                if (BaseShaderProgram.orientation == 0) {
                    if (output_x % 2 != 0) {
                        ++output_x;
                        --outputWidth;
                    }

                    if (outputWidth % 2 != 0) {
                        --outputWidth;
                    }
                } else {
                    if (output_y % 2 != 0) {
                        ++output_y;
                        --outputHeight;
                    }

                    if (outputHeight % 2 != 0) {
                        --outputHeight;
                    }
                }

                // A rectangle that ends up empty leaves the previous viewport in place.
                if (outputWidth > 0 && outputHeight > 0) {
                    GLES20.glViewport(output_x, output_y, outputWidth, outputHeight);
                }

            }
        }

        /**
         * Both bitmaps are needed; color must be non-null because its size is read here. The
         * texture work is done later by uploadTexture on the GL thread.
         */
        public final void setBitmaps(int currentSrc, int index, Bitmap color, Bitmap secondBitmap, ImageSource pendingRenderer) {
            this.pageType = currentSrc;
            this.pageIndex = index;
            this.bitmap = color;
            this.secondBitmap = secondBitmap;
            this.bitmapWidth = color.getWidth();
            this.bitmapHeight = color.getHeight();
            this.needsUpload = true;
            this.pendingRenderer = pendingRenderer;
            this.loadProgress = 100;
        }

        /**
         * Leaves secondBitmap unchanged, so a second bitmap assigned earlier can still be used by
         * the next upload.
         */
        public final void setBitmap(int currentSrc, int pageIndex, Bitmap bitmap, ImageSource pendingRenderer) {
            this.pageType = currentSrc;
            this.pageIndex = pageIndex;
            this.bitmap = bitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.needsUpload = true;
            this.pendingRenderer = pendingRenderer;
            this.pageAlpha = -1.0F;
            this.loadProgress = 100;
        }
    }
}
