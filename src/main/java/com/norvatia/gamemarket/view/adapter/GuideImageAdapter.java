/*
 * Serves guide images from a list to BaseAdapter2, using each item's key as its title and its
 * value as its view type. Every accessor bounds-checks the position and tolerates a null list,
 * returning null, -1 or 0 instead of throwing. getItemId also switches the application's stereo
 * grating on or off, so each call changes global state.
 */
package com.norvatia.gamemarket.view.adapter;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.GuideImage;
import com.peldavex.adapter.BaseAdapter2;

import java.util.ArrayList;
import java.util.List;

public class GuideImageAdapter extends BaseAdapter2 {
    /**
     * Replaced by the constructor argument, which may be null; the accessors check for that.
     */
    private List<GuideImage.GuideImageListBean> guideImages = new ArrayList<GuideImage.GuideImageListBean>();

    @Override
    public Object getItem(int position) {
        return getGuideImage(position);
    }

    public GuideImageAdapter(List<GuideImage.GuideImageListBean> guideImages) {
        this.guideImages = guideImages;
    }

    @Override
    public int getCount() {
        return guideImages != null ? guideImages.size() : 0;
    }

    public GuideImage.GuideImageListBean getGuideImage(int position) {
        if (guideImages != null && position >= 0 && position < guideImages.size()) {
            return guideImages.get(position);
        }
        return null;
    }

    @Override
    public String getTitle(int position) {
        if (guideImages != null && position >= 0 && position < guideImages.size()) {
            return guideImages.get(position).getMyKey();
        }
        return null;
    }

    @Override
    public int getViewType(int position) {
        if (guideImages != null && position >= 0 && position < guideImages.size()) {
            return guideImages.get(position).getMyValue();
        }
        return -1;
    }

    @Override
    public int getItemId(int position) {
        // Returns 1 and enables stereo grating only for an in-range item whose value is not 6. An
        // out-of-range position, a null list or a value of 6 disables it and returns 0.
        if (guideImages != null && position >= 0 && position < guideImages.size() && 6 != guideImages.get(position).getMyValue()) {
            GameApplication.instance.enableStereoGrating();
            return 1;
        }
        GameApplication.instance.disableStereoGrating();
        return 0;
    }

    @Override
    public void deleteItem(int i) {
        // Out-of-range indexes and a null list are ignored.
        if (guideImages != null && i >= 0 && i < guideImages.size()) {
            guideImages.remove(i);
            return;
        }

    }

}
