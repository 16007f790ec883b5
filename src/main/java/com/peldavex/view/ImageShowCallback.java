/*
 * Listener given to the view for one GIF frame. Its stop() records the frame's size on the holder
 * and reports completion for the flags[1] slot, and it does this only for the first frame of its
 * ImageObserver.
 */
package com.peldavex.view;

import android.graphics.Bitmap;

import com.peldavex.sdk.image.ImageSource;

class ImageShowCallback implements ImageSource {

    final ImageObserver observer;
    final Bitmap bitmap;
    final boolean[] flags;

    ImageShowCallback(ImageObserver observer, Bitmap bitmap, boolean[] flags) {
        this.observer = observer;
        this.bitmap = bitmap;
        this.flags = flags;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // The shown flag belongs to the observer, so later frames and the extra slots that reuse
        // this callback skip the size update and completion report.
        if (!observer.shown) {
            if (observer.holder.adapter.getViewType(observer.holder.position) == 1) {
                observer.holder.width = bitmap.getWidth() / 2;
                observer.holder.height = bitmap.getHeight();
            } else {
                observer.holder.width = bitmap.getWidth();
                observer.holder.height = bitmap.getHeight();
            }

            observer.shown = true;
            if (observer.holder.callback != null && flags[1]) {
                observer.holder.callback.onShowCompleted(observer.holder.position);
                if (observer.holder.view != null) {
                    observer.holder.view.setShowImageScaleXY();
                }
            }
        }
    }

    @Override
    public Bitmap getFrame(int index) {
        return null;
    }

}
