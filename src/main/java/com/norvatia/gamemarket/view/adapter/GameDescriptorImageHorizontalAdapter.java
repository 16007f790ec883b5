/*
 * Binds one descriptor image per row in a horizontal list, in the same way as
 * GameDescriptorImageAdapter but with its own listener type and a different first adjustment
 * argument. Items with value 6 are shown directly with no tag; others are loaded, processed and
 * drawn with a 3D tag. The image view's tag holds the item key, so a load that finishes after the
 * view was rebound is dropped.
 */
package com.norvatia.gamemarket.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.utils.BitmapUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.view.adapter.base.CommonRecyclerViewAdapter;
import com.norvatia.gamemarket.view.adapter.base.RecyclerViewViewHolder;
import com.norvatia.gamemarket.view.view.CustomTagImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Objects;

public class GameDescriptorImageHorizontalAdapter extends CommonRecyclerViewAdapter<ImgTypesBean> {
    /**
     * Read at bind time and again when a row is tapped.
     */
    private OnDescriptorImageHorizontalItemClickListener listener;

    public interface OnDescriptorImageHorizontalItemClickListener {
        void onDescriptorImageHorizontalItemClick(String str);
    }

    public GameDescriptorImageHorizontalAdapter(Context context, int resId, List<ImgTypesBean> items) {
        super(context, resId, items);
    }

    public void setDescriptorImageItemClickListener(OnDescriptorImageHorizontalItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void bindItemView(RecyclerViewViewHolder holder, ImgTypesBean item) {
        final CustomTagImageView tagImage = (CustomTagImageView) holder.findView(R.id.icon_game_descriptor_image_horizontal_icon);
        // Tags the image view with the key before loading starts, so the callback can tell whether
        // the view was rebound meanwhile.
        tagImage.setTag(item.getMyKey());
        if (item != null) {
            int myValue = item.getMyValue();
            final String myKey = item.getMyKey();
            // Value 6 is displayed with option set 4, and the tag text and background are cleared,
            // since a recycled view may still carry the 3D tag.
            if (myValue == 6) {
                ImageLoaderUtils.displayWithDefaultOptions(4, tagImage, myKey);
                tagImage.setTagText("");
                tagImage.setTagBackgroundColor(0);
            } else {
                // Loads a bitmap with option set 11 without binding it, so any result is written
                // only by onLoadingComplete.
                ImageLoaderUtils.loadImage2(11, myKey, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Drops the result when the view's tag no longer equals this key, which
                        // happens once the view has been rebound to another item.
                        if (!Objects.equals(myKey, tagImage.getTag())) {
                            return;
                        }
                        // Adjusts with 0.0f, 1.0f and 0.5f, where the vertical adapter passes
                        // 90.0f as the first value.
                        tagImage.setImageBitmap(BitmapUtils.adjustBitmap(BitmapUtils.processBitmap(loadedImage), 0.0f, 1.0f, 0.5f));
                        tagImage.setTagText(GameDescriptorImageHorizontalAdapter.this.context.getString(R.string.game_tag_3d));
                        tagImage.setTagBackgroundColor(GameDescriptorImageHorizontalAdapter.this.context.getResources().getColor(R.color.colorTag3d));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
            // Only rows bound while a listener is set become clickable; the handler passes the
            // item's key.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GameDescriptorImageHorizontalAdapter.this.listener != null) {
                            GameDescriptorImageHorizontalAdapter.this.listener.onDescriptorImageHorizontalItemClick(myKey);
                        }
                    }
                });
            }
        }
    }
}
