/*
 * Binds VideoBean items into a grid whose cover height follows the column width, and handles taps
 * on them. Selection lives in each bean's isSelect flag, so the helpers that gather ids or build
 * ModelAction objects read straight from the adapter's data. setBatchMode, selectAll and
 * clearSelection all rewrite every flag and redraw. Outside batch mode a tap checks viewing
 * rights, then opens a video in WebActivity or a model in ModelWebActivity.
 */
package com.vr.model.ui.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.pojo.VideoBean;

import common.util.AppSessionManager;
import common.util.ImageLoader;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Grid of videos and models; a tap opens the item. When batchCapable, batch mode makes a tap
 * toggle the item's selection instead.
 */
public class VideoAdapter extends BaseRecyclerAdapter<VideoBean> {
    private final Context context;
    private final int spacing;
    private final boolean batchCapable;
    /**
     * Not final: setSpanCount changes it without a redraw, so the new width applies only to items
     * bound afterwards.
     */
    private int spanCount;
    private boolean batchMode;

    public VideoAdapter(Context context, int spanCount, int spacingPx, boolean batchCapable) {
        this.context = context;
        this.spanCount = spanCount;
        this.spacing = spacingPx;
        this.batchCapable = batchCapable;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setBatchMode(boolean batchMode) {
        // An adapter that is not batch-capable stays out of batch mode whatever is passed.
        this.batchMode = batchCapable && batchMode;
        // Entering or leaving batch mode always starts from an empty selection.
        select(false);
    }

    public void selectAll() {
        select(true);
    }

    public void clearSelection() {
        select(false);
    }

    private void select(boolean selected) {
        // Writes the flag into every bean, so a selection lasts only as long as these bean objects
        // stay in the data.
        for (VideoBean bean : getData()) bean.isSelect = selected;
        notifyDataSetChanged();
    }

    private List<VideoBean> getSelected() {
        List<VideoBean> list = new ArrayList<>();
        for (VideoBean bean : getData()) if (bean.isSelect) list.add(bean);
        return list;
    }

    /** Ids of the selected items the user may not view yet. */
    public LinkedList<String> getSelectedForBuy() {
        LinkedList<String> ids = new LinkedList<>();
        // Items that are already viewable are left out, so an empty list means no selected item
        // needs buying.
        for (VideoBean bean : getSelected()) if (!bean.hasLookAuth()) ids.add(bean.id);
        return ids;
    }

    /** Ids of the selected items that are not favourites yet. */
    public LinkedList<String> getSelectedForFavorite() {
        LinkedList<String> ids = new LinkedList<>();
        for (VideoBean bean : getSelected()) if (!bean.isFav()) ids.add(bean.id);
        return ids;
    }

    public AppSessionManager.ModelAction getSelectedForClear() {
        // The boolean is the only difference between the clear and cache actions; both carry every
        // selected item.
        return new AppSessionManager.ModelAction(false, getSelected());
    }

    public AppSessionManager.ModelAction getSelectedForCache() {
        return new AppSessionManager.ModelAction(true, getSelected());
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
    }

    @Override
    protected void onBindItem(ViewHolder holder, VideoBean item, int position) {
        ImageView cover = holder.getImageView(R.id.logo);
        // 4:3 cover over the column width left by the spacing around and between columns.
        int width = (context.getResources().getDisplayMetrics().widthPixels - spacing * (spanCount + 1)) / spanCount;
        // With a 1080-pixel screen, spacing 20 and two columns, the width is (1080 - 60) / 2 =
        // 510, so the cover is 382 high after integer division.
        cover.getLayoutParams().height = width * 3 / 4;
        ImageLoader.load(context, item.getCoverImg(), cover);
        holder.getTextView(R.id.name).setText(item.title);
        holder.getTextView(R.id.sub_title).setText(item.subtitle);
        // Free items show the free label; others show the price followed by the points unit.
        holder.getTextView(R.id.price).setText(item.isFree() ? "免费" : item.price + "积分");
        holder.getView(R.id.tag).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        CheckBox checkBox = holder.getView(R.id.checkbox);
        // Checkboxes appear only in batch mode, and each bind redraws their state from isSelect.
        checkBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isSelect);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoBean item = getItem(position);
        if (batchMode) {
            item.isSelect = !item.isSelect;
            // Only this row is redrawn, and a tap in batch mode never opens the item.
            notifyItemChanged(position);
            return;
        }
        // Without viewing rights a dialog says that purchase is needed, and nothing opens.
        if (!item.hasLookAuth()) {
            new ConfirmDialog(context)
                    .setMessage("您尚无权限\n请购买后查看！")
                    .setPositiveButton("确定", null)
                    .show();
            return;
        }
        // Videos open in WebActivity with their URL and cover; any other item is treated as a
        // model.
        if (item.isVideo()) {
            WebActivity.startWithCover(context, item.title, item.video_url, item.getCoverImg());
        } else {
            ModelWebActivity.launchFromBean(context, item, false);
        }
    }
}
