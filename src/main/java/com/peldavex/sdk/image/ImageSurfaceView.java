/*
 * Shows still images on a multi-view display by passing settings to a renderer built in setBase
 * and to static fields shared through BaseShaderProgram and other shader classes. Public setters
 * either write those statics directly or hand work to the GL thread through queueEvent with a task
 * object. They then call requestRender, because setBase puts the view in RENDERMODE_WHEN_DIRTY.
 * setBase has to run first: until it assigns renderer, many instance methods return early or
 * return a default. weavingImage loads a file as one bitmap or as a left/right pair, and
 * Wz3dConfigChooser picks the EGL surface format.
 */
package com.peldavex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import app.render.ImageFormatDetector;
import app.render.BaseShaderProgram;
import app.render.HwImage3D;
import app.render.ResultListener;
import app.render.SdkManager;
import app.render.ShaderProgramWeave2dz3d;
import app.render.WeaveNine3DProgram;
import app.render.WzImage3D;

import com.peldavex.sdk.common.DisplayController;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EOrientation;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.StatusListener;
import com.peldavex.sdk.stat.StatAgent;
import com.peldavex.util.Image3D.GoogleImage3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ImageSurfaceView extends GLSurfaceView implements DisplayController {
	static String version = "3.20.20170525";

	/**
	 * Static, so set2DDisparity on any instance changes the value seen by every view in the
	 * process.
	 */
	static public float disparity2D = 15;
	static String logTag = ("3DIMG" + version);

	/**
	 * Static code set by setBase from its EWeave argument and then read to choose the renderer
	 * class; shared by all views.
	 */
	static int flimType = 0;
	Bitmap cachedBitmap;
	Context context;
	/**
	 * Null until setBase runs; most instance methods test this before doing work.
	 */
	ImageRenderer2 renderer = null;
	boolean ready = false;

	/**
	 * Starts at -1 so the first setOrientation call with any of 0 to 3 counts as a change and
	 * requests a render.
	 */
	int orientation = -1;

	/**
	 * Last position accepted by setSlider, used to drop repeats; because it starts at 0,
	 * setSlider(0) as a first call is ignored.
	 */
	int sliderPosition = 0;

	/**
	 * Net page movement from finishSliding: +1 when updatePage returns 1, -1 when it returns -1,
	 * unchanged otherwise.
	 */
	int sliderIndex = 0;

	/**
	 * Keeps SdkManager.start to a single call per view in registerCallbackIfReady.
	 */
	boolean listenerRegistered = false;

	/**
	 * Value returned by registerCallbackIfReady; when true, setDisplayMode(int) returns without
	 * queuing work.
	 */
	boolean finished = false;
	/**
	 * Direct buffer sized w*h*4 bytes for the current capture size; captureBitmap drops it and
	 * builds a new one whenever bufferWidth or bufferHeight changes.
	 */
	ByteBuffer pixelBuffer = null;
	int bufferWidth = 0;
	int bufferHeight = 0;
	/**
	 * Handshake flag for captureBitmap: the caller waits on this view until the flag is set, then
	 * clears it.
	 */
	boolean frameReady = false;


	/**
	 * Handed to SdkManager.start the first time registerCallbackIfReady runs while ready is true.
	 */
	private ResultListener renderCallback = new CheckTimeCallback(this);

	/**
	 * A bitmap counts as side-by-side only when the similarity score is strictly above 0.6, so
	 * exactly 0.6 returns false; a null bitmap is logged and returns false.
	 */
	public static boolean isSideBySide(Bitmap bm) {
		if (bm == null) {
			Log.e(logTag, "isSBS  bmp==null!!!");
			return false;
		}
		float res = SimilarityChecker.computeSimilarity(bm);
		return res > 0.6f;
	}

	public static boolean isBitmapValid(Bitmap b) {
		return b != null && !b.isRecycled();
	}

	/**
	 * Logs at error level; a null bitmap is skipped silently.
	 */
	private static void logBitmapSize(Bitmap b)
	{
		if (b != null) {
			Log.e(logTag, "weavingImage1.1" + "  w=" + b.getWidth()
				+ ",h=" + b.getHeight());
		}
	}

	public static int getFlimType() {
		return flimType;
	}
	/**
	 * Writes the static screenSize array, so every view using BaseShaderProgram picks up the new
	 * values.
	 */
	public static void setCameraPos(float cameraX, float cameraY){
		BaseShaderProgram.screenSize[0]=cameraX;
		BaseShaderProgram.screenSize[1]=cameraY;
	}
	public static void setFlimType(int flimType) {
		ImageSurfaceView.flimType = flimType;
	}
	public static void setPixelPortrait(int _previewMode) {
		BaseShaderProgram.previewMode = _previewMode;
	}
	/**
	 * Codes 1 to 6 each write a different ordering of 0, 1 and 2 into baseIndices, e.g. 4 gives
	 * [1,2,0]; any other code leaves the array unchanged.
	 */
	public static void setRGBOrder(int order){
		switch(order){
		case 1:
			BaseShaderProgram.baseIndices[0]=0;
			BaseShaderProgram.baseIndices[1]=1;
			BaseShaderProgram.baseIndices[2]=2;
			break;
		case 2:
			BaseShaderProgram.baseIndices[0]=0;
			BaseShaderProgram.baseIndices[1]=2;
			BaseShaderProgram.baseIndices[2]=1;
			break;
		case 3:
			BaseShaderProgram.baseIndices[0]=1;
			BaseShaderProgram.baseIndices[1]=0;
			BaseShaderProgram.baseIndices[2]=2;
			break;
		case 4:
			BaseShaderProgram.baseIndices[0]=1;
			BaseShaderProgram.baseIndices[1]=2;
			BaseShaderProgram.baseIndices[2]=0;
			break;
		case 5:
			BaseShaderProgram.baseIndices[0]=2;
			BaseShaderProgram.baseIndices[1]=0;
			BaseShaderProgram.baseIndices[2]=1;
			break;
		case 6:
			BaseShaderProgram.baseIndices[0]=2;
			BaseShaderProgram.baseIndices[1]=1;
			BaseShaderProgram.baseIndices[2]=0;
			break;
		default:
		
			break;
		}


	}
	/**
	 * GLSurfaceView accepts the config chooser and client version only before setRenderer, which
	 * is why both constructors call this and setBase calls setRenderer later.
	 */
	private void initView(Context context) {
		this.context=context;
		Log.w("ImageSDK", "Version=" + ImageSurfaceView.version);
		setEGLConfigChooser(new Wz3dConfigChooser());
		setEGLContextClientVersion(2);
		
	}

	/**
	 * Only this constructor calls StatAgent.initV2; the AttributeSet constructor used for layout
	 * inflation skips it.
	 */
	public ImageSurfaceView(Context context) {
		super(context);
		initView(context);
		StatAgent.initV2(context);
	}

	public ImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Calls updatePage on the caller's thread to get the page result, then queues UpdatePageTask
	 * carrying the same result so the GL thread applies it; returns that result, or 0 without a
	 * renderer.
	 */
	public int finishSliding(float val, int direction) {

		if (renderer == null) {
			return 0;
		}
		int[] whichPage = new int[]{0};
		int render = renderer.updatePage(true, 0, val, direction);
		if(render == 1)
		{
			sliderIndex++;
		}else if(render == -1)
		{
			sliderIndex--;
		}

		Log.w(logTag, "finishSliding, v=" + val + ",slider=" + renderer.getViewPoint() + ",which=" + render + ",dir=" + direction + ",idx=" + sliderIndex);
		queueEvent(new UpdatePageTask(this, val, render, direction));

		requestRender();
		return render;
	}

	/**
	 * Fills out from renderer.readFloats starting at idx; without a renderer it returns 1 and
	 * leaves out untouched.
	 */
	public int queryRenderSize(float[] out, int idx) {
		if (renderer != null) {
			return renderer.readFloats(out, idx);
		} else {
			return 1;
		}

	}

	/**
	 * queueEvent and requestRender both post to the GL thread, which runs queued events before it
	 * draws, so the new frame includes the image.
	 */
	@Override
	public void setImage(int src, int strategy, Bitmap b) {
		if (renderer == null) {
			return;
		}
		if (b == null) {
			Log.e("weavingImage error", Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		queueEvent(new PageWeaveTask(this, src, b, strategy));

		requestRender();//call first

		logBitmapSize(b);
	}

	/**
	 * Only requests a render when animationTime is 0; otherwise the redraw is left to later calls.
	 */
	public void loadBitmapWithListener(int src, int strategy, Bitmap b, int animationTime, ImageSource srcType) {
		if (renderer == null) {
			return;
		}
		if (b == null) {
			Log.e("weavingImage error", Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		queueEvent(new WeaveWithSettingsTask(this, src, b, animationTime, srcType, strategy));
		if (animationTime == 0) {
			requestRender();//call first
		}
		Log.e(logTag, "weavingImage1" + " src=" + src);
		logBitmapSize(b);
	}

	/**
	 * left is always required; right is required only for source codes 5 and 7, and weavingImage
	 * uses 5 for its pairs.
	 */
	@Override
	public void setImagePair(int src, int strategy, Bitmap left, Bitmap right) {
		if (renderer == null) {
			return;
		}
		if (left == null) {
			Log.e("weavingImage error", Log.getStackTraceString(new Throwable()));
			System.exit(0);
			System.exit(0);
		}
		if ( (src == 5 || src == 7) && right == null) {
			Log.e("error!!!!", Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		queueEvent(new TwoBitmapWeaveTask(this, src, left, right, strategy));

		requestRender();

		logBitmapSize(left);
	}

	/**
	 * Same checks as setImagePair, but the task also carries the animation settings, and a render
	 * is requested only when animationTime is 0.
	 */
	public void loadStereoBitmapsWithListener(int src, int strategy, Bitmap left, Bitmap right, int animationTime, ImageSource srcType) {
		if (renderer == null) {
			return;
		}
		if (left == null) {
			Log.e("weavingImage error", Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		if ( (src == 5 || src == 7) && right == null) {
			Log.e("error!!!!", Log.getStackTraceString(new Throwable()));
			System.exit(0);
		}
		queueEvent(new TwoBitmapWeaveWithSettingsTask(this, src, left, right, animationTime, srcType, strategy));
		if (animationTime == 0){
			requestRender();
		}
		Log.e(logTag, "weavingImage1" + " src=" + src);
		logBitmapSize(left);
		logBitmapSize(right);
	}

	/**
	 * requestRender does not wait for the frame to be drawn, so the bytes come from whatever the
	 * renderer holds when readPixels is reached.
	 */
	public byte[] readPixels() {
		requestRender();
		return renderer.readPixels();
	}

	/**
	 * Clamps depth to [-5,5] and shifts it to [0,10] before passing it to the renderer, e.g. -7
	 * becomes -5 and then 0, and 3 becomes 8.
	 */
	public void adjustDisparity(int depth) {
		if (renderer == null) {
			return;
		}
		if (depth < -5) depth = -5;
		else if (depth > 5) {
			depth = 5;
		}
		depth += 5;
		renderer.setDisplayMode(depth);
		requestRender();
		Log.w(logTag, "adjustDisparity offset 5 = " + depth);

	}

	/**
	 * True only when the renderer's view point is 0 and more than 180 ms have passed since its
	 * frame time, e.g. 200 ms at view point 0 gives true.
	 */
	public boolean isAnimationOver() {
		long val = System.currentTimeMillis() - renderer.getFrameTime();
		boolean is2D = renderer.getViewPoint() == 0;

		boolean over = is2D && val > 180;

		Log.e(logTag, "isAnimtaionOverp: slider=" + sliderPosition+", over="+val);
		return over;
	}

	/**
	 * Returns false until ready is set; the first call after that starts SdkManager, and every
	 * later call only reports finished.
	 */
	public boolean registerCallbackIfReady() {
		if (!ready) return false;
		if (!listenerRegistered) {
			listenerRegistered = true;
			SdkManager.getInstance().start(renderCallback, this.context);
		}
		return finished;
	}

	/**
	 * Reads the output size through queryRenderSize at index 4 and rebuilds the cached buffer and
	 * bitmap on a size change. The returned bitmap is sized from BaseShaderProgram.frameWidth and
	 * frameHeight instead. ReadPixelsTask fills it on the GL thread and must set frameReady and
	 * notify on this view to release the wait.
	 */
	public Bitmap captureBitmap() {
		float[] out=new float[2];
		queryRenderSize(out, 4);
		// Adding 0.1 before truncating keeps a value such as 1079.9999 from becoming 1079.
		int w = (int)(out[0]+0.1f);
		int h = (int)(out[1]+0.1f);

		if(bufferWidth != w || bufferHeight != h)
		{
			bufferWidth = w;
			bufferHeight = h;
			pixelBuffer=null;
		}
		if(pixelBuffer==null) {
			pixelBuffer = ByteBuffer.allocateDirect(w * h * 4);
			pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
			cachedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		int frameWidth = BaseShaderProgram.frameWidth;
		int frameHeight = BaseShaderProgram.frameHeight;

		// Create a bitmap for the queued task to read the frame into
		Bitmap bm = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
		requestRender();//call first

		queueEvent(new ReadPixelsTask(this, w, h, bm, frameHeight));

		// Wait until the queued task signals that the frame is ready
		synchronized (this)
		{
			try{
				if(!frameReady)	this.wait();
			} catch(InterruptedException e){}
		}
		// Cleared so the next capture waits for its own frame.
		frameReady = false;
		return bm;
	}


	/**
	 * Returns the static cellCount written by setCenterViewOffset.
	 */
	public int getCenterViewOffset() {
		return BaseShaderProgram.cellCount;
	}

	/**
	 * The value comes from renderer.getHeight(); -1 without a renderer.
	 */
	public int getDisplayMode() {
		if (renderer == null) {
			return -1;
		}
		return renderer.getHeight();
	}
	@Override
	public EDisplayMode getEDisplayMode() {
		if (renderer==null) return  EDisplayMode.M_2D;
		// Only a value of 1 maps to M_3D; every other value, and a missing renderer, gives M_2D.
		return renderer.getHeight()==1? EDisplayMode.M_3D: EDisplayMode.M_2D;
	}

	/**
	 * Reports the renderer's view point, which can differ from sliderPosition; the log shows both.
	 */
	public int getSlider() {
		if (renderer == null) {
			return 0;
		}
		int val = renderer.getViewPoint();
		Log.w(logTag, "getSlider render=" + val + ", SurfaceView=" + sliderPosition);

		return val;
	}

	public int getSourceType() {
		if (renderer == null) {
			return -1;
		}
		// -1 without a renderer, otherwise renderer.getCurrentPage().
		return renderer.getCurrentPage();
	}

	public int getViewPoint() {
		if (renderer == null) {
			return -1;
		}
		// -1 without a renderer, otherwise renderer.getWidth().
		return renderer.getWidth();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		StatAgent.onExitV2(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatAgent.onPauseV2(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatAgent.onResumeV2(context);
	}

	@Override
	public void set2DDisparity(int disp) {
		disparity2D = disp;
	}

	


	public void set2DZGrid9Enable(boolean b) {
		BaseShaderProgram.swapEyes = b;
		requestRender();
	}

	public void set2DZStep(float val) {
		BaseShaderProgram.dispStep = val;
		requestRender();
	}

	/**
	 * Ignores values outside 0 to 8. Otherwise it fills both kernelA and kernelB with which, using
	 * viewOrderNormal's length as the bound, so both arrays must be at least that long. No render
	 * is requested here.
	 */
	public void set2DZWeaveNine(int which) {
		if(which < 0 || which > 8) return;

		for(int i=0; i< WeaveNine3DProgram.viewOrderNormal.length; i++)
		{
			int[] tmp = ShaderProgramWeave2dz3d.kernelA;
			ShaderProgramWeave2dz3d.kernelB[i] = which;
			tmp[i] = which;
		}
	}

	public void setAnimationType(int type)
	{
		if(renderer != null)
			renderer.setSourceType(type);
	}

	/**
	 * Only values strictly between 0.1 and 5 reach setBrightness; 0.1 and 5 themselves are
	 * ignored.
	 */
	public void setAnimtionTime(float tm)
	{
		if(renderer != null && tm < 5 && tm > 0.1f)
		{
			renderer.setBrightness(tm);
		}
	}

	/**
	 * Maps the weave enum to a numeric code, then builds ImageRenderer for codes 1, 3, 101 and 103
	 * and Renderer2D for every other code. GLSurfaceView allows setRenderer once per view.
	 * setDisplayMode runs last because it returns early while renderer is null.
	 */
	@Override
	public void setBase(StatusListener listener, EDisplayMode displayMode, EWeave eWeave) {
		renderer=null;

		switch (eWeave)
		{
			case UNKOWN:
				setFlimType(-2);
				break;
			case NORMAL:
				setFlimType(-1);
				break;
			case SLANT:
				setFlimType(1);
				break;
			case OLED_INTERLANCE:
				setFlimType(2);
				break;

			case OLED_SLANT:
				setFlimType(3);
				break;
			case INTERLACE_PLUG:
				setFlimType(100);
				break;

			case SLANT_PLUG:
				setFlimType(101);
				break;
			case OLED_INTERLANCE_PLUG:
				setFlimType(102);
				break;
			case OLED_SLANT_PLUG:
				setFlimType(103);
				break;
			default:
				setFlimType(0);
		}
		// This local shadows the static field but holds the same value, just set above.
		int flimType = getFlimType();
		switch (flimType) {
			default:
				renderer = new Renderer2D(context, new RenderParams());
				break;
			case 1:
			case 3:
			case 101:
			case 103:
				renderer = new ImageRenderer(context, this, new RenderParams());
				break;
		}
		renderer.applyConfig(listener);
		// Render-when-dirty means nothing draws unless requestRender is called, which is why the
		// setters above end with it.
		setRenderer((GLSurfaceView.Renderer) renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setPreserveEGLContextOnPause(true);
		setDisplayMode(displayMode);
	}


	@Override
	public void setCameraXY(float x, float y) {
		setCameraPos(x,y);
	}

	@Override
	public void setCenterView(float x) {
		BaseShaderProgram.dispRange = x;
		requestRender();
	}

	public void setCenterViewOffset(int offset) {
		BaseShaderProgram.cellCount = offset;
		requestRender();
	}

	/**
	 * The colour goes to renderer.setMatrix; a render is requested even when there is no renderer.
	 */
	public void setClearColor(float[] rgba) {

		if (renderer != null) {
			renderer.setMatrix(rgba);
		}
		requestRender();
	}

	@Override
	public void setDisparity(int val) {
		adjustDisparity(val);
	}

	/**
	 * registerCallbackIfReady can start SdkManager as a side effect; when it returns true, no
	 * SetPageTask is queued.
	 */
	public void setDisplayMode(final int displayMode) {
		if (renderer == null) {
			return;
		}
		if(registerCallbackIfReady()) return;
		queueEvent(new SetPageTask(this, displayMode));
		requestRender();//call first
		Log.w(logTag, "setDisplayMode = " + displayMode);
	}

	/**
	 * Unlike the one-argument form, this calls renderer.setSize directly on the caller's thread
	 * instead of queuing it.
	 */
	public void setDisplayMode(final int displayMode, final int sz) {
		if (renderer == null) {
			return;
		}
		renderer.setSize(displayMode, sz);
		requestRender();
		Log.w(logTag, "setDisplayMode = " + displayMode + ", which=" + sz);
	}

	/**
	 * Any mode other than M_2D and M_3D falls back to 0, the 2D code.
	 */
	@Override
	public void setDisplayMode(EDisplayMode displayMode) {
		switch (displayMode)
		{
			case M_2D:
				setDisplayMode(0);
				break;
			case M_3D:
				setDisplayMode(1);
				break;
			default:
				setDisplayMode(0);
				break;
		}
	}

	public void setFactor(float contrast) {
		if (renderer != null) {
			renderer.setContrast(contrast);
			requestRender();
		}
	}
	public void setIsPipe1Phone(boolean on)
	{
		WeaveNine3DProgram.useFlippedOrder = on;
	}

	/**
	 * Queues ShaderParamTask but requests no render, so the change shows on the next draw that
	 * something else triggers.
	 */
	public void setLoadingBitmap(String str, float animationTime, int popIt, int progress, int repeatCount) {
		if (renderer == null) {
			return;
		}
		queueEvent(new ShaderParamTask(this, str, animationTime, popIt, progress, repeatCount));
		Log.w(logTag, "setLoadingBitmap");
	}

	public void setLoadingProgress(int v, int which) {
		if (renderer == null) {
			return;
		}
		queueEvent(new SetViewportTask(this, v, which));
		requestRender();
		Log.w(logTag, "setLoadingProgress v=" + v + ", which=" + which);
	}

	public void setOffset(float val) {
		if (renderer != null) {
			renderer.setGamma(val);
			requestRender();
		}
	}

	/**
	 * The static orientation is written on every call, but a render is requested only when rotate
	 * differs from this view's last value.
	 */
	public void setOrientation(int rotate) {
		BaseShaderProgram.orientation = rotate;
		Log.w(logTag, "setOrientation mOrientation=" + orientation + ",orien=" + rotate);

		if (orientation != rotate) {
			orientation = rotate;
			requestRender();
		}
	}

	/**
	 * Landscape maps to 0, portrait to 1, reverse landscape to 2 and reverse portrait to 3; any
	 * other value changes nothing.
	 */
	@Override
	public void setOrientation(EOrientation orientation) {
		int val = 0;
		switch (orientation)
		{
			case ORIENTATION_LANDSCAPE:
				val = 0;
				break;
			case ORIENTATION_PORTRAIT:
				val = 1;
				break;
			case ORIENTATION_REVERSE_LANDSCAPE:
				val = 2;
				break;
			case ORIENTATION_REVERSE_PORTRAIT:
				setOrientation(3);
				return;
			default:
				return;
		}
		setOrientation(val);
	}
	@Override
	public void setPitch(float pitch) {
		BaseShaderProgram.dispFactor = pitch;
		requestRender();
	}

	/**
	 * Each order from 0 to 11 picks an RGB permutation code and a portrait flag: 0/1 use 1, 2/3
	 * use 6, 4/5 use 2, 6/7 use 4, 8/9 use 3 and 10/11 use 5. In cases 0 to 7 each odd case swaps
	 * the two offset triples of the even case before it. Cases 8 to 11 and the default leave the
	 * offsets as they were, and no render is requested.
	 */
	@Override
	public void setRGBMode(int order) {

		switch (order)
		{
			case 0:
				setRGBOrder(1);
				setPixelPortrait(0);
				setRgbOLEDOrderX(0.5f,0,0.5f);
				setRgbOLEDOrderY(0.5f,0,-0.5f);
				break;
			case 1:
				setRGBOrder(1);
				setPixelPortrait(1);
				setRgbOLEDOrderY(0.5f,0,0.5f);
				setRgbOLEDOrderX(0.5f,0,-0.5f);

				break;
			case 2:
				setRGBOrder(6);
				setPixelPortrait(0);
				setRgbOLEDOrderX(0.5f,0,0.5f);
				setRgbOLEDOrderY(-0.5f,0,0.5f);

				break;
			case 3:
				setRGBOrder(6);
				setPixelPortrait(1);
				setRgbOLEDOrderY(0.5f,0,0.5f);
				setRgbOLEDOrderX(-0.5f,0,0.5f);

				break;
			case 4:
				setRGBOrder(2);
				setPixelPortrait(0);
				setRgbOLEDOrderX(-0.5f,0,-0.5f);
				setRgbOLEDOrderY(0.5f,0,-0.5f);
				break;
			case 5:
				setRGBOrder(2);
				setPixelPortrait(1);
				setRgbOLEDOrderY(-0.5f,0,-0.5f);
				setRgbOLEDOrderX(0.5f,0,-0.5f);
				break;
			case 6:
				setRGBOrder(4);
				setPixelPortrait(0);
				setRgbOLEDOrderX(-0.5f,0,-0.5f);
				setRgbOLEDOrderY(-0.5f,0,0.5f);
				break;
			case 7:
				setRGBOrder(4);
				setPixelPortrait(1);
				setRgbOLEDOrderY(-0.5f,0,-0.5f);
				setRgbOLEDOrderX(-0.5f,0,0.5f);
				break;
			case 8:
				setRGBOrder(3);
				setPixelPortrait(0);
				break;
			case 9:
				setRGBOrder(3);
				setPixelPortrait(1);
				break;
			case 10:
				setRGBOrder(5);
				setPixelPortrait(0);
				break;
			case 11:
				setRGBOrder(5);
				setPixelPortrait(1);
				break;
				default:
				setRGBOrder(1);
				setPixelPortrait(0);
				break;
		}

	}
	/**
	 * Writes leftEyeOffset, shared by every view through BaseShaderProgram.
	 */
	public void setRgbOLEDOrderX(float r, float g, float b) {
		BaseShaderProgram.leftEyeOffset[0] = r;
		BaseShaderProgram.leftEyeOffset[1] = g;
		BaseShaderProgram.leftEyeOffset[2] = b;
	}


	/**
	 * Writes rightEyeOffset, shared by every view through BaseShaderProgram.
	 */
	public void setRgbOLEDOrderY(float r, float g, float b) {
		BaseShaderProgram.rightEyeOffset[0] = r;
		BaseShaderProgram.rightEyeOffset[1] = g;
		BaseShaderProgram.rightEyeOffset[2] = b;
	}
	public void setScalef(float factor) {
		if (renderer == null) {
			return;
		}
		renderer.setSpacing(factor);
		requestRender();
		Log.w(logTag, "setScalef = " + factor);
	}

	@Override
	public void setSlant(float val) {
			BaseShaderProgram.dispOffset = val;
			requestRender();
	}

	/**
	 * A repeated position returns early, so no ApplyModeTask is queued and no render is requested.
	 */
	public void setSlider(int position) {
		if (renderer == null) {
			return;
		}
		if (sliderPosition == position) return;
		sliderPosition = position;
		queueEvent(new ApplyModeTask(this, position));
			requestRender();
		Log.w(logTag, "setSlider s=" + position);
	}

	public void setSourceType(int sourceType) {
		if (renderer == null) {
			return;
		}
		queueEvent(new SelectPageTask(this, sourceType));
		requestRender();// call first
		Log.w(logTag, "setSourceType=" + sourceType);
	}

	/**
	 * Codes: SBS half 0, SBS full 1, SK9 2, TB half 3, TB full 4, 2D_Z 5, LRTwo 7, loading 8,
	 * shake 9, SBS RL 10, SBS RL full 11; NORMAL and any unlisted type go to 6.
	 */
	@Override
	public void setSourceType(ESourceType sourceType) {
		int val = 0;
		switch (sourceType){
			case SRC_TYPE_SBS_HALF:
				val = 0;
				break;
			case SRC_TYPE_SBS_FULL:
				val = 1;
				break;
			case SRC_TYPE_TB_HALF:
				val = 3;
				break;
			case SRC_TYPE_TB_FULL:
				val = 4;
				break;
			case SRC_TYPE_SBS_RL:
				val = 10;
				break;
			case SRC_TYPE_SBS_RL_FULL:
				val = 11;
				break;
			case SRC_TYPE_SK9:
				  val = 2;
				break;

			case SRC_TYPE_NORMAL:
				setSourceType(6);
				return;

			case SRC_TYPE_2D_Z:
				val = 5;
				break;
			case SRC_TYPE_LRTwo:
				val = 7;
				break;
			case SRC_TYPE_LOADING:
				val = 8;
				break;
			case SRC_TYPE_SHAKE:
				val = 9;
				break;

			default:
				setSourceType(6);
				return ;

		}
		setSourceType(val);

	}

	public void setTranslatef(float x, float y) {
		if (renderer == null) {
			return;
		}
		renderer.setPosition(x, y);
		requestRender();
		Log.w(logTag, "setTranslatef x=" + x + ",y=" + y);
	}

	/**
	 * Calls renderer.setOrientation with the view point on the caller's thread.
	 */
	public void setViewPoint(final int viewPoint) {
		if (renderer == null) {
			return;
		}
		renderer.setOrientation(viewPoint);
		requestRender();//call first
		Log.w(logTag, "setViewPoint = " + viewPoint);
	}

	@Override
	public void setViewPoint(EViewPoint viewPoint) {
		// VP01 maps to 1; VP02 and every other value map to 2.
		switch (viewPoint)
		{
			case VP01:
				setViewPoint(1);
				break;
			case VP02:
			default:
				setViewPoint(2);
		}
	}

	/**
	 * Ignores values outside 0 to 8; otherwise it fills viewOrderNormal and viewOrderFlipped with
	 * which, so the flipped array must be at least as long as the normal one.
	 */
	public void setWeaveNine(int which) {
		if(which < 0 || which > 8) return;

		for (int i = 0; i < WeaveNine3DProgram.viewOrderNormal.length; i++) {
			int[] tmp = WeaveNine3DProgram.viewOrderFlipped;
			WeaveNine3DProgram.viewOrderNormal[i] = which;
			tmp[i] = which;
		}
	}

	/**
	 * A result other than -1 from detectFormat is used as the source code for a single decoded
	 * bitmap. Otherwise three container readers are tried in order, and the first match supplies a
	 * left/right pair sent with source code 5. A file none of them recognise is decoded as one
	 * bitmap with source code 0.
	 */
	@Override
	public void weavingImage(String imagePath) {

		int resId = ImageFormatDetector.detectFormat(imagePath);

		if (resId != -1) {
			setImage(resId, 1, BitmapFactory.decodeFile(imagePath));
		}
		else {
			Bitmap bmLeft = null;
			Bitmap bmRight = null;
			ImageFormatDetector image = null;
			if (WzImage3D.isWzFile(imagePath)) {
				image = WzImage3D.fromFile(imagePath);
				bmLeft = image.getFrame(1);
				bmRight = image.getFrame(2);
			} else if (HwImage3D.isHwFile(imagePath)) {
				image = HwImage3D.fromFile(imagePath);
				bmLeft = image.getFrame(1);
				// For this format the right image comes from toArgb instead of a second frame.
				bmRight = ((HwImage3D)image).toArgb(getContext());
			} else if (GoogleImage3D.isGoogleImage3D(imagePath)) {
				image = GoogleImage3D.parseFile(imagePath);
				bmLeft = image.getFrame(1);
				bmRight = image.getFrame(2);
			}

			if (image != null) {
				setImagePair(5, 1, bmLeft, bmRight);
			} else {
				setImage(0, 1, BitmapFactory.decodeFile(imagePath));
			}
		}
	}

	/**
	 * Inner class, so each instance keeps a reference to the view that created it; both renderer
	 * types receive one.
	 */
	public final class RenderParams {
		GLSurfaceView view = ImageSurfaceView.this;
		int offset = 0;
		float distance = 1000f;
		int count = 0;
		boolean enabled = false;
	}
	/**
	 * eglChooseConfig treats the sizes in configSpec as minimums, so it returns every ES2 config
	 * with at least 4 bits per colour. findMatchingConfig then keeps only exact 8-bit RGBA with
	 * enough depth and stencil.
	 */
	public static final class Wz3dConfigChooser implements
			GLSurfaceView.EGLConfigChooser {
		private static int rendererTypeBit = EGL14.EGL_OPENGL_ES2_BIT;
		private static int[] configSpec = new int[] {
				EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4,
				EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, rendererTypeBit,
				EGL10.EGL_NONE
		};
		/**
		 * Scratch array reused by getConfigAttrib for every query.
		 */
		private int[] attribValue = new int[1];
		/**
		 * Public targets read by findMatchingConfig; colour and alpha must match exactly, while
		 * depth and stencil are minimums.
		 */
		public int redSize = 8;
		public int greenSize = 8;
		public int blueSize = 8;
		public int alphaSize = 8;
		public int depthSize = 16;
		public int stencilSize = 0;

		/**
		 * A failed query returns 0, which fails the depth test of 16 but passes the stencil test
		 * of 0.
		 */
		private int getConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config, int attribute) {
			return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ? attribValue[0] : 0;
		}

		/**
		 * Returns the first config in EGL's order that passes both checks, after logging its
		 * attributes, or null when none does.
		 */
		private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
				if ((d >= depthSize) && (s >= stencilSize)) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
					if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
						// Log every attribute of the chosen config
						int eglAttrs[] = new int[]{EGL10.EGL_BUFFER_SIZE,EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE,EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE,EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE,EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID,EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT,EGL10.EGL_MAX_PBUFFER_PIXELS,
								EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE,EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE,0x3030,EGL10.EGL_SAMPLES,EGL10.EGL_SAMPLE_BUFFERS
								,EGL10.EGL_SURFACE_TYPE,EGL10.EGL_TRANSPARENT_TYPE,EGL10.EGL_TRANSPARENT_RED_VALUE,EGL10.EGL_TRANSPARENT_GREEN_VALUE
								,EGL10.EGL_TRANSPARENT_BLUE_VALUE, 0x3039,0x303A, 0x303B,0x303C, 0x303D,0x303E,
								EGL14.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,EGL14.EGL_CONFORMANT};
						String eglAttrsString[] = new String[]{"EGL_BUFFER_SIZE",
								"EGL_ALPHA_SIZE", "EGL_BLUE_SIZE","EGL_GREEN_SIZE",
								"EGL_RED_SIZE", "EGL_DEPTH_SIZE","EGL_STENCIL_SIZE",
								"EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID","EGL_LEVEL",
								"EGL_MAX_PBUFFER_HEIGHT","EGL_MAX_PBUFFER_PIXELS",
								"EGL_MAX_PBUFFER_WIDTH","EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE",
								"EGL_PRESERVED_RESOURCES","EGL_SAMPLES","EGL_SAMPLE_BUFFERS","EGL_SURFACE_TYPE","EGL_TRANSPARENT_TYPE",
								"EGL_TRANSPARENT_RED_VALUE","EGL_TRANSPARENT_GREEN_VALUE","EGL_TRANSPARENT_BLUE_VALUE","EGL_BIND_TO_TEXTURE_RGB",
								"EGL_BIND_TO_TEXTURE_RGBA","EGL_MIN_SWAP_INTERVAL","EGL_MAX_SWAP_INTERVAL","EGL_LUMINANCE_SIZE",
								"EGL_ALPHA_MASK_SIZE","EGL_COLOR_BUFFER_TYPE","EGL_RENDERABLE_TYPE","EGL_CONFORMANT"};
						int[] configValue = new int[1];
						// Both arrays are indexed by i, so they must keep the same order and
						// length.
						for (int i = 0; i < eglAttrs.length; i++) {
							int attr = eglAttrs[i];
							String name = eglAttrsString[i];
							if (egl.eglGetConfigAttrib(display, config, attr, configValue)) {
								Log.w("ConfigChooserWZ3D", String.format("  %s: %d\n", name, configValue[0]));
							} else {
								// Drain pending EGL errors
								while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
								}
							}

						}
						return config;
					}
				}
			}
			return null;
		}

		/**
		 * The first eglChooseConfig call passes no array and only counts matches; the second fills
		 * an array of exactly that size.
		 */
		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);
			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs,
					num_config);
			EGLConfig config = findMatchingConfig(egl, display, configs);
			return config;
		}
	}
}
