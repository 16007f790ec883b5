/*
 * Base GLSurfaceView that holds two fields shared with subclasses: the film source and the
 * PlayerConfig core. Most getters and setters here read or write a single core field. This class
 * never assigns core, so a subclass must set it before those methods run; only the disparity and
 * VR-scale accessors check it for null. Several setBase overloads, setVRMode and setWeaveMode have
 * empty bodies, so here they do nothing.
 */
package com.peldavex.sdk.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.render.PlayerConfig;

import com.peldavex.sdk.video.common.FilmSource;
import com.peldavex.sdk.video.common.Weave;

public class WZLibImpl extends GLSurfaceView {
    private Context ctx;
    public static final String VERSION = "4.0.6.9";
    protected FilmSource filmSource;
    /**
     * Assigned by the subclass constructor; methods without a null check fail if they are called
     * before that.
     */
    protected PlayerConfig core;

    public WZLibImpl(Context context) {
        super(context);
        this.ctx = context;
    }

    public WZLibImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
    }

    public static String getSDKVersion() {
        String version = VERSION;
        return version;
    }

    public String getParam(String str) {
        return this.core.getParam(str);
    }

    public boolean isReady() {
        return this.core.isSyncEnabled();
    }

    public int getQuality() {
        return this.core.getOrderValue();
    }

    public String getHardwareInfo() {
        return PlayerConfig.buildLicenseKey( this.ctx );
    }

    public String getChannelID() {
        return this.core.getSerial();
    }

    public int getDisparity() {
        // Returns 0 when core has not been set yet.
        if (this.core != null) {
            return this.core.getSequence();
        }
        return 0;
    }

    public String getFilmId() {
        return this.core.getSdkName();
    }

    public boolean getFullScreen() {
        return this.core.isHidden();
    }

    public boolean getIsFilter() {
        return this.core.isDebugEnabled();
    }

    public int getRenderType() {
        return this.core.getPlaneCount();
    }

    public float getVrScale() {
        // Returns 1.0 when core is null; otherwise it returns the same Y scale that getfScale
        // reads.
        if (this.core != null) {
            return this.core.getScaleY();
        }
        return 1.0f;
    }

    public float getfScale() {
        return this.core.getScaleY();
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( this.core != null ) {
            if ( this.core.getPlaneCount() == 10 || this.core.getWeave() == Weave.SLANT)
                this.core.getCurrentIndex();
        }
    }

    public void setBase(FilmSource sls, int mode) {
    }

    public void setBase(FilmSource sls, int width, int height) {
    }

    public void setBase(FilmSource sls, int width, Weave height) {
    }

    public void setBase(FilmSource sls, Weave weave) {
    }

    public void setBase(FilmSource sls, String str) {
    }

    public void setConfigParam(int n) {
        this.core.setOrderBytes( n );
    }

    public void setDisparity(int n) {
        if( this.core != null ) {
            this.core.setSequence( n );
        }
    }

    public void setFilmId(String str) {
        this.core.setPath( str );
    }

    public void setFilterScale(float n) {
        this.core.setBrightness( n );
    }

    /**
     * Stored as core's hidden flag, which getFullScreen reads back.
     */
    public void setFullScreen(boolean z) {
        this.core.setHidden( z );
    }

    public void setIsFilter(boolean z) {
        this.core.setDebugEnabled( z );
    }

    public void setMode(int n) {
        this.core.setMode( n );
    }

    public void setParam(String str, String str2) {
        this.core.setParam(str, str2);
    }

    public void setRendererViewSize(int w, int h) {
        this.core.setViewSize( w, h );
    }

    /**
     * Writes the sync flag that isReady reports.
     */
    public void setScale(boolean z) {
        this.core.setSyncEnabled( z );
    }

    public void setVRMode(boolean z) {
    }

    /**
     * Stores the surface size; the subclass first compares against this stored size to skip
     * repeated calls.
     */
    public void setVideoSize(int w, int h) {
        this.core.setSurfaceSize( w, h );
    }

    public void setVrScale(float f) {
        if( this.core != null ) {
            this.core.setScaleY( f );
        }
    }

    public void setWeaveMode(int n) {
    }

    public void setfScale(float scale) {
        this.core.setScaleY( scale );
    }

    /**
     * The cached mode is what setBase(FilmSource, Weave) in the subclass applies once its renderer
     * exists.
     */
    public void setlrMode(int n) {
        this.core.setCachedMode( n );
    }
}
