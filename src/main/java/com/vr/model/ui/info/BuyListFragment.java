package com.vr.model.ui.info;

import android.os.Bundle;
import android.support.annotation.g0;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.k;
import com.google.gson.m;
import com.google.gson.v.a_2;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.g;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.OrderBean;
import com.vr.model.ui.BaseFragment;

import common.util.CommonUtils;

import io.reactivex.disposables.b_2;
import io.reactivex.n0.o;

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
	b_2 disposable;
	BuyOrderAdapter adapter;
	int currentPage;

	private void placeholder() {
	
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.refresh_layout;
	}
	
	@Override
	public void a(View view, @g0 Bundle savedInstanceState) {
		// Load-more is turned off here, so only callback b, which reloads page 1, is meant to run.
		mRefreshLayout.setEnableLoadmore(false);
		mRefreshLayout.setOnRefreshListener(new g() {
			@Override
			public void a(TwinklingRefreshLayout refreshLayout) {
				loadOrders(currentPage + 1);
			}
			
			@Override
			public void b(TwinklingRefreshLayout refreshLayout) {
				loadOrders(1);
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(k()));
		mRecyclerView.setAdapter(adapter = new BuyOrderAdapter());
		mRefreshLayout.i();
	}
	
	/**
	 * Shows the empty view whenever the adapter holds no orders.
	 */
	private void updateEmptyView() {
		mEmptyView.setVisibility(adapter.isEmpty() ?
			View.VISIBLE : View.GONE);
	}
	
	private void loadOrders(int page) {
		ApiClient.create(ApiService.class)
			.getOrders(page)
			.o(HttpObserver.map(new o<m, Object>() {
				@Override
				public Object apply(m jsonObject) throws Exception {
					// Only the "list" member of the response is converted into orders; the other
					// members are ignored.
					k element = jsonObject.a("list");
					return new com.google.gson.e_2().a(element,
						new a_2<ArrayList<OrderBean>>() {}.b());
				}
			}))
			.a(ApiClient.applySchedulers())
			.subscribe(new HttpObserver<List<OrderBean>>() {
				@Override
				public void onFinish() {
					mRefreshLayout.e();
					mRefreshLayout.f();
					
					updateEmptyView();
				}
				
				@Override
				public void onSuccess(List<OrderBean> list) {
					// Each reply replaces the adapter's data, so the list always shows a single
					// page.
					adapter.setData(list);
				}
			});
	}
	
	private class BuyOrderAdapter extends BaseRecyclerAdapter<OrderBean> {
		LayoutInflater inflater = BuyListFragment.this.s();
		
		@Override
		public View createItemView(ViewGroup parent, int viewType) {
			return inflater.inflate(R.layout.buy_list_item,
					parent, false);
		}
		
		@Override
		public void bindItem(ViewHolder holder, OrderBean item, int position) {
			TextView title = holder.getTextView(R.id.pay_title);
			TextView money = holder.getTextView(R.id.pay_money);
			TextView type = holder.getTextView(R.id.pay_type);
			TextView order = holder.getTextView(R.id.pay_order);
			TextView time = holder.getTextView(R.id.pay_time);
			TextView status = holder.getTextView(R.id.pay_status);
			
			title.setText(item.subject);
			// The amount is shown in yuan (元).
			money.setText(item.amount +"元");
			type.setText("支付方式："+ item.payName());
			order.setText("订单号：" + item.order_sn);
			// The creation time is shown as year.month.day hour:minute.
			time.setText(CommonUtils.formatDate("yyyy.MM.dd HH:mm", item.create_time));
			status.setText(item.statusName());
		}
	}
}
