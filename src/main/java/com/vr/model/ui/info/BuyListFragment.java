/*
 * Order history list in a fragment: a pull-to-refresh list of orders, each showing subject,
 * amount, payment method, order number, time and status. onViewCreated sets up the list and starts
 * a refresh, whose callback fetches page 1. The "list" array in the response is parsed with Gson
 * into OrderBean objects and handed to the adapter. After each request finishes, the empty view
 * follows the adapter's contents.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.OrderBean;
import com.vr.model.ui.BaseFragment;

import common.util.CommonUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BuyListFragment extends BaseFragment {
	@BindView(R.id.refresh_layout)
	TwinklingRefreshLayout mRefreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.empty_view)
	View mEmptyView;
	Disposable disposable;
	BuyOrderAdapter adapter;
	int currentPage;

	private void placeholder() {
	
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.refresh_layout;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Load-more is turned off here, so only onRefresh, which reloads page 1, is meant to run.
		mRefreshLayout.setEnableLoadmore(false);
		mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				loadOrders(currentPage + 1);
			}
			
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				loadOrders(1);
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(adapter = new BuyOrderAdapter());
		// Calling startRefresh instead of loadOrders directly shows the refresh indicator, and
		// loadOrders(1) is reached through onRefresh.
		mRefreshLayout.startRefresh();
	}
	
	private void updateEmptyView() {
		// Visible only when the adapter holds no orders.
		mEmptyView.setVisibility(adapter.isEmpty() ?
			View.VISIBLE : View.GONE);
	}
	
	private void loadOrders(int page) {
		ApiClient.create(ApiService.class)
			.getOrders(page)
			.map(HttpObserver.unwrap(new Function<JsonObject, List<OrderBean>>() {
				@Override
				public List<OrderBean> apply(JsonObject jsonObject) throws Exception {
					// The TypeToken's anonymous subclass keeps ArrayList<OrderBean> at runtime,
					// which Gson needs to build OrderBean elements rather than generic maps.
					JsonElement element = jsonObject.get("list");
					return new com.google.gson.Gson().fromJson(element,
						new TypeToken<ArrayList<OrderBean>>() {}.getType());
				}
			}))
			.compose(ApiClient.applySchedulers())
			.subscribe(new HttpObserver<List<OrderBean>>() {
				@Override
				public void onFinish() {
					// Both indicators are finished because either one could have started the
					// request.
					mRefreshLayout.finishLoadmore();
					mRefreshLayout.finishRefreshing();
					
					updateEmptyView();
				}
				
				@Override
				public void onSuccess(List<OrderBean> list) {
					// The whole parsed list goes to the adapter; since load-more is off, only page
					// 1 is requested.
					adapter.setData(list);
				}
			});
	}
	
	private class BuyOrderAdapter extends BaseRecyclerAdapter<OrderBean> {
		LayoutInflater inflater = BuyListFragment.this.getLayoutInflater();
		
		@Override
		public View onCreateItemView(ViewGroup parent, int viewType) {
			return inflater.inflate(R.layout.buy_list_item,
					parent, false);
		}
		
		@Override
		public void onBindItem(ViewHolder holder, OrderBean item, int position) {
			TextView title = holder.getTextView(R.id.pay_title);
			TextView money = holder.getTextView(R.id.pay_money);
			TextView type = holder.getTextView(R.id.pay_type);
			TextView order = holder.getTextView(R.id.pay_order);
			TextView time = holder.getTextView(R.id.pay_time);
			TextView status = holder.getTextView(R.id.pay_status);
			
			title.setText(item.subject);
			// The amount is followed by the yuan character.
			money.setText(item.amount +"元");
			type.setText("支付方式："+ item.payName());
			order.setText("订单号：" + item.order_sn);
			// Formatted as year.month.day and hour:minute in 24-hour time.
			time.setText(CommonUtils.formatDate("yyyy.MM.dd HH:mm", item.create_time));
			status.setText(item.statusName());
		}
	}
}
