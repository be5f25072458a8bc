/*
 * Stores items in its own list, maps pager positions to items through getItem, and builds each
 * page through createView, adding and removing the view from the container itself. createView
 * receives the pager position rather than the item index, so subclasses look the item up with
 * getItem.
 */
package jacky.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for LoopViewPager. When looping with more than one item, page 0 copies the last
 * item and page count-1 copies the first; the real items are pages 1..count-2.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    final boolean infiniteLoop;
    private final List<T> data = new ArrayList<>();

    public LoopPagerAdapter(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public abstract View createView(ViewGroup parent, int position);

    private boolean looping() {
        return infiniteLoop && data.size() > 1;
    }

    /** The item shown at the pager position, edge copies included. */
    public T getItem(int position) {
        int size = data.size();
        // With 3 looping items the count is 5: position 0 gives (0-1+3)%3 = 2, positions 1 to 3
        // give 0 to 2, and position 4 gives 0. When not looping, the position is the index.
        return data.get(looping() ? (position - 1 + size) % size : position);
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return looping() ? data.size() + 2 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }
}
