/*
 * Binds one game comment per row: the user's icon, nickname, content in a read-more view, time
 * formatted as yyyy/MM/dd, device text and a star image. setScoreIcon maps the score to one of
 * five star drawables.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameComment;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.norvatia.gamemarket.view.adapter.base.CommonRecyclerViewAdapter;
import com.norvatia.gamemarket.view.adapter.base.RecyclerViewViewHolder;
import com.norvatia.gamemarket.view.view.CommonReadMoreView;

import java.util.List;

public class GameCommentRecyclerAdapter extends CommonRecyclerViewAdapter<GameComment> {
    public GameCommentRecyclerAdapter(Context context, int resId, List<GameComment> items) {
        super(context, resId, items);
    }

    @Override
    public void bindItemView(RecyclerViewViewHolder holder, GameComment item) {
        // Loads the icon through ImageLoaderUtils with option set 2.
        ImageLoaderUtils.displayWithDefaultOptions(2, (ImageView) holder.findView(R.id.icon_game_evaluate_app_icon), item.getIcon());
        ((CommonReadMoreView) holder.findView(R.id.tv_game_evaluate_content)).setContent(item.getContent(), false);
        holder.setText2(R.id.tv_comment_user_name, item.getNickName());
        // For example, a time that TimeUtils.formatTime reads as the fifth of March of some year
        // comes out as year/03/05.
        holder.setText2(R.id.tv_game_evaluate_time, TimeUtils.formatTime(item.getTime(), "yyyy/MM/dd"));
        holder.setText2(R.id.phone_type, item.getDeviceNo());
        setScoreIcon((ImageView) holder.findView(R.id.icon_comment_score), item.getScore());
    }

    /**
     * Scores 1 to 5 each pick their own star drawable. Any other score returns without changing
     * the view, so the icon keeps whatever drawable it had before.
     */
    private void setScoreIcon(ImageView iconView, int score) {
        switch (score) {
            case 1:
                iconView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_star_one));
                return;
            case 2:
                iconView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_star_two));
                return;
            case 3:
                iconView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_star_three));
                return;
            case 4:
                iconView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_star_four));
                return;
            case 5:
                iconView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_star_five));
                return;
            default:
                return;
        }
    }
}
