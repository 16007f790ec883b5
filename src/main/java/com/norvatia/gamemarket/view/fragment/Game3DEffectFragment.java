/*
 * Shows the 3D-effect section of a game's detail page: a rating label with an icon, and the game's
 * 3D-effect description rendered from HTML. bindDataToView reads a NewGameDetail from the fragment
 * arguments and maps its integer 3D type to one of three private enum levels with toEffect. It
 * then styles the label and icon with applyEffect, and either fills the description or, when the
 * description is empty, gives its view a fixed height.
 */
package com.norvatia.gamemarket.view.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.entity.NewGameDetail;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.view.HtmlImageGetter;

/**
 * 游戏3D效果
 */

public class Game3DEffectFragment extends BaseFragment{


    @BindView(R.id.tv_3d_effect)
    TextView mTv3DEffect;
    @BindView(R.id.img_3d_effect)
    ImageView mImg3DEffect;
    @BindView(R.id.game_3d_effect_tv)
    TextView mTvContent;

    private GameDetailActivity activity;
    private NewGameDetail gameDetail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_3d_effect;
    }

    @Override
    public void bindDataToView(View view) {

        // The cast throws ClassCastException if the host is not a GameDetailActivity; applyEffect
        // later uses this activity for color lookups.
        activity = (GameDetailActivity) getActivity();

        Bundle mBundle  = getArguments();
        // Missing arguments or a missing detail leave every view as the layout defines it.
        if(mBundle == null){
            return;
        }

        gameDetail = (NewGameDetail) mBundle.getSerializable("GameDetail_key");
        if(gameDetail == null){
            return;
        }

        Game3DEffect game3DEffect = toEffect(gameDetail.getType3D());
        applyEffect(game3DEffect);

        if(!TextUtils.isEmpty(gameDetail.getEffect3D())){
            // HtmlImageGetter gets the text view and the application context to supply images
            // referenced in the HTML; with a null tag handler, unknown tags are skipped.
            mTvContent.setText(Html.fromHtml(gameDetail.getEffect3D(), new HtmlImageGetter(mTvContent,context.getApplicationContext()), null));
        }else{
            // The cast requires mTvContent's parent to be a LinearLayout. Integer math gives two
            // thirds of the screen height, e.g. 1920 px gives 3840/3 = 1280 px and 1000 px gives
            // 666.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvContent.getLayoutParams();
            lp.height = (2 * DensityUtils.getScreenHeight(context))/3;
            mTvContent.setLayoutParams(lp);
        }
    }

    /**
     * Only 0 and 1 are matched; any other value, such as 2, 5 or -1, yields STRONG.
     */
    private Game3DEffect toEffect(int effect){
        if(effect == 0){
            return Game3DEffect.WEAK;
        }else if(effect == 1){
            return Game3DEffect.NORMAL;
        }else{
            return Game3DEffect.STRONG;
        }
    }

    private void applyEffect(Game3DEffect effect){
        switch (effect){
            case WEAK:
                // Only the weak level dims the label, to 26% opacity.
                mTv3DEffect.setAlpha(0.26f);
                mTv3DEffect.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
                mTv3DEffect.setText(getString(R.string.game_3d_effect_weak));
                mImg3DEffect.setImageResource(R.mipmap.icon_3d_effect_weak);
                break;
            case NORMAL:
                mTv3DEffect.setTextColor(ContextCompat.getColor(activity, R.color.colorMain));
                mTv3DEffect.setText(getString(R.string.game_3d_effect_normal));
                mImg3DEffect.setImageResource(R.mipmap.icon_3d_effect_normal);
                break;
            case STRONG:
                mTv3DEffect.setTextColor(ContextCompat.getColor(activity, R.color.effect_3d_strong));
                mTv3DEffect.setText(getString(R.string.game_3d_effect_strong));
                mImg3DEffect.setImageResource(R.mipmap.icon_3d_effect_strong);
                break;
        }
    }


    private enum Game3DEffect{
        WEAK,
        NORMAL,
        STRONG
    }
}
