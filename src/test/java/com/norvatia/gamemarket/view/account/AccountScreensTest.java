/*
 * Drives the account screens end to end: each test opens SecondaryPageActivity on a fragment
 * index, types into views, clicks, and waits on the main looper until the answer from a local
 * GameMarketServer has been handled. Results are read from toasts, started intents, the cached
 * UserInfo, and from the server itself through direct OkHttp calls that bypass the app. Accounts
 * that a test needs as a starting point are registered and stored the same direct way. Every test
 * gets a fresh phone number from a static counter, because the server is shared by the whole
 * class. Taps are spaced by sleeps wherever the app's real-time click guard could otherwise drop
 * them.
 */
package com.norvatia.gamemarket.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.GameMarketServer;

/**
 * The account jobs, each from its screen (SecondaryPageActivity with its fragment_index) through
 * the presenters to the server stand-in and back to what the screen shows or stores.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** The app ignores a second tap (or page opening) within this many milliseconds of real time. */
    private static final long GUARD_MS = 800;

    /**
     * Serialises the same RequestLogic request objects the app builds, so the direct calls send
     * the bodies the app would send, and maps the server's user JSON to UserInfo.
     */
    private static final Gson GSON = new Gson();

    private static GameMarketServer server;
    /**
     * Static, so numbers keep counting across tests and no phone is registered twice on the shared
     * server.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() throws IOException {
        server = GameMarketServer.start(0);
        // Every request the app makes in these tests goes to the base URL set here.
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(JNIUtils.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void registerSendsTheCodeAndRefusesWhatIsWrong() throws Exception {
        String phone = newPhone();
        SecondaryPageActivity page = open(SecondaryPageActivity.TYPE_REGISTER);
        type(page, R.id.et_user_register_input_username, phone);
        // Returns the code the page generated and sent, which the register form must then be
        // given.
        String code = getCode(page, R.id.btn_user_register_get_code, R.id.et_user_register_input_username);

        // Picks a six-digit code that is sure to differ from the real one, taking "111111" when
        // the real code happens to be "000000".
        type(page, R.id.et_user_register_input_code, code.equals("000000") ? "111111" : "000000");
        type(page, R.id.et_user_register_input_password, "abc246");
        click(page, R.id.btn_user_register_next);
        assertToast(R.string.user_register_code_error);
        type(page, R.id.et_user_register_input_code, code);
        // The code is now right, but "abcdef" has only letters and is refused, while "abc246"
        // below is accepted.
        type(page, R.id.et_user_register_input_password, "abcdef");
        click(page, R.id.btn_user_register_next);
        assertToast(R.string.user_login_toast_password_format_error_repress);

        type(page, R.id.et_user_register_input_password, "abc246");
        // The earlier taps on this button came within the last moments, so the test waits out the
        // guard to make sure this tap is handled.
        Thread.sleep(GUARD_MS);
        click(page, R.id.btn_user_register_next);
        assertToast(R.string.user_register_success);
        assertEquals(phone, UserInfo.getCurrentUser().getPhone());
        Intent next = shadowOf(page).getNextStartedActivity();
        // A successful registration goes on to the personal centre, and the started intent's
        // fragment_index says so.
        assertEquals(SecondaryPageActivity.TYPE_PERSONAL_CENTER, next.getIntExtra("fragment_index", 0));
        // Checks the account directly on the server: "000" is the result code of a successful
        // login.
        assertEquals("000", login(phone, "abc246"));

        SecondaryPageActivity again = open(SecondaryPageActivity.TYPE_REGISTER);
        type(again, R.id.et_user_register_input_username, phone);
        type(again, R.id.et_user_register_input_code, getCode(again, R.id.btn_user_register_get_code,
                R.id.et_user_register_input_username));
        type(again, R.id.et_user_register_input_password, "xyz135");
        // No guard sleep is needed here, since this is the first tap on a newly opened page. The
        // refusal shows the phone is already taken.
        click(again, R.id.btn_user_register_next);
        assertToast(R.string.user_login_phone_has_register);
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        String phone = newPhone();
        register(phone, "pass2468");
        SecondaryPageActivity page = open(SecondaryPageActivity.TYPE_LOGIN);
        type(page, R.id.et_user_login_input_username, phone);
        type(page, R.id.et_user_login_input_password, "pass1357");
        click(page, R.id.btn_user_login_user_login);
        // The toast shows the server's own message text, and nothing is cached for the refused
        // login.
        assertToast("Wrong password");
        assertNull(UserInfo.getCurrentUser());

        type(page, R.id.et_user_login_input_password, "pass2468");
        click(page, R.id.btn_user_login_user_login);
        // The page finishes only once the answer has been handled, so its finishing marks when the
        // result can be checked.
        await("login", () -> page.isFinishing());
        assertEquals(phone, UserInfo.getCurrentUser().getPhone());
        // What the main screen's header reads to show the user's avatar.
        assertTrue(GameApplication.refreshLoginFlag());
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen's header now takes the user to the personal centre, not to the login page.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        // Opening a page counts toward the guard too, so the wait comes after the main screen was
        // set up and before the click.
        Thread.sleep(GUARD_MS);
        click(home, R.id.normal_search_back_btn_view);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The main screen may start other activities first; only one that carries fragment_index
        // is the page opened by the header.
        while (opened != null && !opened.hasExtra("fragment_index")) {
            opened = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(SecondaryPageActivity.TYPE_PERSONAL_CENTER, opened.getIntExtra("fragment_index", 0));
    }

    @Test
    public void thirdPartyLoginSendsTheSignInProfileToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the preferences file that UMShareAPI.PREFS names with the profile each third-party
        // sign-in should report. commit() writes it before the first page opens.
        app.getSharedPreferences(UMShareAPI.PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", "open-7").putString("name", "Seven").putString("iconurl", "").commit();
        // The three buttons in order; the loop expects them to give login types 1, 2 and 3.
        int[] buttons = {R.id.btn_qq_login, R.id.btn_weixin_login, R.id.btn_weibo_login};
        for (int i = 0; i < buttons.length; i++) {
            // Logging out first and waiting out the guard gives each button a fresh login page
            // with no user cached.
            UserInfo.logout();
            Thread.sleep(GUARD_MS);
            SecondaryPageActivity page = open(SecondaryPageActivity.TYPE_LOGIN);
            click(page, buttons[i]);
            await("third-party login " + (i + 1), () -> page.isFinishing());
            UserInfo user = UserInfo.getCurrentUser();
            assertEquals("Seven", user.getNickName());
            assertEquals(i + 1, user.getLoginType());
            // The login type is also written to preferences under "third_login_type"; -1 as the
            // default catches a missing entry.
            assertEquals(i + 1, PreferenceUtils.getIntWithDefault(app, "third_login_type", -1));
        }
    }

    @Test
    public void forgotAndChangedPasswordsReplaceTheOldOne() throws Exception {
        String phone = newPhone();
        register(phone, "first135");
        SecondaryPageActivity forget = open(SecondaryPageActivity.TYPE_FORGET_PASSWORD);
        type(forget, R.id.et_forget_password_input_user_number, phone);
        type(forget, R.id.et_forget_password_input_code, getCode(forget, R.id.btn_forget_password_get_code,
                R.id.et_forget_password_input_user_number));
        type(forget, R.id.et_forget_password_input_new_password, "second246");
        type(forget, R.id.et_forget_password_input_new_password_again, "second246");
        click(forget, R.id.btn_forget_password_save);
        assertToast(R.string.user_forget_password_success);
        assertTrue(forget.isFinishing());
        // "102" is what the server answers for the replaced password, while the new one logs in
        // with "000".
        assertEquals("102", login(phone, "first135"));
        assertEquals("000", login(phone, "second246"));

        // The modify page changes the password of the cached user, so the account is first stored
        // locally as if it had logged in.
        logIn(phone, "second246");
        SecondaryPageActivity modify = open(SecondaryPageActivity.TYPE_MODIFY_PASSWORD);
        type(modify, R.id.et_modify_password_input_password, "third357");
        type(modify, R.id.et_modify_password_input_again_password, "third357");
        click(modify, R.id.btn_modify_password_commit);
        assertToast(R.string.user_forget_password_success);
        assertEquals("102", login(phone, "second246"));
        assertEquals("000", login(phone, "third357"));

        // a change answered after the user has left the page
        ActivityController<SecondaryPageActivity> left = openController(SecondaryPageActivity.TYPE_MODIFY_PASSWORD);
        type(left.get(), R.id.et_modify_password_input_password, "fourth468");
        type(left.get(), R.id.et_modify_password_input_again_password, "fourth468");
        Thread.sleep(GUARD_MS);
        // The click is asserted directly instead of going through click(), so the page can be torn
        // down before the looper hands it the server's answer.
        assertTrue(left.get().findViewById(R.id.btn_modify_password_commit).performClick());
        left.pause().stop().destroy();
        // The success toast still appears and the server still takes the new password, although
        // the page was destroyed before the answer arrived.
        assertToast(R.string.user_forget_password_success);
        assertEquals("000", login(phone, "fourth468"));
    }

    @Test
    public void boundPhoneAndSexAreSavedWithTheProfileAndNotCarriedToTheNextAccount() throws Exception {
        String phone = newPhone();
        String newPhone = newPhone();
        register(phone, "bind2468");
        logIn(phone, "bind2468");
        // Kept as a controller, so it can be paused and resumed after the pages opened on top of
        // it have finished.
        ActivityController<SecondaryPageActivity> centre = openController(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        SecondaryPageActivity sex = open(SecondaryPageActivity.TYPE_SELECT_SEX);
        click(sex, R.id.select_sex_woman_selected_view);
        click(sex, R.id.btn_selected_sex);

        SecondaryPageActivity bind = open(SecondaryPageActivity.TYPE_BIND_PHONE);
        // The bind page starts with the account's current phone filled in, and the test replaces
        // it.
        assertEquals(phone, text(bind, R.id.et_bind_phone_number_input_username));
        type(bind, R.id.et_bind_phone_number_input_username, newPhone);
        String code = getCode(bind, R.id.btn_bind_phone_number_get_code, R.id.et_bind_phone_number_input_username);
        type(bind, R.id.et_bind_phone_number_input_code, code);
        click(bind, R.id.btn_bind_phone_number_next);
        assertTrue(bind.isFinishing());

        // Pausing and resuming makes the centre redraw with what the bind page changed, and idle()
        // runs what that posts.
        centre.pause().resume();
        idle();
        assertEquals(newPhone, text(centre.get(), R.id.phone_personal_center));
        // Leaving the centre saves the profile. The account can then log in on the server with the
        // newly bound phone.
        click(centre.get(), R.id.daren_display_back_layout);
        await("profile saved", () -> centre.get().isFinishing());
        assertEquals(newPhone, UserInfo.getCurrentUser().getPhone());
        assertEquals("000", login(newPhone, "bind2468"));

        // The next account sees and saves its own sex and phone, not those edits.
        String second = newPhone();
        register(second, "second246");
        logIn(second, "second246");
        SecondaryPageActivity next = open(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        // The second account's profile is loaded from the server, so the test waits until its own
        // phone is shown.
        await("second profile loaded", () -> second.equals(text(next, R.id.phone_personal_center)));
        assertEquals(next.getString(R.string.select_sex_private), text(next, R.id.sex_personal_center));
        click(next, R.id.daren_display_back_layout);
        await("second profile saved", () -> next.isFinishing());
        // Sex 0 is what is saved for an account that never picked one, shown as the private option
        // above.
        assertEquals(0, UserInfo.getCurrentUser().getSex());
        assertEquals(second, UserInfo.getCurrentUser().getPhone());
    }

    @Test
    public void personalCentreSavesTheProfileAndShowsItNextTime() throws Exception {
        String phone = newPhone();
        register(phone, "centre246");
        logIn(phone, "centre246");
        ActivityController<SecondaryPageActivity> centre = openController(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        SecondaryPageActivity page = centre.get();
        // Tapping a row makes its edit box usable before text is typed into it.
        click(page, R.id.personal_center_nick_name_view);
        type(page, R.id.et_nick_name_input_personal_center, "Neo");
        click(page, R.id.personal_center_email_view);
        type(page, R.id.et_email_input_personal_center, "neo@example.com");

        SecondaryPageActivity sex = open(SecondaryPageActivity.TYPE_SELECT_SEX);
        click(sex, R.id.select_sex_woman_selected_view);
        click(sex, R.id.btn_selected_sex);
        SecondaryPageActivity signature = open(SecondaryPageActivity.TYPE_EDIT_SIGNATURE);
        // An empty signature is refused with a toast and the page stays open.
        type(signature, R.id.edit_signature_et, "");
        click(signature, R.id.edit_signature_commit_btn);
        assertToast(R.string.edit_signature_not_empty);
        // The percent sign and the unclosed "<b" check that the signature is kept and shown
        // literally, not read as a format string or markup.
        type(signature, R.id.edit_signature_et, "100% sure <b");
        click(signature, R.id.edit_signature_commit_btn);
        assertTrue(sex.isFinishing() && signature.isFinishing());

        centre.pause().resume();
        idle();
        // The signature shows as typed, before the edit icon, and the icon opens the signature page again.
        TextView shown = page.findViewById(R.id.personal_center_signature);
        assertEquals("100% sure <b\uFFFC", shown.getText().toString());
        Spanned spans = (Spanned) shown.getText();
        Thread.sleep(GUARD_MS);
        // Calls the first clickable span's onClick directly, since a test cannot tap a span inside
        // a TextView.
        spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(shown);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(SecondaryPageActivity.TYPE_EDIT_SIGNATURE, edit.getIntExtra("fragment_index", 0));
        // The signature page is opened with the current signature in this extra.
        assertEquals("100% sure <b", edit.getStringExtra("fragment_params_3"));
        click(page, R.id.daren_display_back_layout);
        await("profile saved", () -> page.isFinishing());

        UserInfo saved = UserInfo.getCurrentUser();
        assertEquals("Neo", saved.getNickName());
        assertEquals("neo@example.com", saved.getEmail());
        // Choosing the woman option saves sex 2.
        assertEquals(2, saved.getSex());
        assertEquals("100% sure <b", saved.getNote());
        ActivityController<SecondaryPageActivity> again = openController(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        SecondaryPageActivity next = again.get();
        assertEquals("Neo", text(next, R.id.name_personal_center));
        assertEquals("neo@example.com", text(next, R.id.email_personal_center));
        assertEquals(next.getString(R.string.select_sex_woman), text(next, R.id.sex_personal_center));
        // Committing the sex page without tapping an option keeps the stored sex.
        click(open(SecondaryPageActivity.TYPE_SELECT_SEX), R.id.btn_selected_sex);
        again.pause().resume();
        idle();
        // The centre shows the same sex after the sex page was committed with no option tapped.
        assertEquals(next.getString(R.string.select_sex_woman), text(next, R.id.sex_personal_center));
    }

    @Test
    public void realNameNeedsAValidAdultIdCard() throws Exception {
        String phone = newPhone();
        register(phone, "real2468");
        logIn(phone, "real2468");
        SecondaryPageActivity page = open(SecondaryPageActivity.TYPE_IDENTIFY_REAL_NAME);
        type(page, R.id.identity_input_username, "Li Lei");
        // For this birthday the check digit works out to '1', so the first wrong variant below
        // changes it to '2'.
        String adult = idCard("19900307");
        // A wrong check digit, a letter among the digits, a last character other than a digit or X.
        for (String wrong : new String[] {adult.substring(0, 17) + (adult.charAt(17) == '1' ? '2' : '1'),
                adult.substring(0, 16) + "A" + adult.charAt(17), adult.substring(0, 17) + "Y"}) {
            type(page, R.id.identity_input_userId, wrong);
            click(page, R.id.btn_bind_phone_number_next);
            assertToast(R.string.input_cardId_tip);
        }
        // A card born ten years ago today has a valid check digit but belongs to a minor, so it
        // gets the age toast instead of the format one.
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        // Locale.US keeps the digits in the yyyyMMdd form that idCard concatenates.
        type(page, R.id.identity_input_userId, idCard(new SimpleDateFormat("yyyyMMdd", Locale.US).format(tenYearsAgo.getTime())));
        click(page, R.id.btn_bind_phone_number_next);
        assertToast(R.string.input_age18_tip);

        type(page, R.id.identity_input_userId, adult);
        click(page, R.id.btn_bind_phone_number_next);
        await("real name saved", () -> page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        // The page returns RESULT_OK with the accepted number in fragment_params_3 for the screen
        // that opened it.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(adult, shadow.getResultIntent().getStringExtra("fragment_params_3"));
        assertEquals(adult, UserInfo.getCurrentUser().getIdentityCardNo());
        // The real name is read back from the server through a fresh login, not from the local
        // cache.
        assertEquals("Li Lei", userOnServer(phone, "real2468").get("realName").getAsString());
    }

    /**
     * Drawn as on a phone, each into target/screens: the countdown beside the get-code button, the
     * personal centre's banner under the title bar with the avatar on its lower edge, its edit
     * boxes whole, and the real-name row kept once verified.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void screensShowTheCountdownAndTheWholeProfile() throws Exception {
        // The previous test's last taps may still be inside the real-time guard, so the first tap
        // here waits it out.
        Thread.sleep(GUARD_MS);
        SecondaryPageActivity register = open(SecondaryPageActivity.TYPE_REGISTER);
        type(register, R.id.et_user_register_input_username, newPhone());
        getCode(register, R.id.btn_user_register_get_code, R.id.et_user_register_input_username);
        // The countdown must be shown while the code request is pending, and must fit to the right
        // of the button.
        assertBeside(register, R.id.btn_user_register_get_code, R.id.tv_user_register_computer_code);
        snap(register, "register.png");

        String phone = newPhone();
        register(phone, "screen246");
        logIn(phone, "screen246");
        Thread.sleep(GUARD_MS);
        SecondaryPageActivity bind = open(SecondaryPageActivity.TYPE_BIND_PHONE);
        type(bind, R.id.et_bind_phone_number_input_username, newPhone());
        getCode(bind, R.id.btn_bind_phone_number_get_code, R.id.et_bind_phone_number_input_username);
        assertBeside(bind, R.id.btn_bind_phone_number_get_code, R.id.tv_bind_phone_number_computer_code);
        snap(bind, "bind-phone.png");

        // Setting the identity number directly on the server marks the account as verified without
        // going through the real-name page.
        call("account/updateUser", "{\"id\":" + userOnServer(phone, "screen246").get("id")
                + ",\"identityCardNo\":\"" + idCard("19900307") + "\"}");
        // Logging in again caches the user with the identity number, so the centre shows the
        // verified state.
        logIn(phone, "screen246");
        Thread.sleep(GUARD_MS);
        SecondaryPageActivity centre = open(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        Rect title = bounds(centre, R.id.rl_title);
        Rect banner = bounds(centre, R.id.icon_personal_center_banner);
        Rect avatar = bounds(centre, R.id.icon_personal_center_display);
        // All three rectangles are in window coordinates: the banner starts below the title bar,
        // and the avatar's vertical centre lies within one pixel of the banner's bottom edge.
        assertTrue(title + " " + banner + " " + avatar, banner.top >= title.bottom && avatar.top > banner.top
                && Math.abs(avatar.centerY() - banner.bottom) <= 1);
        // The verified account's row shows this fixed label text.
        assertEquals("已实名", text(centre, R.id.identify_personal_center));
        assertTrue(centre.findViewById(R.id.personal_center_identify).isShown());
        assertFalse(centre.findViewById(R.id.personal_center_identify_view).isShown());
        // Each pair is a row to tap and the edit box it reveals; both boxes get the same
        // email-like line.
        int[][] edits = {{R.id.personal_center_nick_name_view, R.id.et_nick_name_input_personal_center},
                {R.id.personal_center_email_view, R.id.et_email_input_personal_center}};
        for (int[] edit : edits) {
            click(centre, edit[0]);
            type(centre, edit[1], "neo@example.com");
            idle();
            TextView box = centre.findViewById(edit[1]);
            View row = (View) box.getParent();
            // The text's laid-out height must fit inside the box's padding, and the box must lie
            // within its parent's vertical padding.
            assertTrue("the typed line fits the box, the box its row", box.getLayout().getHeight()
                    <= box.getHeight() - box.getCompoundPaddingTop() - box.getCompoundPaddingBottom()
                    && box.getTop() >= row.getPaddingTop() && box.getBottom() <= row.getHeight() - row.getPaddingBottom());
        }
        snap(centre, "personal-centre.png");
    }

    private static void assertBeside(Activity page, int button, int countdown) {
        // Used by the screenshot test after getCode, while the countdown is running.
        View code = page.findViewById(countdown);
        assertTrue(code.isShown());
        // The countdown text must be digits followed by a fixed suffix.
        assertTrue(text(page, countdown), text(page, countdown).matches("\\d+秒后重新获取"));
        // The countdown must begin at or after the button's right edge and end within its parent's
        // width.
        assertTrue(code.getLeft() >= page.findViewById(button).getRight()
                && code.getRight() <= ((View) code.getParent()).getWidth());
    }

    private static Rect bounds(Activity page, int id) {
        View view = page.findViewById(id);
        int[] at = new int[2];
        // Coordinates are taken in the window, so views in different parents can be compared.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void snap(Activity page, String name) throws IOException {
        View root = page.getWindow().getDecorView();
        // With the NATIVE graphics mode the decor view is actually drawn, so the bitmap has real
        // pixels at the size set by the test's qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the images land under target/screens in the test run's working
        // directory.
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void uploadedAvatarAndBannerAreSavedWithTheProfile() throws Exception {
        String phone = newPhone();
        register(phone, "photo246");
        logIn(phone, "photo246");
        ActivityController<SecondaryPageActivity> centre = openController(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        SecondaryPageActivity page = centre.get();
        // Each upload returns the URL the server gave back, and saving the profile must store
        // those URLs on the user.
        String icon = upload(page, R.id.icon_personal_center_display);
        String banner = upload(page, R.id.icon_personal_center_banner);
        click(page, R.id.daren_display_back_layout);
        await("profile saved", () -> page.isFinishing());
        assertEquals(icon, UserInfo.getCurrentUser().getIcon());
        assertEquals(banner, UserInfo.getCurrentUser().getBgImg());

        // The next open shows them (the views keep the URL they display); leaving again without
        // new uploads keeps them.
        SecondaryPageActivity next = open(SecondaryPageActivity.TYPE_PERSONAL_CENTER);
        // The views keep the URL they display as their tag, which is how the test reads what a
        // reopened centre shows.
        assertEquals(icon, next.findViewById(R.id.icon_personal_center_display).getTag());
        assertEquals(banner, next.findViewById(R.id.icon_personal_center_banner).getTag());
        click(next, R.id.daren_display_back_layout);
        await("profile saved again", () -> next.isFinishing());
        assertEquals(icon, userOnServer(phone, "photo246").get("icon").getAsString());
        // The server's copy of the profile still holds both URLs after the second save, which had
        // no new uploads.
        assertEquals(banner, userOnServer(phone, "photo246").get("bgImg").getAsString());
    }

    @Test
    public void logoutFromSettingsForgetsTheUser() throws Exception {
        String phone = newPhone();
        register(phone, "leave246");
        logIn(phone, "leave246");
        SecondaryPageActivity page = open(SecondaryPageActivity.TYPE_SETTINGS);
        Thread.sleep(GUARD_MS);
        click(page, R.id.settings_logout_layout);
        // Logging out goes through a confirmation dialog, and its OK button must have a click
        // listener.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        idle();
        assertNull(UserInfo.getCurrentUser());
        assertTrue(page.isFinishing());
        Intent login = shadowOf(page).getNextStartedActivity();
        // After logout the settings page finishes and opens the login page.
        assertEquals(SecondaryPageActivity.TYPE_LOGIN, login.getIntExtra("fragment_index", 0));
    }

    // ------------------------------------------------------------------ the screens

    private static ActivityController<SecondaryPageActivity> openController(int index) {
        // fragment_index selects which account screen the shared activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryPageActivity.class);
        intent.putExtra("fragment_index", index);
        // setup() takes the activity through create, start and resume. The idle() after it runs
        // whatever those steps posted, such as loads started on open.
        ActivityController<SecondaryPageActivity> controller =
                Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static SecondaryPageActivity open(int index) {
        return openController(index).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the server's answer has arrived and been handled. */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The deadline is checked before each pass. A timeout fails with the latest toast, which
        // is often the error the app reported instead of the expected result.
        while (!done.call()) {
            assertTrue("no answer for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast(),
                    System.currentTimeMillis() < end);
            idle();
            Thread.sleep(5);
        }
        // One more idle after the condition holds, so work posted by the handler that satisfied it
        // also runs.
        idle();
    }

    private static void assertToast(int text) throws Exception {
        assertToast(RuntimeEnvironment.getApplication().getString(text));
    }

    private static void assertToast(String text) throws Exception {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting toasts makes the next assertToast wait for a new toast, even one with the same
        // text.
        ShadowToast.reset();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(Activity page, int id) {
        // performClick returns false when no click listener is set, so a view that ignores the tap
        // fails here. The idle then runs what the click posted.
        assertTrue(page.findViewById(id).performClick());
        idle();
    }

    /**
     * Asks for a verification code and waits until the server has taken it (the page then locks
     * the phone field for the countdown); returns the code the page made, as read from the SMS.
     */
    private static String getCode(SecondaryPageActivity page, int button, int phoneField) throws Exception {
        click(page, button);
        // The phone field is disabled once the server has taken the request and the countdown
        // starts, which tells when the code is ready.
        await("verification code", () -> !page.findViewById(phoneField).isEnabled());
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.second_content);
        // The page keeps the generated code in the fragment's private field verificationCode, read
        // here by reflection from the fragment in second_content.
        Field code = fragment.getClass().getDeclaredField("verificationCode");
        code.setAccessible(true);
        return (String) code.get(fragment);
    }

    /**
     * Picks a photo for the avatar or banner, plays the crop app, and waits until the upload's URL
     * has come back; returns it.
     */
    private static String upload(SecondaryPageActivity page, int imageView) throws Exception {
        click(page, imageView);
        // The picture source is offered in a popup, taken from the application's shadow as the
        // most recent popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.btn_pick_photo).performClick());
        idle();
        ShadowActivity shadow = shadowOf(page);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG is written for the pick result, and a unique name keeps one pick's file from
        // being reused by the next.
        File photo = png(new File(page.getCacheDir(), "photo" + System.nanoTime() + ".png"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app is expected to write its result to the file named by the intent's "output"
        // Uri, so the test writes a PNG there before reporting RESULT_OK.
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.second_content);
        // The avatar and the banner record their uploaded URLs in two different private fields of
        // the fragment.
        Field uploaded = fragment.getClass().getDeclaredField(imageView == R.id.icon_personal_center_display
                ? "mUploadedIconUrl" : "mUploadedBgUrl");
        uploaded.setAccessible(true);
        // Waits until the field holds a URL, which happens once the upload's answer has been
        // handled.
        await("upload", () -> !((String) uploaded.get(fragment)).isEmpty());
        String url = (String) uploaded.get(fragment);
        assertTrue(url, url.startsWith(server.address()));
        return url;
    }

    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        // A 4x4 bitmap is the smallest image the test bothers with; its pixels are left at their
        // initial value.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ------------------------------------------------------------------ accounts made directly on the server

    private static String newPhone() {
        // Seven fixed digits plus the counter padded to four gives eleven digits, so the first
        // call returns 13900000001 and the next one ends in 0002.
        return String.format(Locale.US, "1390000%04d", ++phones);
    }

    private static JsonObject call(String endpoint, String json) throws IOException {
        // Sends JSON with its own OkHttpClient, so these calls bypass the app's client and its
        // common parameters.
        Request request = new Request.Builder().url(server.baseUrl() + endpoint)
                .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)).build();
        // Every endpoint used here answers a JSON object, and its body is parsed whole.
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    private static void register(String phone, String password) throws IOException {
        // The code request is sent before registering, in the same order the register screen uses,
        // with a fixed code and verification type "5".
        call("account/authcode", GSON.toJson(RequestLogic.getVerificationCodeRequest(phone, "123456", "5")));
        // Registration must succeed with "000", or the test stops right here instead of later on a
        // missing account.
        assertEquals("000", call("account/regist", GSON.toJson(RequestLogic.getLoginRequest(phone, password)))
                .get("resultCode").getAsString());
    }

    private static String login(String phone, String password) throws IOException {
        // Only the result code is returned, which lets the tests compare success against the code
        // for a refused password.
        return call("account/login", GSON.toJson(RequestLogic.getLoginRequest(phone, password)))
                .get("resultCode").getAsString();
    }

    private static JsonObject userOnServer(String phone, String password) throws IOException {
        // The user record is read through a login, so this needs the account's current password.
        return call("account/login", GSON.toJson(RequestLogic.getLoginRequest(phone, password)))
                .getAsJsonObject("result");
    }

    /** Stores the user as a login does. */
    private static void logIn(String phone, String password) throws IOException {
        // The stored login list and the current user are both cleared first, so the saved user
        // below is the only one cached.
        UserInfo.deleteAllLoginList();
        UserInfo.logout();
        // The server's user JSON is mapped to UserInfo and cached as a login would cache it.
        UserInfo.saveCache(GSON.fromJson(userOnServer(phone, password), UserInfo.class));
    }

    /** An ID card number of Beijing born on the given day (yyyyMMdd), with its check digit. */
    private static String idCard(String birthday) {
        // Six region digits, the eight-digit birthday and a three-digit sequence make the 17
        // characters that the check digit covers.
        String body = "110101" + birthday + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit is multiplied by the weight at its position. For birthday 19900307 the
            // products add up to 154.
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The sum modulo 11 picks the check character from the table: 154 % 11 is 0, which gives
        // '1' and the number 110101199003070011.
        return body + "10X98765432".charAt(sum % 11);
    }
}
