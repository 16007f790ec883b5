package com.android.evelyn.stereoworldapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener;
import com.android.evelyn.stereoworld.IRemoteStereoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StereoWorldApiHelperTest {
    private final List<String> calls = new ArrayList<String>();
    private IRemoteStereoModeChangedListener remoteListener;

    private final IRemoteStereoService.Stub service = new IRemoteStereoService.Stub() {
        @Override public void disableGrating() { calls.add("disable"); }
        @Override public void enableGrating(int mode) { calls.add("grating " + mode); }
        @Override public void enableHorizontalGrating() { calls.add("horizontal"); }
        @Override public void enableVerticalGrating() { calls.add("vertical"); }
        @Override public int getGratingStatus() { return 0; }
        @Override public void registerRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener) { remoteListener = listener; }
        @Override public void unregisterRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener) { remoteListener = null; }
    };

    private StereoWorldApiHelper helperForServiceVersion(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.evelyn.stereoworld";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent(IRemoteStereoService.class.getName()).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage("com.android.evelyn.stereoworld");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.evelyn.stereoworld", "StereoService"), service);
        ReflectionHelpers.setStaticField(StereoWorldApiHelper.class, "mStereoWorldApiVersion", -1);
        return new StereoWorldApiHelper(app, new IStereoModeChangedListener() {
            @Override public void onStereoModeChanged(int mode) { calls.add("mode " + mode); }
        });
    }

    @Test
    public void aNewStereoServiceIsBoundAndDrivesTheGrating() throws RemoteException {
        StereoWorldApiHelper helper = helperForServiceVersion(302250);
        helper.doBindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isServiceBinded());

        if (helper.getGratingStatus() == 0) {
            helper.enableHorizontalGrating();
        }
        remoteListener.onStereoModeChanged(1);
        helper.doUnBindService();
        assertEquals("[grating 1, mode 1]", calls.toString());
        assertEquals(null, remoteListener);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anOlderStereoServiceCannotBeBound() {
        helperForServiceVersion(302240).doBindService();
    }
}
