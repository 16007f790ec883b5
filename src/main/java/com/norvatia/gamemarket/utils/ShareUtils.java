/*
 * Builds a ready Umeng ShareAction for a web link: the page becomes a UMWeb with title,
 * description and a thumbnail taken from iconUrl, the board offers only WeChat, Weibo and QQ, and
 * a listener reports the outcome with a short toast. The caller still has to show the returned
 * action; createShareBoardConfig gives a default board configuration.
 */
package com.norvatia.gamemarket.utils;

import android.app.Activity;
import android.widget.Toast;

import com.norvatia.gamemarket.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Sharing a link (a game's page) through the Umeng share board.
 */
public class ShareUtils {

    /**
     * A share of linkUrl with its title, description and icon to WeChat, Weibo or QQ, that tells
     * the user how it went.
     */
    public static ShareAction shareWithDefaultListener(final Activity activity, String linkUrl, String title,
                                                       String description, String iconUrl) {
        UMWeb web = new UMWeb(linkUrl);
        web.setTitle(title);
        web.setDescription(description);
        // The string form of UMImage treats iconUrl as a URL to load.
        web.setThumb(new UMImage(activity, iconUrl));
        return new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // The listener holds the activity as its toast context, so the activity
                        // stays referenced until the share finishes.
                        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static ShareBoardConfig createShareBoardConfig() {
        return new ShareBoardConfig();
    }
}
