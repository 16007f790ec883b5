/*
 * Keeps the mutable display and playback settings of a renderer, one instance per name in a static
 * registry. Most members are plain field setters and getters, but the string-keyed setParam and
 * getParam map names such as slant or pitch onto a shared SlantParams object and tell every
 * registered FrameCallback about changes that carry a change code. The mode is mirrored into a
 * second SlantParams, playerParams, as its viewType, and setRotateAngle rebuilds a 4x4 rotation
 * matrix. Array getters return the live internal arrays, so callers that modify them change this
 * configuration.
 */
package app.render;

import android.content.Context;
import android.opengl.Matrix;

import com.peldavex.sdk.video.SlantParams;
import com.peldavex.sdk.video.common.FilmParam;
import com.peldavex.sdk.video.common.Weave;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.RotateAngle;
import com.peldavex.sdk.video.consts.ScaleMode;
import com.peldavex.sdk.video.consts.SourceType;
import com.peldavex.sdk.video.consts.ViewPoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PlayerConfig {
    /**
     * Shared name-to-config map; getInstance reads and writes it while holding the class lock.
     */
    protected static Map instances = new HashMap<>(2);
    private String iconPath;
    private String path;
    private int frameRate = 14;
    private boolean looping;
    private boolean fullScreen;
    private boolean hidden = false;
    private boolean enabled;
    private int order;
    /**
     * Big-endian 4-byte form of the value given to setOrderBytes; it stays null until that is
     * first called, which getOrderValue reads as 0.
     */
    private byte[] orderBytes;
    private Context context;
    private String serial;
    private DisplayMode displayMode = DisplayMode.M_2D;
    private ViewPoint viewPoint = ViewPoint.VP01;
    private FrameListener listener;
    /**
     * FrameCallback objects, notified in the order they were added whenever setParam records a
     * change code.
     */
    private List listeners = new ArrayList<>(2);
    private SourceType sourceType;
    private int[] resolution;
    private int rotation;
    private RotateAngle rotateAngle = RotateAngle.RA_RIGHT_0;
    private int port;
    private float scale = 1.0F;
    private float scaleY = 1.0F;
    private float bars = 0.0F;
    private ScaleMode scaleMode = ScaleMode.SCALE_MODE_RATIO_MAX_FULL;
    private boolean keepAspect = false;
    private int viewWidth;
    private int viewHeight;
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    private int[] screenSize = {0, 0};
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * mode holds whatever was last set; setMode and getCachedMode keep cachedMode at 2 or 3,
     * though setCachedMode stores any value.
     */
    private int mode = 2;
    private int cachedMode = 2;
    private int currentIndex = -1;
    private int rlPort;
    private int planeCount = 1;
    private float brightness = 0;
    private boolean syncEnabled = true;

    private int bufferSize = 14;
    private float[] centerPosition = {0, 1.0F, 2F};
    private float[] leftPosition = {0.5F, 0, 0.5F};
    private float[] rightPosition = {0.5F, 0, -0.5F};
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean debugEnabled = false;
    /**
     * Column-major 4x4 identity in the layout android.opengl.Matrix uses; setRotateAngle
     * overwrites it in place, so holders of getRotationMatrix see the change.
     */
    private float[] rotationMatrix = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private boolean dirty = false;
    /**
     * Two separate SlantParams: playerParams carries the view type and name, while params carries
     * the optical values edited through setParam, setFilmParam and setCamera.
     */
    private SlantParams playerParams = new SlantParams();
    private int far2d3dMode = 1;
    private int farDistance = 40;
    private int calibrationMode = 2;
    private float cameraX;
    private float cameraY;
    private SlantParams params = new SlantParams();
    private Weave weave;
    private int sequence = 0;

    private PlayerConfig() {
    }

    /**
     * Returns the existing config for name, or a new one when none is registered or fresh is true;
     * fresh replaces the entry, so earlier holders keep an object no longer in the registry.
     */
    public static synchronized PlayerConfig getInstance(String name, boolean fresh) {
        PlayerConfig config;
        if (!instances.containsKey(name) || fresh) {
            config = new PlayerConfig();
            instances.put(name, config);
        } else {
            config = (PlayerConfig) instances.get(name);
        }

        return config;
    }

    /**
     * Sets the context on DeviceIdHelper before reading the device id, appends SDK-3D and encrypts
     * the result with a fixed token through DesCipher3.
     */
    public static String buildLicenseKey(Context context) {
        DeviceIdHelper.setContext(context);
        return DesCipher3.encrypt("WZ-0000-SDK-KEY", DeviceIdHelper.getDeviceId3() + "SDK-3D");
    }

    /**
     * Returns the internal array itself, not a copy; the same holds for the other array getters
     * here.
     */
    public final float[] getCenterPosition() {
        return this.centerPosition;
    }

    public final float[] getLeftPosition() {
        return this.leftPosition;
    }

    public final float[] getRightPosition() {
        return this.rightPosition;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final RotateAngle getRotateAngle() {
        return this.rotateAngle;
    }

    public final float[] getRotationMatrix() {
        return this.rotationMatrix;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void clearDirty() {
        this.dirty = false;
    }

    public final ScaleMode getScaleMode() {
        return this.scaleMode;
    }

    public final boolean isKeepAspect() {
        return this.keepAspect;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int[] getScreenSize() {
        return this.screenSize;
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final int getRlPort() {
        return this.rlPort;
    }

    /**
     * Reads back the values setParam writes, with the same case-insensitive keys; port returns
     * params.rgbMod rather than the port field, xtalk maps to maxSlant and xftw to zoom. Floats
     * print in Java form, e.g. 1.0 gives "1.0"; unknown keys, and keys setParam accepts but this
     * lacks such as camX or rlport, give null.
     */
    public final String getParam(String key) {
        StringBuilder sb;
        if ("mode".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.mode);
            return sb.toString();
        }
        if ("port".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.params.rgbMod);
            return sb.toString();
        }
        if ("slant".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.params.slant);
            return sb.toString();
        }
        if ("pitch".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.params.pitch);
            return sb.toString();
        }
        if ("ctview".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.params.centerView);
            return sb.toString();
        }
        if ("xtalk".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.params.maxSlant);
            return sb.toString();
        }
        if ("xftw".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.params.zoom);
            return sb.toString();
        }
        if ("far".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.farDistance);
            return sb.toString();
        }
        if ("far2d3d".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.far2d3dMode);
            return sb.toString();
        }
        if ("bars".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.bars);
            return sb.toString();
        }
        if ("calimode".equalsIgnoreCase(key)) {
            sb = new StringBuilder();
            sb.append(this.calibrationMode);
            return sb.toString();
        }
        return null;
    }

    public final int getPlaneCount() {
        return this.planeCount;
    }

    public final int getCachedMode() {
        // Takes the view type from playerParams first, so a value set through setCachedMode is
        // replaced whenever playerParams exists.
        if (this.playerParams != null) {
            this.cachedMode = this.playerParams.viewType;
        }
        int knownMode;
        if (this.cachedMode == 2) {
            knownMode = 1;
        } else {
            knownMode = 0;
        }

        if (knownMode == 0) {
            if (this.cachedMode == 3) {
                knownMode = 1;
            } else {
                knownMode = 0;
            }
        }

        // Anything other than 2 or 3 falls back to 2: a viewType of 5 stores and returns 2, while
        // 3 is returned as is; playerParams.viewType itself is left unchanged.
        if (knownMode == 0) {
            this.cachedMode = 2;
        }

        return this.cachedMode;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Writes the camera position directly and then again through setParam, which is what reports
     * codes 0x1007 and 0x1008, so listeners get two calls per setCamera.
     */
    public final void setCamera(float x, float y) {
        this.cameraX = x;
        this.cameraY = y;
        if (this.params != null) {
            this.params.cx = x;
            this.params.cy = y;
        }

        this.setParam("camX", String.valueOf(x));
        this.setParam("camY", String.valueOf(y));
    }

    public final void setCachedMode(int mode) {
        this.cachedMode = mode;
    }

    public final void setViewSize(int width, int height) {
        this.viewHeight = height;
        this.viewWidth = width;
    }

    /**
     * Int arguments are widened into the float array shared with getCenterPosition callers.
     */
    public final void setCenterPosition(int x, int y, int z) {
        this.centerPosition[0] = x;
        this.centerPosition[1] = y;
        this.centerPosition[2] = z;
    }

    public final void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public final void addListener(FrameCallback callback) {
        this.listeners.add(callback);
    }

    /**
     * Writes the matching params field without notifying listeners. Bad float text becomes 0.0,
     * while bad integer text for film_type or rgbmod leaves the old value; a null param throws
     * NullPointerException at the switch.
     */
    public final void setFilmParam(FilmParam param, String value) {
        switch (param) {
            case pitch:
                this.params.pitch = parseFloat(value);
                break;
            case ctview:
                this.params.centerView = parseFloat(value);
                break;
            case film_type:
                try {
                    this.params.width = Integer.parseInt(value);
                } catch (Exception e) {}
                break;
            case slant:
                this.params.slant = parseFloat(value);
                break;
            case vod:
                this.params.scale = parseFloat(value);
                break;
            case rgbmod:
                try {
                    this.params.rgbMod = Integer.parseInt(value);
                } catch (Exception e) {}
                break;
            case CameraX:
                this.params.cx = parseFloat(value);
                break;
            case CameraY:
                this.params.cy = parseFloat(value);
        }
    }

    /**
     * Null or non-numeric text yields 0.0 rather than an exception.
     */
    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0.0F;
        }
    }

    public final void setWeave(Weave weave) {
        this.weave = weave;
    }

    public final void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
    }

    /**
     * Resets the matrix to identity before rotating about the z axis, so angles never accumulate
     * across calls. RA_RIGHT_90 rotates by -90 degrees, RA_RIGHT_180 by -180 and RA_RIGHT_270 by
     * +90; RA_RIGHT_0 and any other angle leave the identity.
     */
    public final void setRotateAngle(RotateAngle angle) {
        this.rotateAngle = angle;
        Matrix.setIdentityM(this.rotationMatrix, 0);
        switch (angle) {
            case RA_RIGHT_90:
                Matrix.rotateM(this.rotationMatrix, 0, -90.0F, 0.0F, 0.0F, 1.0F);
                break;
            case RA_RIGHT_180:
                Matrix.rotateM(this.rotationMatrix, 0, -180.0F, 0.0F, 0.0F, 1.0F);
                break;
            case RA_RIGHT_270:
                Matrix.rotateM(this.rotationMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);

        }
    }

    public final void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public final void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public final void setViewPoint(ViewPoint viewPoint) {
        this.viewPoint = viewPoint;
    }

    /**
     * Case-insensitive key dispatch that writes one field and picks a change code. Only port,
     * slant, pitch, ctview, xtalk, xftw, camX, camY and rlport set a code; mode, far, far2d3d,
     * calimode, bars, icon_show and unknown keys update their state, if any, without notifying
     * anyone.
     */
    public final void setParam(String param, String value) {
        int paramType = -1;

        if ("mode".equalsIgnoreCase(param)) {
            // mode goes through setMode so cachedMode and playerParams.viewType follow; it reports
            // no change code.
            this.setMode(parseInt(value));
        } else if ("port".equalsIgnoreCase(param)) {
            this.params.rgbMod = parseInt(value);
            paramType = 0x1006;
        } else if ("slant".equalsIgnoreCase(param)) {
            this.params.slant = parseFloat(value);
            paramType = 0x1002;
        } else if ("pitch".equalsIgnoreCase(param)) {
            this.params.pitch = parseFloat(value);
            paramType = 0x1001;
        } else if ("ctview".equalsIgnoreCase(param)) {
            this.params.centerView = parseFloat(value);
            paramType = 0x1003;
        } else if ("xtalk".equalsIgnoreCase(param)) {
            this.params.maxSlant = parseFloat(value);
            paramType = 0x1005;
        } else if ("xftw".equalsIgnoreCase(param)) {
            this.params.zoom = parseFloat(value);
            paramType = 0x1004;
        } else if ("far".equalsIgnoreCase(param)) {
            try {
                // parseInt turns bad text into 0, so a bad value stores 0 rather than keeping the
                // old one; the same holds for the other integer keys.
                this.farDistance = parseInt(value);
            } catch (Exception e) {
            }
        } else if ("far2d3d".equalsIgnoreCase(param)) {
            try {
                this.far2d3dMode = parseInt(value);
            } catch (Exception e) {
            }
        } else if ("calimode".equalsIgnoreCase(param)) {
            try {
                this.calibrationMode = parseInt(value);
            } catch (Exception e) {
            }
        } else if ("bars".equalsIgnoreCase(param)) {
            try {
                this.bars = parseFloat(value);
            } catch (Exception e) {
            }
        } else if ("icon_show".equalsIgnoreCase(param)) {
            try {
                this.iconPath = value;
            } catch (Exception e) {
            }
        } else if ("camX".equalsIgnoreCase(param)) {
            try {
                this.cameraX = parseFloat(value);
                this.params.cx = this.cameraX;
                paramType = 0x1007;
            } catch (Exception e) {
            }
        } else if ("camY".equalsIgnoreCase(param)) {
            try {
                this.cameraY = parseFloat(value);
                this.params.cy = this.cameraY;
                paramType = 0x1008;
            } catch (Exception e) {
            }
        } else if ("rlport".equalsIgnoreCase(param)) {
            try {
                // rlport is copied into params.width too, the field film_type sets in
                // setFilmParam.
                this.rlPort = parseInt(value);
                this.params.width = this.rlPort;
                paramType = 0x1009;
            } catch (Exception e) {
            }
        }

        // only parameters with a change code are reported to the listeners
        if (paramType == -1) {
            return;
        }
        // Every listener gets the code and the shared params object, not a snapshot, so later
        // edits are visible to it.
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            ((FrameCallback) iter.next()).onParamChanged(paramType, this.params);
        }

    }

    /**
     * Null or non-numeric text yields 0, e.g. "12a" gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the caller's array reference; later changes to it show through getResolution.
     */
    public final void setResolution(int[] resolution) {
        this.resolution = resolution;
    }

    public final int[] getResolution() {
        return this.resolution;
    }

    public final DisplayMode getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Clamps into 0..1: -0.5 is stored as 0.0 and 1.7 as 1.0.
     */
    public final void setBrightness(float brightness) {

        //брайтнесс в пределах 0 <= brightness <= 1.0
        if (brightness < 0) {
            brightness = 0.0F;
        }
        this.brightness = brightness > 1.0F ? 1.0F : brightness;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float scale) {
        // Zero is ignored and the previous scale kept; negative values are accepted.
        if (scale != 0.0F) {
            this.scale = scale;
        }
    }

    /**
     * The y component is always forced to 0; only x and z come from the caller.
     */
    public final void setLeftPosition(float x, float z) {
        this.leftPosition[0] = x;
        this.leftPosition[1] = 0;
        this.leftPosition[2] = z;
    }

    public final void setPlaneCount(int planeCount) {
        this.planeCount = planeCount;
    }

    public final void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public final void setScaleY(float scaleY) {
        if (scaleY != 0.0F) {
            this.scaleY = scaleY;
        }
    }

    public final void setRightPosition(float x, float z) {
        this.rightPosition[0] = x;
        this.rightPosition[1] = 0;
        this.rightPosition[2] = z;
    }

    /**
     * Values above 1 are ignored entirely; 1, 0 and negatives are stored and written to
     * params.rgbMod, then setParam repeats that write and notifies listeners with 0x1006.
     */
    public final void setPort(int port) {
        if (port > 1) {
            return;
        }
        this.port = port;
        if (this.params != null) {
            this.params.rgbMod = this.port;
        }
        this.setParam("port", String.valueOf(port));
    }

    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * mode always takes the value, but cachedMode follows only for 2 or 3: setMode(1) keeps the
     * prior cachedMode, e.g. 2, and playerParams.viewType gets that 2.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 2 || this.mode == 3) {
            this.cachedMode = this.mode;
        }

        if (this.playerParams != null) {
            this.playerParams.viewType = this.cachedMode;
        }
    }

    public final void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setFullScreen(boolean fullscreen) {
        this.fullScreen = fullscreen;
    }

    /**
     * ByteBuffer is big-endian by default, so 258 is stored as 0, 0, 1, 2; flip does not affect
     * array(), which returns the whole backing array.
     */
    public final void setOrderBytes(int data) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(data);
        ((Buffer) buffer).flip();
        this.orderBytes = buffer.array();
        // The optional FrameListener hears the raw int after the bytes are stored.
        if (this.listener != null) {
            this.listener.onDataReceived(data);
        }
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * order is written to params.index and also overwrites params.rgbMod, the value the port key
     * maps to.
     */
    public final void setOrder(int order) {
        this.order = order;
        if (this.params != null) {
            this.params.index = order;
            this.params.rgbMod = order;
        }

        this.setParam("order", String.valueOf(order));
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final SlantParams getParams() {
        return this.params;
    }

    public final void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public final int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    public final void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public final int getViewWidth() {
        return this.viewWidth;
    }

    public final void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public final int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    public final boolean isSyncEnabled() {
        return this.syncEnabled;
    }

    public final boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public final int getMode() {
        return this.mode;
    }

    public final String getSdkName() {
        return this.playerParams != null ? this.playerParams.name : null;
    }

    /**
     * Rebuilds the int from orderBytes, reversing setOrderBytes: 0, 0, 1, 2 gives 258; before any
     * setOrderBytes call it returns 0.
     */
    public final int getOrderValue() {
        if (this.orderBytes == null) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(this.orderBytes);
        ((Buffer) buffer).flip();
        return buffer.getInt();
    }

    public final Weave getWeave() {
        return this.weave;
    }

    public final String getSerial() {
        // Fetched lazily from DeviceInfo2.getChannel and kept; a null result is fetched again on
        // the next call.
        if (this.serial == null) {
            this.serial = DeviceInfo2.getChannel();
        }

        return this.serial;
    }

    public final SourceType getSourceType() {
        return this.sourceType;
    }

    public final boolean isLooping() {
        return this.looping;
    }

    public final ViewPoint getViewPoint() {
        return this.viewPoint;
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final int getSequence() {
        return this.sequence;
    }


}
