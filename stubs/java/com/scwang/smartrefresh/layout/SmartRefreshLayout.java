// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its first child). Pulling down at the content's top starts a refresh;
 * pulling up at its bottom, or (with auto load-more) scrolling to its bottom, starts a load-more
 * and shows the footer under the content. Each runs its listener once and lasts until the app
 * calls finishRefresh / finishLoadmore. Refresh needs a refresh listener; load-more needs its
 * listener and is on once that listener is set, unless setEnableLoadmore chose otherwise first.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    /** Pulled distance counts half the finger's travel. */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int triggerDistance;
    private View footerView;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore;
    private boolean manualLoadmore;
    private boolean enableAutoLoadmore;
    private int state = IDLE;
    private float downY;
    /** +1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int dragDirection;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View content = getContent();
                    if (enableAutoLoadmore && canLoadmore() && content != null
                            && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                        startLoadmore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        // Only the footer's view is used; unlike the library, none of RefreshFooter's callbacks,
        // such as onFinish, are ever called.
        footerView = footer.getView();
        footerView.setVisibility(state == LOADING ? VISIBLE : GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || !manualLoadmore;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
        return this;
    }

    /** Starts load-more as soon as the content is scrolled to its bottom, with no pull. */
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    /**
     * success is ignored here; the library hands it to the header's onFinish to show the outcome,
     * while this stub shows no header at all.
     */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
        }
        return this;
    }

    /**
     * The footer hides and the content drops back at once, with no animation; success is ignored,
     * where the library passes it to the footer's onFinish.
     */
    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
            View content = getContent();
            if (content != null) {
                content.setTranslationY(0);
            }
        }
        return this;
    }

    private boolean canRefresh() {
        return state == IDLE && refreshListener != null;
    }

    private boolean canLoadmore() {
        return state == IDLE && enableLoadmore && loadmoreListener != null;
    }

    private void startRefresh() {
        state = REFRESHING;
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        state = LOADING;
        View content = getContent();
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            if (content != null) {
                // The footer sits at the layout's bottom; the content moves up to uncover it.
                footerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                content.setTranslationY(-footerView.getMeasuredHeight());
            }
        }
        loadmoreListener.onLoadmore(this);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != footerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Decides from the travel since the down event whether a pull has begun. */
    private void checkDrag(float y) {
        View content = getContent();
        if (dragDirection != 0 || content == null) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && canRefresh() && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && canLoadmore() && !content.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev.getY());
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev.getY());
                if (dragDirection != 0 && content != null) {
                    float pulled = (ev.getY() - downY) * DRAG_RATE;
                    // The content follows the finger only in the pull's own direction.
                    content.setTranslationY(dragDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0 && content != null) {
                    float pulled = Math.abs(content.getTranslationY());
                    // The content snaps back at once on release, even when a refresh starts; the
                    // library instead animates it and keeps its header open until finishRefresh.
                    content.setTranslationY(0);
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && pulled >= triggerDistance) {
                        if (dragDirection > 0) {
                            startRefresh();
                        } else {
                            startLoadmore();
                        }
                    }
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child != footerView) {
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == footerView) {
                child.layout(left, bottom - child.getMeasuredHeight(), right, bottom);
            } else {
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }
}
