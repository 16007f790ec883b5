/*
 * Starts the application in two ways under Robolectric. One is a subclass that claims the M3
 * model, installs the stereo package and makes its service bindable; the other is the plain
 * application. The shared Stub records each request in calls, so the first test compares the exact
 * sequence that binding and the two grating methods produce. The second test checks that on any
 * other model no helper is created and nothing is bound.
 */
package com.norvatia.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener;
import com.android.evelyn.stereoworld.IRemoteStereoService;
import com.android.evelyn.stereoworldapi.StereoWorldApiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StereoWorldBindingTest {
    /**
     * Static because both the Stub and the Application subclass live outside the test instance;
     * OnM3 clears it before super.onCreate, so only calls from this start are recorded.
     */
    static final List<String> calls = new ArrayList<String>();

    /** The stereo display's StereoWorld service: records what the app asks of it. */
    static final IRemoteStereoService.Stub service = new IRemoteStereoService.Stub() {
        @Override public void disableGrating() { calls.add("disable"); }
        @Override public void enableGrating(int mode) { calls.add("grating " + mode); }
        @Override public void enableHorizontalGrating() { calls.add("horizontal"); }
        @Override public void enableVerticalGrating() { calls.add("vertical"); }
        // Always reports status 0; neither test looks at it.
        @Override public int getGratingStatus() { return 0; }
        @Override public void registerRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener) { calls.add("listening"); }
        @Override public void unregisterRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener) { }
    };

    /** The app started on an M3, which carries StereoWorld 302250. */
    public static class OnM3 extends GameApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("M3");
            PackageInfo info = new PackageInfo();
            info.packageName = "com.android.evelyn.stereoworld";
            info.versionCode = 302250;
            shadowOf(getPackageManager()).installPackage(info);
            // A bind to an intent carrying the interface name, the default category and the stereo
            // package now connects to this Stub.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(IRemoteStereoService.class.getName()).addCategory(Intent.CATEGORY_DEFAULT)
                            .setPackage("com.android.evelyn.stereoworld"),
                    new ComponentName("com.android.evelyn.stereoworld", "StereoService"), service);
            // Puts the helper's static mStereoWorldApiVersion back to -1 before onCreate, so a
            // value left by an earlier application does not decide this run.
            ReflectionHelpers.setStaticField(StereoWorldApiHelper.class, "mStereoWorldApiVersion", -1);
            calls.clear();
            super.onCreate();
        }
    }

    @Test
    @Config(application = OnM3.class)
    public void onTheM3TheAppBindsStereoWorldAndSwitchesTheGrating() {
        // The service connection is delivered through the main looper, so the looper must be idled
        // before isServiceBinded can be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameApplication.stereoWorldHelper.isServiceBinded());

        GameApplication.instance.enableStereoGrating();
        GameApplication.instance.disableStereoGrating();
        // The expected order shows the listener registered on binding, enableStereoGrating sending
        // enableGrating(1), and disableStereoGrating sending disableGrating; the horizontal and
        // vertical calls never occur.
        assertEquals("[listening, grating 1, disable]", calls.toString());
    }

    @Test
    @Config(application = GameApplication.class)
    public void onOtherModelsNothingIsBound() {
        // Robolectric's default model is not M3, so the plain application leaves stereoWorldHelper
        // null.
        assertNull(GameApplication.stereoWorldHelper);
        assertTrue(shadowOf(GameApplication.instance).getBoundServiceConnections().isEmpty());
    }
}
