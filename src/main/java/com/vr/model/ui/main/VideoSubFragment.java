/*
 * Shows a paged two-column grid of videos for the category and subcategory taken from the fragment
 * arguments. Pull-to-refresh loads page 1 and replaces the list. Load-more loads pageIndex + 1 and
 * appends; it is started by the refresh layout itself or by scrolling, through LoadMoreListener.
 * pageIndex records the last page that returned items, and data-change events 1 and 4 reload page
 * 1.
 */
package com.vr.model.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.SearchService;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseFragment;

import common.util.CommonUtils;

import jacky.widget.LoadMoreListener;
import jacky.widget.ItemSpacingDecoration;

import java.util.List;

public class VideoSubFragment extends BaseFragment {

  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.refresh_layout) TwinklingRefreshLayout mRefreshLayout;
  String categoryId;
  String subId;
  SearchResultAdapter adapter;
  /**
   * Last page number that returned at least one video. It starts at 0, so a load-more before any
   * successful load asks for page 1.
   */
  int pageIndex;

  @Override public int getLayoutId() {
    return R.layout.refresh_layout;
  }

  /**
   * Requests one page with an empty third argument. Example: with pageIndex 2, a load-more asks
   * for page 3; if page 3 comes back empty, pageIndex stays 2 and the next load-more asks for page
   * 3 again.
   */
  private void loadPage(final int page) {
    ApiClient.create(SearchService.class)
        .getVideos(categoryId, subId, "", page)
        .map(HttpObserver.parseList("list", VideoBean.class))
        .compose(ApiClient.applySchedulers())
        .subscribe(new HttpObserver<List<VideoBean>>() {
          @Override public void onFinish() {
            // The response can arrive after the view is gone and unbind has nulled the layout.
            // This check keeps the callback from touching it then.
            if (mRefreshLayout == null) return;
            mRefreshLayout.finishRefreshing();
            mRefreshLayout.finishLoadmore();
          }

          @Override public void onSuccess(List<VideoBean> videos) {
            // Skips the update when the fragment is no longer attached, for example after it has
            // been removed while the request was running.
            if (!isAdded()) return;
            // Page 1 replaces the adapter contents, and any later page is appended to them.
            adapter.setData(videos, page > 1);
            if (!videos.isEmpty()) pageIndex = page;
          }
        });
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    registerEvent();
    Bundle args = getArguments();
    categoryId = args.getString("id");
    subId = args.getString("sub_id");
    mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      // pull-to-refresh
      @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        loadPage(1);
      }

      // load the next page
      @Override public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        loadPage(pageIndex + 1);
      }
    });
    Context ctx = getContext();
    // The same 8dp value is used for the gaps between items, for the outer insets and by the
    // adapter itself.
    int space = CommonUtils.dp2px(ctx, 8.0F);
    ItemSpacingDecoration decoration = new ItemSpacingDecoration(space, space);
    decoration.setInsets(space, space, space, space);
    mRecyclerView.addItemDecoration(decoration);
    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    mRecyclerView.setAdapter(adapter = new SearchResultAdapter(ctx, space));
    mRecyclerView.addOnScrollListener(new LoadMoreListener() {
      @Override public void onLoadMore() {
        // Scrolling near the end only starts the layout's load-more, which then calls onLoadMore
        // above to request the next page.
        mRefreshLayout.startLoadMore();
      }
    });
    // Starting the refresh triggers onRefresh, which loads page 1.
    mRefreshLayout.startRefresh();
  }

  // Reload the first page on event types 1 and 4
  @Override public void onDataChanged(int event_type, Object data) {
    if (event_type == 4 || event_type == 1) {
      loadPage(1);
    }
  }
}
