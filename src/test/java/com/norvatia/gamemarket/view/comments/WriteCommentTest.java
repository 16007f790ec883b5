/*
 * Covers writing a comment on a game from its detail page. A logged-in user without a real name is
 * sent through the real-name page first. A guest is identified by ANDROID_ID and may comment only
 * once. Text and stars are both required, and a game that is not installed cannot be rated. The
 * helpers install the package in the shadow PackageManager and open GameDetailActivity on its last
 * tab after the server's detail loads. Results are read back from the server's comment list and
 * from the comment fragment's RecyclerView.
 */
package com.norvatia.gamemarket.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.view.activity.GameCommentActivity;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.norvatia.gamemarket.view.fragment.NewGameCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class WriteCommentTest extends CommentsTestBase {

    @Test
    public void commentWithStarsAfterTheRealNameCheckShowsInTheList() throws Exception {
        // The cached user has an id and a phone but no identity card number, which is what makes
        // the real-name check appear later.
        JsonObject user = register("13900000001");
        UserInfo me = new UserInfo();
        me.setId(user.get("id").getAsInt());
        me.setPhone("13900000001");
        UserInfo.saveCache(me);
        // Without an installed game the comment page would show the download toast instead, as the
        // last test checks.
        installGame();
        final GameDetailActivity detail = detailOnCommentsTab();
        click(detail.findViewById(R.id.btn_comment));
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(GameCommentActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so the writing page can be paused and resumed after the real-name
        // step.
        ActivityController<GameCommentActivity> writing = Robolectric.buildActivity(GameCommentActivity.class, open).setup();
        GameCommentActivity page = writing.get();

        EditText text = page.findViewById(R.id.tv_content);
        text.getText().append("Great jumps");
        // A surrogate pair; the field refuses it, so the text stays unchanged and a toast is
        // posted.
        text.getText().append("\uD83D\uDE00"); // an emoji
        assertEquals("Great jumps", text.getText().toString());
        // The toast is posted to the looper, hence idling before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.toast_can_not_emoji), ShadowToast.getTextOfLatestToast());
        ViewGroup stars = page.findViewById(R.id.rating_bar_comment);
        // Child 3 of the rating bar is the fourth star, stored as score 4 below.
        click(stars.getChildAt(3));

        // no real name yet: the check comes first and leads to the real-name page
        click(page.findViewById(R.id.title_right));
        // With no identity number the first submit shows a dialog instead of sending; its OK
        // starts the real-name page, fragment index 15.
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.btn_ok));
        Intent identity = shadowOf(page).getNextStartedActivity();
        assertEquals(SecondaryPageActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals(15, identity.getIntExtra("fragment_index", 0));
        final Activity realName = Robolectric.buildActivity(SecondaryPageActivity.class, identity).setup().get();
        ((EditText) realName.findViewById(R.id.identity_input_username)).setText("Li Lei");
        ((EditText) realName.findViewById(R.id.identity_input_userId)).setText("11010519491231002X");
        click(realName.findViewById(R.id.btn_bind_phone_number_next));
        // Finishing means the identity was accepted and stored in the cached user, which the next
        // line checks.
        waitFor("real name stored", realName::isFinishing);
        assertEquals("11010519491231002X", UserInfo.getCurrentUser().getIdentityCardNo());

        // The writing page goes through pause and resume, as on returning from the real-name page,
        // before the second submit, which now sends and finishes with RESULT_OK.
        writing.pause().resume();
        click(page.findViewById(R.id.title_right));
        waitFor("comment sent", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The server lists the stored comment first; it holds the text without the emoji and score
        // 4.
        JsonObject list = post("newGame/getCommentList", "{\"appPkg\":\"" + PKG + "\"}");
        JsonObject stored = list.getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("Great jumps", stored.get("content").getAsString());
        assertEquals(4, stored.get("score").getAsInt());
        // The detail activity opened earlier must show the new comment in its list without being
        // reopened.
        final RecyclerView comments = commentFragment(detail).getView().findViewById(R.id.game_comment_list);
        waitFor("comment in the list", () -> comments.getAdapter().getItemCount() == 1);
        assertTrue(comments.isShown() || comments.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aGuestCommentsOnceThenIsAskedToLogIn() throws Exception {
        // With no cached user, the comment goes out with this ANDROID_ID as deviceId and without
        // any userId.
        Settings.Secure.putString(GameApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID, "guestdevice");
        installGame();
        final GameDetailActivity detail = detailOnCommentsTab();
        click(detail.findViewById(R.id.btn_comment));
        GameCommentActivity page = Robolectric.buildActivity(GameCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.tv_content)).setText("Nice");
        click(((ViewGroup) page.findViewById(R.id.rating_bar_comment)).getChildAt(4));
        click(page.findViewById(R.id.title_right));
        waitFor("comment sent", page::isFinishing);

        JsonObject stored = post("newGame/getCommentList", "{\"appPkg\":\"" + PKG + "\"}")
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("guestdevice", stored.get("deviceId").getAsString());
        assertTrue(!stored.has("userId"));
        final RecyclerView comments = commentFragment(detail).getView().findViewById(R.id.game_comment_list);
        waitFor("comment in the list", () -> comments.getAdapter().getItemCount() == 1);
        // the detail opened again counts this device's comment
        final GameDetailActivity again = detailOnCommentsTab();
        click(again.findViewById(R.id.btn_comment));
        assertEquals("请先登录后再评论", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aCommentNeedsTextAndStarsAndTheScreenAGame() throws Exception {
        JsonObject user = register("13900000002");
        UserInfo me = new UserInfo();
        me.setId(user.get("id").getAsInt());
        me.setIdentityCardNo("11010519491231002X");
        UserInfo.saveCache(me);
        Intent intent = new Intent().putExtra("fragment_params_pkg", PKG);
        GameCommentActivity page = Robolectric.buildActivity(GameCommentActivity.class, intent).setup().get();

        // Empty content is refused before stars are checked; text without stars then gets the
        // score tip, and nothing reaches the server.
        click(page.findViewById(R.id.title_right));
        assertEquals(page.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.tv_content)).setText("Great jumps");
        click(page.findViewById(R.id.title_right));
        assertEquals(page.getString(R.string.game_detail_score_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
        JsonObject list = post("newGame/getCommentList", "{\"appPkg\":\"" + PKG + "\"}");
        assertEquals(0, list.getAsJsonArray("result").size());

        // Without the fragment_params_pkg extra the writing page finishes at once with
        // RESULT_CANCELED.
        GameCommentActivity noGame = Robolectric.buildActivity(GameCommentActivity.class).setup().get();
        assertTrue(noGame.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noGame).getResultCode());
    }

    @Test
    public void onlyAnInstalledGameCanBeCommentedOn() throws Exception {
        // installGame is not called in this test, so the game is not installed.
        final GameDetailActivity detail = detailOnCommentsTab();
        // the stars beside the user's own name on the comment page
        ViewGroup myStars = commentFragment(detail).getView().findViewById(R.id.game_comment_score)
                .findViewById(R.id.rating_bar_comment);
        // Child 4 is the fifth star of the fragment's own rating bar inside game_comment_score,
        // not the writing page's bar with the same id.
        click(myStars.getChildAt(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.game_detail_download_toast), ShadowToast.getTextOfLatestToast());
        // Rating an uninstalled game only shows the toast and starts no activity.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    private static void installGame() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        // PackageUtils.refresh is called after the shadow install so the app sees the newly added
        // package.
        shadowOf(GameApplication.instance.getPackageManager()).installPackage(installed);
        PackageUtils.refresh();
    }

    /** The game's detail page, loaded from the server, on its last tab (the comments). */
    private static GameDetailActivity detailOnCommentsTab() throws Exception {
        Intent intent = new Intent().putExtra("fragment_params_pkg", PKG);
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // The title becomes Sky Runner only once the server's detail answer is shown, so this wait
        // puts tab selection after loading.
        waitFor("detail", () -> "Sky Runner".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
        TabLayout tabs = detail.findViewById(R.id.game_tab_layout);
        // The last tab is taken to be the comments tab, so a tab added after it would change what
        // this selects.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        return detail;
    }

    private static NewGameCommentFragment commentFragment(GameDetailActivity detail) {
        // Searches only the activity's own fragment manager; a comment fragment held by a child
        // manager is not found and the AssertionError is thrown.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewGameCommentFragment) {
                return (NewGameCommentFragment) f;
            }
        }
        throw new AssertionError("no comment page");
    }
}
