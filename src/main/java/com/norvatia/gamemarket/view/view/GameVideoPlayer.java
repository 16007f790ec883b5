/*
 * Extends the jiecao standard player in two ways. For a side-by-side half source it swaps the
 * texture view for a KDXVideoSurfaceView and starts preparing the media only when that view
 * reports its surface. Around full screen it notifies a per-player listener and a class-wide
 * listener. sourceType is read when addTextureView runs, so it must be set before then. Enter
 * listeners run before the base class switches windows, and quit listeners run after playback is
 * handed back to this player.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;

import com.peldavex.sdk.common.ESourceType;
import com.peldavex.weaving.KDXVideoSurfaceView;
import com.peldavex.weaving.api.SurfaceListener;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The game-detail video player: the served JCVideoPlayerStandard plus what the detail page asks of
 * it, the kind of source (2D, or 3D side by side) and listeners told when the player goes to and
 * leaves full screen (the page turns the panel's 3D grating off and on around it). A side-by-side
 * source plays through the 3D SDK's KDXVideoSurfaceView in place of jiecao's texture view.
 */
public class GameVideoPlayer extends JCVideoPlayerStandard {

    public interface FullscreenListener {
        void onEnterFullscreen();

        void onQuitFullscreen();
    }

    /**
     * Static, so it is shared by every instance and outlives any one player; a later call replaces
     * the earlier listener.
     */
    private static FullscreenListener globalFullscreenListener;
    private FullscreenListener fullscreenListener;
    /**
     * The default keeps the base class's own texture view.
     */
    private ESourceType sourceType = ESourceType.SRC_TYPE_NORMAL;

    public GameVideoPlayer(Context context) {
        super(context);
    }

    public GameVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told for this player. */
    public void setJCAutoFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    /** Told for every player. */
    public static void setJCAutoFullscreenListener2(FullscreenListener listener) {
        globalFullscreenListener = listener;
    }

    public void setSourceType(ESourceType sourceType) {
        this.sourceType = sourceType;
    }

    /** A side-by-side source shows a KDXVideoSurfaceView; the MediaPlayer starts once its GL surface is ready. */
    @Override
    public void addTextureView() {
        // Every other type, including null, takes the base path unchanged.
        if (sourceType != ESourceType.SRC_TYPE_SBS_HALF) {
            super.addTextureView();
            return;
        }
        final KDXVideoSurfaceView view = new KDXVideoSurfaceView(getContext());
        view.initialize(new SurfaceListener() {
            @Override
            public void created(Surface surface) {
                // jiecao's media thread gives its new MediaPlayer a Surface over savedSurfaceTexture:
                // the view's texture, the one behind the Surface handed over
                JCMediaManager.savedSurfaceTexture = view.getSurfaceTexture();
                // This path adds none of jiecao's own texture views, so preparation starts from
                // this callback, after the view's surface exists.
                JCMediaManager.instance().prepare();
            }
        });
        // Clears any earlier view so only one rendering surface sits in the container.
        textureViewContainer.removeAllViews();
        textureViewContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void startWindowFullscreen() {
        if (fullscreenListener != null) {
            fullscreenListener.onEnterFullscreen();
        }
        if (globalFullscreenListener != null) {
            globalFullscreenListener.onEnterFullscreen();
        }
        // Listeners run first, so the page can change its display before the full-screen window
        // appears.
        super.startWindowFullscreen();
    }

    /** Called on the page's player when playback comes back to it from full screen. */
    @Override
    public void playOnThisJcvd() {
        // The base call runs first, so the quit listeners hear only after playback is back on this
        // player.
        super.playOnThisJcvd();
        if (fullscreenListener != null) {
            fullscreenListener.onQuitFullscreen();
        }
        if (globalFullscreenListener != null) {
            globalFullscreenListener.onQuitFullscreen();
        }
    }
}
