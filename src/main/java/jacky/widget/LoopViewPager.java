/*
 * Wraps a ViewPager in a FrameLayout with a row of dot indicators along the bottom, optional
 * wrap-around paging and optional timed auto-advance. Callers set an adapter and then call
 * updateIndicators. That method reads the page count, decides whether looping applies and builds
 * one indicator per real page, while setAdapter alone rebuilds nothing. When looping, pages 0 and
 * count-1 are handled as edge copies: the page listener maps them to the opposite indicator and,
 * once scrolling settles, jumps to the matching real page. Auto-play is a Runnable reposted on
 * this view, started on attach, stopped on detach and paused by touch or hiding.
 */
package jacky.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vr.model.R;

import common.util.CommonUtils;

public class LoopViewPager extends FrameLayout {
    private ViewPager viewPager;

    /**
     * Exists only while attached with autoPlay on and is null otherwise, which turns the touch and
     * visibility handlers into no-ops.
     */
    private AutoScrollTask autoScrollTask;
    private LinearLayout indicatorLayout;
    /**
     * Set only by updateIndicators, so it stays false until that method runs after an adapter is
     * set.
     */
    private boolean infiniteLoop;
    private boolean autoPlay;
    /**
     * Delay in milliseconds between auto-advances, passed straight to postDelayed.
     */
    private int interval;

    /**
     * With only a selected-state entry and no default entry, a view using this drawable shows the
     * oval when selected and nothing otherwise.
     */
    private Drawable getDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new OvalShape());
        drawable.addState(new int[]{android.R.attr.state_selected}, shapeDrawable);
        return drawable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch pauses auto-play while the finger is down and resumes it on release, or on
        // cancel when a parent takes the gesture. start() does nothing if the task is already
        // running.
        if (autoScrollTask != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    autoScrollTask.stop();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    autoScrollTask.start();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach drops the task, so each attach with autoPlay on builds a fresh one whose first
        // advance comes one interval later.
        if (autoPlay) {
            if (autoScrollTask == null) {
                autoScrollTask = new AutoScrollTask();
            }
            autoScrollTask.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping removes the pending post before the reference is dropped, so no queued advance
        // outlives the attachment.
        if (autoScrollTask != null) {
            autoScrollTask.stop();
        }
        autoScrollTask = null;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Null when autoPlay is off or the view is detached, so visibility changes then do
        // nothing.
        if (autoScrollTask == null) {
            return;
        }

        if (visibility == VISIBLE) {
            autoScrollTask.start();

        } else {
            autoScrollTask.stop();
        }
    }

    /**
     * Indicators, the loop flag and the starting page are not touched here; call updateIndicators
     * afterwards and again whenever the page count changes.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoopViewPager);

        // Defaults: indicators shown, auto-play off, a 3000 ms interval and no bottom margin.
        boolean showIndicator = array.getBoolean(R.styleable.LoopViewPager_showIndicator, true);
        autoPlay = array.getBoolean(R.styleable.LoopViewPager_autoPlay, false);
        interval = array.getInteger(R.styleable.LoopViewPager_interval, 3000);
        int indicatorBottomMargin = array.getDimensionPixelSize(R.styleable.LoopViewPager_indicatorBottomMargin, 0);

        array.recycle();

        // The pager is added before the indicator row so the row, drawn later, sits over the
        // pages, pinned to the bottom center and raised by indicatorBottomMargin.
        viewPager = new ViewPager(context);
        addView(viewPager);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = indicatorBottomMargin;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        indicatorLayout = new LinearLayout(context);
        addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int childCount = indicatorLayout.getChildCount();
                // Shift past the leading copy, then wrap: with looping and 5 pages (3 dots), page
                // 4 gives 3 and so dot 0, page 0 gives -1 and so dot 2, and page 2 gives dot 1.
                if (infiniteLoop) {
                    position--;
                }
                if (position >= childCount) {
                    position = 0;

                } else if (position < 0) {
                    position = childCount - 1;
                }
                for (int i = 0; i < childCount; i++) {
                    indicatorLayout.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Jump from an edge copy to the matching real page
                        if (infiniteLoop) {
                            int currentItem = viewPager.getCurrentItem();
                            int count = viewPager.getAdapter().getCount();
                            // With 5 pages, settling on 0 jumps without animation to page 3 and
                            // settling on 4 jumps to page 1, so the swipe finishes on the copy
                            // before the swap.
                            if (currentItem == 0) {
                                currentItem = count - 1;
                                viewPager.setCurrentItem(currentItem - 1, false);
                            } else if (currentItem == (count - 1)) {
                                currentItem = 0;
                                viewPager.setCurrentItem(currentItem + 1, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        if (showIndicator == false) {
            indicatorLayout.setVisibility(GONE);
        }
    }

    public LoopViewPager(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void updateIndicators() {
        indicatorLayout.removeAllViews();
        // This 5dp left margin is applied to every dot except the first, spacing them without a
        // leading gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dp2px(getContext(), 5.0F);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();

        // Looping needs more than one page: with a count of 1 it stays off even when the adapter's
        // flag is set.
        if (adapter instanceof LoopPagerAdapter && count > 1) {
            infiniteLoop = ((LoopPagerAdapter) adapter).infiniteLoop;
        } else {
            infiniteLoop = false;
        }

        // With looping and 5 pages, dots cover pages 1 to 3 and the pager opens on page 1. Without
        // looping, 5 pages give 5 dots from page 0, and 0 pages give none.
        int startIndex = infiniteLoop ? 1 : 0;
        int end = startIndex == 1 ? count - 1 : count;
        for (int i = startIndex; i < end; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.loop_indiactor);
            if (i > startIndex) {
                imageView.setLayoutParams(params);
            }
            // The first dot starts selected to match the page set just after the loop.
            imageView.setSelected(i == startIndex);
            indicatorLayout.addView(imageView);
        }
        viewPager.setCurrentItem(startIndex, false);
    }

    /**
     * Advances pages on this view's message queue; the running flag keeps start from opening a
     * second post chain and makes an already-dequeued run skip its work after stop.
     */
    private class AutoScrollTask implements Runnable {
        volatile boolean running;

        private void scrollToNext() {
            if (viewPager.getAdapter() == null) {
                return;
            }
            int count = viewPager.getAdapter().getCount();
            int currentItem = viewPager.getCurrentItem();
            int next = 0;
            // Advances by one and wraps from the last page to 0 with animation: with 5 pages, 2
            // goes to 3 and 4 goes to 0. In looping mode the step onto page 4 lands on the
            // trailing copy, which the idle handler then swaps for page 1.
            if (currentItem < count - 1) {
                next = currentItem + 1;
            }
            viewPager.setCurrentItem(next);
        }

        public void start() {
            if (running) {
                return;
            }

            running = true;
            // The first advance comes one interval after start, not immediately.
            postDelayed(autoScrollTask, interval);
        }

        public void stop() {
            running = false;
            // Clearing the flag and removing pending posts together stops both a queued callback
            // and any repost.
            removeCallbacks(autoScrollTask);
        }

        @Override
        public void run() {
            // Each run posts the next, so the chain ends only when running is cleared.
            if (running) {
                scrollToNext();
                postDelayed(autoScrollTask, interval);
            }
        }
    }
}
