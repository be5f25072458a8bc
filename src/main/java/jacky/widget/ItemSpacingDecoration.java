/*
 * Computes each cell's offsets from its column and row, and RecyclerView adds them around the
 * child during layout. Spacings and insets are read on every layout pass, so a setInsets call
 * takes effect at the next layout.
 */
package jacky.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a vertical grid (span count from its GridLayoutManager, 1 for a
 * list): horizontalSpacing between columns, verticalSpacing between rows, and outer insets set by
 * setInsets. Every cell loses the same width, so columns stay equal.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private int left, top, right, bottom;

    public ItemSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed has no adapter position and gets no offsets.
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = 1, column = 0, row = position, lastRow = state.getItemCount() - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // Rows are span groups, so a cell covering several columns still counts as one row.
            lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        }
        // share is the width each cell gives up: the outer insets plus the inner gaps, divided by
        // the column count. Example with insets 0, spacing 12 and 3 columns: share is 8, and the
        // columns get left/right offsets of 0/8, 4/4 and 8/0, so each inner gap is 12 and every
        // cell is 8 narrower.
        int share = (left + right + (spanCount - 1) * horizontalSpacing) / spanCount;
        outRect.left = left + column * (horizontalSpacing - share);
        outRect.right = share - outRect.left;
        outRect.top = row == 0 ? top : 0;
        outRect.bottom = row == lastRow ? bottom : verticalSpacing;
    }
}
