/*
 * Shows a server-side list of GiveItem records inside a pull-to-refresh layout, and shows an empty
 * view when the adapter has no rows. onViewCreated wires the refresh listener and the adapter,
 * then calls startRefresh, which reaches onRefresh and so loadPage(1). loadPage fetches that page,
 * hands the parsed list to the adapter on success, and in onFinish stops both refresh indicators
 * and re-checks the empty view. Load-more is switched off, so the refresh path is the one that
 * runs. Each row shows the item's description, its formatted creation time and a duration label.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.GiveItem;
import com.vr.model.ui.BaseFragment;

import common.util.CommonUtils;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.List;

public class SongListFragment extends BaseFragment {
    /**
     * Created in onViewCreated before the first load starts; loadPage's callbacks and
     * updateEmptyView both dereference it.
     */
    SongListAdapter adapter;
    /**
     * Base page for load-more requests, which ask for pageNum + 1.
     */
    int pageNum;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_view)
    View mEmptyView;

    /**
     * Runs from onFinish, so the empty view follows the adapter's state after every request,
     * whether it succeeded or failed.
     */
    private void updateEmptyView() {
        mEmptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadPage(final int page) {
        ApiClient.create(ApiService.class)
                .getGiveList(page)
                .map(HttpObserver.parseList("list", GiveItem.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<GiveItem>>() {
                    @Override
                    public void onSuccess(List<GiveItem> list) {
                        // Only the list is handed over here; the empty view is updated afterwards
                        // in onFinish.
                        adapter.setData(list);
                    }

                    @Override
                    public void onFinish() {
                        // Both finish calls run whichever gesture started the load, so whichever
                        // indicator is active gets stopped.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefreshing();
                        updateEmptyView();
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        // Only pull-down refresh is active, so onLoadMore is not reached through the layout while
        // this stays false.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadPage(pageNum + 1);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadPage(1);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter = new SongListAdapter());
        // Triggers the first load through the layout itself, so the refresh animation and
        // onRefresh run just as they would for a manual pull.
        mRefreshLayout.startRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.refresh_layout;
    }

    private class SongListAdapter extends BaseRecyclerAdapter<GiveItem> {
        /**
         * Taken from the fragment when the adapter is built, which happens in onViewCreated.
         */
        LayoutInflater inflater = SongListFragment.this.getLayoutInflater();

        @Override
        public View onCreateItemView(ViewGroup container, int viewType) {
            return inflater.inflate(R.layout.buy_list_item, container, false);
        }

        @Override
        public void onBindItem(ViewHolder holder, GiveItem item, int position) {
            TextView tvTitle = holder.getView(R.id.pay_title);
            TextView tvMoney = holder.getView(R.id.pay_money);
            TextView tvTime = holder.getView(R.id.pay_time);
            TextView tvStatus = holder.getView(R.id.pay_status);
            TextView tvPayType = holder.getView(R.id.pay_type);
            // The row layout also has payment-type and order fields; this list hides both, and it
            // looks up the status view but sets nothing on it.
            tvPayType.setVisibility(View.GONE);
            TextView tvPayOrder = holder.getView(R.id.pay_order);
            tvPayOrder.setVisibility(View.GONE);
            tvTitle.setText(item.description);
            tvTime.setText(CommonUtils.formatDate("yyyy.MM.dd HH:mm", item.create_time));
            // A day value of 0 shows the one-hour label; any other value, for example 7, shows "7"
            // followed by the day suffix.
            if (item.day == 0) {
                tvMoney.setText("1小时");
            } else {
                tvMoney.setText(item.day + "天");
            }
        }
    }
}
