/*
 * Exercises the game detail page: what it shows, and where its tags and screenshots lead. It also
 * covers opening the page from a deep link, sharing, closing on an unknown package, and choosing a
 * video view by the game's image type. Most tests reach the page through PageNavigator from a bare
 * host activity and follow the started intent; the others build the activity with their own
 * intent. The video test swaps in SurfaceKeepingMediaPlayer so the Surface handed to the shared
 * media player can be checked. rows reads a list's item count and gives 0 until the page has built
 * that list.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesLandscapeActivity;
import com.norvatia.gamemarket.view.view.GameVideoPlayer;
import com.peldavex.weaving.KDXVideoSurfaceView;

import app.render.VideoProxyRenderer;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class GameDetailTest extends BrowseTestBase {

    private static final String PKG = "com.example.game.skyrunner";

    @Test
    public void detailShowsTheGameAndOpensItsTagsAndScreenshots() throws Exception {
        // A registered user's comment gives the game exactly one comment, which decides both the
        // score shown and the comment list's size.
        JsonObject user = register("13800000001");
        post("newGame/comment", "{\"userId\":" + user.get("id") + ",\"appPkg\":\"" + PKG
                + "\",\"score\":5,\"content\":\"Great jumps\"}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.jumpToGameDetail(host, PKG);
        final GameDetailActivity detail = follow(host, GameDetailActivity.class);
        // The title is set from the server's answer, so matching it marks the detail as loaded.
        waitFor("detail", () -> "Sky Runner".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
        assertEquals("5.0", ((TextView) detail.findViewById(R.id.game_score)).getText().toString()); // the one comment's stars
        // The three lists fill separately, so all three are waited for before any is counted.
        waitFor("rows", () -> rows(detail, R.id.game_detail_similar_gamer_recycler_view) > 0
                && rows(detail, R.id.game_detail_may_like_game_recycler_view) > 0
                && rows(detail, R.id.game_comment_list) > 0);
        assertEquals(5, rows(detail, R.id.game_detail_similar_gamer_recycler_view));  // six share a type; a page is five
        assertEquals(1, rows(detail, R.id.game_comment_list));
        RecyclerView shots = detail.findViewById(R.id.game_detail_game_descriptor_recycler_view);
        // Three screenshots; the one at position 1 is tapped further down.
        assertEquals(3, shots.getAdapter().getItemCount());

        assertEquals("Depth pops out of the screen.",
                ((TextView) detail.findViewById(R.id.game_3d_effect_tv)).getText().toString());
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.game_tab_layout)).getTabCount());

        // Tags are child views in order: index 0 is "Action", and index 1 leads to type 3,
        // "Racing".
        ViewGroup tags = detail.findViewById(R.id.tag_container_layout);
        assertEquals("Action", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(1).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(SecondaryPageActivity.class.getName(), more.getComponent().getClassName());
        MoreGameArgument argument = (MoreGameArgument) more.getSerializableExtra("fragment_params_3");
        assertEquals(3, argument.getGameType());
        assertEquals("Racing", argument.getGameTypeName());

        // The layout manager returns the second screenshot's view only once it is laid out; the
        // viewer receives the index as "DATA_index".
        shots.getLayoutManager().findViewByPosition(1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowImagesLandscapeActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("DATA_index", -1));
        // Resolving the intent checks that the viewer activity is declared for this app, not only
        // that an intent was started.
        assertNotNull(detail.getPackageManager().resolveActivity(viewer, 0));
    }

    @Test
    public void deepLinkOpensTheDetailWithItsRows() throws Exception {
        // Here the package comes from the link's appPkg query parameter rather than from an extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://game.example/detail?appPkg=" + PKG));
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, link).setup().get();
        waitFor("similar row", () -> rows(detail, R.id.game_detail_similar_gamer_recycler_view) > 0);
        assertEquals("Sky Runner", ((TextView) detail.findViewById(R.id.game_title)).getText().toString());
    }

    @Test
    public void sharesTheGameFromTheDetailPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.jumpToGameDetail(host, PKG);
        final GameDetailActivity detail = follow(host, GameDetailActivity.class);
        waitFor("detail", () -> "Sky Runner".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
        // The share control is the right-hand view of the page's title bar; the success toast is
        // the only result checked.
        detail.findViewById(R.id.game_detail_title).findViewById(R.id.title_right).performClick();
        waitFor("shared", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGameTheServerDoesNotKnowClosesThePage() throws Exception {
        // For a package the server does not know, the page finishes itself and shows the not-found
        // toast; both follow the server's answer, so both are waited for.
        Intent intent = new Intent().putExtra("fragment_params_pkg", "com.example.game.gone");
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        waitFor("closed", detail::isFinishing);
        waitFor("told", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.game_detail_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = SurfaceKeepingMediaPlayer.class)
    public void aSideBySideVideoPlaysThroughTheSdkVideoViewAndAFlatOneDoesNot() throws Exception {
        // Robolectric's player needs media info for a source before it can prepare it; this
        // provider gives empty info for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());  // takes any URL
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.jumpToGameDetail(host, "com.example.game.speedboat");  // top video of image type 10
        GameDetailActivity detail = follow(host, GameDetailActivity.class);
        // Off wifi, the player asks before playing, and the positive button lets it go on.
        waitFor("not on wifi: asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameVideoPlayer player = detail.findViewById(R.id.video_player);
        waitFor("the video starts", () -> player.textureViewContainer.getChildCount() > 0);
        // Exactly one child: in the side-by-side case that child is the SDK's surface view.
        assertEquals(1, player.textureViewContainer.getChildCount());
        KDXVideoSurfaceView view = (KDXVideoSurfaceView) player.textureViewContainer.getChildAt(0);
        // The GL thread's callback: the view's texture is ready and its Surface handed over
        ((VideoProxyRenderer) ReflectionHelpers.getField(view, "renderer")).onSurfaceCreated(null, null);
        waitFor("the MediaPlayer's surface", () -> surfaceOf(JCMediaManager.instance().mediaPlayer) != null);
        // The Surface given to the shared MediaPlayer must wrap this very view's texture.
        assertSame(view.getSurfaceTexture(), shadowOf(surfaceOf(JCMediaManager.instance().mediaPlayer)).getSurfaceTexture());

        Thread.sleep(800);
        // A second detail is started from the same host; its flat video must use JCMediaManager's
        // shared TextureView instead.
        PageNavigator.jumpToGameDetail(host, "com.example.game.kingdoms");  // image type 9
        GameDetailActivity flat = follow(host, GameDetailActivity.class);
        GameVideoPlayer flatPlayer = flat.findViewById(R.id.video_player);
        waitFor("the flat video starts", () -> flatPlayer.textureViewContainer.getChildCount() > 0);
        assertSame(JCMediaManager.textureView, flatPlayer.textureViewContainer.getChildAt(0));
    }

    /**
     * Reads the Surface the shadow recorded; it is null until setSurface has been called.
     */
    private static Surface surfaceOf(MediaPlayer player) {
        return Shadow.<SurfaceKeepingMediaPlayer>extract(player).surface;
    }

    /** Robolectric's MediaPlayer, keeping the Surface it is given. */
    @Implements(MediaPlayer.class)
    public static class SurfaceKeepingMediaPlayer extends ShadowMediaPlayer {
        /**
         * Volatile so that a Surface set on another thread is seen by the test polling for it.
         */
        volatile Surface surface;

        @Implementation
        protected void setSurface(Surface surface) {
            // Keeps the Surface and does nothing else with it.
            this.surface = surface;
        }
    }

    /** Rows of the page's list with this id; 0 while the page is not built yet. */
    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Either the view or its adapter may be missing while the page builds; both cases count as
        // no rows.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
