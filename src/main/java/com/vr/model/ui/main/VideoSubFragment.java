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

import jacky.widget.OnLoadMoreListener;
import jacky.widget.SpaceItemDecoration;

import java.util.List;

/**
 * Paged two-column grid of videos for one category and sub-category. pageIndex is the last page
 * that returned items.
 */
public class VideoSubFragment extends BaseFragment {

  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.refresh_layout) TwinklingRefreshLayout mRefreshLayout;
  String categoryId;
  String subId;
  SearchResultAdapter adapter;
  int pageIndex;

  @Override public int getLayoutId() {
    return R.layout.refresh_layout;
  }

  private void loadPage(final int page) {
    ApiClient.from(SearchService.class)
        .getVideos(categoryId, subId, "", page)
        .o(HttpObserver.parseList("list", VideoBean.class))
        .a(ApiClient.applySchedulers())
        .subscribe(new HttpObserver<List<VideoBean>>() {
          @Override public void onFinish() {
            // unbind nulls the view fields, so a response that arrives after the view is gone must
            // not touch them.
            if (mRefreshLayout == null) return;
            mRefreshLayout.f();
            mRefreshLayout.e();
          }

          @Override public void onSuccess(List<VideoBean> json) {
            if (!P()) return;
            // Page 1 replaces the list and any higher page appends.
            adapter.setItems(json, page > 1);
            // An empty page leaves pageIndex unchanged. With pages 1 and 2 loaded and page 3
            // empty, pageIndex stays 2 and the next load-more asks for page 3 again.
            if (!json.isEmpty()) pageIndex = page;
          }
        });
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    registerEvent();
    Bundle args = i();
    // A missing key leaves the field null, and that null is passed on to getVideos.
    categoryId = args.getString("id");
    subId = args.getString("sub_id");
    mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      // pull-to-refresh
      @Override public void b(TwinklingRefreshLayout refreshLayout) {
        loadPage(1);
      }

      // load the next page
      @Override public void a(TwinklingRefreshLayout refreshLayout) {
        loadPage(pageIndex + 1);
      }
    });
    Context ctx = k();
    // The same 8dp value is used for item gaps, outer margins and the adapter.
    int space = CommonUtils.dpToPx(ctx, 8.0F);
    SpaceItemDecoration decoration = new SpaceItemDecoration(space, space);
    decoration.setMargins(space, space, space, space);
    mRecyclerView.a(decoration);
    mRecyclerView.setLayoutManager(new GridLayoutManager(k(), 2));
    mRecyclerView.setAdapter(adapter = new SearchResultAdapter(ctx, space));
    mRecyclerView.a(new OnLoadMoreListener() {
      @Override public void onLoadMore() {
        mRefreshLayout.h();
      }
    });
    mRefreshLayout.i();
  }

  // Reload the first page on event types 1 and 4
  @Override public void onDataChanged(int event_type, Object data) {
    if (event_type == 4 || event_type == 1) {
      // Any paging state is dropped and the list restarts from page 1.
      loadPage(1);
    }
  }
}
