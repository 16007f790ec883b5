/*
 * Tests the feedback page, a SecondaryPageActivity opened with fragment_index 10, against the
 * server held by the base class. A submit is refused with a toast when the content is blank or the
 * contact is missing or not accepted. Otherwise the chosen category's label, the content and the
 * contact are sent as JSON: a digit contact goes in the qq field, an email in the email field, and
 * a thanks toast follows. One test destroys the page before the answer is handled and still
 * expects the thanks toast.
 */
package com.norvatia.gamemarket.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class FeedbackTest extends CommentsTestBase {

    @Test
    public void feedbackReachesTheServerAndAnEmptyTextIsRefused() throws Exception {
        // Both extras select which page SecondaryPageActivity shows. The same pair opens the
        // feedback page in every test here.
        Intent intent = new Intent().putExtra("fragment_index", 10).putExtra("fragment_title", "feedback");
        final Activity page = Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup().get();
        EditText content = page.findViewById(R.id.et_feedback_content);
        EditText contact = page.findViewById(R.id.et_feedback_email);

        contact.setText("12345678");
        // Three spaces count as empty content, so the submit stops before any request and the
        // toast asks for text.
        content.setText("   ");
        click(page.findViewById(R.id.btn_feedback_submit));
        assertEquals(page.getString(R.string.feedback_input_think_tip), ShadowToast.getTextOfLatestToast());

        TextView network = page.findViewById(R.id.btn_feedback_network_problem);
        // Choosing the network-problem category makes its label the value sent as "type".
        click(network);
        content.setText("Downloads stop halfway");
        click(page.findViewById(R.id.btn_feedback_submit));
        // Both conditions are needed: the server has stored exactly one feedback, and the page
        // finished itself after the success.
        waitFor("feedback stored and page closed", () -> server.receivedFeedback().size() == 1 && page.isFinishing());

        JsonObject sent = JsonParser.parseString(server.receivedFeedback().get(0)).getAsJsonObject();
        assertEquals(network.getText().toString(), sent.get("type").getAsString());
        assertEquals("Downloads stop halfway", sent.get("content").getAsString());
        // An all-digit contact is sent as qq, and the email field goes as an empty string.
        assertEquals("12345678", sent.get("qq").getAsString());
        assertEquals("", sent.get("email").getAsString());
        assertTrue(ShadowToast.showedToast(page.getString(R.string.feedback_thanks)));
    }

    @Test
    public void feedbackAnsweredAfterThePageIsGoneStillThanks() throws Exception {
        Intent intent = new Intent().putExtra("fragment_index", 10).putExtra("fragment_title", "feedback");
        ActivityController<SecondaryPageActivity> controller = Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup();
        Activity page = controller.get();
        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("Downloads stop halfway");
        ((EditText) page.findViewById(R.id.et_feedback_email)).setText("12345678");
        page.findViewById(R.id.btn_feedback_submit).performClick();
        // Polls for up to 500 × 10 ms, about 5 s. This makes sure the request reached the server
        // before the page is torn down, while its answer may still be pending.
        for (int i = 0; i < 500 && server.receivedFeedback().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // the user leaves before the answer is handled
        controller.pause().stop().destroy();
        // The thanks toast is still expected although the activity has been destroyed.
        waitFor("thanks", () -> ShadowToast.showedToast(page.getString(R.string.feedback_thanks)));
    }

    @Test
    public void aContactMustBeAnEmailOrAQqNumberAndAnEmailGoesAsEmail() throws Exception {
        Intent intent = new Intent().putExtra("fragment_index", 10).putExtra("fragment_title", "feedback");
        final Activity page = Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("Add more racing games");
        EditText contact = page.findViewById(R.id.et_feedback_email);

        // With no contact at all, the refusal uses the contact-missing tip, not the format tip.
        click(page.findViewById(R.id.btn_feedback_submit));
        assertEquals(page.getString(R.string.feedback_input_contact_null_tip), ShadowToast.getTextOfLatestToast());
        // "0123" is accepted neither as an email nor as a number, so the format tip is shown and
        // nothing is sent.
        contact.setText("0123");
        click(page.findViewById(R.id.btn_feedback_submit));
        assertEquals(page.getString(R.string.feedback_input_contact_tip), ShadowToast.getTextOfLatestToast());

        contact.setText("player@example.com");
        click(page.findViewById(R.id.btn_feedback_submit));
        // An email contact passes, and exactly one feedback reaches the server.
        waitFor("feedback stored", () -> server.receivedFeedback().size() == 1);
        JsonObject sent = JsonParser.parseString(server.receivedFeedback().get(0)).getAsJsonObject();
        assertEquals("player@example.com", sent.get("email").getAsString());
        assertEquals("", sent.get("qq").getAsString());
        // the first category is chosen when the page opens
        assertEquals(((TextView) page.findViewById(R.id.btn_feedback_download_install)).getText().toString(),
                sent.get("type").getAsString());
    }
}
