/*
 * Pages through an adapter's images on a surface view, moving a current index in response to
 * swipes, taps and a timed slideshow, and holding each page as an ImageHolder in a sparse cache
 * keyed by index. Every touch goes to a TouchHelper, which drives the zoom toggle and the
 * callbacks. Unless preview is on, touches also go to touchEvent, which drags the slider or pans a
 * zoomed image along one axis, and on release passes a fling velocity to handleSlide. handleSlide
 * asks finishSliding for a direction and then calls updatePages, which shows the current page,
 * shows or recycles its wrap-around neighbours depending on free heap, and trims the rest. An
 * adapter must be set before setIndex, next, previous or touch handling can work.
 */
package com.peldavex.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.peldavex.Resources2;
import com.peldavex.adapter.BaseAdapter2;
import com.peldavex.callbacks.BaseCallbacks;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.util.TouchHelper;
import com.peldavex.weaving.KDXImageSurfaceView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ShowImageView extends KDXImageSurfaceView {

    private static final String TAG5 = "ShowImageView";
    private Activity activity;
    private boolean autoPlay = true;
    private boolean preview = false;
    private boolean cycle = true;
    private PowerManager.WakeLock wakeLock;
    private ImageCallback showCallback;
    private BaseAdapter2 adapter;
    private boolean zoomed = false;
    private float positionX;
    private float positionY;
    private float dragOffsetX;
    private float dragOffsetY;
    private TouchHelper touchHelper;
    private float touchStartX;
    private float touchStartY;
    /**
     * Paired with timeHistory; each offer is followed by a trim to at most two entries, so on
     * ACTION_UP the head is a recent sample to measure the fling velocity against.
     */
    private Queue<Float> xHistory = new LinkedList();
    private Queue<Long> timeHistory = new LinkedList();
    /**
     * Pan axis while zoomed: 0 pans along x and 1 along y, chosen by getZoomScale.
     */
    private int scrollAxis;
    private int curIndex = 0;
    /**
     * The page shown before curIndex, reported to onPageChanged; setIndex resets it to -1.
     */
    private int lastIndex = -1;
    /**
     * Seconds between slideshow steps; only read when setPreview(true) starts the timer.
     */
    private int previewInterval = 2;
    private Disposable previewDisposable;
    /**
     * Pages currently loaded, keyed by adapter index; updatePages keeps only the current page and
     * its two wrap-around neighbours.
     */
    private SparseArray<ImageHolder> viewCache = new SparseArray();
    /**
     * When true, the tap-reset callback no longer toggles zoom.
     */
    private boolean closeScale=false;

    public ShowImageView(Activity parentActivity) {
        super(parentActivity);
        // The field must be set before init, because getScreenW and getScreenH read this.activity
        // to centre positionX and positionY.
        activity = parentActivity;
        super.getDisplayIndex();
        init(parentActivity);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the slideshow timer, frees every cached holder and drops the wake lock, so none of
        // them outlive the view.
        if (previewDisposable != null && !previewDisposable.isDisposed()) {
            previewDisposable.dispose();
        }
        clearCache();
        if (wakeLock.isHeld())
            wakeLock.release();
        super.onDetachedFromWindow();
    }

    public void setCloseScale(boolean closeScale) {
        this.closeScale = closeScale;
    }

    private void init(Activity activity) {
        // Replaces RxJava's global error handler with a no-op, which drops such errors for the
        // whole process and not only for this view.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Any orientation other than portrait is treated as landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(1);
        } else {
            setOrientation(0);
        }

        // attach touch listener
        positionX = getScreenW() / 2;
        positionY = getScreenH() / 2;
        // TouchHelper reports taps and gesture phases through touchCallback, separately from the
        // drag handling in touchEvent.
        touchHelper = new TouchHelper(this);
        touchHelper.setOnTouchCallback(touchCallback);

        // load fault image settings.
        setLoadingBitmap(activity.getString(Resources2.Strings.load_failed), 56f,
                Color.parseColor("#0E82C1"), Color.parseColor("#F4F4F4"),
                Color.parseColor("#0E82C1"));
        setAnimtionTime(0.6f);

        // The wake lock is only created here; setPreview(true) acquires it and setPreview(false)
        // or detaching releases it.
        PowerManager powerManager = (PowerManager) activity
                .getSystemService(activity.POWER_SERVICE);

        // keep screen awake
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, TAG5);
    }

    @Override
    public void setAnimationType(int animtionType) {

        super.setAnimationType(animtionType);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After rotation the display metrics swap, so the centre is recomputed and the scale
        // reapplied; setScale does nothing while an animation is running.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(1);
        } else {
            setOrientation(0);
        }
        positionX = getScreenW() / 2;
        positionY = getScreenH() / 2;

        setPosition(positionX, positionY);
        setScale(zoomed, curIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no adapter or an out-of-range index leaves the gesture unconsumed.
        // TouchHelper still sees events in preview, so taps keep working while swiping is
        // disabled.
        if (adapter == null)
            return false;
        if (curIndex < 0 || curIndex >= adapter.getCount())
            return false;

        if (touchHelper != null)
            touchHelper.onTouchEvent(event);

        if (!preview) {
            touchEvent(event);
        }
        return true;
    }

    public void touchEvent(MotionEvent event) {
        if (curIndex < 0 || curIndex >= adapter.getCount())
            return;

        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            // The start point includes the current slider offset, so a drag begun mid-slide
            // continues from there: slider 120 and finger at 300 give 420, and moving to 250 sets
            // the slider to 170.
            touchStartX = event.getX() + getSlider();
            touchStartY = event.getY();
            // Keeps the finger-to-centre offset so that panning a zoomed image doesn't make it
            // jump under the finger.
            dragOffsetX = positionX - touchStartX;
            dragOffsetY = positionY - touchStartY;
            xHistory.offer(event.getX());
            for (int i = 0; i < xHistory.size() - 2; i++)
                xHistory.poll();
            timeHistory.offer(System.currentTimeMillis());
            for (int i = 0; i < timeHistory.size() - 2; i++)
                timeHistory.poll();

            setSlider(getSlider());

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (!zoomed) {
                // Velocity in px/s against the oldest kept sample: a head of 400, an up at 250 and
                // 50 ms elapsed give -3000, and negative means leftwards, towards the next page.
                float xDiff = event.getX() - xHistory.poll();
                float tDiff = System.currentTimeMillis()
                        - timeHistory.poll();
                float velocityX = xDiff / tDiff * 1000;
                // Marks a fling past the first page (-1) or past the last (1) for finishSliding;
                // handleSlide sets it back to 0 when cycling.
                int mode = 0;
                if (curIndex <= 0 && velocityX > 0)
                    mode = -1; // previous
                else if (curIndex >= adapter.getCount() - 1 && velocityX < 0)
                    mode = 1;// next
                handleSlide(velocityX, mode);
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            xHistory.offer(event.getX());
            for (int i = 0; i < xHistory.size() - 2; i++)
                xHistory.poll();
            timeHistory.offer(System.currentTimeMillis());
            for (int i = 0; i < timeHistory.size() - 2; i++)
                timeHistory.poll();

            if (!zoomed) {
                // Positive when the finger moved left. Without cycling, dragging beyond the first
                // or last page is ignored rather than clamped.
                float distance = touchStartX - event.getX();
                if (curIndex <= 0 && distance < 0 && !cycle) {
                    return;
                } else if (curIndex >= adapter.getCount() - 1 && distance > 0
                        && !cycle) {
                    return;
                }
                setSlider((int) distance);
            } else {
                // Pans only along scrollAxis, and only while the new centre stays within
                // getMaxMoveDistance of the screen centre; a move past the limit is dropped.
                if (scrollAxis == 0) {
                    if (Math.abs(event.getX() + dragOffsetX
                            - getScreenW() / 2) <= getMaxMoveDistance()) {
                        setPositionX(event.getX() + dragOffsetX);
                    }
                } else if (scrollAxis == 1) {
                    if (Math.abs(event.getY() + dragOffsetY
                            - getScreenH() / 2) <= getMaxMoveDistance()) {
                        setPositionY(event.getY() + dragOffsetY);
                    }
                }
            }
        }
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setIndex(int index) {
        // A negative index clamps to 0, and an index at or past the end wraps by one count: with 5
        // items, 7 becomes 2. lastIndex -1 tells the callback there was no previous page.
        if (adapter == null)
            return;
        else if (index < 0)
            index = 0;
        else if (index >= adapter.getCount())
            index = index - adapter.getCount();
        lastIndex = -1;
        curIndex = index;
        updatePages(curIndex);
    }

    private void handleSlide(float speed, int result) {
        // In cycling mode there is no edge, so the edge mode is cleared and the first and last
        // page callbacks are skipped.
        if (cycle)
            result = 0;
        if (curIndex <= 0 && speed > 0) {
            if (showCallback != null && !cycle)
                showCallback.onFirstPageReached();
        } else if (curIndex >= adapter.getCount() - 1 && speed < 0) {
            if (showCallback != null && !cycle)
                showCallback.onLastPageReached();
        }

        // finishSliding decides the step: -1 goes back, 1 goes forward and anything else stays
        // put. With cycling, 4 items and curIndex 3, a forward step wraps to 0.
        switch (finishSliding(speed, result)) {
            case -1:
                Log.d(TAG5, "SLIDER_PREVIOUS");
                lastIndex = curIndex;
                curIndex--;
                if (cycle && curIndex < 0) {
                    curIndex = adapter.getCount() - 1;
                }
                updatePages(curIndex);
                break;

            case 1:
                Log.d(TAG5, "SLIDER_NEXT");
                lastIndex = curIndex;
                curIndex++;
                if (cycle && curIndex >= adapter.getCount()) {
                    curIndex = 0;
                }
                updatePages(curIndex);
                break;

            default:
                Log.d(TAG5, "SLIDER_OTHERS");
                break;
        }
    }

    private void updatePages(int index) {
        // The callback fires before any page is loaded, using lastIndex as set by the caller.
        if (showCallback != null)
            showCallback.onPageChanged(index, lastIndex);

        showPage(index);

        // Neighbours wrap around: with 5 items and index 0 the previous page is 4 and the next is
        // 1. On low heap they are recycled instead; memory is checked separately for each, so one
        // may load while the other is freed.
        if (hasEnoughMemory()) {
            int previous = index - 1;
            if (previous < 0)
                previous = adapter.getCount() - 1;
            showPage(previous);
        } else {
            int previous = index - 1;
            if (previous < 0)
                previous = adapter.getCount() - 1;
            recyclePage(previous);
        }

        if (hasEnoughMemory()) {
            int next = index + 1;
            if (next >= adapter.getCount())
                next = 0;
            showPage(next);
        } else {
            int next = index + 1;
            if (next >= adapter.getCount())
                next = 0;
            recyclePage(next);
        }

        trimCache();
    }

    private void showPage(int index) {
        // Creates a holder on first use and reuses it afterwards; display runs on every call.
        ImageHolder holder = viewCache.get(index);
        if (holder == null) {
            holder = new ImageHolder(activity, this, index);
            viewCache.put(index, holder);
        }
        holder.display();
    }

    private void trimCache() {
        for (int i = 0; i < viewCache.size(); i++) {
            int key = viewCache.keyAt(i);
            // Recycles pages more than one step away, except the wrap-around neighbour at a
            // distance of count-1: with 5 items and curIndex 0, key 4 stays and key 2 is recycled.
            if (Math.abs(key - curIndex) > 1
                    && Math.abs(key - curIndex) < adapter.getCount() - 1) {
                recyclePage(key);
            }
        }
    }

    private void recyclePage(int index) {
        // Does nothing for an index that isn't cached.
        ImageHolder holder = viewCache.get(index);
        if (holder != null)
            holder.release();
        viewCache.remove(index);
    }

    private void clearCache() {
        // recyclePage removes the entry, so taking key 0 repeatedly empties the cache.
        while (viewCache != null && viewCache.size() > 0) {
            recyclePage(viewCache.keyAt(0));
        }
    }

    // true when more than 100 MB of heap can still be allocated
    private boolean hasEnoughMemory() {
        // Free heap in MB is the maximum heap less the heap already claimed: 512 and 380 leave
        // 132, which is enough.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
        int totalMem = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
        return maxSize - totalMem > 100;
    }

    public boolean[] getNeighborFlags(int index) {
        // Flags are [previous, current, next] with wrap-around: with 5 items and curIndex 0, index
        // 4 sets flag 0; with curIndex 4, index 0 sets flag 2.
        boolean[] flag = new boolean[3];
        flag[0] = flag[1] = flag[2] = false;
        flag[0] = index == curIndex - 1
                || index == curIndex + adapter.getCount() - 1;
        flag[1] = index == curIndex;
        flag[2] = index == curIndex + 1
                || index == curIndex - (adapter.getCount() - 1);
        return flag;
    }

    private int getMaxMoveDistance() {
        // Half of the image's overflow past the screen at the maximum scale: a width of 1000 at
        // scale 2 on a 1080 screen gives 460. Any other axis value gives 0.
        if (scrollAxis == 0) {
            return (int) Math
                    .abs(getCurImgW() * getMaxScale() - getScreenW()) / 2;
        } else if (scrollAxis == 1) {
            return (int) Math
                    .abs(getCurImgH() * getMaxScale() - getScreenH()) / 2;
        }
        return 0;
    }

    private float getMaxScale() {
        // queryRenderSize fills max; max[0] bounds the scaled width and max[1] the scaled height,
        // each less 100 px.
        float max[] = {0.0f, 0.0f, 0.0f, 0.0f};
        queryRenderSize(max, 3);
        int width = getCurImgW();
        int height = getCurImgH();

        float scaleY = (float) getScreenH() / height;
        float scaleX = (float) getScreenW() / width;
        // Takes the larger ratio so that the image covers the screen: on 1080x1920 a 1000x500
        // image gives scaleY 3.84 over scaleX 1.08.
        float scale = scaleY < scaleX ? scaleX : scaleY;
        if (scale * width > max[0] - 100) {
            scale = (max[0] - 100) / width;
        } else if (scale * height > max[1] - 100) {
            scale = (max[1] - 100) / height;
        }
        return scale;
    }

    private float getZoomScale() {
        float scale = 1.0f;
        int width = getCurImgW();
        int height = getCurImgH();

        float scaleY = (float) getScreenH() / height;
        float scaleX = (float) getScreenW() / width;
        // The fit scale is the smaller ratio, and the axis it leaves room on becomes the pan axis.
        // For 1000x500 on 1080x1920 the fit is 1.08 and the axis is x, so zoom is about 3.84/1.08
        // = 3.56; it is exactly 1.0 when fit and cover coincide.
        scale = scaleY > scaleX ? scaleX : scaleY;
        scrollAxis = scaleY > scaleX ? 0 : 1;
        return 1.0f / scale * getMaxScale();
    }

    public int getCurImgW() {
        // 0 when the current page isn't cached; onReset relies on this to skip zooming.
        ImageHolder holder = viewCache.get(curIndex);
        if (holder == null)
            return 0;
        else
            return holder.getWidth();
    }

    public int getCurImgH() {
        ImageHolder holder = viewCache.get(curIndex);
        if (holder == null)
            return 0;
        else
            return holder.getHeight();
    }

    public void refresh() {
        // Pushes the adapter's view type and item id for the current page to the superclass as the
        // source type and display mode.
        setSourceType(adapter.getViewType(curIndex));
        setDisplayMode(adapter.getItemId(curIndex));
    }

    public void notifySourceType(int type) {
        setSourceType(type);
    }

    public void notifyDisplayMode(boolean mode) {
        if (mode) {
            setDisplayMode(1);
        } else {
            setDisplayMode(0);
        }
    }

    public void setShowImageScaleXY() {
    }

    private float getScaleH() {

        // The local names are swapped: showImgW holds the image height and screenW the screen
        // height. A tall image uses the longer screen side and a wide one the shorter, so a
        // 800x1200 image on 1080x1920 gives 1920/1200 = 1.6.
        int showImgW = getCurImgH();
        int showImgH = getCurImgW();
        int screenW = getScreenH();
        int screenH = getScreenW();
        if(showImgW > showImgH){
            if(screenW <= screenH){
                screenW = screenH;
            }
        }else {
            if(screenW > screenH){
                screenW = screenH;
            }
        }
        float scaleH = (float) screenW/showImgW;
        Log.i("imgscale", "图片高= " +showImgW);
        Log.i("imgscale", "屏幕尺寸2：高度 screenH= " + screenW);
        Log.i("imgscale", "scaleH= " + scaleH);
        return scaleH;
    }

    private float getScaleW() {
        // Mirrors getScaleH on the width: a tall image uses the shorter screen side, so a 800x1200
        // image on 1080x1920 gives 1080/800 = 1.35.
        int showImgW = getCurImgH();
        int showImgH = getCurImgW();
        int screenW = getScreenH();
        int screenH = getScreenW();
        if(showImgW > showImgH){
            if(screenW > screenH){
                screenW = screenH;
            }
        }else {
            if(screenW <= screenH){
                screenW = screenH;
            }
        }

        float scaleW = (float) screenW/showImgH;
        Log.i("imgscale", "图片宽= " + showImgH);
        Log.i("imgscale", "屏幕尺寸2：宽度 screenW= " + screenW);
        Log.i("imgscale", "  scaleW= " + scaleW);
        return scaleW;
    }


    public String getLocalPath() {
        // Null when the current page isn't cached.
        ImageHolder holder = viewCache.get(curIndex);
        if (holder == null)
            return null;
        else
            return holder.getPath();
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public BaseAdapter2 getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter2 adapter) {
        this.adapter = adapter;

    }

    public ImageCallback getOnShowCallback() {
        return showCallback;
    }

    public void setOnShowCallback(ImageCallback showCallback) {
        this.showCallback = showCallback;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public void setScale(boolean zoomed, int index) {
        // Ignored unless index is the current page and no animation is running. Unzooming resets
        // translation, centre, scale and slider together.
        if (index != curIndex || !isAnimationOver())
            return;
        if (!zoomed) {
            setTranslatef(0, 0);
            positionX = getScreenW() / 2;
            positionY = getScreenH() / 2;
            setScalef(1.0f);
            this.zoomed = false;
            setSlider(0);
        } else {
            float scale = getZoomScale();
            // A zoom of 1.0 means there is nothing to enlarge, so the view falls back to the
            // unzoomed state; that branch doesn't recurse again.
            if (scale == 1.0f) {
                setScale(false, index);
            } else {
                setScalef(scale);
                this.zoomed = true;
                setSlider(0);
            }
        }
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
        // Converts screen coordinates to a translation from the centre with y flipped: (640, 860)
        // on 1080x1920 gives (100, 100).
        setTranslatef(x - getScreenW() / 2, getScreenH() / 2 - y);
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float x) {
        positionX = x;
        // Keeps the current positionY, so a pan along x leaves y unchanged.
        setTranslatef(x - getScreenW() / 2, getScreenH() / 2 - positionY);
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float y) {
        positionY = y;
        setTranslatef(positionX - getScreenW() / 2, getScreenH() / 2 - y);
    }

    private int getScreenW() {
        // Read on every call from the current metrics, so width and height swap after rotation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenH() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private BaseCallbacks touchCallback = new BaseCallbacks() {

        @Override
        public void onStart() {
            if (showCallback != null)
                showCallback.onTouchStart();
        }

        @Override
        public void onReset() {
            // A tap reset toggles zoom unless closeScale or preview is on or the image size is
            // unknown; the callback is forwarded in every case.
            if (!closeScale){
                if (getCurImgH() != 0 && getCurImgW() != 0 && !preview)
                    setScale(!zoomed, curIndex);
            }
            if (showCallback != null)
                showCallback.onTouchReset();
        }

        @Override
        public void onFinish() {
            if (showCallback != null)
                showCallback.onTouchFinish();
        }

        @Override
        public void onClick() {
            if (showCallback != null)
                showCallback.onClick();
        }
    };

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
        if (preview) {
            if (!wakeLock.isHeld())
                wakeLock.acquire();

            // Any running timer is disposed first, so repeated calls leave only one slideshow
            // ticking.
            if (previewDisposable != null && !previewDisposable.isDisposed()) {
                previewDisposable.dispose();
            }
            // Each tick runs on the main thread, picks a random animation type from 0 to 2 and
            // advances; next() returns true only on the last page without cycling, which ends the
            // preview.
            previewDisposable = Observable
                    .interval(previewInterval, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long integer) throws Exception {
                            Random random = new Random();
                            ShowImageView.this.setAnimationType(random
                                    .nextInt(3));
                            if (ShowImageView.this.next())
                                ShowImageView.this.setPreview(false);
                        }
                    });
            if (showCallback != null)
                showCallback.onPreviewStart();
        } else {
            setAnimationType(2);
            if (wakeLock.isHeld())
                wakeLock.release();
            if (previewDisposable != null && !previewDisposable.isDisposed()) {
                previewDisposable.dispose();
                previewDisposable = null;
            }
            if (showCallback != null)
                showCallback.onPreviewStop();
        }
    }

    public boolean next() {
        boolean stop = false;
        int mode = 0;
        // Acts as a leftward fling of 2000 px/s. Without cycling, the last page sets the edge mode
        // and returns true so callers know the end was reached.
        if (curIndex >= adapter.getCount() - 1 && !cycle) {
            stop = true;
            mode = 1;
        }
        handleSlide(-2000.0f, mode);
        return stop;
    }

    public boolean previous() {
        boolean stop = false;
        int mode = 0;
        // Acts as a rightward fling; returns true on the first page when not cycling.
        if (curIndex <= 0 && !cycle) {
            stop = true;
            mode = -1;
        }
        handleSlide(2000.0f, mode);
        return stop;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int index) {
        this.lastIndex = index;
    }

    public int getPreviewInterval() {
        return previewInterval;
    }

    public void setPreviewInterval(int previewInterval) {
        this.previewInterval = previewInterval;
    }

    public ImageHolder getPageView(int index) {
        // Null when that page isn't cached.
        return viewCache.get(index);
    }

    public void deleteItem(int index) {
        if (adapter == null || adapter.getCount() <= 0)
            return;
        // Indices shift after a removal, so the whole cache is dropped first. setIndex then
        // reloads: with 3 items and curIndex 2, deleting index 2 leaves 2 items and wraps to index
        // 0.
        clearCache();
        adapter.deleteItem(index);
        if (adapter.getCount() <= 0)
            return;
        setIndex(curIndex);
    }


    /**
     * Created on the constructing thread's looper. Any message stretches the view along one axis
     * by the ratio of the two fit scales: 1.6 over 1.35 sets scaleY to about 1.19.
     */
    private Handler scaleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("imgscale", "屏幕尺寸2：宽度 getScreenW()= " + getScreenW() + "高度 getScreenH()= " + getScreenH());
            float scaleH = getScaleH();
            float scaleW = getScaleW();

            Log.i("imgscale","scaleH= "+scaleH+"  scaleW= "+scaleW);
            if (scaleH > scaleW) {
                setScaleY(scaleH/scaleW); //缩放Y轴方向
                Log.i("imgscale", "scaleY(scaleH / scaleW)= " + (scaleH / scaleW));
            } else {
                setScaleX(scaleW / scaleH);//缩放X轴方向
                Log.i("imgscale", "scaleY(scaleW / scaleH)= " + (scaleW / scaleH));
            }
        }
    };

}
