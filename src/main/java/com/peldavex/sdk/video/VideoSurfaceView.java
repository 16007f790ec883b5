/*
 * Wraps a GLSurfaceView around a VideoProxyRenderer and keeps every display setting in the
 * PlayerConfig held in core. The constructor fetches core and records the screen size. Until a
 * setBase overload creates the renderer and attaches it, setters only write to core. After that,
 * most setters write core, pass the value to the renderer when it has a matching call, and then
 * call requestRender, because the view draws only on request (RENDERMODE_WHEN_DIRTY); most of them
 * skip the request while getDelay() is true. Static helpers classify a media file by checking one
 * decoded frame for a side-by-side layout, and lifecycle hooks report to StatAgent and release the
 * source.
 */
package com.peldavex.sdk.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.render.Marker;
import app.render.PlayerConfig;
import app.render.Logger;
import app.render.RendererBase;
import app.render.ResourceCache;
import app.render.VideoProxyRenderer;
import app.render.WeaveRenderer;

import com.peldavex.sdk.common.DisplayController;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EOrientation;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.StatusListener;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.sdk.stat.StatAgent;
import com.peldavex.sdk.video.common.FilmParam;
import com.peldavex.sdk.video.common.FilmSource;
import com.peldavex.sdk.video.common.ReleasableSource;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.Order;
import com.peldavex.sdk.video.consts.RotateAngle;
import com.peldavex.sdk.video.consts.ScaleMode;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;

import java.io.FileDescriptor;

public class VideoSurfaceView extends WZLibImpl implements DisplayController {

    public static final String LOG_TAG = "VideoSurfaceView";
    public static final String CODE_PRIMARY = "301";
    public static final String CODE_SECONDARY = "302";
    public static boolean debugEnabled = false;
    public static boolean enabledByDefault = true;
    public static boolean legacyMode = false;

    /**
     * Static, so each new VideoSurfaceView replaces it; getVendor and getVendorName read whatever
     * the most recent constructor stored.
     */
    private static WzConfig sdkInfo;
    /**
     * Set by setWeaveMode and handed to the renderer by setBase; getRenderType later overwrites it
     * with the renderer's own source type.
     */
    private int renderType;



    /**
     * Null until one of the renderer-creating setBase overloads runs, which is why almost every
     * setter checks it before pushing values or requesting a frame.
     */
    private VideoProxyRenderer renderer;
    private boolean logged = false;
    private boolean sizeApplied = false;
    private boolean paused;
    private Context context;
    private Handler handler = new Handler();
    private Marker frameListener = new VideoSurfaceHolder(this);
    SurfaceCallback callback = new VideoSurfaceOwner(this);
    /**
     * Changed only by setIsVideoPaused; setFilmParam uses it to decide whether to redraw.
     */
    private boolean videoPaused = false;

    /**
     * Maps 1..6 to a three-digit channel permutation built by composeOrderCode, e.g. 3 gives 2*100
     * + 0*10 + 1 = 201; any other input returns 12. The numbering here does not match
     * setRGBOrder(int), where 3 means (1, 0, 2).
     */
    public static int toRgbOrderCode(int value) {
        switch (value) {
            case 1:
                return composeOrderCode(0, 1, 2);
            case 2:
                return composeOrderCode(0, 2, 1);
            case 3:
                return composeOrderCode(2, 0, 1);
            case 4:
                return composeOrderCode(2, 1, 0);
            case 5:
                return composeOrderCode(1, 0, 2);
            case 6:
                return composeOrderCode(1, 2, 0);
        }
        return 12;
    }

    /**
     * Packs three digits into a decimal number, e.g. (1, 2, 0) gives 120; the result is only
     * readable back digit by digit when each argument is 0..9.
     */
    public static int composeOrderCode(int a, int b, int c) {
        return a * 100 + b * 10 + c;
    }

    public static void onSetup(int i, int i2, int i3, Context context) {
    }
    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;
        sizeApplied = false;
        paused = false;
        logged = false;
        // Overwrites the static sdkInfo for every instance, not just this one.
        sdkInfo = WzConfig.getInstance();
        ResourceCache.getInstance().setContext(this.context);
        // Clears core's dirty flag right away; getXYSwap and setXYSwap use that same flag, so the
        // swap state starts out false.
        this.core=  PlayerConfig.getInstance( "wz_media", true );
        this.core.clearDirty();
        // GLSurfaceView requires the context version to be set before setRenderer, and setRenderer
        // is called later in setBase.
        setEGLContextClientVersion(2);

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize returns the full physical resolution, including system bars, unlike the
        // DisplayMetrics size that applyScreenSize falls back to.
        display.getRealSize(size);
        core.setScreenSize(size.x,size.y);//实际的分辨率
        Log.d(LOG_TAG,"The screen size: "+size.x+", "+size.y);
        // Pairs with the onPauseV2, onResumeV2 and onExitV2 calls in the lifecycle overrides.
        StatAgent.initV2(context);
    }

    /**
     * Returns 1 if ImageSurfaceView.isSideBySide accepts the frame from getFrameAtTime(), -1 if it
     * rejects it, and 0 if the descriptor cannot be opened or no frame is decoded.
     */
    public static int probeStereoFd(FileDescriptor file) {
        MediaMetadataRetriever mmdr = new MediaMetadataRetriever();

        try {
            mmdr.setDataSource(file);
        } catch (Exception ex) {
            Log.v(LOG_TAG, "Failed: " + file.toString() + " " + ex.toString());
            return 0;
        }

        Bitmap images = mmdr.getFrameAtTime();
        if (images == null) return 0;
        int sbs = 1;
        int status;

        //检查
        if (ImageSurfaceView.isSideBySide(images)) {
            status = sbs;
        } else {
            status = sbs * -1;
        }
        // The bitmap is only needed for the check, so it is recycled before returning.
        images.recycle();
        return status;
    }

    /**
     * Same classification as probeStereoFd, but opens the media by path: 1 for side-by-side, -1
     * for not, 0 on failure or no frame.
     */
    public static int probeStereoPath(String path) {
        MediaMetadataRetriever mmdr = new MediaMetadataRetriever();

        try {
            mmdr.setDataSource(path);
        } catch (Exception ex) {
            Log.v(LOG_TAG, "Failed: " + path + " " + ex.toString());
            return 0;
        }

        Bitmap images = mmdr.getFrameAtTime();
        if (images == null) return 0;
        int sbs = 1;
        int status;

        //检查
        if (ImageSurfaceView.isSideBySide(images)) {
            status = sbs;
        } else {
            status = sbs * -1;
        }
        images.recycle();
        return status;
    }

    /**
     * Called by setBase before the renderer exists. If the view is not laid out yet, getWidth and
     * getHeight are 0, so the view size falls back to the DisplayMetrics size (e.g. 1080 by 1920).
     * The surface size is filled in the same way, but only while it is still unset.
     */
    private void applyScreenSize() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        this.core.setViewSize( this.getWidth(), this.getHeight() );

        PlayerConfig cfg = this.core;
        int screenSizeWidth = displayMetrics.widthPixels;
        int screenSizeHeight = displayMetrics.heightPixels;

        int viewSizeWidth = cfg.getViewWidth();
        int viewSizeHeight = cfg.getViewHeight();

        if( viewSizeWidth == 0 || viewSizeHeight == 0 ) {
            cfg.setViewSize( screenSizeWidth, screenSizeHeight );
        }

        int surfaceSizeWidth = cfg.getSurfaceWidth();
        int surfacesizeHeight = cfg.getSurfaceHeight();

        if( surfaceSizeWidth == 0 || surfacesizeHeight == 0 ) {
            cfg.setSurfaceSize( screenSizeWidth, screenSizeHeight );
        }
    }


    @Override
    public String getParam( String key ) {
        return super.getParam( key );
    }

    @Override
    public void setImage(int i, int i2, Bitmap left) {

    }

    @Override
    public void setImagePair(int i, int i2, Bitmap left, Bitmap right) {

    }

    /**
     * Stores the looping flag in core and asks for a redraw; the parameter name, not the method
     * name, matches what is stored.
     */
    public void clearColor(boolean looping) {

        if( core != null ) {
            core.setLooping( looping );
        }

        if( renderer != null && !getDelay()) {
            this.requestRender();
        }
    }

    public void clearScreen(boolean fullScreen) {

        if( fullScreen ) {
            // RendererBase.globalIndex is static, so this reset affects every renderer.
            RendererBase.globalIndex = 0;
        }

        // Calls core.setFullScreen directly, not this.setFullScreen, so the renderer's layout is
        // not updated here.
        core.setFullScreen( fullScreen );

        if( renderer != null && !getDelay() ) {
            this.requestRender();
        }
    }

    public int getCenterViewOffset() {
        return this.core.getBufferSize();
    }

    /**
     * Reads core's keep-aspect flag. While it is true, most setters here skip requestRender.
     * setVideoSize sets it to true, and only setDelay(false) clears it.
     */
    public boolean getDelay() {
        return this.core.isKeepAspect();
    }

    /**
     * Returns 0 before setBase has created the renderer.
     */
    public long getDeltaFrameTime() {
        long delta = 0L;
        if( renderer != null ) {
            delta= renderer.getFrameDelta();
        }
        return delta;
    }
    /**
     * Derives the mode from core's integer mode, the reverse of the mapping in
     * setDisplayMode(DisplayMode): 1 gives 2D, 6 gives VR, and anything else, such as 2 or 3,
     * gives 3D.
     */
    public DisplayMode getDisplayMode() {
        int mode = this.core.getMode();
        DisplayMode displayMode;
        if (mode == 1) {
            displayMode = DisplayMode.M_2D;
        } else {
            if (mode == 6) {
                displayMode = DisplayMode.M_VR;
            } else {
                displayMode = DisplayMode.M_3D;
            }
        }
        return displayMode;
    }

    @Override
    public EDisplayMode getEDisplayMode() {
        DisplayMode mode = this.core.getDisplayMode();

        switch( mode ) {
            case M_2D:
                return EDisplayMode.M_2D;
            case M_3D:
                return EDisplayMode.M_3D;
            case M_VR:
               return EDisplayMode.M_VR;
        }

        //2d
        return EDisplayMode.M_2D;
    }

    public Weave getFilmType() {
        return this.core.getWeave();
    }

    public boolean getIsVideoPaused() {
        return this.videoPaused;
    }

    @Override
    public int[] getLocationOnScreen() {
        // Returns core's stored screen size, which is the getRealSize value from the constructor
        // unless setScreenSize or its width and height variants have changed it.
        return this.core.getScreenSize();
    }

    public int getMode() {
        return this.core.getMode();
    }

    @Override
    public int getRenderType() {
        this.renderType = this.renderer.getSourceType();
        this.core.setPlaneCount( this.renderType );
        return this.renderType;
    }

    public RotateAngle getRotateAngle() {
        return this.core.getRotateAngle();
    }

    public ScaleMode getScaleMode() {
        return this.core.getScaleMode();
    }

    public int getScreenHeight() {
        return this.core.getScreenHeight();
    }

    public int getScreenWidth() {
        return this.core.getScreenWidth();
    }

    public SourceType getSourceType() {
        return this.core.getSourceType();
    }

    public int getSurfaceHeight() {
        // Returns core's Y offset, not the surface size stored by setVideoSize.
        return this.core.getOffsetY();
    }

    public SurfaceTexture getSurfaceTexture() {
        // Needs the renderer, so it can be called only after setBase has created one.
        return renderer.getSurfaceTexture();
    }

    public int getSurfaceWidth() {
        // Returns core's X offset, the counterpart of getSurfaceHeight.
        return this.core.getOffsetX();
    }

    public String getVendor() {
       return sdkInfo.configSecret;
    }

    public String getVendorName() {
        return sdkInfo.configKey;
    }

    public String getVersion() {
        return WZLibImpl.getSDKVersion();
    }

    public ViewPoint getViewPoint() {
        // Reports VP01 only when the integer mode is 2; every other mode, including 2D (1) and VR
        // (6), reports VP02.
        return this.core.getMode() == 2 ? ViewPoint.VP01 : ViewPoint.VP02;
    }

    public boolean getXYSwap() {
        // Reads core's dirty flag, which setXYSwap writes and the constructor clears.
        return this.core.isDirty();
    }

    //返回当前渲染帧率
    public float getffps() {

        // Returns 0 until the renderer exists.
        float fps = 0.0f;
        if( renderer != null ) {
            fps = renderer.getFps();
        }
        return fps;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResourceCache.reset();
        StatAgent.onExitV2(context);

    }

    @Override
    public void onPause() {
        // The EGL context is kept across pause because setBase calls
        // setPreserveEGLContextOnPause(true).
        super.onPause();

        paused = true;
        StatAgent.onPauseV2(context);
    }

    @Override
    public void onResume() {
        // In when-dirty mode nothing is drawn after resume until a frame is requested, hence the
        // requestRender below.
        super.onResume();

        paused = false;

        if( renderer != null && !getDelay() ) {
            this.requestRender();
        }

        StatAgent.onResumeV2(context);
    }

    @Override
    public void set2DDisparity(int disparity) {
        // Writes a static field on ImageSurfaceView, so the disparity applies to every user of
        // that field.
        ImageSurfaceView.disparity2D = disparity;
    }

    @Override
    public void setBase(StatusListener sls, EDisplayMode mode, EWeave weave) {
        filmSource = (FilmSource)sls;
        applyScreenSize();
        // Runs before a renderer exists, so this only stores the weave and requests no frame.
        this.setFilmType( Weave.values()[weave.ordinal()] );

        renderer = new VideoProxyRenderer();
        renderer.setGlView( this );
        renderer.markReady();
        renderer.setSourceType( this.renderType );
        renderer.setCallback( (FilmSource)sls );
        setRenderer( renderer );
        setRenderMode( RENDERMODE_WHEN_DIRTY );
        setPreserveEGLContextOnPause( true );

        setDisplayMode( mode );
    }

    @Override
    public void setBase( FilmSource fs, int mode, Weave weave ) {
        super.setBase( fs, mode, weave );
        filmSource = fs;
    }

    @Override
    public void setBase( FilmSource sls, Weave weave ) {
        super.setBase( sls, weave );
        filmSource = sls;
        applyScreenSize();
        core.setContext( this.getContext() );
        core.setWeave( weave );

        renderer = new VideoProxyRenderer();
        renderer.setGlView( this );
        renderer.markReady();
        renderer.setSourceType( this.renderType );
        renderer.setCallback( sls );
        setRenderer( renderer );
        setRenderMode( RENDERMODE_WHEN_DIRTY );
        setPreserveEGLContextOnPause( true );

        // Runs once the renderer exists, so the cached mode reaches the renderer as well as core.
        setMode( core.getCachedMode() );
    }

    /**
     * Same sequence as the StatusListener overload, minus the cast and the ordinal conversion of
     * the weave.
     */
    public void setBase(FilmSource sls, DisplayMode mode, Weave weave) {
        filmSource = sls;
        applyScreenSize();
        this.core.setWeave( weave );

        renderer = new VideoProxyRenderer();
        renderer.setGlView( this );
        renderer.markReady();
        renderer.setSourceType( this.renderType );
        renderer.setCallback( sls );
        setRenderer( renderer );
        setRenderMode( RENDERMODE_WHEN_DIRTY );
        setPreserveEGLContextOnPause( true );

        setDisplayMode( mode );
    }

    @Override
    public void setBase( FilmSource sls, String str ) {
        setBase( sls, 2, 1 );
    }

    @Override
    public void setCameraXY(float x,float y) {
        this.core.setCamera( x, y );
        if( renderer != null && !getDelay() ) {
            this.requestRender();
        }
    }

    @Override
    public void setCenterView( float centerView ) {
        setFilmParam( FilmParam.ctview, Float.toString( centerView ) );
    }

    public void setCenterViewOffset(int n) {
        this.core.setBufferSize( n );
    }

    public void setDelay(boolean b) {
        this.core.setKeepAspect( b );
    }

    @Override
    public void setDisplayMode( EDisplayMode mode ) {

        DisplayMode mode2 = DisplayMode.M_VR;

        switch( mode ) {
            case M_2D:
                mode2 = DisplayMode.M_2D;
                break;
            case M_3D:
                mode2 = DisplayMode.M_3D;
                break;
        }

        setDisplayMode( mode2 );
    }

    public void setDisplayMode(DisplayMode mode) {

        this.core.setDisplayMode( mode );

        // Integer mode: 2D gives 1 and VR gives 6. 3D gives 2 when the view point is VP01,
        // otherwise 3; for example, M_3D with VP02 gives 3.
        int m = mode == DisplayMode.M_2D ? 1 : (mode == DisplayMode.M_VR ? 6 : (this.core.getViewPoint() == ViewPoint.VP01 ? 2 : 3));
        // setMode already pushes the mode to the renderer and requests a frame, so the request
        // below is a second one.
        setMode( m );

        if (this.renderer != null && !getDelay()) {
           requestRender();
        }
    }

    public void setFilmParam( FilmParam param, String str ) {

        this.core.setFilmParam( param, str );

        // Redraws only after setIsVideoPaused(true) has been called and delay is off.
        if( renderer != null && getIsVideoPaused() && !getDelay() ) {
            requestRender();
        }
    }

    public void setFilmType(Weave weave) {
        this.core.setWeave(weave);
        if (renderer != null && !getDelay() ) {
            requestRender();
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // The superclass stores the flag in core's hidden field, which getFullScreen reads back.
        super.setFullScreen( fullscreen );
        if( this.renderer != null ) {
            this.renderer.updateLayout( fullscreen );
        }

        if( renderer != null && !getDelay() ) {
            this.requestRender();
        }
    }

    public void setIsPipe1Phone(boolean isPipe1Phone) {
        // Static on WeaveRenderer, so the choice applies to every renderer that reads it.
        WeaveRenderer.useAltMap = isPipe1Phone;
    }

    public void setIsVideoPaused(boolean videoPaused) {
        this.videoPaused = videoPaused;
    }

    @Override
    public void setMode(int mode) {
        this.core.setMode( mode );
        if( this.renderer != null ) {
            this.renderer.setDisplayMode( mode );
        }

        if (renderer != null && !getDelay())
        {
            requestRender();
        }

        // Mode 1 returns before the debug log; every other mode is logged.
        if( mode == 1 ) {
            return;
        }

        Logger.debug( "3DPLUG", "setMode:" + this.logged + ",false" );
    }

    @Override
    public void setOrientation( EOrientation ori ) {

        String str = "0";//横屏
        switch( ori ) {
            case ORIENTATION_LANDSCAPE: // 横向固定
                str = "0";
                break;
            case ORIENTATION_PORTRAIT: // 縦向固定
                str = "1";
                break;
            case ORIENTATION_REVERSE_LANDSCAPE:
                str = "2";
                break;
            case ORIENTATION_REVERSE_PORTRAIT:
                str = "3";
                break;
            default:
                return;
        }

        setParam( "rlport", str );
    }

    @Override
    public void setParam( String key, String value ) {
        super.setParam( key, value );
    }

    @Override
    public void setPitch(float pitch) {
        setFilmParam( FilmParam.pitch, Float.toString( pitch ) );
    }

    public void setPortrait(int port) {
        this.core.setPort( port );
        if ( this.renderer != null && !getDelay() ) {
            requestRender();
        }
    }

    @Override
    public void setRGBMode(int n) {

        switch (n ) {
            case 0:
                // setRGBOrder(int) requests a frame itself, so one call here can produce two
                // requests.
                setRGBOrder( 1 );
                this.core.setRotation( 0 );
                this.core.setLeftPosition( 0.5f, 0.5f) ;
                this.core.setRightPosition( 0.5f, -0.5f) ;
                break;
            case 1:
                setRGBOrder( 1 );
                this.core.setRotation( 1 );
                this.core.setRightPosition( 0.5f, 0.5f) ;
                this.core.setLeftPosition( 0.5f, -0.5f) ;
                break;
            case 2:
                setRGBOrder( 6 );
                this.core.setRotation( 0 );
                this.core.setLeftPosition( 0.5f, 0.5f) ;
                this.core.setRightPosition( -0.5f, 0.5f) ;
                 break;
            case 3:
                setRGBOrder( 6 );
                this.core.setRotation( 1 );
                this.core.setRightPosition( 0.5f, 0.5f) ;
                this.core.setLeftPosition( -0.5f, 0.5f) ;
                break;
            case 4:
                setRGBOrder( 2 );
                this.core.setRotation( 0 );
                this.core.setLeftPosition( -0.5f, -0.5f) ;
                this.core.setRightPosition( 0.5f, -0.5f) ;
                break;
            case 5:
                setRGBOrder( 2 );
                this.core.setRotation( 1 );
                this.core.setRightPosition( -0.5f, -0.5f) ;
                this.core.setLeftPosition( 0.5f, -0.5f) ;
                break;
            case 6:
                setRGBOrder( 4 );
                this.core.setRotation( 0 );
                this.core.setLeftPosition( -0.5f, -0.5f) ;
                this.core.setRightPosition( -0.5f, 0.5f) ;
                break;
            case 7:
                setRGBOrder( 4 );
                this.core.setRotation( 1 );
                this.core.setRightPosition( -0.5f, -0.5f) ;
                this.core.setLeftPosition( -0.5f, 0.5f) ;
                break;
            case 8:
                setRGBOrder( 3 );
                this.core.setRotation( 0 );
                break;
            case 9:
                setRGBOrder( 3 );
                this.core.setRotation( 1 );
                break;
            case 10:
                setRGBOrder( 5 );
                this.core.setRotation( 0 );
                break;
            case 11:
                setRGBOrder( 5 );
                this.core.setRotation( 1 );
                break;
            default:
                setRGBOrder( 1 );
                this.core.setRotation( 0 );
                break;
        }

        if( renderer != null && !getDelay() ) {
            requestRender();
        }
    }

    public void setRGBOrder(int order) {

        switch (order ) {
            case 1:
                this.core.setCenterPosition( 0, 1, 2 );
                break;
            case 2:
                this.core.setCenterPosition( 0, 2, 1 );
                break;
            case 3:
                this.core.setCenterPosition( 1, 0, 2 );
                break;
            case 4:
                this.core.setCenterPosition( 1, 2, 0 );
                break;
            case 5:
                this.core.setCenterPosition( 2, 0, 1 );
                break;
            case 6:
                this.core.setCenterPosition( 2, 1, 0 );
                break;
        }

        if( renderer != null && !getDelay() ) {
            requestRender();
        }
    }

    public void setRGBOrder( Order order ) {

        if( order == Order.RGB ) {
            this.core.setOrder( 0 );
        } else if( order == Order.BGR ) {
            this.core.setOrder( 1 );
        }

        if (renderer != null && !getDelay())
        {
            requestRender();
        }
    }

    @Override
    public void setRendererViewSize(int w, int h) {

        super.setRendererViewSize( w, h );

        if( renderer != null && !getDelay() ) {
            requestRender();
        }
    }

    public void setRotateAngle(RotateAngle angle)
    {
        this.core.setRotateAngle( angle );

        if( this.renderer != null ) {
            // The renderer gets the angle directly; setVideoSize pushes it again after a size
            // change.
            this.renderer.setRotation( angle );
        }

        if( renderer!= null && !getDelay() ) {
            requestRender();
        }

    }

    @Override
    public void setScale( boolean fullscreen) {
        // The superclass stores the flag through core.setSyncEnabled, which isReady reads.
        super.setScale( fullscreen );
        if( this.renderer != null ) {
            this.renderer.resetLayout( fullscreen );
        }
        if( renderer != null && !getDelay() ) {
            this.requestRender();
        }
    }

    public void setScaleMode( ScaleMode mode ) {
        core.setScaleMode( mode );

        boolean fullscreen = false;

        switch( mode ) {
            // Only these two modes change the full-screen layout; other scale modes are stored
            // without changing it. The final request below ignores getDelay.
            case SCALE_MODE_RATIO_MAX_FULL:
                fullscreen = false;
                setFullScreen( fullscreen );
                break;
            case SCALE_MODE_RATIO_MIN_FULL:
                fullscreen = true;
                setFullScreen( fullscreen );
                break;
        }

        if( renderer != null ) {
            requestRender();
        }
    }

    public void setScreenHeight(int n) {
        this.core.setScreenHeight( n );
    }

    public void setScreenSize( int w, int h) {
        this.core.setScreenSize( w, h );
    }

    public void setScreenWidth(int w) {
        this.core.setScreenWidth( w );
    }

    @Override
    public void setSlant( float slant ) {
        setFilmParam( FilmParam.slant, Float.toString( slant ) );
    }

    @Override
    public void setSourceType( ESourceType type ) {

        SourceType sourceType = SourceType.SRC_TYPE_NORMAL;

        switch( type ) {

            case SRC_TYPE_SBS_HALF:
                sourceType = SourceType.SRC_TYPE_SBS_HALF;
                break;
            case SRC_TYPE_SBS_FULL:
                sourceType = SourceType.SRC_TYPE_SBS_FULL;
                break;
            case SRC_TYPE_TB_HALF:
                sourceType = SourceType.SRC_TYPE_TB_HALF;
                break;
            case SRC_TYPE_TB_FULL:
                sourceType = SourceType.SRC_TYPE_TB_FULL;
                break;
            case SRC_TYPE_SBS_RL:
                sourceType = SourceType.SRC_TYPE_SBS_RL;
                break;
            case SRC_TYPE_SBS_RL_FULL:
                sourceType = SourceType.SRC_TYPE_SBS_RL_FULL;
                break;
            case SRC_TYPE_BT:
                sourceType = SourceType.SRC_TYPE_BT;
                break;
            case SRC_TYPE_SK9:
                sourceType = SourceType.SRC_TYPE_SK9;
                break;
            default:
                sourceType = SourceType.SRC_TYPE_NORMAL;
                break;
        }

        setSourceType( sourceType );
    }

    public void setSourceType(SourceType sourceType)
    {
        core.setSourceType( sourceType );

        if( renderer != null ) {
            // Rereads the current scale and applies it again after the layout is forced out of
            // full screen, so the renderer's zoom is set again for the new source type.
            float scale = this.core.getScaleY();
            setFullScreen(false);
            setfScale( scale );
            if( !getDelay() )
            {
                requestRender();
            }
        }
    }

    @Override
    public void setVideoSize( int w, int h ) {

        setDelay( true );

        // The same size as the stored surface returns early, with no layout change.
        if( w == this.core.getSurfaceWidth() && h == this.core.getSurfaceHeight() ) {
            return;
        }

        this.core.setFullScreen( true );

        super.setVideoSize( w, h );
        if( this.renderer == null ) {
            return;
        }
        this.renderer.updateLayout( false );

        // updateLayout can leave the rotation out of date, so any non-zero angle is pushed to the
        // renderer again.
        if( this.core.getRotateAngle() != RotateAngle.RA_RIGHT_0 ) {
            this.renderer.setRotation( this.core.getRotateAngle() );
        }

        if( renderer != null ) {
            this.requestRender();
        }
    }

    @Override
    public void setViewPoint( EViewPoint viewPoint ) {

        ViewPoint value = ViewPoint.VP02;

        switch( viewPoint ) {
            case VP01:
                value = ViewPoint.VP01;
                break;
            default:
                value = ViewPoint.VP02;
            break;
        }

        setViewPoint( value );
    }

    public void setViewPoint(ViewPoint viewPoint) {

        // View points apply only to the two interlaced weaves; for any other weave the call
        // changes nothing.
        if ( !(
                this.core.getWeave() == Weave.INTERLACE ||
                this.core.getWeave() == Weave.OLED_INTERLANCE ) ) {
            return;
        }

        this.core.setViewPoint( viewPoint );

        // In 3D the integer mode follows the view point: 2 for VP01, 3 otherwise.
        if( this.core.getDisplayMode() == DisplayMode.M_3D ) {
            setMode( viewPoint  == ViewPoint.VP01 ?   2 : 3 );
        }

        if( renderer != null && !getDelay() ) {
            requestRender();
        }
    }

    @Override
    public void setWeaveMode(int n) {
        this.renderType = n;
    }

    public void setWeaveNine(int viewMode) {

        // Values outside 0..8 are ignored. Both static view maps are filled with the same value,
        // which affects every WeaveRenderer. The loop bound comes from viewMapDefault, so
        // viewMapAlt must be at least as long.
        if( viewMode < 0 || viewMode > 8 ) {
            return;
        }

        for( int i = 0; i < WeaveRenderer.viewMapDefault.length; ++i ) {
            WeaveRenderer.viewMapDefault[ i ] = viewMode;
            WeaveRenderer.viewMapAlt[ i ] = viewMode;
        }
    }

    public void setXYSwap(boolean swap) {

        // Stored in core's dirty flag; this redraw request ignores getDelay.
        this.core.setDirty( swap );

        if( renderer != null ) {
            this.requestRender();
        }
    }

    @Override
    public void setfScale(float scale) {

        // The superclass stores the scale as core's Y scale, which getfScale and getVrScale read.
        super.setfScale(scale);
        if( renderer != null ) {
            renderer.setZoom( scale );
        }

        if (renderer != null && !getDelay())
         {
            requestRender();
        }
    }

    public void sourceChanged(boolean enabled) {

        // Stores the flag through core.setEnabled and then requests a frame.
        this.core.setEnabled( enabled );

        if( renderer != null && !getDelay() ) {
            this.requestRender();
        }
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder ) {
        super.surfaceDestroyed( holder );

        // Releases the source only if it implements ReleasableSource; other sources are left
        // alone.
        if( filmSource != null && filmSource instanceof ReleasableSource ) {
            ((ReleasableSource) filmSource).release();
        }
    }

    @Override
    public void weavingImage(String str) {
    }
}
