/*
 * Watches downward scrolls of a LinearLayoutManager list (grids too, since GridLayoutManager
 * extends it) and remembers the row count at which onLoadMore last fired. Because a dy of 0 is
 * ignored, a list that fits the screen and can't scroll never fires.
 */
package jacky.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Calls onLoadMore once when a scroll brings the last row into view; again after the row count changes. */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    private int firedCount = -1;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy <= 0 || !(manager instanceof LinearLayoutManager)) return;
        int count = manager.getItemCount();
        if (count > 0 && count != firedCount
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == count - 1) {
            // If a load adds no rows the count stays the same and the listener won't fire again;
            // e.g. it fires at 20 rows, then at 40 after a page of 20, but never twice at 20.
            firedCount = count;
            onLoadMore();
        }
    }
}
