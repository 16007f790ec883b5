/*
 * Surface view that sets up weaving for the device's film type and, for slant film types, drives
 * eye tracking and orientation. getDisplayIndex does the setup: it creates the orientation
 * listener, sets the weave type and either the slant parameters or a stored view point, and marks
 * the view initialized. updateTrack then starts or stops WeaveController and the orientation
 * listener according to the display mode. It is called from bindSurfaces, from enableTrack, and
 * from setDisplayMode once initialized is set.
 */
package com.peldavex.weaving;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;

import com.peldavex.mobile.config3d.ViewPoint;
import com.peldavex.mobile.config3d.ViewPointStore;
import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;
import com.peldavex.sdk.common.WeaveUtils;
import com.peldavex.sdk.eye.callback.VarianceModeSwitcher;
import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.weaving.api.WeavingRenderer;
import com.peldavex.weaving.control.WeaveController;
import com.peldavex.weaving.params.DeviceParams;

public class KDXImageSurfaceView extends ImageSurfaceView implements WeavingRenderer {

    private static final String TAG = "KDXImageSurfaceView";
    private final String logTag2="KDXImageSurfaceView";

    /**
     * Last rotation index passed on; -1 makes sure the first orientation reading is always
     * applied.
     */
    private int orientation2 = -1;
    private int filmType=0;
    
    private OrientationEventListener orientationListener;
    private VarianceModeSwitcher tracker;
    private Context context8;
    private boolean initialized = false;

    public KDXImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    public KDXImageSurfaceView(Context context) {
        super(context);
        initialize(context);
    }
    
    private void initialize(Context context){
        context8 = context;   
        filmType = DeviceParams.getFilmParameter().filmType;
        
       // The tracker is only built for slant film types; enableTrack runs the same slant test
       // before it registers or removes the tracker.
       if(WeaveUtils.isSlantCode(filmType)){
           WeaveController.prepare();
            // Each tracking update is copied into the view's slant, pitch and center view values.
            tracker = new VarianceModeSwitcher() {
                @Override
                public void logState(float sl, float ptc, float cnv) {       
                    super.logState(sl, ptc, cnv);
                    KDXImageSurfaceView.this.setSlant(sl);
                    KDXImageSurfaceView.this.setPitch(ptc);
                    KDXImageSurfaceView.this.setCenterView(cnv);
                }
            };    
       }

    }
    
    /**
     * read experience view point
     * @param context
     * @return 2 for VP02, otherwise 1
     */
    public static int initView(Context context) {
        ViewPointStore storeViewPoint = new ViewPointStore(context);        
        ViewPoint viewpoint = storeViewPoint.readViewPoint();
        if (viewpoint == ViewPoint.VP01)
            return 1;
        else if (viewpoint == ViewPoint.VP02)
            return 2;
        else
            return 1;
    }
    //system orientation,0 rotate90 ,1 portrait, 2 landscape, 3 inverseLandscape
    @Override
    public int getDisplayIndex() {
        // Creates the listener that updateTrack enables and disables, so for slant film types this
        // method has to run before bindSurfaces or enableTrack.
        orientationListener = new OrientationEventListener(context8, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return; 
                // Rounds to the nearest quarter turn, for example 350 gives 395/90*90 = 360, then
                // %360 gives 0, which maps to rotation 1. 100 gives 90, which maps to rotation 2,
                // and 200 gives 180, which maps to rotation 3.
                orientation = (orientation + 45) / 90 * 90%360;                
                int rotation = 1;
                if (orientation == 0) {
                    rotation = 1;
                }else if(orientation==270){
                    rotation = 0;
                }else if (orientation==90) {
                    rotation = 2;    
                }else{
                    rotation = 3;
                }
                // Only a change of rotation is logged and sent to WeaveController and the view.
                if (rotation != orientation2) {
                    Log.v(logTag2, "Orientation changed to " + rotation);
                    orientation2 = rotation;
                    if (orientation2 < 4&&WeaveUtils.isSlantCode(filmType)) {
                        WeaveController.setOrientation(orientation2);
                        setOrientation(orientation2);
                    }
                }                    
            }
        };       
        
        EWeave eWeave = WeaveUtils.fromCode(DeviceParams.getFilmParameter().filmType);
        int error = 0;

        
        setBase(null, EDisplayMode.M_3D, eWeave);    //Load EWeavetype first.    

        if(WeaveUtils.isSlantEWeave(eWeave))//slant code
        {
            try {
                setCameraXY(DeviceParams.getEyeParameter().CameraX,DeviceParams.getEyeParameter().CameraY);
                setSlant(DeviceParams.getFilmParameter().slant);
                setPitch(DeviceParams.getFilmParameter().pitch);
                setRGBMode((int)DeviceParams.getFilmParameter().rgbmod);
                setCenterView(DeviceParams.getFilmParameter().ctview);
            } catch (Exception e) {
                Log.e(logTag2, "read 3d.properties error :"+e.getMessage());
                
                setCameraXY(DeviceParams.getEyeParameter().CameraX,DeviceParams.getEyeParameter().CameraY);
                setSlant(1.0f);
                setPitch(1.0f);
                setRGBMode(0);
                setCenterView(1.0f);
            }     
            // The only case that makes this method return -1; otherwise it returns 0.
            if(!WeaveController.eyeTracker.isCameraSupported())
            {
                error = -1;
                Log.e(logTag2, "Camera is not supported.");
            }
        }else{// read experience view point
            int vtype = initView(context8);
            if (vtype == 1)
                setViewPoint(EViewPoint.VP01);
            else
                setViewPoint(EViewPoint.VP02);      
        }
        
        // Once this is set, setDisplayMode also updates tracking.
        initialized = true;
        Log.d(logTag2,"init success.");
        
        return error;
    }
    
    @Override
    public void show(String url) {
        weavingImage(url);
    }

    @Override
    public void show(Bitmap bitmap) {
        setImage(0, 1, bitmap);
    }

    @Override
    public void bindSurfaces(ESourceType srcType, EDisplayMode displayMode, Bitmap bmp1, Bitmap bmp2) {
        int st = 1;
        int mode;
        
        // Any display mode other than M_2D is passed to setImagePair as mode 1.
        switch (displayMode) {
            case M_2D:  
                mode = 0;
                break;
            default:
                mode = 1;
                break;
        }
        
        // Source types are mapped to integer codes. UNKNOWN, NORMAL and SBS_RL all become 6, and
        // any type not listed becomes 0.
        switch (srcType) {
        case SRC_TYPE_UNKNOWN:
            st = 6;
            break;   
        case SRC_TYPE_SBS_FULL:
            st = 1;
            break;
        case SRC_TYPE_SK9:
            st = 2;
            break;
        case SRC_TYPE_BT:
            st = 3;
            break;
        case SRC_TYPE_SHAKE:
            st = 9;
            break;
        case SRC_TYPE_2D_Z:
            st = 5;
            break;
        case SRC_TYPE_LOADING:
            st = 8;
            break;
        case SRC_TYPE_LRTwo:
            st = 7;
            break;   
            
        case SRC_TYPE_NORMAL:
        case SRC_TYPE_SBS_RL:
            st = 6;
            break;
        default:
            st = 0;
            break;                    
        }
        setImagePair(st, mode, bmp1, bmp2);

        // Binding new surfaces also applies the tracking state for the requested display mode.
        updateTrack(displayMode);

    }

    @Override
    public void enableTrack(boolean isEnabled) {
        if(!WeaveUtils.isSlantCode(DeviceParams.getFilmParameter().filmType))
            return;
        // Enabling registers the tracker first and then applies tracking for the current display
        // mode.
        if (isEnabled) {
            MessageDispatcher.getInstance().addListener(tracker);
            updateTrack(getEDisplayMode());
        } else {
            // Disabling first switches tracking to the 2D behaviour, which stops the controller
            // and the orientation listener, and then removes the tracker.
            updateTrack(EDisplayMode.M_2D);
            MessageDispatcher.getInstance().removeListener(tracker);
        }
    }

    @Override
    public void setDisplayMode(EDisplayMode displayMode) {
        super.setDisplayMode(displayMode);
        
        // Before getDisplayIndex has run, a mode change only reaches the parent class.
        if(initialized) {
            updateTrack(displayMode);
        }
    }
    

    /**
     * update current state and pass through to renderer and weaving controller
     * manage eye tracking function
     * @param displayMode
     */
    public void updateTrack(EDisplayMode displayMode) {
        Log.d(logTag2, "update track:"+displayMode.toString());
        // Non-slant film types have neither tracking nor an orientation listener to manage.
        if(!WeaveUtils.isSlantCode(DeviceParams.getFilmParameter().filmType))
            return;
        if (displayMode == EDisplayMode.M_2D) {
            WeaveController.stop();            
            orientationListener.disable();
        } else {//start detect orientation           
            WeaveController.start(context8);
            // Orientation is followed only if the device can report it and WeaveFlags allows it;
            // otherwise the listener is kept disabled while the controller runs.
            if (orientationListener.canDetectOrientation() && WeaveFlags.orientationEnabled) {
                Log.v(logTag2, "Can detect orientation");
                orientationListener.enable(); //Enables the OrientationListener
                                              // so it will monitor the physical
                                              // phone's orientation and call onOrientationChanged
            } else {
                Log.v(logTag2, "Cannot detect orientation");
                orientationListener.disable();// Disables the OrientationListener
            }
        }
    }
}
