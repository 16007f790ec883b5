/*
 * Checks the version-update flow. For each case, serve rewrites the catalogue's version block,
 * restarts the server on the new copy and points the app at the new address. From settings, a
 * newer version gives an optional dialog and an equal version says the app is up to date. On
 * MainActivity start, a forced version offers update or exit. Update starts VersionUpdateService,
 * which downloads the APK, checks its MD5 and asks for the install. A file whose MD5 never matches
 * ends in four error toasts. defaultCatalogue drops the property after each test.
 */
package com.norvatia.gamemarket.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download.VersionUpdateService;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import stubserver.GameMarketServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class VersionCheckTest extends CommentsTestBase {

    @After
    public void defaultCatalogue() {
        // Without this, a server started by a later test would still read the last temporary
        // catalogue.
        System.clearProperty("gm.server.catalogue");
    }

    /** Runs the server again with the given version info (the installed app is version 1). */
    private void serve(int versionCode, int isForce) throws Exception {
        // The seed is read relative to the working directory, and only its version block is
        // changed.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("version").addProperty("versionCode", versionCode);
        seed.getAsJsonObject("version").addProperty("isForce", isForce);
        // The temporary copy is deleted when the JVM exits.
        File catalogue = File.createTempFile("catalogue", ".json");
        catalogue.deleteOnExit();
        Files.write(catalogue.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped first. The catalogue property is set before the new server
        // starts on a free port (0).
        server.stop();
        System.setProperty("gm.server.catalogue", catalogue.getPath());
        server = GameMarketServer.start(0);
        // The port differs on each start, so the app's server property must follow the new base
        // URL.
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
    }

    private static Dialog nextDialog() throws Exception {
        // getLatestDialog can still return an earlier dialog that was dismissed. Requiring
        // isShowing waits for the new one.
        waitFor("version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void serverVersionDecidesAndAForcedUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        // by hand from the settings: optional update, then up to date
        Intent intent = new Intent().putExtra("fragment_index", 9).putExtra("fragment_title", "settings");
        Activity settings = Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup().get();
        click(settings.findViewById(R.id.setting_current_version_btn_more_view));
        // The default catalogue's version is above the installed 1, so the dialog offers cancel
        // and update.
        Dialog optional = nextDialog();
        assertEquals("Faster downloads and fixes.", text(optional, R.id.tv_version_update_content));
        assertEquals(settings.getString(R.string.update_version_cancel), text(optional, R.id.tv_version_update_cancel));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_version_update_ok).getVisibility());
        click(optional.findViewById(R.id.action_version_update_cancel));
        assertTrue(!optional.isShowing());

        // versionCode 1 equals the installed version, so no update is offered.
        serve(1, 0);
        click(settings.findViewById(R.id.setting_current_version_btn_more_view));
        Dialog upToDate = nextDialog();
        assertEquals(settings.getString(R.string.setting_lastest_version), text(upToDate, R.id.tv_version_update_content));
        assertEquals(View.GONE, upToDate.findViewById(R.id.btn_version_update_ok).getVisibility());
        click(upToDate.findViewById(R.id.action_version_update_confirm));
        assertTrue(!upToDate.isShowing());

        // automatic from the main screen: a forced update offers only update or exit
        serve(3, 1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog forced = nextDialog();
        assertEquals(main.getString(R.string.update_version_exit), text(forced, R.id.tv_version_update_cancel));
        click(forced.findViewById(R.id.btn_version_update_ok));
        // A forced dialog stays open after the update click.
        assertTrue(forced.isShowing());
        Intent download = shadowOf(main).getNextStartedService();
        // MainActivity may start other services as well, so intents are skipped until one targets
        // VersionUpdateService.
        while (download.getComponent() == null
                || !VersionUpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(main).getNextStartedService();
        }

        // the service downloads the APK, checks its MD5 and asks the installer to install it
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, download).create().get();
        // create() does not deliver the intent, so onStart is called directly with start id 1.
        service.onStart(download, 1);
        waitFor("install asked", () -> {
            // peek leaves the intent queued, so getNextStartedActivity below still returns it.
            Intent next = shadowOf(GameApplication.instance).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(GameApplication.instance).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(Paths.get(install.getData().getPath()));
        // this version's MD5 starts with a zero digit
        assertTrue(download.getStringExtra("intent_key_game_file_md5").startsWith("0"));
        assertEquals(download.getStringExtra("intent_key_game_file_md5"),
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));

        // A file that never matches its MD5 is fetched three times more, then the service stops.
        ShadowToast.reset();
        Intent mismatch = new Intent(download).putExtra("intent_key_game_file_md5", "00000000000000000000000000000000");
        VersionUpdateService failing = Robolectric.buildService(VersionUpdateService.class, mismatch).create().get();
        failing.onStart(mismatch, 1);
        // Four toasts: the first check plus three refetches, each failing.
        waitFor("four failed checks", () -> ShadowToast.shownToastCount() == 4);
        // About one more second (50 × 20 ms) passes before the count is checked again, so a fifth
        // try would show up as a fifth toast.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            waitFor("time", () -> true);
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.download_app_error), ShadowToast.getTextOfLatestToast());
    }
}
