/*
 * Shows a paged grid of models for the type and sub-type ids passed in the launching intent, and
 * lets the user act on several models at once. Pages come from VideoService.getModelList through
 * loadPage, which pull-to-refresh, the load-more gesture, a scroll-to-end listener and event type
 * 4 all call; currentPage remembers the last page that returned items. The toolbar menu either
 * changes the grid's column count or enters batch mode. In batch mode, onInnerClick reads the
 * adapter's selection and either queues ids in pendingIds for a one-at-a-time buy or favorite
 * chain, or hands them to AppSessionManager.handleModels.
 */
package com.vr.model.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.PasswordEncryptor;
import com.vr.model.ui.info.BuyListActivity;
import com.vr.model.ui.main.SearchActivity;
import com.vr.model.widget.ActionPopup;
import com.vr.model.widget.ColumnDialog;

import common.util.ActivityNavigator;
import common.util.AppSessionManager;
import common.util.CommonUtils;
import common.util.PrefsHelper;
import common.util.ToastUtils;

import jacky.widget.LoadMoreListener;
import jacky.widget.ItemSpacingDecoration;

import java.util.LinkedList;
import java.util.List;

public class ModelListActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.batch_layout)
    View mBatchLayout;
    @BindView(R.id.search_bar)
    View mBtnSearch;

    /**
     * Created in init with the starting column count and spacing; the batch buttons read their
     * selections from it.
     */
    VideoAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Filter ids read once from the intent extras in init and sent unchanged with every page
     * request.
     */
    String typeId;
    String subId;
    /**
     * Last page number whose response held at least one item; it stays 0 until a non-empty page
     * arrives, and load-more always asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Ids still waiting in the running buy or favorite chain; both chains poll this same queue,
     * and the last callback sets it back to null.
     */
    private LinkedList<String> pendingIds;

    /**
     * Reverses what menu item 1 in showPopup turns on: it leaves adapter batch mode, hides the
     * batch bar and brings back the search bar.
     */
    private void exitBatchMode() {
        adapter.setBatchMode(false);
        mBatchLayout.setVisibility(View.GONE);
        mBtnSearch.setVisibility(View.VISIBLE);
    }

    // Favorites the queued models one after another
    private void favoriteNext() {
        // poll returns null once the queue is drained, and TextUtils.isEmpty treats null and an
        // empty id alike, so either ends the chain here without the toast or reload.
        String modelId = pendingIds.poll();
        if (TextUtils.isEmpty(modelId)) return;
        // The next id is started only from this callback, so requests run one at a time in queue
        // order; with ids A and B the calls go A, then B after A's callback, then the toast.
        PasswordEncryptor.favorite(modelId, false, new Runnable() {
            @Override
            public void run() {
                if (pendingIds.isEmpty()) {
                    pendingIds = null;
                    ToastUtils.show("模型收藏成功");
                    // Reloads from page 1, which replaces the grid contents.
                    loadPage(1);
                } else {
                    favoriteNext();
                }
            }
        });
    }

    // Buys the queued models one after another
    private void buyNext() {
        String modelId = pendingIds.poll();
        if (TextUtils.isEmpty(modelId)) return;
        PasswordEncryptor.buy(modelId, false, new Runnable() {
            @Override
            public void run() {
                if (pendingIds.isEmpty()) {
                    pendingIds = null;
                    // After the last buy the user is sent to BuyListActivity instead of this list
                    // being reloaded.
                    ActivityNavigator.start(getContext(), BuyListActivity.class);
                } else {
                    buyNext();
                }
            }
        });
    }

    /**
     * Bound to all eight ids through the view binding; a switch on the clicked view's id picks the
     * action.
     */
    @OnClick({R.id.search_bar, R.id.close_batch, R.id.select_all, R.id.cancel_all,
            R.id.batch_buy, R.id.batch_fav, R.id.batch_cache, R.id.batch_clear})
    void onInnerClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                ActivityNavigator.start(this, SearchActivity.class);
                break;
            case R.id.close_batch:
                exitBatchMode();
                break;
            case R.id.select_all:
                adapter.selectAll();
                break;
            case R.id.cancel_all:
                adapter.clearSelection();
                break;
            case R.id.batch_buy:
                // The adapter supplies the queue; an empty selection shows a prompt toast and
                // starts nothing, leaving pendingIds as that empty list.
                pendingIds = adapter.getSelectedForBuy();
                if (pendingIds.isEmpty()) {
                    ToastUtils.show("请选择要购买的模型");
                    return;
                }
                buyNext();
                break;
            case R.id.batch_fav:
                pendingIds = adapter.getSelectedForFavorite();
                if (pendingIds.isEmpty()) {
                    ToastUtils.show("请选择要收藏的模型");
                    return;
                }
                favoriteNext();
                break;
            case R.id.batch_clear:
                // Clear and cache pass the selection straight to AppSessionManager.handleModels,
                // with no queue, no reload and no exit from batch mode here.
                AppSessionManager.getInstance().handleModels(adapter.getSelectedForClear());
                break;
            case R.id.batch_cache:
                AppSessionManager.getInstance().handleModels(adapter.getSelectedForCache());
                break;
        }
    }

    /**
     * Requests one page, parses its list field into VideoBean items and delivers the result
     * through HttpObserver on the schedulers ApiClient applies.
     */
    void loadPage(final int page) {
        ApiClient.create(VideoService.class).getModelList(typeId, subId, page)
                .map(HttpObserver.parseList("list", VideoBean.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<VideoBean>>() {
                    @Override
                    public void onFinish() {
                        // Stops both indicators whichever gesture started the request, since the
                        // same method serves both refresh and load-more.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onSuccess(List<VideoBean> dataList) {
                        // An empty page leaves currentPage alone, so after page 3 and then an
                        // empty page 4, the next load-more asks for page 4 again.
                        if (!dataList.isEmpty()) {
                            currentPage = page;
                        }
                        // Page 1 goes to the one-argument setData, and every later page passes
                        // true as a second argument. With an empty first page currentPage stays 0,
                        // so the next load-more requests page 1 again through the second form.
                        if (page == 1) {
                            adapter.setData(dataList);
                        } else {
                            adapter.setData(dataList, true);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.model_list_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setupToolbar();
        registerEvent();
        Intent params = getIntent();
        typeId = params.getStringExtra("type_id");
        subId = params.getStringExtra("sub_id");
        setTitle(params.getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addMenuButton(this::showPopup);
        // Pull-down reloads page 1; pull-up asks for the page after currentPage.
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
        // Hides the search bar only while the user drags the list, and shows it for every other
        // scroll state, including settling and idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mBtnSearch.setVisibility(View.GONE);
                } else {
                    mBtnSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // The column count comes from the shared preference with a default of 2. It is given to
        // both the layout manager and the adapter, just as the column dialog later updates both
        // together.
        int col = PrefsHelper.getInt("file_common", "column", 2);
        // 8 dp converted to pixels serves as the item spacing, the outer insets and the adapter's
        // spacing argument.
        int dividerSize = CommonUtils.dp2px(getContext(), 8.0F);
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(dividerSize, dividerSize);
        itemDecoration.setInsets(dividerSize, dividerSize, dividerSize, dividerSize);
        mRecyclerView.addItemDecoration(itemDecoration);
        layoutManager = new GridLayoutManager(getContext(), col);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getContext(), col, dividerSize, true);
        mRecyclerView.setAdapter(adapter);
        // When LoadMoreListener reports the end of the list, it starts the refresh layout's
        // load-more. That calls onLoadMore above, and so loadPage(currentPage + 1).
        mRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mRefreshLayout.startLoadMore();
            }
        });
        loadPage(1);
    }

    /**
     * Event type 4 reloads the list from page 1; all other types are ignored here.
     */
    @Override
    public void onEvent(int type, Object event) {
        if (type == 4) {
            loadPage(1);
        }
    }

    private void showPopup(View anchor) {
        ActionPopup actionPopup = new ActionPopup(getContext());
        // Two icon items with empty labels; their positions 0 and 1 select the action in the
        // switch below.
        actionPopup.setItems(
                new ActionPopup.ActionItem(R.mipmap.ic_column, ""),
                new ActionPopup.ActionItem(R.mipmap.ic_batch, "")
        );
        actionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        new ColumnDialog().setOnColumnSelectedListener(new ColumnDialog.OnColumnSelectedListener() {
                            @Override
                            public void onColumnSelected(int col) {
                                // The adapter and the layout manager both get the new count, then
                                // a full rebind lets existing cells use it; the choice is not
                                // written back to the preference here.
                                adapter.setSpanCount(col);
                                layoutManager.setSpanCount(col);
                                adapter.notifyDataSetChanged();
                            }
                        }).show(getSupportFragmentManager(), "column");
                        break;
                    case 1:
                        adapter.setBatchMode(true);
                        mBatchLayout.setVisibility(View.VISIBLE);
                        mBtnSearch.setVisibility(View.GONE);
                        break;
                }
            }
        });
        actionPopup.show(anchor);
    }
}
