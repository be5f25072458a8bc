/*
 * Adapter position equals cursor row. Subclasses must read the row's columns inside bindView,
 * because the shared cursor is moved again for the next bind.
 */
package jacky.widget;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/** Adapter over the rows of a Cursor; subclasses create the holders and bind each row. */
public abstract class RecyclerCursorAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Cursor cursor;

    public RecyclerCursorAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindView(ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        bindView(holder, cursor);
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor reports no rows, so binding is never reached for it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /** Shows the rows of the new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        // Passing the same cursor again keeps it open.
        if (old != null && old != newCursor) old.close();
        notifyDataSetChanged();
    }
}
