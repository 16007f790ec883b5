/*
 * Binds one descriptor image per row from an ImgTypesBean key. Items with value 6 are shown
 * directly, with the tag text and background cleared; all others are loaded as bitmaps, processed
 * and adjusted, and drawn with a 3D tag. Tagging the view with the key lets the async load
 * callback drop results meant for an earlier item. An optional listener receives the key when a
 * row is tapped.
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

public class GameDescriptorImageAdapter extends CommonRecyclerViewAdapter<ImgTypesBean> {
    /**
     * Read both when binding and again at click time, so replacing it later changes what existing
     * handlers call.
     */
    private OnDescriptorImageItemClickListener listener;

    public interface OnDescriptorImageItemClickListener {
        void onDescriptorImageItemClick(String str);
    }

    public GameDescriptorImageAdapter(Context context, int resId, List<ImgTypesBean> items) {
        super(context, resId, items);
    }

    public void setDescriptorImageItemClickLitener(OnDescriptorImageItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void bindItemView(RecyclerViewViewHolder holder, ImgTypesBean item) {
        // The key is set as the view's tag before any load starts, so a late callback can compare
        // it against the key it was started for.
        holder.findView(R.id.icon_game_descriptor_image_icon).setTag(item.getMyKey());
        if (item != null) {
            int myValue = item.getMyValue();
            final String myKey = item.getMyKey();
            final CustomTagImageView tagImage = (CustomTagImageView) holder.findView(R.id.icon_game_descriptor_image_icon);
            // Value 6 uses displayWithDefaultOptions with option set 4; the tag text and
            // background are cleared because a recycled view may still show the 3D tag.
            if (myValue == 6) {
                ImageLoaderUtils.displayWithDefaultOptions(4, tagImage, myKey);
                tagImage.setTagText("");
                tagImage.setTagBackgroundColor(0);
            } else {
                // Loads only the bitmap with option set 11 and does not bind it to the view; the
                // view is written only in onLoadingComplete.
                ImageLoaderUtils.loadImage2(11, myKey, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // If the view still shows this item, the result is written to it together
                        // with the 3D tag text and color.
                        if (!Objects.equals(myKey, tagImage.getTag())) {
                            return;
                        }
                        // The loaded bitmap is processed and then adjusted with the arguments
                        // 90.0f, 1.0f and 0.5f.
                        tagImage.setImageBitmap(BitmapUtils.adjustBitmap(BitmapUtils.processBitmap(loadedImage), 90.0f, 1.0f, 0.5f));
                        tagImage.setTagText(GameDescriptorImageAdapter.this.context.getString(R.string.game_tag_3d));
                        tagImage.setTagBackgroundColor(GameDescriptorImageAdapter.this.context.getResources().getColor(R.color.colorTag3d));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
            // The click handler is attached only if a listener is set at bind time, and it checks
            // the listener again when tapped.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GameDescriptorImageAdapter.this.listener != null) {
                            GameDescriptorImageAdapter.this.listener.onDescriptorImageItemClick(myKey);
                        }
                    }
                });
            }
        }
    }
}
