/*
 * Lists the current user's locally cached videos from the app database and lets the user tick rows
 * and delete them. A cursor-backed adapter reads the rows for the uid stored in preferences. One
 * set of ids is shared by the row checkboxes, the select-all box and the counter. The session
 * manager does the deletion. Only when event type 3 reaches onEvent is the list reloaded, the
 * selection cleared and the loading indicator dismissed.
 */
package com.vr.model.ui.info;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jacky.table.TableUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.EventDispatcher;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.web.ModelWebActivity;

import common.util.AppSessionManager;
import common.util.ImageLoader;
import common.util.PrefsHelper;
import common.util.ToastUtils;

import jacky.widget.RecyclerCursorAdapter;
import jacky.widget.ViewHolder;

import java.util.HashSet;

public class MyCacheActivity extends BaseActivity {

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_number)
    TextView mNumber;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.select_all)
    CheckBox mSelectAll;

    private CacheAdapter adapter;

    /**
     * Ids of ticked rows. Because it is a set, an id added by select-all and again by its own
     * checkbox is counted once. bindView reads it to restore each checkbox when a row is rebound.
     */
    private HashSet<String> selectedIds = new HashSet<>();


    /**
     * Shows the selected count over adapter.getItemCount(). For example, 2 ticked of 5 gives "2/5". Call this
     * after every change to selectedIds or to the cursor.
     */
    void updateCount() {
        mNumber.setText(selectedIds.size() + "/" + adapter.getItemCount());
    }

    /**
     * Marks that a deletion happened so onBackPressed will post event type 3. It then unticks
     * select-all and hands a snapshot array of the ids to the session manager. The set is not
     * cleared here; onEvent clears it.
     */
    private void deleteSelected() {
        deleted = true;
        mSelectAll.setChecked(false);

        String[] ids = selectedIds.toArray(new String[selectedIds.size()]);
        AppSessionManager.getInstance().deleteCache(ids);
    }

    @OnClick({R.id.select_all, R.id.btn_delete})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                CheckBox checkBox = (CheckBox) v;
                // With no rows there is nothing to select, so the box is forced back to unchecked
                // and the counter is left as it was.
                if (adapter.getItemCount() == 0) {
                    checkBox.setChecked(false);
                    return;
                }
                if (checkBox.isChecked()) {
                    // Ids come straight from the table, not from bound rows, so rows not yet shown
                    // are selected too. For example, three stored rows for this uid add three ids.
                    String userId = PrefsHelper.getString("file_user", "uid");
                    Cursor cursor = App.getDatabase().rawQuery(String.format("select %s from %s where uid=?", "mid", TableUtils.getTableName(VideoBean.class)), new String[]{userId});
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String mid = cursor.getString(0);
                            selectedIds.add(mid);
                        }
                        cursor.close();
                    }
                } else {
                    selectedIds.clear();
                }
                adapter.notifyDataSetChanged();

                updateCount();
                break;
            case R.id.btn_delete:
                if (selectedIds.isEmpty()) {
                    ToastUtils.show("您未选择需要删除的项");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setNegativeButton("取消", null);
                // Deletion starts only after the user confirms. The loading indicator shown here
                // stays up until onEvent handles event type 3.
                builder.setMessage("您确定要删除选中的数据吗？").setPositiveButton("删除", (dialog, which) -> {
                    showLoading();
                    deleteSelected();
                }).show();
                break;
        }
    }

    /**
     * Opens a new cursor on each call over every VideoBean row whose uid equals the "uid" value in
     * the "file_user" preferences. Both callers pass it straight to the adapter.
     */
    Cursor queryCachedVideos() {
        String userId = PrefsHelper.getString("file_user", "uid");
        return App.getDatabase().query(VideoBean.class, "uid=?", new String[]{userId});
    }

    void reloadData() {
        adapter.changeCursor(queryCachedVideos());
        mRefreshLayout.finishRefreshing();
        // The empty view depends on the new cursor, so it is set after the swap.
        mEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private boolean deleted;

    @Override
    public void onBackPressed() {
        // Posts event type 3 only if deleteSelected ran on this screen, then continues with the
        // normal back handling.
        if (deleted) {
            EventDispatcher.getInstance().post(3);
        }
        super.onBackPressed();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("模型缓存");
        registerEvent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                reloadData();
            }
        });
        // The whole list comes from one cursor, so only pull-to-refresh is enabled.
        mRefreshLayout.setEnableLoadmore(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned here. updateCount and the click handlers read it, so they rely
        // on init having run.
        mRecyclerView.setAdapter(adapter = new CacheAdapter());

    }

    @Override
    public void onEvent(int eventType, Object data) {
        // The cursor is replaced before updateCount, so the count reads the new rows. The
        // selection is cleared so ids of deleted rows are not counted.
        if (eventType == 3) {
            reloadData();
            selectedIds.clear();
            dismissLoading();
            updateCount();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the adapter's cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_cache_activity;
    }

    private class CacheAdapter extends RecyclerCursorAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

        LayoutInflater inflater;

        protected CacheAdapter() {
            // The first cursor is queried here, so rows appear without waiting for a refresh.
            super(queryCachedVideos());
            inflater = getLayoutInflater();
        }

        @Override
        public void bindView(ViewHolder holder, Cursor cursor) {
            VideoBean videoBean = TableUtils.fromCursor(VideoBean.class, cursor, null);
            // When fromCursor yields null, the row keeps whatever it showed before.
            if (videoBean == null) return;

            ImageView imageView = holder.getImageView(R.id.logo);

            ImageLoader.load(getContext(), videoBean.getCoverImg(), imageView);

            holder.getTextView(R.id.name).setText(videoBean.title);
            holder.getTextView(R.id.sub_title).setText(videoBean.subtitle + " " + videoBean.sub_title2);
            holder.getView(R.id.tag).setVisibility(View.GONE);

            CheckBox checkBox = holder.getView(R.id.checkbox);
            // The checkbox carries the row id and the item view carries the whole bean, so the
            // click handlers need no position.
            checkBox.setTag(videoBean.id);
            checkBox.setChecked(selectedIds.contains(videoBean.id));
            checkBox.setOnClickListener(this);

            holder.itemView.setTag(videoBean);
        }

        @Override
        public void onClick(View v) {
            // Reads the state after the click: checked adds the id, unchecked removes it.
            // Select-all is not updated here.
            String id = (String) v.getTag();
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                selectedIds.add(id);
            } else {
                selectedIds.remove(id);
            }

            updateCount();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            VideoBean videoBean = (VideoBean) view.getTag();
            //查看模型
            ModelWebActivity.launchFromBean(getContext(), videoBean, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.model_list_item, viewGroup, false);
            return new ViewHolder(view).setOnItemClickListener(this);
        }
    }

}
