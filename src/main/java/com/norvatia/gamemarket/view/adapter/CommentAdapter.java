/*
 * Fills each comment row that the CommonListAdapter base supplies with the app icon, an expandable
 * text body, the nickname, a date formatted by the pattern "yyyy/MM/dd", the device string and a
 * star image. bindView is called once per row with that row's holder and delegates the score to
 * setScoreImage, which picks the matching star drawable.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameComment;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.norvatia.gamemarket.view.adapter.base.AdapterViewHolder;
import com.norvatia.gamemarket.view.adapter.base.CommonListAdapter;
import com.norvatia.gamemarket.view.view.CommonReadMoreView;

import java.util.List;

/**
 * 评价列表
 */
public class CommentAdapter extends CommonListAdapter<GameComment> {

    public CommentAdapter(Context context, List<GameComment> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(AdapterViewHolder holder, GameComment item, int position) {
        ImageLoaderUtils.displayWithDefaultOptions(2, (ImageView) holder.findView(R.id.icon_game_evaluate_app_icon), item.getIcon());

        ((CommonReadMoreView) holder.findView(R.id.tv_game_evaluate_content)).setContent(item.getContent(), false);
        holder.setText(R.id.tv_comment_user_name, item.getNickName());
        holder.setText(R.id.tv_game_evaluate_time, TimeUtils.formatDate(item.getTime(), "yyyy/MM/dd"));
        holder.setText(R.id.phone_type, item.getDeviceNo());
        setScoreImage((ImageView) holder.findView(R.id.icon_comment_score), item.getScore());
    }

    /**
     * Only scores 1 to 5 have a case; any other value, such as 0 or 6, changes nothing and leaves
     * whatever drawable the ImageView already shows.
     */
    private void setScoreImage(ImageView imageView, int score) {
        switch (score){
            case 1:
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_star_one));
                break;
            case 2:
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_star_two));
                break;
            case 3:
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_star_three));
                break;
            case 4:
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_star_four));
                break;
            case 5:
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_star_five));
                break;
        }
    }

}
