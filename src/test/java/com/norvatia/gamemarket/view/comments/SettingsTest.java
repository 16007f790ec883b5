package com.norvatia.gamemarket.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SettingsTest extends CommentsTestBase {

    /**
     * SWITCHES and KEYS are parallel by index. Reordering one without the other makes each
     * assertion compare a switch with the wrong key.
     */
    private static final int[] SWITCHES = {R.id.btn_settings_download_only_wifi, R.id.btn_settings_download_image_only_wifi,
            R.id.btn_settings_auto_download_wifi, R.id.btn_settings_prompt_after_download_finish,
            R.id.btn_settings_after_auto_install, R.id.btn_settings_after_install_delete,
            R.id.btn_settings_prompt_notification};
    /**
     * Index 4, "download_after_auto_install", is the one the first test leaves untouched.
     */
    private static final String[] KEYS = {"download_only_wifi", "download_image_only_wifi", "auto_download_wifi",
            "prompt_after_download_finish", "download_after_auto_install", "download_after_auto_delete",
            "notification_prompt_update"};

    private static Activity openSettings() {
        Intent intent = new Intent().putExtra("fragment_index", 9).putExtra("fragment_title", "settings");
        return Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup().get();
    }

    @Test
    public void switchesKeepTheirOwnPreferencesAndTheDownloadFolderCanBeChosen() throws Exception {
        // Switch states are expected in the app's default SharedPreferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameApplication.instance);
        Activity settings = openSettings();
        boolean[] chosen = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            CompoundButton button = settings.findViewById(SWITCHES[i]);
            // all but "download_after_auto_install" are turned over, each to its own key
            if (i != 4) {
                boolean was = button.isChecked();
                click(button);
                // The old state is passed as the default, so a missing key fails too: only a
                // stored !was passes.
                assertEquals(KEYS[i], !was, prefs.getBoolean(KEYS[i], was));
            }
            // The final state of every switch, including the untouched one, is kept for comparison
            // after the reopen.
            chosen[i] = button.isChecked();
        }

        click(settings.findViewById(R.id.setting_download_path_layout));
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(LFilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result carries the chosen folders as a string list under "paths". Here it
        // holds one folder.
        Intent picked = new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/sdcard/Games")));
        // receiveResult answers the picker's own intent, so the page's onActivityResult gets the
        // request code it used.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals("/sdcard/Games", ((TextView) settings.findViewById(R.id.tv_setting_save_path)).getText().toString());

        // A second, fresh page can only show these values by reading them back from storage.
        Activity again = openSettings();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(KEYS[i], chosen[i], ((CompoundButton) again.findViewById(SWITCHES[i])).isChecked());
        }
        assertEquals("/sdcard/Games", ((TextView) again.findViewById(R.id.tv_setting_save_path)).getText().toString());
    }

    @Test
    public void cacheSizeShowsAndClearingEmptiesCachesAndTablesAndTheInfoPagesOpen() throws Exception {
        // 3000 bytes in the cache dir and 100 in the image dir make the cache size non-zero before
        // clearing.
        File cached = new File(GameApplication.instance.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        File image = new File(FileUtils.getImageDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[100]);
        }
        UserInfo me = new UserInfo();
        me.setId(7);
        // A cached user with id 7. Clearing must leave getCurrentUser returning null.
        UserInfo.saveCache(me);
        PreferenceManager.getDefaultSharedPreferences(GameApplication.instance).edit().putBoolean("tariff_tips", true).commit();

        final Activity settings = openSettings();
        final TextView size = settings.findViewById(R.id.tv_cache_size);
        // The expected label comes from the same PackageUtils method, computed before anything is
        // cleared.
        final String before = PackageUtils.getTotalCacheSize(settings);
        waitFor("cache size", () -> before.contentEquals(size.getText()));

        click(settings.findViewById(R.id.setting_cache_clear_layout));
        // Clearing starts only once the confirm dialog's OK button is clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Polled because the size label and the user cache change after the work finishes, not on
        // the click itself.
        waitFor("caches cleared", () -> "0B".contentEquals(size.getText()) && UserInfo.getCurrentUser() == null);
        assertFalse(cached.exists());
        assertFalse(image.exists());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(GameApplication.instance).getBoolean("tariff_tips", true));
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.clean_success)));

        click(settings.findViewById(R.id.setting_about_us_btn_more_view));
        // The about row must start the page with index 12. Its text begins with the app name.
        TextView about = page(settings, 12).findViewById(R.id.tv_accounts_text);
        assertTrue(about.getText().toString().startsWith(settings.getString(R.string.app_name)));
        click(settings.findViewById(R.id.setting_copyright_protection_btn_more_view));
        TextView copyright = page(settings, 11).findViewById(R.id.tv_copyright_protection_content);
        assertTrue(copyright.getText().toString().contains("rights@studio.example"));
    }

    @Test
    public void clearingThatEndsAfterTheScreenIsLeftStillResetsTheTips() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameApplication.instance);
        // commit writes synchronously, so the flag is stored before the page opens.
        prefs.edit().putBoolean("tariff_tips", true).commit();
        Intent intent = new Intent().putExtra("fragment_index", 9).putExtra("fragment_title", "settings");
        ActivityController<SecondaryPageActivity> controller = Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup();
        click(controller.get().findViewById(R.id.setting_cache_clear_layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // the clearing takes a second; the user leaves meanwhile
        controller.pause().stop().destroy();
        // The reset is checked through the preferences alone, because the activity no longer
        // exists. The toast text is read from the application for the same reason.
        waitFor("tips reset", () -> !prefs.getBoolean("tariff_tips", true));
        assertTrue(ShadowToast.showedToast(GameApplication.instance.getString(R.string.clean_success)));
    }

    /** Builds the secondary page the settings started, after checking its index. */
    private static Activity page(Activity from, int index) {
        // getNextStartedActivity removes the intent it returns, so successive calls to page()
        // consume the started pages in order.
        Intent intent = shadowOf(GameApplication.instance).getNextStartedActivity();
        assertEquals(index, intent.getIntExtra("fragment_index", 0));
        return Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup().get();
    }
}
