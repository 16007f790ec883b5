/*
 * Receives the decoded GIF frames on the main thread and passes each one to the view's active
 * slots with a null second bitmap. It shares its subscription through holder.showDisposable and
 * shares its shown flag with ImageShowCallback, so the holder's size is only recorded once.
 */
package com.peldavex.view;

import android.graphics.Bitmap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ImageObserver implements Observer<Bitmap> {

    final ImageHolder holder;
    boolean shown;                   // Bitmap onshow event

    ImageObserver(ImageHolder holder) {
        this.holder = holder;
        shown = false;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Replaces any older frame subscription on the holder, which also lets
        // ImageHolder.showBitmap and release() see this one and stop it.
        if (holder.showDisposable != null && !holder.showDisposable.isDisposed()) {
            holder.showDisposable.dispose();
        }
        holder.showDisposable = d;
    }

    @Override
    public void onNext(Bitmap s) {
        boolean[] flags = holder.view.getNeighborFlags(holder.position);
        // View type 5 needs a second bitmap, which GIF frames never have, so every active slot
        // gets the error value -2.
        if (5 == holder.adapter.getViewType(holder.position)) {
            if (flags[0]) {
                holder.view.setLoadingProgress(-2, -1);
            }
            if (flags[1]) {
                holder.view.setLoadingProgress(-2, 0);
            }
            if (flags[2]) {
                holder.view.setLoadingProgress(-2, 1);
            }
            return;
        }

        // One callback is created for each frame, but all of them share this observer's shown
        // flag.
        ImageShowCallback callback = new ImageShowCallback(this, s, flags);

        if (flags[0]) {
            holder.view.loadStereoBitmapsWithListener(holder.adapter.getViewType(holder.position),
                    holder.adapter.getItemId(holder.position), s, null, -1, callback);
        }
        if (flags[1]) {
            holder.view.loadStereoBitmapsWithListener(holder.adapter.getViewType(holder.position),
                    holder.adapter.getItemId(holder.position), s, null, 0, callback);
        }
        if (flags[2]) {
            holder.view.loadStereoBitmapsWithListener(holder.adapter.getViewType(holder.position),
                    holder.adapter.getItemId(holder.position), s, null, 1, callback);
        }

        // Without auto play the stream is disposed after the first frame is handed over, so only
        // one still frame is shown.
        if (!holder.view.isAutoPlay()) {
            holder.showDisposable.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        boolean[] flags = holder.view.getNeighborFlags(holder.position);
        if (flags[0]) {
            holder.view.setLoadingProgress(-2, -1);
        }
        if (flags[1]) {
            holder.view.setLoadingProgress(-2, 0);
        }
        if (flags[2]) {
            holder.view.setLoadingProgress(-2, 1);
        }
    }

    @Override
    public void onComplete() {

    }
}
