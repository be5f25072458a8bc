/*
 * Keeps found child views by id in a SparseArray so repeated binds skip findViewById, and can
 * forward row taps to an AdapterView.OnItemClickListener.
 */
package jacky.widget;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/** RecyclerView holder that caches the views it looks up. */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a wrong target type fails with a ClassCastException at the
        // caller. An id that isn't found is stored as null and looked up again on the next call.
        return (V) view;
    }

    public TextView getTextView(@IdRes int id) {
        return getView(id);
    }

    public ImageView getImageView(@IdRes int id) {
        return getView(id);
    }

    /** A tap on the row calls listener.onItemClick(null, itemView, adapter position, item id). */
    public ViewHolder setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a row moved since binding reports where it
                // is now. Taps while layout changes are pending (NO_POSITION) are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(null, itemView, position, getItemId());
                }
            }
        });
        return this;
    }
}
