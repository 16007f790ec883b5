/*
 * Renders the favorites list with two row layouts. Entries that carry a Game3D object get a game
 * card with icon, score, type tags and a collect button. Entries that carry only an omnibus
 * recommendation get a recommendation row with icon, referrer, optional text, an image and a
 * comment count. getItemViewType picks the layout; getView inflates it once per recycled view,
 * caches child views in a ViewHolder stored as the view's tag, then adjusts card spacing and binds
 * data. Collect taps go to a caller-set CollectClickListener, and other taps navigate through
 * PageNavigator or open an image viewer.
 */
package com.norvatia.gamemarket.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.utils.BitmapUtils;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.ImageSizeUtils;
import com.norvatia.gamemarket.utils.NumberFormatUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.ShowImagesLandscapeActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesActivity;
import com.norvatia.gamemarket.view.view.CustomTagImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表的Adapter
 */

public class MyFavGameAdapter extends BaseAdapter {

    /**
     * Used for inflation, strings and navigation; the image click handler casts it to Activity, so
     * it must be an Activity for the image viewer to open.
     */
    private Context context;
    /**
     * View type ids returned by getItemViewType; BaseAdapter requires them to lie within 0 to
     * getViewTypeCount() minus 1, which here means 0 and 1.
     */
    private int typeGame = 0;
    private int typeRecommend = 1;
    /**
     * The caller's list is used as is; getCount returns 0 when it is null.
     */
    private List<GetMyFavGames> favGames;
    /**
     * Optional; while unset, collect button taps do nothing.
     */
    private MyFavGameAdapter.CollectClickListener collectListener;


    public MyFavGameAdapter(Context context, List<GetMyFavGames> favgames) {
        this.context = context;
        this.favGames = favgames;
    }

    public void setCollectClickCallBack(CollectClickListener collectClickCallBack) {
        this.collectListener = collectClickCallBack;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Game3D takes priority. An entry with both objects becomes a game card, and one with only an
     * omnibus game becomes a recommendation row. An entry with neither also falls back to the game
     * layout, where getView then binds nothing because game3d is null.
     */
    @Override
    public int getItemViewType(int position) {
        if (favGames.get(position).getGame3D() != null) {
            return typeGame;
        } else if (favGames.get(position).getOmnibusGame() != null) {
            return typeRecommend;
        }
        return typeGame;
    }

    @Override
    public int getCount() {
        return favGames == null ? 0 : favGames.size();
    }

    @Override
    public Object getItem(int position) {
        return getFavGame(position);
    }

    /**
     * Unlike getCount, this does no bounds check; only a null list yields null.
     */
    public GetMyFavGames getFavGame(int position) {
        return favGames == null ? null : favGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    /**
     * Receives the adapter position of the row whose collect button was tapped; the adapter itself
     * never changes the collect state.
     */
    public interface CollectClickListener {
        void onCollectClick(int position);
    }

    /**
     * Caches the child views of one recycled row. Only the fields for the layout it was inflated
     * with are set and the rest stay null, which is how updateCardSpacing recognises
     * recommendation rows (cardView is null).
     */
    class ViewHolder {
        //GAME ITEM
        private ImageView gameIcon;
        private TextView gameTitle;
        private TextView gameScore;
        private LinearLayout gameTypeLayout;
        private Button collectButton;
        private CardView cardView;

        //RECOMMEND ITEM
        private CircleImageView recommendIcon;
        private LinearLayout rightLayout;
        private TextView gameName;
        private TextView gameFrom;
        private TextView commentCount;
        private TextView seerCount;
        private CustomTagImageView recommendImage;
        private TextView recommendText;
        private LinearLayout headLayout;
        /**
         * The image bean last bound to this row. The async load callback compares it by reference,
         * so a bitmap that arrives after the row was rebound to another entry is dropped.
         */
        private RecommendArticles.ResourceURLListBean boundImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Computed before checking convertView so that the right layout is inflated; with two view
        // types, ListView hands back only a convertView of the same type.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (itemViewType == typeGame) {
                //游戏收藏项
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect_game, null);
                viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.game_icon);
                viewHolder.gameTitle = (TextView) convertView.findViewById(R.id.game_title);
                viewHolder.gameScore = (TextView) convertView.findViewById(R.id.game_score);
                viewHolder.gameTypeLayout = (LinearLayout) convertView.findViewById(R.id.ll_game_type);
                viewHolder.collectButton = (Button) convertView.findViewById(R.id.btn_collect);
                viewHolder.cardView = (CardView) convertView.findViewById(R.id.collect_card_view);
            } else {
                //推荐收藏项
                convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
                viewHolder.recommendIcon = (CircleImageView) convertView.findViewById(R.id.game_icon);
                viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.game_right_ll);
                viewHolder.gameName = (TextView) convertView.findViewById(R.id.game_name);
                viewHolder.gameFrom = (TextView) convertView.findViewById(R.id.game_from);
                viewHolder.commentCount = (TextView) convertView.findViewById(R.id.game_comment_num);
                viewHolder.seerCount = (TextView) convertView.findViewById(R.id.game_seer_num);
                viewHolder.recommendImage = (CustomTagImageView) convertView.findViewById(R.id.recommend_image);
                viewHolder.recommendText = (TextView) convertView.findViewById(R.id.recommend_recommend);
                viewHolder.headLayout = (LinearLayout) convertView.findViewById(R.id.item_recommend_head);
            }
            // Storing the holder as the tag lets later calls with this recycled view skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置间距
        if (favGames.size() > position + 1 && viewHolder.cardView != null) {
            if (getItemViewType(position + 1) == typeGame) {
                updateCardSpacing(viewHolder, position, 1, 1);
            } else {
                updateCardSpacing(viewHolder, position, 4, 2);
            }
        } else {
            updateCardSpacing(viewHolder, position, 10, 2);
        }
        final GetMyFavGames favGame = favGames.get(position);
        if (itemViewType == typeGame) {
            GetMyFavGames.Game3DBean game3d = favGame.getGame3D();
            if (game3d != null) {
                ImageLoaderUtils.displayRoundedImage(0, viewHolder.gameIcon, game3d.getAppIconUrl());
                viewHolder.gameTitle.setText(game3d.getAppName());
                viewHolder.gameScore.setText(String.valueOf(game3d.getScore()));
                List<GetMyFavGames.Game3DBean.GameTypeBean> types = game3d.getGameType();
                // Clears the tags left from the entry this recycled row showed before, so tags
                // never pile up across binds.
                viewHolder.gameTypeLayout.removeAllViews();
                if (types != null && types.size() > 0) {
                    for (int i = 0; i < types.size(); i++) {
                        addGameTypeTag(viewHolder.gameTypeLayout, types.get(i));
                    }
                }
                if (game3d.isCollect()) {
                    viewHolder.collectButton.setText(context.getString(R.string.game_collected));
                } else {
                    viewHolder.collectButton.setText(context.getString(R.string.game_collect));
                }
                viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (collectListener != null) {
                            // position is the final parameter of getView, so the callback reports
                            // the position at bind time; the listener is replaced on every bind.
                            collectListener.onCollectClick(position);
                        }
                    }
                });
                final GetMyFavGames.Game3DBean finalGame3d = game3d;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalGame3d != null) {
                            String appPkg = finalGame3d.getAppPkg();
                            if (!TextUtils.isEmpty(appPkg)) {
                                PageNavigator.jumpToGameDetail(context, appPkg);
                            }
                        }
                    }
                };
                // Only the card, not the whole row, opens the detail page, and only when the
                // package name is non-empty.
                viewHolder.cardView.setOnClickListener(onClickListener);
            }
        } else {
            final RecommendArticles game = favGame.getOmnibusGame();
            if (game != null) {
                // Without an icon URL the default user icon is set explicitly, so a recycled row
                // does not keep the previous entry's icon.
                if (!TextUtils.isEmpty(game.getAppIconUrl())) {
                    ImageLoaderUtils.displayWithDefaultOptions(7, viewHolder.recommendIcon, game.getAppIconUrl());
                } else {
                    viewHolder.recommendIcon.setImageResource(R.mipmap.icon_user_default);
                }
                viewHolder.gameName.setText(game.getAppName());
                viewHolder.gameFrom.setText(game.getReferrer());
                viewHolder.seerCount.setText(game.getScore());
                // Visibility is set in both branches because a recycled row may still carry the
                // state of an earlier entry.
                if (TextUtils.isEmpty(game.getRecommend())) {
                    viewHolder.recommendText.setVisibility(View.GONE);
                } else {
                    viewHolder.recommendText.setVisibility(View.VISIBLE);
                    viewHolder.recommendText.setText(game.getRecommend());
                }

                final CustomTagImageView tagImage = viewHolder.recommendImage;
                final ViewHolder holder = viewHolder;

                final RecommendArticles.ResourceURLListBean imageUrl = game.getImageUrl();
                // Recorded before any load starts, so the callback below can tell whether the row
                // still shows this image.
                holder.boundImage = imageUrl;
                // The height is recomputed by ImageSizeUtils on every bind and written into the
                // image's layout params; the width stays as the layout defines it.
                int sizeValue = ImageSizeUtils.getImageHeight(context, 32);
                ViewGroup.LayoutParams layoutParams = viewHolder.recommendImage.getLayoutParams();
                layoutParams.height = sizeValue;
                viewHolder.recommendImage.setLayoutParams(layoutParams);
                if (imageUrl != null) {

                    // Type 6 is displayed directly, with the tag text and tag colour cleared. Any
                    // other type is fetched as a bitmap and passed through
                    // BitmapUtils.processBitmap. It is then scaled to the loaded bitmap's original
                    // width and height and shown with the game_tag_3d label on a colorTag3d
                    // background.
                    if (imageUrl.getImgType() == 6) {
                        //竖屏图片
                        ImageLoaderUtils.displayWithDefaultOptions(10, tagImage, imageUrl.getImgUrl());
                        tagImage.setTagText("");
                        tagImage.setTagBackgroundColor(0);
                    } else {
                        ImageLoaderUtils.loadImage2(4, imageUrl.getImgUrl(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap resource) {
                                // Drops the result if the holder has since been bound to a
                                // different image bean, which happens when the row is recycled
                                // before loading finishes.
                                if (holder.boundImage != imageUrl) return;
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                Bitmap scaleResource = BitmapUtils.scale(BitmapUtils.processBitmap(resource), width, height);
                                holder.recommendImage.setImageBitmap(scaleResource);
                                holder.recommendImage.setTagText(context.getString(R.string.game_tag_3d));
                                holder.recommendImage.setTagBackgroundColor(context.getResources().getColor(R.color.colorTag3d));
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }

                    viewHolder.recommendImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Builds a one-element list from the bound image so the viewer opens
                            // at index 0. An entry value of 6 goes to ShowImagesActivity; any
                            // other value goes to ShowImagesLandscapeActivity.
                            ArrayList<ImgTypesBean> datas = toImgTypeList(imageUrl);
                            if (datas == null || datas.size() <= 0) return;
                            if (datas.get(0).getMyValue() == 6) {
                                ShowImagesActivity.start((Activity) context, datas, 0, 12);
                            } else {
                                ShowImagesLandscapeActivity.start((Activity) context, datas, 0, 12);
                            }
                        }
                    });
                }
                String comment = context.getResources().getString(R.string.recommend_comment_count);
                // The count is formatted by NumberFormatUtils and then inserted into the
                // recommend_comment_count format string.
                viewHolder.commentCount.setText(String.format(comment, NumberFormatUtils.formatCount(context, game.getCommentCount())));

                // The header, not the image, opens the detail page for the recommended game's
                // package.
                viewHolder.headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && game != null) {
                            PageNavigator.jumpToGameDetail(context, game.getAppPkg());
                        }
                    }
                });

            }
        }

        return convertView;
    }


    /**
     * Builds one small text tag per game type, with a 5 dp margin on the top, right and bottom and
     * none on the left, so tags line up from the left with 5 dp gaps. Tapping a tag opens the
     * more-games page with a MoreGameArgument holding the type's name, its type value and
     * moreGameType 2.
     */
    private void addGameTypeTag(LinearLayout linearLayout, final GetMyFavGames.Game3DBean.GameTypeBean oneType) {
        TextView gameTypeLabel = new TextView(context);
        gameTypeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        gameTypeLabel.setAlpha(0.54f);
        gameTypeLabel.setTextSize(10);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int DCValue = DensityUtils.dp2px(context, 5);
        itemParams.setMargins(0, DCValue, DCValue, DCValue);
        gameTypeLabel.setLayoutParams(itemParams);
        gameTypeLabel.setText(oneType.getTypeName());
        gameTypeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreGameArgument game = new MoreGameArgument();
                game.setGameTypeName(oneType.getTypeName());
                game.setMoreGameType(2);
                game.setGameType(oneType.getType());
                PageNavigator.jumpToMoreGame(context, game);
            }
        });
        linearLayout.addView(gameTypeLabel);
    }

    /**
     * Sets the card's bottom margin to elevationValue dp and its elevation to selfValue dp,
     * keeping the left and right margins. The first row also gets a 10 dp top margin and every
     * later row a top margin of 0. Returns at once for recommendation rows, whose holder has no
     * cardView. The cast requires the card's parent in item_my_collect_game to be a
     * RelativeLayout.
     */
    private void updateCardSpacing(ViewHolder viewHolder, int position, int elevationValue, int selfValue) {
        if (viewHolder.cardView == null) return;
        RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
        if (position == 0) {
            cardLayoutParams.setMargins(cardLayoutParams.leftMargin-0, DensityUtils.dp2px(context, 10), cardLayoutParams.rightMargin+0, DensityUtils.dp2px(context, elevationValue));
        } else {
            cardLayoutParams.setMargins(cardLayoutParams.leftMargin-0, 0, cardLayoutParams.rightMargin+0, DensityUtils.dp2px(context, elevationValue));
        }
        viewHolder.cardView.setLayoutParams(cardLayoutParams);
        viewHolder.cardView.setCardElevation(DensityUtils.dp2px(context, selfValue));
    }

    /**
     * Wraps the single image bean in a one-element list for the viewer, with the URL as key and
     * the image type as value. A null bean returns null, which the click handler treats like an
     * empty list.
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
