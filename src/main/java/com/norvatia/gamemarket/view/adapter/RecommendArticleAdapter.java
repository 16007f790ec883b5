/*
 * Binds RecommendArticles entries into a recommendation row through CommonListAdapter's
 * AdapterViewHolder. A row shows an icon, the name, the referrer, the score text, optional
 * recommend text, a card whose margins depend on position, a tagged image and a formatted comment
 * count. Image type 6 is displayed directly, while other types are loaded asynchronously,
 * processed and labelled with a 3D tag. Tapping the image opens a viewer for that single image,
 * and tapping the header opens the game detail page.
 */
package com.norvatia.gamemarket.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.utils.BitmapUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.ImageSizeUtils;
import com.norvatia.gamemarket.utils.NumberFormatUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.ShowImagesLandscapeActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesActivity;
import com.norvatia.gamemarket.view.adapter.base.AdapterViewHolder;
import com.norvatia.gamemarket.view.adapter.base.CommonListAdapter;
import com.norvatia.gamemarket.view.view.CustomTagImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示推荐游戏
 */

public class RecommendArticleAdapter extends CommonListAdapter<RecommendArticles> {

    /**
     * The image type that is displayed directly and opened in ShowImagesActivity; every other type
     * is loaded asynchronously and opened in ShowImagesLandscapeActivity.
     */
    final int portraitType = 6;
    final int sizeValue = 8;

    public RecommendArticleAdapter(Context context, List<RecommendArticles> items, int layout) {
        super(context, items, layout);
    }

    @Override
    public void bindView(AdapterViewHolder holder, RecommendArticles articles, int position) {
        // Null entries are skipped entirely, leaving the row untouched.
        if (articles == null) return;
        if (!TextUtils.isEmpty(articles.getAppIconUrl())) {
            ImageLoaderUtils.displayWithDefaultOptions(7, (ImageView) holder.findView(R.id.game_icon), articles.getAppIconUrl());
        } else {
            holder.setImageResource(R.id.game_icon, R.mipmap.icon_user_default);
        }
        holder.setText(R.id.game_name, articles.getAppName());
        holder.setText(R.id.game_from, articles.getReferrer());
        holder.setText(R.id.game_seer_num, articles.getScore());
        if (TextUtils.isEmpty(articles.getRecommend())) {
            holder.setVisibility(R.id.recommend_recommend, View.GONE);
        } else {
            holder.setVisibility(R.id.recommend_recommend, View.VISIBLE);
            holder.setText(R.id.recommend_recommend, articles.getRecommend());
        }

        CardView cardView = (CardView) holder.findView(R.id.item_recommend_cardView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        // Every row after the first gets a zero top margin, and the first row copies its bottom
        // margin into its top one. For example, with a layout bottom margin of 8 dp, the first
        // card sits 8 dp below the list top and has 8 dp below it. Side margins and the bottom
        // margin are kept as they are.
        if (position > 0) {
            layoutParams.setMargins(layoutParams.leftMargin-0, 0, layoutParams.rightMargin-0, layoutParams.bottomMargin);
        } else {
            layoutParams.topMargin = layoutParams.bottomMargin;
            layoutParams.setMargins(layoutParams.leftMargin-0, layoutParams.topMargin, layoutParams.rightMargin-0, layoutParams.bottomMargin);
        }
        cardView.setLayoutParams(layoutParams);

        final CustomTagImageView tagImage = (CustomTagImageView) holder.findView(R.id.recommend_image);

        final RecommendArticles.ResourceURLListBean imageUrl = articles.getImageUrl();
        // The height comes from ImageSizeUtils on each bind and overrides the layout's value; this
        // local hides the sizeValue field.
        int sizeValue = ImageSizeUtils.getImageHeight(context, 32);
        ViewGroup.LayoutParams layoutParams1 = holder.findView(R.id.recommend_image).getLayoutParams();
        layoutParams1.height = sizeValue;
        holder.findView(R.id.recommend_image).setLayoutParams(layoutParams1);
        if (imageUrl != null) {
            // The view's tag records which URL this row expects. It is empty for direct display
            // and for the no-image case, and holds the URL itself before an async load, so a late
            // callback for an older URL fails the check in onLoadingComplete.
            if (imageUrl.getImgType() == portraitType) {
                ImageLoaderUtils.displayWithDefaultOptions(10, tagImage, imageUrl.getImgUrl());
                tagImage.setTagText("");
                tagImage.setTagBackgroundColor(0);
                tagImage.setTag("");
            } else {
                tagImage.setTag(imageUrl.getImgUrl());
                ImageLoaderUtils.loadImage2(4, imageUrl.getImgUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap resource) {
                        // Compares the loaded URL with the tag set at bind time; if the row was
                        // rebound in the meantime the tag differs and the bitmap is discarded.
                        // Otherwise the bitmap is processed, scaled to its original width and
                        // height, and shown with the 3D tag text and colour.
                        if (s.equals(tagImage.getTag())) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            Bitmap sourceBitmap = BitmapUtils.processBitmap(resource);
                            Bitmap scaleResource = BitmapUtils.scale(sourceBitmap, width, height);
                            tagImage.setImageBitmap(scaleResource);
                            tagImage.setTagText(context.getString(R.string.game_tag_3d));
                            tagImage.setTagBackgroundColor(context.getResources().getColor(R.color.colorTag3d));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            holder.setOnClickListener(R.id.recommend_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-element list so the viewer opens at index 0, choosing the
                    // viewer activity by the entry's image type.
                    ArrayList<ImgTypesBean> datas = toImgTypeList(imageUrl);
                    if (datas == null || datas.size() <= 0) return;
                    if (datas.get(0).getMyValue() == portraitType) {
                        ShowImagesActivity.start((Activity) context, datas, 0, 12);
                    } else {
                        ShowImagesLandscapeActivity.start((Activity) context, datas, 0, 12);
                    }
                }
            });
        } else {
            // With no image, the default picture is shown and the tag is cleared, so no pending
            // load for an older URL can overwrite it.
            tagImage.setImageResource(R.mipmap.icon_game_detail_descriptor_default);
            tagImage.setTagText("");
            tagImage.setTagBackgroundColor(0);
            tagImage.setTag("");
        }

        String comment = context.getResources().getString(R.string.recommend_comment_count);
        holder.setText(R.id.game_comment_num, String.format(comment, NumberFormatUtils.formatCount(context, articles.getCommentCount())));

        // The package is captured once at bind time; an empty or null package makes the header tap
        // do nothing.
        final String appPkg = articles.getAppPkg();
        holder.setOnClickListener(R.id.item_recommend_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && !TextUtils.isEmpty(appPkg)) {
                    PageNavigator.jumpToGameDetail(context, appPkg);
                }
            }
        });
    }

    /**
     * Copies the image URL into the key and the image type into the value of a single
     * ImgTypesBean; a null bean yields null, which the click handler treats like an empty list.
     */
    private ArrayList<ImgTypesBean> toImgTypeList(RecommendArticles.ResourceURLListBean imgUrl) {
        if (imgUrl != null) {
            ArrayList<ImgTypesBean> datas = new ArrayList<>();
            ImgTypesBean s = new ImgTypesBean();
            s.setMyKey(imgUrl.getImgUrl());
            s.setMyValue(imgUrl.getImgType());
            datas.add(s);
            return datas;
        }
        return null;
    }

}
