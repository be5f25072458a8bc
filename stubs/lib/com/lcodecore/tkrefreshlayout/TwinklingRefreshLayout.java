package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.lcodecore:twinklingrefreshlayout 1.0.7 (no registry serves it). Wraps one
 * scrolling child: pulling it down at its top past a threshold starts a refresh, pulling it up at
 * its bottom starts a load-more. A direction runs once until its finish call; a disabled
 * direction never starts (with over-scroll on, the child still follows the finger).
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true, enableLoadmore = true, enableOverScroll = true;
    private boolean refreshing, loadingMore;
    private boolean dragging, pullDown;
    private float downY;
    private final int touchSlop, threshold;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs reach only FrameLayout here, while the library also reads its own XML attributes,
     * such as header height and which directions are enabled.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    public void startRefresh() {
        if (!enableRefresh || refreshing) return;
        refreshing = true;
        if (listener != null) listener.onRefresh(this);
    }

    public void startLoadMore() {
        if (!enableLoadmore || loadingMore) return;
        loadingMore = true;
        if (listener != null) listener.onLoadMore(this);
    }

    /**
     * This only clears the flag, while the library also animates its header back out of view.
     */
    public void finishRefreshing() {
        refreshing = false;
    }

    /**
     * This only clears the flag, while the library also hides its footer.
     */
    public void finishLoadmore() {
        loadingMore = false;
    }

    private boolean startsDrag(float dy) {
        View target = getChildAt(0);
        if (target == null || Math.abs(dy) <= touchSlop) return false;
        pullDown = dy > 0;
        return pullDown ? !canScroll(target, -1) && (enableRefresh || enableOverScroll)
                : !canScroll(target, 1) && (enableLoadmore || enableOverScroll);
    }

    /** Whether the view, or a visible view inside it, can still scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScroll(((ViewGroup) view).getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startsDrag(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getChildAt(0);
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsDrag(offset * 2);
                if (dragging && target != null) {
                    // Only the child moves here, while the library pulls a header or footer view
                    // into the gap.
                    target.setTranslationY(pullDown ? Math.max(0, offset) : Math.min(0, offset));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && pullDown && offset > threshold) startRefresh();
                else if (dragging && !pullDown && offset < -threshold) startLoadMore();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (target != null) target.animate().translationY(0).setDuration(200);
                break;
        }
        return true;
    }
}
