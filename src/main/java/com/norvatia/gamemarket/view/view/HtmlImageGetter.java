/*
 * Supplies images for Html.fromHtml text by loading each source with Glide and filling a
 * placeholder drawable once the bitmap arrives.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class HtmlImageGetter implements  Html.ImageGetter{

    Context context;
    TextView textView;
    public HtmlImageGetter(TextView textView, Context context){
        this.context=context;
        this.textView=textView;
    }
    /**
     * Returns an empty LevelListDrawable at once. When Glide delivers the bitmap, it is added at
     * level 1, the drawable takes the bitmap's size, and the TextView's text is set again so the
     * span is measured with the new bounds. A null bitmap leaves the placeholder empty.
     */
    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable levelDrawable = new LevelListDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    levelDrawable.addLevel(1, 1, bitmapDrawable);
                    levelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    levelDrawable.setLevel(1);
                    textView.invalidate();
                    textView.setText(textView.getText());
                }
            }
        });
        return levelDrawable;
    }
}
