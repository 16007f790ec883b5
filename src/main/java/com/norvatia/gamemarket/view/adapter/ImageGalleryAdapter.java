/*
 * Exposes a list of ImgTypesBean to the ImageListAdapter base class, reading each entry's key as
 * its title and its value as its view type. Every lookup is bounds-checked and returns null or -1
 * out of range instead of throwing.
 */
package com.norvatia.gamemarket.view.adapter;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.peldavex.adapter.ImageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends ImageListAdapter {
    /**
     * The constructor replaces this with the caller's list without copying, so deleteItem also
     * removes entries from the caller's list.
     */
    private List<ImgTypesBean> images=new ArrayList<>();

    public ImageGalleryAdapter(List<ImgTypesBean> images){
        this.images=images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    public ImgTypesBean getImage(int position){
        return position>=0&&position<images.size()?images.get(position):null;
    }

    @Override
    public String getTitle(int position) {
        return position>=0&&position<images.size()?images.get(position).getMyKey():null;
    }

    @Override
    public int getViewType(int position) {
       return position>=0&&position<images.size()?images.get(position).getMyValue():-1;
    }

    /**
     * Besides returning an id, this switches stereo grating on GameApplication.instance.
     * Out-of-range positions and entries whose value is 6 disable it and return 0; all others
     * enable it and return 1.
     */
    @Override
    public int getItemId(int position) {
        if(position<0||position>=images.size()||6==images.get(position).getMyValue()){
            GameApplication.instance.disableStereoGrating();
            return 0;
        }
        GameApplication.instance.enableStereoGrating();
        return 1;
    }

    @Override
    public void deleteItem(int position){
        if(position<0||position>=images.size())return;
        images.remove(position);
    }
}
