/*
 * Keeps the rows in its own list and drives RecyclerView from it. onCreateViewHolder wraps the
 * subclass's row view in a ViewHolder wired to this adapter's onItemClick, and onBindViewHolder
 * passes the row's item and position to onBindItem. setData and removeItem change the list and
 * send the matching notification.
 */
package jacky.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/** List adapter over a mutable list; subclasses build and bind rows, taps reach onItemClick. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> implements AdapterView.OnItemClickListener {
    private final List<T> data = new ArrayList<>();

    protected abstract View onCreateItemView(ViewGroup parent, int viewType);

    protected abstract void onBindItem(ViewHolder holder, T item, int position);

    /**
     * Empty by default; subclasses override it to handle row taps, which every holder built by
     * onCreateViewHolder forwards here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(onCreateItemView(parent, viewType)).setOnItemClickListener(this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItem(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<T> list) {
        setData(list, false);
    }

    /** Appends list when append is true, else replaces the rows with it; null adds nothing. */
    public void setData(List<T> list, boolean append) {
        if (!append) data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // This is the live list, so changes made through it send no notification; call
        // notifyDataSetChanged afterwards.
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up and are rebound so onBindItem gets their new
        // positions; with 5 rows, removing row 1 rebinds rows 1 to 3.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }
}
