/*
 * Opens the about-us page and then the user agreement from a bare host activity through
 * PageNavigator. It checks that each lands in SecondaryPageActivity with the expected fragment in
 * R.id.second_content and the expected text in tv_accounts_text. The open helper drains the main
 * looper so the navigator's start request is recorded, then builds the started activity from that
 * intent. Each navigation must be followed by open before the next one, because open takes the
 * next started intent in order.
 */
package com.norvatia.gamemarket.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.fragment.AboutUsFragment;
import com.norvatia.gamemarket.view.fragment.UserAgreementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "about us" page (settings) and the user agreement (login, register) open in the secondary page. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndAgreementTest {

    @Test
    public void aboutUsAndUserAgreementOpen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // past the guard against a double tap opening two pages (a page opened by an earlier test)
        Thread.sleep(1000);
        PageNavigator.jumpToAboutUsFragment(host);
        SecondaryPageActivity about = open(host);
        assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.second_content) instanceof AboutUsFragment);
        String text = ((TextView) about.findViewById(R.id.tv_accounts_text)).getText().toString();
        // The about text must begin with the app name and a space, and the text itself is the
        // failure message, so a mismatch shows what was displayed.
        assertTrue(text, text.startsWith(about.getString(R.string.app_name) + " "));

        // A second pause keeps this jump from counting as a double tap of the jump just made.
        Thread.sleep(1000);
        PageNavigator.jumpToUserAgreementFragment(host);
        SecondaryPageActivity agreement = open(host);
        assertTrue(agreement.getSupportFragmentManager().findFragmentById(R.id.second_content) instanceof UserAgreementFragment);
        assertEquals(agreement.getString(R.string.user_agreement_content),
                ((TextView) agreement.findViewById(R.id.tv_accounts_text)).getText().toString());
    }

    /**
     * Drains the main looper so the navigator's start request is recorded, then builds the
     * activity it asked for from that intent, as the system would.
     */
    private static SecondaryPageActivity open(Activity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SecondaryPageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
