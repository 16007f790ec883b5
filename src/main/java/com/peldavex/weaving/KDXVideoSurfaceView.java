/*
 * Video surface view that sets up autostereoscopic weaving for the device's film type and, on
 * slant-type panels, drives eye tracking and orientation. The constructor caches the film type;
 * for slant types it prepares WeaveController and builds a tracking listener that pushes slant,
 * pitch and center-view values back into the view. initialize must run before tracking is used,
 * because it creates the orientation listener that updateTrack enables and disables. initialize
 * also configures the base source, whose ready callback hands a Surface to the caller. enableTrack
 * and setDisplayMode both go through updateTrack, which starts or stops WeaveController together
 * with orientation sensing.
 */
package com.peldavex.weaving;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.peldavex.mobile.config3d.ViewPoint;
import com.peldavex.mobile.config3d.ViewPointStore;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.WeaveUtils;
import com.peldavex.sdk.eye.callback.VarianceModeSwitcher;
import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.video.VideoSurfaceView;
import com.peldavex.sdk.video.common.FilmSource;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.weaving.api.SurfaceListener;
import com.peldavex.weaving.api.WeavingView;
import com.peldavex.weaving.params.DeviceParams;
import com.peldavex.weaving.control.WeaveController;

public class KDXVideoSurfaceView extends VideoSurfaceView implements WeavingView {
    private final String logTag = "KDXVideoSurfaceView";

    private Context viewContext;
    private OrientationEventListener orientationListener;
    /**
     * -1 matches no orientation index, so the first valid reading always counts as a change.
     */
    private int lastOrientation = -1;
    /**
     * Film type code read from DeviceParams at construction and used for the slant checks in the
     * orientation callback.
     */
    private int filmType = 0;
    /**
     * Set only at the end of initialize; until then setDisplayMode does not call updateTrack.
     */
    private boolean initialized = false;

    /**
     * Non-null only for slant film types; enableTrack adds it to and removes it from
     * MessageDispatcher.
     */
    private VarianceModeSwitcher trackListener;

    public KDXVideoSurfaceView(Context context) {
        super(context);
        this.setup(context);
    }

    public KDXVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context);
    }

    private void setup(Context context) {
        this.viewContext = context;
        this.filmType = DeviceParams.getFilmParameter().filmType;

        if (WeaveUtils.isSlantCode(this.filmType)) {
            WeaveController.prepare();
            // Each state the tracker logs is also applied to this view's slant, pitch and center
            // view, so the weave follows the tracked values.
            this.trackListener = new VarianceModeSwitcher() {
                @Override
                public void logState(float slantX, float slantY, float centerView) {
                    super.logState(slantX, slantY, centerView);
                    setSlant(slantX);
                    setPitch(slantY);
                    setCenterView(centerView);
                }
            };
        }
    }

    /**
     * Maps the stored viewpoint to 1 or 2. Any value other than VP02, VP01 included, yields 1.
     */
    public static int detectViewPoint(Context context) {
        final ViewPointStore store = new ViewPointStore(context);
        ViewPoint viewPoint = store.readViewPoint();
        if (viewPoint == ViewPoint.VP01) {
            return 1;
        } else if (viewPoint == ViewPoint.VP02) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int initialize(final SurfaceListener listener) {

        // Created here but enabled only by updateTrack, which depends on this field being set.
        orientationListener = new OrientationEventListener(viewContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // We keep the last known orientation. So if the user first orient
                // the camera then point the camera to floor or sky, we still have
                // the correct orientation.
                if (orientation == ORIENTATION_UNKNOWN) return;
                // Rounds to the nearest multiple of 90 and wraps 360 to 0: 100 becomes 145/90=1,
                // so 90; 330 becomes 375/90=4, so 360, then 0.
                orientation = (orientation + 45) / 90 * 90 % 360;

                // Map the rounded device angle to the weaving orientation index
                int r;
                if (orientation == 270) {
                    r = 0;
                } else if (orientation == 0) {
                    r = 1;
                } else if (orientation == 90) {
                    r = 2;
                } else {
                    r = 3;
                }

                if (r != lastOrientation) {
                    android.util.Log.v(logTag, "Orientation changed to " + r);
                    lastOrientation = r;

                    // Only slant film types pass the new index to WeaveController and the "rlport"
                    // parameter.
                    if (lastOrientation < 4 && WeaveUtils.isSlantCode(filmType)) {
                        WeaveController.setOrientation(lastOrientation);
                        setParam("rlport", lastOrientation + "");
                    }
                }
            }
        };

        // 0 on success. -1 when the film is slant-type and the tracker reports no camera support,
        // although initialization still completes.
        int ret = 0;

        final EWeave weave = WeaveUtils.fromCode(DeviceParams.getFilmParameter().filmType);
        // The source layout is fixed to half-width side-by-side.
        this.setSourceType(SourceType.SRC_TYPE_SBS_HALF);

        this.setBase(new FilmSource() {
            @Override
            public void onSurfaceReady() {
                // The caller receives a new Surface over this view's SurfaceTexture once the base
                // reports it ready.
                listener.created(new Surface(getSurfaceTexture()));
            }

            @Override
            public void onError(int code, String message) {

            }
        }, EDisplayMode.M_3D, weave);

        if (WeaveUtils.isSlantEWeave(weave)) {
            // If reading any film value throws, the defaults slant 1, pitch 1, RGB mode 0 and
            // center view 1 are used instead. Camera X/Y is read again without a guard.
            try {
                this.setCameraXY(DeviceParams.getEyeParameter().CameraX, DeviceParams.getEyeParameter().CameraY);
                this.setSlant(DeviceParams.getFilmParameter().slant);
                this.setPitch(DeviceParams.getFilmParameter().pitch);
                this.setRGBMode((int) DeviceParams.getFilmParameter().rgbmod);
                this.setCenterView(DeviceParams.getFilmParameter().ctview);
            } catch (Exception e) {
                android.util.Log.e(this.LOG_TAG, "read 3d.properties error :" + e.getMessage());
                this.setCameraXY(DeviceParams.getEyeParameter().CameraX, DeviceParams.getEyeParameter().CameraY);
                this.setSlant(1);
                this.setPitch(1);
                this.setRGBMode(0);
                this.setCenterView(1);
            }

            if (!WeaveController.eyeTracker.isCameraSupported()) {
                ret = -1;
            }
        } else {
            // Non-slant films have no tracking, so the stored viewpoint selects VP01 or VP02.
            int viewPoint = detectViewPoint(viewContext);

            if (viewPoint == 1) {
                this.setViewPoint(EViewPoint.VP01);
            } else {
                this.setViewPoint(EViewPoint.VP02);
            }
        }

        this.initialized = true;

        android.util.Log.d(this.LOG_TAG, "init success.");

        return ret;
    }


    @Override
    public void enableTrack(boolean enable) {
        if (WeaveUtils.isSlantCode(DeviceParams.getFilmParameter().filmType)) {
            if (enable) {
                MessageDispatcher.getInstance().addListener(this.trackListener);

                this.updateTrack(getEDisplayMode());

            } else {
                this.updateTrack(EDisplayMode.M_2D);

                MessageDispatcher.getInstance().removeListener(this.trackListener);
            }
        }
    }

    @Override
    public void setDisplayMode(EDisplayMode displayMode) {
        super.setDisplayMode(displayMode);

        if (this.initialized) {
            updateTrack(displayMode);
        }
    }

    /**
     * 2D stops WeaveController and orientation sensing. Any other mode starts the controller, and
     * turns orientation on only when the sensor can detect it and WeaveFlags.orientationEnabled is
     * set.
     */
    public void updateTrack(EDisplayMode displayMode) {
        android.util.Log.d(this.LOG_TAG, "update track:" + displayMode.toString());

        if (WeaveUtils.isSlantCode(DeviceParams.getFilmParameter().filmType)) {
            if (displayMode == EDisplayMode.M_2D) {
                WeaveController.stop();

                orientationListener.disable();
            } else {
                WeaveController.start(viewContext);

                if (orientationListener.canDetectOrientation() && WeaveFlags.orientationEnabled) {
                    Log.v(logTag, "Can detect orientation");

                    orientationListener.enable();
                } else {
                    Log.v(logTag, "Cannot detect orientation");

                    orientationListener.disable();
                }
            }
        }
    }
}
