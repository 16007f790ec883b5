/*
 * Drives an external stereo display service that turns a screen grating on and off. The first
 * instance in a process reads the service package's versionCode into a static API level: 0 for
 * unsupported, 1 for broadcast-only, 2 for a bound remote interface. At level 1, grating calls
 * send a broadcast to that package. At level 2, the caller must first call doBindService;
 * onServiceConnected then takes the remote interface and registers a stub that forwards mode
 * changes to the caller's IStereoModeChangedListener, and doUnBindService undoes this.
 */
package com.android.evelyn.stereoworldapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener;
import com.android.evelyn.stereoworld.IRemoteStereoService;

public final class StereoWorldApiHelper implements ServiceConnection {

    private static final String TAG = "StereoWorld.ApiHelper";
    /**
     * Static, so it is computed once per process by the first constructor and shared by all
     * instances; -1 means not yet checked.
     */
    private static int mStereoWorldApiVersion = -1;

    public static final int GRATING_MODE_OFF = 0;
    public static final int GRATING_MODE_HORIZONTAL = 1;
    /**
     * Still passed through by enableVerticalGrating.
     */
    @Deprecated
    public static final int GRATING_MODE_VERTICAL = 2;

    private final Context mContext;
    private IRemoteStereoService mBindService;
    /**
     * Receives the mode changes that the binder stub below forwards; it may be null, in which case
     * changes are only logged.
     */
    private final IStereoModeChangedListener mServiceBindListener;
    /**
     * Set from the result of bindService, so it can be true before onServiceConnected has
     * delivered mBindService.
     */
    private boolean mIsBoundedService;
    /**
     * Replaced on every doBindService call, even when already bound, and cleared by
     * doUnBindService.
     */
    private IBindServiceListener mBindServiceListener;

    /**
     * Registered with the remote service on connect and unregistered on disconnect; the remote
     * process calls it through the binder.
     */
    private final IRemoteStereoModeChangedListener.Stub mRemoteStereoModeChangedListener =
            new IRemoteStereoModeChangedListener.Stub() {
                @Override
                public void onStereoModeChanged(int status) throws RemoteException {
                    Log.i(TAG, "onStereoModeChanged(), mode:" + status);
                    if (mServiceBindListener != null) {
                        mServiceBindListener.onStereoModeChanged(status);
                    }
                }
            };

    public StereoWorldApiHelper(Context context, IStereoModeChangedListener listener) {
        mContext = context;
        mServiceBindListener = listener;
        // Only the first instance pays for the package lookup.
        if (mStereoWorldApiVersion < 0) {
            mStereoWorldApiVersion = checkIsSupportNewApi();
        }
    }

    public final Context getContext() {
        return mContext;
    }

    public void enableGrating(int mode) {
        // At level 1 no binding exists, so the mode goes to the service package as a broadcast
        // extra.
        if (mStereoWorldApiVersion == 1) {
            Intent intent = new Intent("com.android.intent.action.QS_CHANGE_SCREEN_GRATING");
            intent.putExtra("ENABLE_GRATING", mode);
            intent.setPackage("com.android.evelyn.stereoworld");
            // noinspection ConstantConditions
            getContext().sendBroadcast(intent);
            return;
        }
        // At level 0 doBindService refuses to bind, so mBindService stays null and this throws.
        if (mBindService == null) {
            throw new IllegalArgumentException("please call doBindService() first and check bind service success. ");
        }
        try {
            mBindService.enableGrating(mode);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void enableHorizontalGrating() {
        enableGrating(GRATING_MODE_HORIZONTAL);
    }

    public void enableVerticalGrating() {
        enableGrating(GRATING_MODE_VERTICAL);
    }

    public void disableGrating() {
        // At level 1, disabling becomes enableGrating with mode 0.
        if (mStereoWorldApiVersion < 1) {
            throw new IllegalArgumentException("Not support this api");
        }
        if (mStereoWorldApiVersion == 1) {
            enableGrating(GRATING_MODE_OFF);
            return;
        }
        if (mBindService == null) {
            throw new IllegalArgumentException("please call doBindService() first and check bind service success");
        }
        try {
            mBindService.disableGrating();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getGratingStatus() {
        // Needs level 2, because only the bound interface can return a status.
        if (mStereoWorldApiVersion < 2) {
            throw new IllegalArgumentException("Not support this api");
        }
        if (mBindService == null) {
            throw new IllegalArgumentException("please call doBindService() first and check bind service success");
        }
        try {
            return mBindService.getGratingStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached only after a RemoteException, so a failed call reads the same as
        // GRATING_MODE_OFF.
        return 0;
    }

    public IRemoteStereoService getRemoteStereoService() {
        return mBindService;
    }

    public final boolean isServiceBinded() {
        return mIsBoundedService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the binder; if it yields null, no listener is registered, but the
        // caller is still notified.
        mBindService = IRemoteStereoService.Stub.asInterface(service);
        if (mBindService != null) {
            try {
                mBindService.registerRemoteStereoModeChangedListener(mRemoteStereoModeChangedListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mBindServiceListener != null) {
            mBindServiceListener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The caller is notified before the stub is unregistered, so mBindService is still
        // non-null inside that callback.
        if (mBindServiceListener != null) {
            mBindServiceListener.onServiceDisconnected();
        }
        if (mBindService != null) {
            try {
                mBindService.unregisterRemoteStereoModeChangedListener(mRemoteStereoModeChangedListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mBindService = null;
        mIsBoundedService = false;
    }

    /**
     * @see #doBindService(IBindServiceListener, int)
     */
    public void doBindService() {
        doBindService(null);
    }

    /**
     * @see #doBindService(IBindServiceListener, int)
     */
    public void doBindService(IBindServiceListener listener) {
        doBindService(listener, Context.BIND_AUTO_CREATE);
    }

    /**
     * 绑定3D服务
     *
     * @param listener 服务绑定结果回调监听
     * @param flags    service bind flag, see {@link Context#BIND_AUTO_CREATE}
     */
    public void doBindService(IBindServiceListener listener, int flags) {
        // Binding needs level 2, because level 1 uses broadcasts only.
        if (mStereoWorldApiVersion < 2) {
            throw new IllegalArgumentException("Not support this api");
        }
        mBindServiceListener = listener;
        Log.d(TAG, "doBindService(), isBound:" + mIsBoundedService);
        // A second call while bound only swaps the listener and issues no new bind.
        if (!mIsBoundedService) {
            Log.d(TAG, "doBindService -> !isBound");
            Intent intent = new Intent(IRemoteStereoService.class.getName());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Apps targeting API 21 or later cannot bind with an implicit service intent, so the
            // target package is set.
            if (mContext.getApplicationInfo().targetSdkVersion >= 21) {
                intent.setPackage("com.android.evelyn.stereoworld");
            }
            //noinspection ConstantConditions
            mIsBoundedService = getContext().bindService(intent, this, flags);
            Log.d(TAG, "doBindService -> done, isBound:" + mIsBoundedService);
        }
    }

    public void doUnBindService() {
        Log.d(TAG, "doUnBindService(), isBound:" + mIsBoundedService);
        if (mIsBoundedService) {
            Log.d(TAG, "doUnBindService -> Bounded");
            if (mBindService != null) {
                // The system does not call onServiceDisconnected on an explicit unbind, so it is
                // invoked here to notify the caller and unregister the stub.
                onServiceDisconnected(null);
            }
            //noinspection ConstantConditions
            getContext().unbindService(this);
            // Reset again in case mBindService was null and the call above was skipped.
            mBindService = null;
            mIsBoundedService = false;
            mBindServiceListener = null;
        }
    }

    /**
     * Any failure, including a missing package, yields level 0.
     */
    private int checkIsSupportNewApi() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo("com.android.evelyn.stereoworld", 0);
            if (packageInfo != null) {
                Log.i(TAG, ">>>>>>>versionName:" + packageInfo.versionName +
                        ", versionCode:" + packageInfo.versionCode);
                if (packageInfo.versionCode < 302230) {
                    return 0;
                }
                // Codes from 302230 up to 302249 give level 1, and 302250 or higher gives level 2;
                // for example, 302240 gives 1.
                return packageInfo.versionCode < 302250 ? 1 : 2;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkIsSupportNewApi(), failed:", e);
        }
        return 0;
    }

}
