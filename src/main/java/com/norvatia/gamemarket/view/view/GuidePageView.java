/*
 * Shows a sequence of guide images with a row of page dots, a loading label and automatic
 * dismissal, and reports the end through GuidePageListener.onDismiss. Callers set the activity and
 * listener, then call displayImages. displayImages builds dots from the GuideImage list and
 * creates a ShowImageView, whose show callbacks drive dot focus, screen orientation, the loading
 * label and the dismiss timer. Timers and UI updates go through Handlers created with the view, so
 * they run on that thread's looper. The guide closes on a timer once the last page starts showing,
 * or when the last page is tapped.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GuideImage;
import com.norvatia.gamemarket.view.adapter.GuideImageAdapter;
import com.peldavex.callbacks.ImageCallback;
import com.peldavex.view.ShowImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class GuidePageView extends FrameLayout{

    final int spacing = 6;
    /**
     * Left and right margin given to each dot.
     */
    final int dotMargin = 8;
    private List<View> dotViews;

    private Context context;
    private Activity activity;
    private GuideImage guideImage;

    private ShowImageView imageView;
    private LinearLayout dotLayout;

    private static final int WIDTH_SMALL = 168;
    private static final int HEIGHT_SMALL = 66;
    private static final int WIDTH_LARGE = 166;
    private static final int MARGIN_TINY = 36;

    private RelativeLayout rootLayout;
    private View contentView;
    /**
     * One flag per guide image. A flag is set the first time its page starts showing without a
     * local file, so the loading label is raised at most once per page.
     */
    private List<Boolean> pageSeenFlags;
    private TextView loadingText;
    private DismissTask dismissTask;
    private GuidePageListener listener;
    private ScheduledExecutorService scheduler;
    /**
     * Serves only as a timer for dismissTask: scheduleAutoDismiss posts the task and dismissGuide
     * cancels it.
     */
    private Handler dismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public void setGuidePageListener(GuidePageListener listener) {
        this.listener = listener;
    }
    /**
     * Must be called before displayImages, because setupImages builds the ShowImageView from this
     * activity and setOrientation changes its requested orientation.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public interface  GuidePageListener {
        void onItemClick(int position);
        void onDismiss();
    }

    public GuidePageView(Context context) {
        this(context, null);
    }

    public GuidePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout first, then creates the lists and the task that displayImages depends
     * on.
     */
    public GuidePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
         initViews();
        dotViews = new ArrayList<>();
        pageSeenFlags = new ArrayList<>();
        dismissTask = new DismissTask();
    }

    private void initViews() {
        if (contentView == null) {
            // Inflated with attachToRoot true, so the layout becomes part of this FrameLayout and
            // the later findViewById calls on this view find its children.
            contentView = LayoutInflater.from(context).inflate(R.layout.view_guide_page_layout2, this, true);
        }

        dotLayout = (LinearLayout) contentView.findViewById(R.id.guide_page_dot_layout);
        dotLayout.removeAllViews();

        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
       loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    /**
     * Adds one flag and one dot per image, then inserts the slideshow as the root layout's first
     * child, so it is drawn before that layout's other children. Example: three images give three
     * flags and three dots with the first focused. One image gives a single hidden dot and starts
     * the dismiss timer at once, and so does a null or empty list.
     */
    private void setupImages() {
        List<GuideImage.GuideImageListBean> list = guideImage.getList();
        if (list != null && list.size() != 0) {
            int size = list.size();

            for (int i = 0; i < size; i++) {
                pageSeenFlags.add(false);
                addDot(i, size);
            }
            // A single page has no later page to wait for, so the timer starts now.
            if (1 == size) {
                scheduleAutoDismiss();
            }
        } else {
            // Adds one hidden dot and no flags. onShowStart then returns early, so the timer
            // started here is the only one.
            addDot(0, 1);
            scheduleAutoDismiss();
        }

        imageView = new ShowImageView(activity);
        imageView.setAdapter(new GuideImageAdapter(guideImage.getList()));
        imageView.setAnimationType(1);
        imageView.setCloseScale(true);
        imageView.setCycle(false);
         rootLayout.addView(imageView, 0);
        imageView.refresh();
        imageView.setOnShowCallback(new ImageCallback() {
            @Override
            public void onShowStart(int index, int count) {
                Log.i("fzx", "onShowStart: ");
         
                // Guards the empty-list case, where get(index) on the flags would throw.
                if (pageSeenFlags.size() == 0) {
                    return;
                }
                // The first time a page appears while the slideshow reports no local path, the
                // loading label is shown until onShowCompleted hides it.
                if (!pageSeenFlags.get(index) && imageView.getLocalPath() ==null ){
                    pageSeenFlags.set(index, true);
                    Message msg = loadingHandler.obtainMessage();
                    msg.arg1 = View.VISIBLE;
                    loadingHandler.sendMessage(msg);
                }
                updateDots(index);
                setOrientation(index);
                // Reaching the last index starts the timer; with four images, this happens when
                // index 3 starts.
                if (guideImage.getList() != null && guideImage.getList().size() > 0) {
                    if (index == guideImage.getList().size() - 1) {
                        scheduleAutoDismiss();
                    }
                } else {
                    scheduleAutoDismiss();
                }
            }

            @Override
            public void onShowCompleted(int index) {
                Log.i("fzx", "onShowCompleted: ");
                // Hides the label through the same handler, so show and hide messages are applied
                // in the order they were posted.
                Message msg = loadingHandler.obtainMessage();
                msg.arg1 = View.GONE;
                loadingHandler.sendMessage(msg);
                super.onShowCompleted(index);
            }

            @Override
            public void onClick() {
                Log.i("fzx", "onClick: ");
                // Taps close the guide only on the last page; on every page the tap is also passed
                // on to the base callback.
                if (guideImage.getList() != null && guideImage.getList().size() > 0) {
                    if (imageView.getCurIndex() == guideImage.getList().size() - 1) {
                        dismissGuide();
                    }
                }
                super.onClick();
            }
        });
        imageView.setIndex(0);
    }

    /**
     * msg.arg1 carries a View visibility constant, VISIBLE or GONE, that is applied to the loading
     * label.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                final int visibility = msg.arg1;
                loadingText.setVisibility(visibility);
            }
        }
    };
    /**
     * Gives the dot at index the focus drawable and every other dot the blur drawable.
     */
    private void updateDots(int index) {
       for (int i=0; i < dotViews.size(); i++) {
           if ( i == index){
               dotViews.get(index).setBackgroundResource(R.mipmap.dot_focus);
           } else {
               dotViews.get(i).setBackgroundResource(R.mipmap.dot_blur);
           }
       }

    }
    /**
     * Every dot gets equal side margins. The first dot starts focused, but it is hidden when it is
     * the only dot, so a single page shows no indicator.
     */
    private void addDot(int index, int size) {
        ImageView dotView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dotMargin;
        lp.rightMargin = dotMargin;
        if (index == 0) {
            if (size == 1) {
                dotView.setVisibility(View.GONE);
            } else {
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackgroundResource(R.mipmap.dot_focus);
            }
        } else {
            dotView.setBackgroundResource(R.mipmap.dot_blur);
        }

        dotLayout.addView(dotView,lp);
        dotViews.add(dotView);
    }

    /**
     * what 0 requests landscape and what 1 requests portrait. Each request is skipped when the
     * current configuration already matches the value it is compared with.
     */
    private Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (getResources().getConfiguration().orientation !=
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                case 1:
                    if (getResources().getConfiguration().orientation !=
                            Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * An image whose getMyValue is 6 asks for portrait, and every other image asks for landscape.
     * The request is posted 100 ms later after any pending request of the same kind is removed, so
     * quick page flips collapse into one request. Any exception, such as an index past the end of
     * the list, is printed and leaves the orientation alone.
     */
    private void setOrientation(int index) {
        try {
            if (guideImage.getList() != null) {
               GuideImage.GuideImageListBean guideImageListBean =  guideImage.getList().get(index);
               JLog.d( "imageType:" + guideImageListBean.getMyValue());
               if (guideImageListBean.getMyValue() == 6) {
                   if (activity.getResources().getConfiguration().orientation !=
                           Configuration.ORIENTATION_PORTRAIT) {
                       orientationHandler.removeMessages(1);
                       orientationHandler.sendEmptyMessageDelayed(1, 100);
                   }
               } else {
                   if (activity.getResources().getConfiguration().orientation !=
                           ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                       orientationHandler.removeMessages(0);
                       orientationHandler.sendEmptyMessageDelayed(0, 100);
                   }
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The delay comes from guideImage.getDuration, in seconds. Zero or more posts after that many
     * seconds (3 gives 3000 ms), and -1 posts nothing, so the guide stays until the last page is
     * tapped. Any other negative value, or a missing guideImage, falls back to 2 seconds. Each
     * call posts another copy of dismissTask, and dismissGuide removes them all.
     */
    private void scheduleAutoDismiss() {
        if (dismissHandler == null) {
            dismissHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                }
            };
        }

       if ( guideImage != null) {
           int duration = guideImage.getDuration();
           if (duration >= 0) {
               dismissHandler.postDelayed(dismissTask, duration * 1000);
           } else if (-1 == duration) {
               return;
           } else {
               dismissHandler.postDelayed(dismissTask, 2 * 1000);
           }
       } else {
           dismissHandler.postDelayed(dismissTask, 2 * 1000);
       }


    }

    private class DismissTask implements Runnable {

        @Override
        public void run() {
            dismissGuide();
        }
    }
    /**
     * Entry point: stores the data, forgets the previous dot references and builds the pages.
     * setActivity must have been called first.
     */
    public void displayImages(GuideImage guideImage) {
        this.guideImage = guideImage;
        if (dotViews != null) {
            dotViews.clear();
        }
        setupImages();
    }

    /**
     * Does nothing without a listener, and the pending timer stays posted. With a listener, it
     * cancels every pending dismissTask before notifying, so a queued timer cannot trigger
     * onDismiss again.
     */
    private void dismissGuide() {
        if (listener != null) {
            dismissHandler.removeCallbacks(dismissTask);
            scheduler = null;
            listener.onDismiss();
        }
    }

}
