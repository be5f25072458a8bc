/*
 * Shows the user's favourites, fetched page by page from the server. Two tabs switch between the
 * "model" and "video" lists. Rows live as VideoBean lists in a paging adapter. One map from item
 * id to table_name is shared by the row checkboxes, select-all, the counter and deletion. Deletion
 * sends one deleteFav request per selected entry; each success starts the next, and page 1 is
 * reloaded once the map is empty.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;

import common.util.ImageLoader;
import common.util.ToastUtils;

import jacky.widget.LoadMoreListener;
import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.List;
import java.util.Map;

public class MyFavActivity extends BaseActivity {


    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.tab_layout)
    TabLayout mTablayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_number)
    TextView mNumber;
    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.select_all)
    CheckBox mSelectAll;

    private FavAdapter adapter;

    /**
     * 0 makes loadPage ask for "model" and 1 for "video". It is set from the selected tab's
     * position.
     */
    private int tabType;

    /**
     * Keyed by item id, so each row is selected at most once. The value is the item's table_name,
     * sent with the id to deleteFav.
     */
    private Map<String, String> selectedMap = new android.support.v4.util.ArrayMap<>();

    /**
     * Last page that returned items; load-more asks for the one after it. An empty page leaves it
     * unchanged, so the next load-more asks for the same page again.
     */
    private int currentPage;

    private boolean deleted;

    // Deletes one selected entry per request and continues until none is left.
    private void deleteSelected() {
        deleted = true;
        // Takes whichever entry the map iterates first. Both paths into this method first check
        // that the map is not empty; next() on an empty iterator would throw.
        Map.Entry<String, String> entry = selectedMap.entrySet().iterator().next();
        ApiClient.create(VideoService.class)
                .deleteFav(entry.getKey(), entry.getValue())
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object value) {
                        // Finds the deleted item by id among the loaded items and removes its
                        // first match. If it is not loaded, nothing is removed.
                        int pos = 0;
                        for (VideoBean videoBean : adapter.getData()) {
                            if (videoBean.id.equals(entry.getKey())) {
                                adapter.removeItem(pos);
                                break;
                            }
                            pos++;
                        }
                        // The entry is removed before the emptiness check, which ends the chain.
                        // With two entries, the first success leaves one and recurses; the second
                        // leaves none and reloads page 1.
                        selectedMap.remove(entry.getKey());

                        updateCount();
                        if (!selectedMap.isEmpty()) {
                            deleteSelected();
                        } else {
                            mSelectAll.setChecked(false);
                            loadPage(1);
                        }
                    }
                });
    }

    /**
     * Selected count over adapter.getItemCount(), for example "3/10".
     */
    void updateCount() {
        mNumber.setText(selectedMap.size() + "/" + adapter.getItemCount());
    }

    @Override
    public void onBackPressed() {
        if (deleted) {
            EventDispatcher.getInstance().post(4);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.select_all, R.id.btn_delete})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                CheckBox checkBox = (CheckBox) v;
                if (adapter.isEmpty()) {
                    checkBox.setChecked(false);
                    return;
                }
                if (checkBox.isChecked()) {
                    // Select-all covers only the items loaded so far, not later pages.
                    for (VideoBean videoBean : adapter.getData()) {
                        selectedMap.put(videoBean.id, videoBean.table_name);
                    }
                } else {
                    selectedMap.clear();
                }
                adapter.notifyDataSetChanged();

                updateCount();
                break;
            case R.id.btn_delete:
                if (selectedMap.isEmpty()) {
                    ToastUtils.show("您未选择需要删除的项");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setNegativeButton("取消", null);
                // No loading indicator is shown; rows disappear one at a time as each request
                // succeeds.
                builder.setMessage("您确定要删除选中的数据吗？").setPositiveButton("删除", (dialog, which) -> deleteSelected()).show();
                break;
        }
    }

    /**
     * Requests one page of the current tab's favourites and parses its "list" field into
     * VideoBeans. The second argument to setData is true only for pages after the first.
     */
    private void loadPage(int page) {
        ApiClient.create(VideoService.class)
                .getFavList(page, tabType == 0 ? "model" : "video")
                .map(HttpObserver.parseList("list", VideoBean.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<VideoBean>>() {

                    @Override
                    public void onFinish() {
                        // Both animations are stopped, since either refresh or load-more may have
                        // started this request. The empty view then follows the adapter's
                        // contents.
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();

                        mEmptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSuccess(List<VideoBean> value) {
                        // Uses the captured page argument, so a late response still records the
                        // page it asked for.
                        if (!value.isEmpty())  currentPage = page;
                        adapter.setData(value, page > 1);
                    }
                });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        registerEvent();
        setTitle("我的收藏");
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadPage(currentPage + 1);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadPage(1);
            }
        });

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tabType = 0;
                } else {
                    tabType = 1;
                }
                // The selection refers to the previous tab's items, so it is dropped before page 1
                // of the new tab loads. The counter is blanked rather than set to a count.
                selectedMap.clear();
                mSelectAll.setChecked(false);
                mNumber.setText("");
                loadPage(1);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter = new FavAdapter());
        mRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the list end starts the refresh layout's load-more, which calls
                // loadPage(currentPage + 1) through onLoadMore.
                mRefreshLayout.startLoadMore();
            }
        });
        // The first load is for tab 0, because tabType starts at 0.
        loadPage(1);
    }

    @Override
    public void onEvent(int eventType, Object data) {
        if (eventType == 2) {
            // Event type 2 carries a Bundle with "fav" and "id". Only an item whose flag is now
            // false is removed. A match still marked as favourite, or an id not loaded, leaves the
            // list as it is.
            Bundle bundle = (Bundle) data;
            boolean isFav = bundle.getBoolean("fav");
            String id = bundle.getString("id");
            int pos = 0;
            for (VideoBean videoBean : adapter.getData()) {
                if (id.equals(videoBean.id)) {
                    if (!isFav) {//取消收藏
                        adapter.removeItem(pos);
                    }
                    return;
                }
                pos++;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_fav_activity;
    }

    private class FavAdapter extends BaseRecyclerAdapter<VideoBean> implements View.OnClickListener {

        LayoutInflater inflater;

        protected FavAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.model_list_item, parent, false);
        }

        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            // The tag holds the adapter position set in onBindItem.
            VideoBean videoBean = getItem((Integer) v.getTag());
            if (checkBox.isChecked()) {
                selectedMap.put(videoBean.id, videoBean.table_name);
            } else {
                selectedMap.remove(videoBean.id);
            }

            updateCount();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            VideoBean videoBean = getItem(position);
            // Items without look permission get a dialog and nothing opens. Otherwise a video
            // opens in the web viewer with its cover, and a model is marked as favourite and opens
            // in the model viewer.
            if (!videoBean.hasLookAuth()) {
                new ConfirmDialog(getContext())
                        .setMessage("您尚无权限\n请购买后查看！")
                        .setPositiveButton("确定", null)
                        .show();
                return;
            }

            if (videoBean.isVideo()) {
                WebActivity.startWithCover(getContext(), videoBean.title, videoBean.video_url, videoBean.getCoverImg());
            } else {
                videoBean.setFav(true);
                //查看模型
                ModelWebActivity.launchFromBean(getContext(), videoBean, false);
            }

        }

        @Override
        public void onBindItem(ViewHolder viewHolder, VideoBean item, int position) {
            ImageView imageView = viewHolder.getImageView(R.id.logo);

            ImageLoader.load(getContext(), item.getCoverImg(), imageView);

            viewHolder.getTextView(R.id.name).setText(item.title);
            viewHolder.getTextView(R.id.sub_title).setText(item.subtitle + " " + item.sub_title2);
            // The tag badge is visible only for video items.
            viewHolder.getView(R.id.tag).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

            CheckBox checkBox = viewHolder.getView(R.id.checkbox);
            checkBox.setChecked(selectedMap.containsKey(item.id));
            checkBox.setTag(position);
            checkBox.setOnClickListener(this);
        }
    }

}
