package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavex.sdk.common.ESourceType;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The game-detail video player: the served JCVideoPlayerStandard plus what the detail page asks of
 * it, the kind of source (2D, or 3D side by side) and listeners told when the player goes to and
 * leaves full screen (the page turns the panel's 3D grating off and on around it).
 */
public class GameVideoPlayer extends JCVideoPlayerStandard {

    public interface FullscreenListener {
        void onEnterFullscreen();

        void onQuitFullscreen();
    }

    private static FullscreenListener globalFullscreenListener;
    private FullscreenListener fullscreenListener;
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

    @Override
    public void startWindowFullscreen() {
        if (fullscreenListener != null) {
            fullscreenListener.onEnterFullscreen();
        }
        if (globalFullscreenListener != null) {
            globalFullscreenListener.onEnterFullscreen();
        }
        super.startWindowFullscreen();
    }

    /** Called on the page's player when playback comes back to it from full screen. */
    @Override
    public void playOnThisJcvd() {
        super.playOnThisJcvd();
        if (fullscreenListener != null) {
            fullscreenListener.onQuitFullscreen();
        }
        if (globalFullscreenListener != null) {
            globalFullscreenListener.onQuitFullscreen();
        }
    }
}
