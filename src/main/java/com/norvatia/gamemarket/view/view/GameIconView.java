/*
 * A game icon with an optional tag image over it, held in a layout inflated into this
 * RelativeLayout. The constructor reads the icon's width and height from XML attributes before
 * initView inflates the layout and applies that size to the icon image. setIconAndTag then loads
 * the icon from a url and either shows one of three tag images or hides the tag.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.styleable.Styleable;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;

/**
 * 游戏图标样式
 */
public class GameIconView extends RelativeLayout {
    private ImageView iconView;//图标
    private ImageView tagView;//标签

    private float density;
    private int iconWidth;
    private int iconHeight;

    private Context context;

    /**
     * Used as the default in getDimensionPixelSize, so 88 is taken as raw pixels, not dp.
     */
    private static final int DEFAULT_WIDTH = 88;
    private static final int DEFAULT_HEIGHT = 88;

    public GameIconView(Context context) {
        this(context, null);
    }

    public GameIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                Styleable.GameIconTag);

        // Attribute index 1 of Styleable.GameIconTag is read as the width and index 0 as the
        // height; when an attribute is absent, that side falls back to 88px.
        iconWidth = typedArray.getDimensionPixelSize(1, (int) (DEFAULT_WIDTH));
        iconHeight = typedArray.getDimensionPixelSize(0, (int) (DEFAULT_HEIGHT));
        initView();
    }

    private void initView() {
        if (context == null) {
            return;
        }

        // Inflated without a parent and then added, so the layout's root takes this view's default
        // layout params.
        View mAssistView = LayoutInflater.from(context).inflate(R.layout.game_icon_layout, null);
        addView(mAssistView);

        iconView = (ImageView) mAssistView.findViewById(R.id.icon_game_view_icon);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // Replaces the icon size declared in the layout with the attribute values read in the
        // constructor.
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        iconView.setLayoutParams(layoutParams);
        tagView = (ImageView) mAssistView.findViewById(R.id.icon_game_view_tag);
    }

    /**
     * @param url 图标地址
     * @param tag 0:没有标签， 1:独家标签 2:推荐标签 3:热门标签
     */
    public void setIconAndTag(String url, int tag) {
        ImageLoaderUtils.displayRoundedImage(0, iconView, url);
        // Any tag outside 1 to 3 hides the tag image, the same as 0, so a value of 5 shows no tag.
        switch (tag) {
            case 0:
                tagView.setVisibility(GONE);
                break;
            case 1:
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_game_sole));
                break;
            case 2:
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_game_recommend));
                break;
            case 3:
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_game_hot));
                break;
            default:
                tagView.setVisibility(GONE);
                break;
        }
    }
}
