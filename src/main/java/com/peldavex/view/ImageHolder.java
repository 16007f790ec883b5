/*
 * Loads the image for one adapter position and hands it to the ShowImageView for up to three
 * display slots. The source is either a local path or a URL starting with "http", which is
 * downloaded once into the file cache and reused after that. A state field (IDLE, LOADING, LOADED,
 * ERROR) lets display() either show what is already decoded, wait for a load in progress, or start
 * a new load. Decoding runs on an io thread and writes path, gifMode, gifFrames and the two
 * bitmaps, which showBitmap then reads on the main thread. release() cancels the download and both
 * subscriptions and returns the holder to IDLE.
 */
package com.peldavex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.net.http.callback.FileDownloadCallback;
import com.net.http.NetClient;
import com.peldavex.adapter.BaseAdapter2;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.sdk.image.ImageSource;
import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.util.BitmapLoader;
import com.peldavex.util.FileCache;
import com.peldavex.util.GifDecoder;
import com.peldavex.util.ImageTypeResolver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageHolder {
    private static final String TAG = "ImageHolder";

    /**
     * Only display() branches on these values: LOADED shows at once, LOADING does nothing, and
     * IDLE or ERROR starts a new load.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_ERROR = 3;

    ImageCallback callback;
    ShowImageView view;
    int position;
    BaseAdapter2 adapter;

    private Context context;
    private int state = STATE_IDLE;
    private Disposable loadDisposable;
    /**
     * Package-private so that ImageObserver can store the frame subscription here, and so
     * showBitmap can tell whether a display is still running.
     */
    Disposable showDisposable;

    private String path;
    private boolean gifMode;
    private GifDecoder.GifFrame[] gifFrames;
    /**
     * Filled by BitmapLoader as elements 0 and 1 of its result; view type 5 refuses to show unless
     * bitmapZ is present.
     */
    private Bitmap bitmap2D;
    private Bitmap bitmapZ;
    
    /**
     * Written by the ImageSource stop() callbacks, not at decode time, so they stay 0 until a slot
     * has finished showing.
     */
    int width;
    int height;

    public ImageHolder(Context context, ShowImageView view, int position) {
        // The application context is what the cache lookup and BitmapLoader receive, so the holder
        // does not keep the caller's context.
        this.context = context.getApplicationContext();
        this.view = view;
        this.position = position;
        adapter = view.getAdapter();
        callback = view.getOnShowCallback();
    }

    /**
     * Cancels the download tagged with this holder and both subscriptions, then drops the decoded
     * data. State returns to IDLE so the next display() loads again.
     */
    public void release() {
        NetClient.getInstance().cancelTag(this);
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (showDisposable != null && !showDisposable.isDisposed()) {
            showDisposable.dispose();
            showDisposable = null;
        }
        bitmap2D = null;
        bitmapZ = null;
        gifFrames = null;
        state = STATE_IDLE;
    }

    public void display() {
        if (state == STATE_LOADED) {
            showBitmap();
            return;
        }

        if (state == STATE_LOADING) {
            return;
        }
        loadImage();
    }
    
    private void loadImage() {
        String url = adapter.getTitle(position);
        // Returns before the state changes, so a holder left in IDLE or ERROR will try again on
        // the next display().
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "Image's path is null!");
            return;
        }

        state = STATE_LOADING;
        if (url.toLowerCase().startsWith("http")) {
            view.getNeighborFlags(position);
            File destinate = FileCache.getCacheFile(context, FileCache.getCacheName(url));
            // The cache file name is derived from the URL, so a URL that has already been
            // downloaded is decoded straight from disk without a network call.
            if (destinate.exists()) {
                path = destinate.getPath();
                decodeImage();
            } else {
                FileDownloadCallback downloadCallback = new FileDownloadCallback(destinate) {
                    @Override
                    public void onProgress(long countSize, long fileSize, int progress, long speed) {
                        // Caps progress while decoding is still to come, for example 97 is
                        // reported as 99 and 50 stays 50.
                        if (progress > 95) {
                            progress = 99;
                        }

                        // Each flag decides whether one slot is updated: flags[0] drives slot -1,
                        // flags[1] drives slot 0 and flags[2] drives slot 1.
                        boolean[] flags = view.getNeighborFlags(position);
                        if (flags[0]) {
                            view.setLoadingProgress(progress, -1);
                        }
                        if (flags[1]) {
                            view.setLoadingProgress(progress, 0);
                        }
                        if (flags[2]) {
                            view.setLoadingProgress(progress, 1);
                        }
                    }

                    @Override
                    public void onSuccess(File file) throws Exception {
                        path = file.getPath();
                        decodeImage();
                    }

                    @Override
                    public void onError(Exception e) {
                        boolean[] flags = view.getNeighborFlags(position);
                        if (flags[0]) {
                            view.setLoadingProgress(-2, -1);
                        }
                        if (flags[1]) {
                            view.setLoadingProgress(-2, 0);
                        }
                        if (flags[2]) {
                            view.setLoadingProgress(-2, 1);
                        }
                        // ERROR does not block retries, because display() only refuses to load
                        // while the state is LOADING.
                        state = STATE_ERROR;
                    }
                };

                // The download is tagged with this holder, which is the tag release() passes to
                // cancelTag.
                NetClient.download(url).tag(this).execute(downloadCallback);
            }
        } else {
            view.getNeighborFlags(position);
            
            path = url;
            decodeImage();
        }        
    }

    private void decodeImage() {
        // ImageTypeResolver type code 4 selects frame-by-frame GIF decoding instead of
        // BitmapLoader.
        gifMode = (4 == ImageTypeResolver.getType(path));

        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // Runs on the io scheduler and writes fields that showBitmap later reads on the
                // main thread after onSuccess.
                if (gifMode) {
                    gifFrames = GifDecoder.decode(path);
                } else {
                    Bitmap[] bitmaps = BitmapLoader.loadBitmaps(context, path, adapter.getViewType(position));
                    bitmap2D = bitmaps[0];
                    bitmapZ = bitmaps[1];
                }
                // Reports 1 when the image is more than twice as wide as it is tall, for example
                // 3000x1000 gives 1 (3000 > 2000) and 1800x1000 gives 0.
                if (callback != null && bitmap2D != null && ImageSurfaceView.isBitmapValid(bitmap2D)) {
                    if (bitmap2D.getWidth() > bitmap2D.getHeight() * 2) {
                        callback.onImageRatioChecked(position, 1);
                    } else {
                        callback.onImageRatioChecked(position, 0);
                    }
                }
                // The emitted string is ignored; only success or failure matters to the observer.
                emitter.onSuccess("ImageHolder");

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>(){

            @Override
            public void onSubscribe(Disposable d) {
                // Disposes any earlier decode that is still running, so only the newest decode can
                // mark the holder LOADED.
                if (loadDisposable != null && !loadDisposable.isDisposed()) {
                    loadDisposable.dispose();
                }
                loadDisposable = d;
            }

            @Override
            public void onSuccess(String s) {
                state = STATE_LOADED;
                showBitmap();
            }

            @Override
            public void onError(Throwable e) {
                boolean[] flags = view.getNeighborFlags(position);
                if (flags[0]) {
                    view.setLoadingProgress(-2, -1);
                }
                if (flags[1]) {
                    view.setLoadingProgress(-2, 0);
                }
                if (flags[2]) {
                    view.setLoadingProgress(-2, 1);
                }
                state = STATE_ERROR;
            }
        });
    }

    private void showBitmap() {
        // While a frame stream or display is still subscribed, a repeated display() does not start
        // a second one.
        if (showDisposable != null && !showDisposable.isDisposed()) {
            return;
        }

        if (gifMode) {            
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                // Emits the GIF frames in an endless loop until disposed
                @Override
                public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                    // When frame reaches gifFrames.length it is reset to 0, so frames play in a
                    // loop until the emitter is disposed; with 3 frames the order is 0,1,2,0,1,2
                    // and so on.
                    for (int frame = 0; !e.isDisposed() && frame <= gifFrames.length; frame++) {
                        if (frame == gifFrames.length) {
                            frame = 0;
                        }
                        e.onNext(gifFrames[frame].bitmap);

                        // A frame delay of 10 or more is used as is, for example 40 sleeps 40 ms.
                        // A smaller delay, or a single-frame GIF, sleeps 100 ms instead.
                        if (gifFrames.length != 1 && gifFrames[frame].delay >= 10) {
                            SystemClock.sleep(gifFrames[frame].delay);
                        } else {
                            SystemClock.sleep(100);
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImageObserver(this));
        } else if (bitmap2D != null) {
            boolean[] flags = view.getNeighborFlags(position);
            // View type 5 needs the second bitmap, so if bitmapZ is missing every active slot gets
            // the error value -2 and nothing is loaded.
            if (5 == adapter.getViewType(position) && bitmapZ == null) {
                if (flags[0]) {
                    view.setLoadingProgress(-2, -1);
                }
                if (flags[1]) {
                    view.setLoadingProgress(-2, 0);
                }
                if (flags[2]) {
                    view.setLoadingProgress(-2, 1);
                }
                return;
            }
            
            // The local name shadows the callback field, which is why stop() reaches the field
            // through ImageHolder.this.callback.
            ImageSource callback = new ImageSource() {
                @Override
                public void start() {
                    
                }

                @Override
                public void stop() {
                    if (adapter.getViewType(position) == 1) {
                        // View type 1 records half the bitmap width, so a 2000x800 bitmap gives
                        // width 1000 and height 800.
                        width = bitmap2D.getWidth() / 2;
                        height = bitmap2D.getHeight();
                    } else {
                        width = bitmap2D.getWidth();
                        height = bitmap2D.getHeight();
                    }
                    // Only the slot selected by flags[1] reports onShowCompleted and resets the
                    // view's scale.
                    if (ImageHolder.this.callback != null && flags[1]) {
                        ImageHolder.this.callback.onShowCompleted(position);
                        if (view != null) {
                            view.setShowImageScaleXY();
                        }
                    }
                }

                @Override
                public Bitmap getFrame(int i) {
                    return null;
                }
            };
            // The same listener is passed to every active slot, so stop() can run once per slot,
            // and each run writes width and height again from the same bitmap.
            if (flags[0]) {
                view.loadStereoBitmapsWithListener(adapter.getViewType(position), adapter.getItemId(position), bitmap2D, bitmapZ, -1, callback);
            }
            if (flags[1]) {
                view.loadStereoBitmapsWithListener(adapter.getViewType(position), adapter.getItemId(position), bitmap2D, bitmapZ, 0, callback);
            }
            if (flags[2]) {
                view.loadStereoBitmapsWithListener(adapter.getViewType(position), adapter.getItemId(position), bitmap2D, bitmapZ, 1, callback);
            }            
        }     
    }   

    public boolean getGifMode() {
        return gifMode;
    }
    
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public GifDecoder.GifFrame[] getGifFrames() {
        return gifFrames;
    }

    public void setGifFrames(GifDecoder.GifFrame[] gifFrames) {
        this.gifFrames = gifFrames;
    }

    public Bitmap getBitmap2D() {
        return bitmap2D;
    }

    public void setBitmap2D(Bitmap bitmap2D) {
        this.bitmap2D = bitmap2D;
    }

    public Bitmap getBitmapZ() {
        return bitmapZ;
    }

    public void setBitmapZ(Bitmap bitmapZ) {
        this.bitmapZ = bitmapZ;
    }
}
