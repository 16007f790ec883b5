/*
 * One test builds two KDXVideoSurfaceViews on an Activity and checks which inner renderer each
 * VideoProxyRenderer picks and what the "wz_media" PlayerConfig holds. With no film saved, the
 * first view gets an InterlaceRenderer, and switching the display mode changes config.getMode
 * between draws. Film values saved through FilmParameterProvider then change that choice: the
 * second view, built after DeviceParams.reset, gets the OLED slant weave and a
 * FrameDispatchRenderer. The config is looked up again after the second initialize, before its
 * values are checked.
 */
package com.peldavex.sdk.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.Surface;

import app.render.FrameDispatchRenderer;
import app.render.InterlaceRenderer;
import app.render.PlayerConfig;
import app.render.VideoProxyRenderer;

import com.mobile.sdk.configuration.FilmParameter;
import com.mobile.sdk.configuration.FilmParameterProvider;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.weaving.KDXVideoSurfaceView;
import com.peldavex.weaving.api.SurfaceListener;
import com.peldavex.weaving.params.DeviceParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * KDXVideoSurfaceView.initialize, then the GL callbacks its GLSurfaceView would make, called
 * directly: GL itself is Robolectric's no-op, the rest of each frame runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceViewTest {

    @Test
    public void aVideoViewHandsOutItsSurfaceAndDrawsOnInterlacedAndSlantFilms() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No film configured: interlaced weave
        final Surface[] surface = new Surface[1];
        KDXVideoSurfaceView view = new KDXVideoSurfaceView(activity);
        assertEquals(0, view.initialize(new SurfaceListener() {
            @Override
            public void created(Surface s) {
                surface[0] = s;
            }
        }));
        PlayerConfig config = PlayerConfig.getInstance("wz_media", false);
        VideoProxyRenderer proxy = ReflectionHelpers.getField(view, "renderer");
        // The listener's Surface is expected once onSurfaceCreated has run. The inner renderer is
        // then read back from the proxy's private renderer field.
        proxy.onSurfaceCreated(null, null);
        assertNotNull(surface[0]);
        assertTrue(ReflectionHelpers.getField(proxy, "renderer") instanceof InterlaceRenderer);
        proxy.onSurfaceChanged(null, 1280, 720);
        view.setVideoSize(1920, 1080);
        view.setDisplayMode(EDisplayMode.M_2D);
        assertEquals(1, config.getMode());
        proxy.onDrawFrame(null);
        // With a 1280x720 surface and 1920x1080 video in M_2D, the resolution after a draw covers
        // the whole surface: origin 0,0, 1280 wide and 720 high.
        assertArrayEquals(new int[] {0, 0, 1280, 720}, config.getResolution());
        view.setDisplayMode(EDisplayMode.M_3D);
        assertEquals(3, config.getMode());
        proxy.onDrawFrame(null);

        // An OLED slant film from 3d.properties: the frame goes through FrameDispatchRenderer
        FilmParameterProvider films = new FilmParameterProvider();
        FilmParameter film = films.loadParameter();
        film.set("film_type", "3");
        film.set("slant", "2.5");
        film.set("pitch", "28");
        films.save();
        // Reset between saving the film and building slantView, whose weave and slant are checked
        // against the saved values just below.
        DeviceParams.reset();
        KDXVideoSurfaceView slantView = new KDXVideoSurfaceView(activity);
        slantView.initialize(new SurfaceListener() {
            @Override
            public void created(Surface s) {
                surface[0] = s;
            }
        });
        config = PlayerConfig.getInstance("wz_media", false);
        assertEquals(Weave.OLED_SLANT, config.getWeave());
        assertEquals(2.5f, config.getParams().slant, 0f);
        proxy = ReflectionHelpers.getField(slantView, "renderer");
        proxy.onSurfaceCreated(null, null);
        assertTrue(ReflectionHelpers.getField(proxy, "renderer") instanceof FrameDispatchRenderer);
        proxy.onSurfaceChanged(null, 1280, 720);
        proxy.onDrawFrame(null);
    }
}
