/*
 * Shopping cart screen: a paged list of cart entries with checkboxes, a select-all box, a running
 * points total, and delete and checkout buttons. selectedIds is the one record of the selection.
 * Row clicks, select-all, checkout success and delete success all change it, and updateSummary
 * recomputes the total and the count from it after each change. Deleting needs a confirmation and
 * a server call before local rows are removed. Checkout passes the selected items and the shown
 * total to a purchase dialog, and a completed purchase is reported through EventDispatcher on back
 * press.
 */
package com.vr.model.ui.info;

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

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.vr.model.R;
import com.vr.model.dialog.PurchaseDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseActivity;

import common.util.CommonUtils;
import common.util.ImageLoader;
import common.util.ToastUtils;
import common.util.ActivityNavigator;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.LoadMoreListener;
import jacky.widget.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车
 **/
public class BuyListActivity extends BaseActivity {
	@BindView(R.id.refresh_layout)
	TwinklingRefreshLayout mRefreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.tv_number)
	TextView mNumber;
	@BindView(R.id.empty_view)
	View mEmptyView;
	@BindView(R.id.tv_all)
	TextView mAllView;
	@BindView(R.id.select_all)
	CheckBox mSelectAll;
	
	private BuyListAdapter adapter;
	/**
	 * Holds ids, not positions, so the selection survives refreshes and paging, and each row binds
	 * its checkbox state from it.
	 */
	private HashSet<String> selectedIds = new HashSet<>();
	private int currentPage;
	/**
	 * Set when a checkout succeeds; read only on back press.
	 */
	private boolean purchased;
	
	@Override
	public void onBackPressed() {
		if (purchased) {
			EventDispatcher.getInstance()
				.post(4);
		}
		super.onBackPressed();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.buy_list_activity;
	}
	
	@Override
	protected void init(Bundle bundle) {
		setTitle("购物车");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				loadData(currentPage + 1);
			}
			
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				loadData(1);
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(adapter = new BuyListAdapter());
		mRecyclerView.addOnScrollListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				mRefreshLayout.startLoadMore();
			}
		});
		loadData(1);
	}
	
	@OnClick({
		R.id.select_all, R.id.btn_delete, R.id.btn_calucate
	})
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_all:
				CheckBox checkBox = (CheckBox) v;
				// With nothing loaded the box cannot stay checked.
				if (adapter.isEmpty()) {
					checkBox.setChecked(false);
					return;
				}
				
				if (checkBox.isChecked()) {
					// Select-all covers only the pages already loaded, so items from later pages
					// arrive unselected.
					for (VideoBean b : adapter.getData()) {
						selectedIds.add(b.id);
					}
				} else {
					selectedIds.clear();
				}
				// A full rebind is needed because each visible checkbox reads selectedIds in
				// onBindItem.
				adapter.notifyDataSetChanged();
				updateSummary();
				break;
			
			case R.id.btn_delete:
				if (selectedIds.isEmpty()) {
					ToastUtils.show("您未选择需要删除的项");
					return;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setNegativeButton("取消", null);
				dialog.setMessage("您确定要删除选中的数据吗？")
					.setPositiveButton("删除", (dialogInterface, which) -> deleteSelected())
					.show();
				break;
			
			case R.id.btn_calucate:
				// 结算
				if (selectedIds.isEmpty()) {
					ToastUtils.show("您未选择需要结算的项");
					return;
				}
				// The total is read back from the label that updateSummary last wrote, so it must
				// have run after the latest selection change.
				int price = CommonUtils.toInt(mAllView.getText().toString());
				List<VideoBean> list = new ArrayList<>();
				for (VideoBean b : adapter.getData()) {
					if (selectedIds.contains(b.id)) {
						list.add(b);
					}
				}
				new PurchaseDialog(this).setItems(price, list)
					.setOnSuccessListener(() -> {
						purchased= true;
						// Removing through the iterator avoids a ConcurrentModificationException
						// while walking the adapter's list.
						for (Iterator<VideoBean> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
							VideoBean b = iterator.next();
							if (selectedIds.contains(b.id)) {
								iterator.remove();
							}
						}
						selectedIds.clear();
						adapter.notifyDataSetChanged();
						updateSummary();
						ToastUtils.show("购买成功！");
					})
					.show();
				break;
		}
	}
	
	private void loadData(int page) {
		ApiClient.create(VideoService.class)
			.getCart(page)
			.map(HttpObserver.parseList("list", VideoBean.class))
			.compose(ApiClient.applySchedulers())
			.subscribe(new HttpObserver<List<VideoBean>>() {
				@Override
				public void onFinish() {
					mRefreshLayout.finishRefreshing();
					mRefreshLayout.finishLoadmore();
					mEmptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				}
				
				@Override
				public void onSuccess(List<VideoBean> list) {
					// An empty page leaves currentPage unchanged, so the next load-more asks for
					// the same page again.
					if (!list.isEmpty()) {
						currentPage = page;
					}
					adapter.setData(list, page > 1);
				}
			});
	}
	
	private void updateSummary() {
		int total = 0;
		// Only loaded items count: selected items priced 30 and 20 give a total of 50, and with
		// seven rows loaded the count reads "2/7".
		for (VideoBean b : adapter.getData()) {
			if (selectedIds.contains(b.id)) {
				total += b.price;
			}
		}
		mAllView.setText(String.valueOf(total));
		mNumber.setText(selectedIds.size() +"/"+ adapter.getItemCount());
	}
	
	private void deleteSelected() {
		StringBuilder builder = new StringBuilder();
		// Each id gets a leading comma and substring(1) drops the first one, so ids 12 and 40 give
		// ",12,40" and then "12,40". The caller's empty check keeps substring from running on an
		// empty builder.
		for (String id : selectedIds) {
			builder.append(',');
			builder.append(id);
		}
		
		ApiClient.create(VideoService.class)
			.deleteCart(builder.substring(1))
			.compose(ApiClient.applySchedulers())
			.subscribe(new HttpObserver<Object>() {
				@Override
				public void onSuccess(Object o) {
					// 远程删除完成，移除本地选中项
					for (String id : selectedIds) {
						// The index restarts for each id. Only the first row with that id is
						// removed, and the loop breaks right after the removal so it never goes on
						// through a list it has just changed.
						int index = 0;
						for (VideoBean b : adapter.getData()) {
							if (b.id.equals(id)) {
								adapter.removeItem(index);
								break;
							}
							index++;
						}
					}
					selectedIds.clear();
					updateSummary();
					mSelectAll.setChecked(false);
					// Page 1 is fetched again after the local removal so the list matches the
					// server.
					loadData(1);
				}
			});
	}
	
	private class BuyListAdapter extends BaseRecyclerAdapter<VideoBean> {
		LayoutInflater inflater = getLayoutInflater();
		
		@Override
		public View onCreateItemView(ViewGroup parent, int viewType) {
			return inflater.inflate(R.layout.model_list_item, parent, false);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CheckBox checkBox = ActivityNavigator.findView(view, R.id.checkbox);
			// The checkbox itself is not clickable (see onBindItem), so the row click toggles it
			// and copies the new state into selectedIds.
			checkBox.toggle();
			
			VideoBean item = getItem(position);
			if (checkBox.isChecked()) {
				selectedIds.add(item.id);
			} else {
				selectedIds.remove(item.id);
			}
			updateSummary();
		}
		
		@Override
		public void onBindItem(ViewHolder holder, VideoBean item, int position) {
			ImageView logo = holder.getImageView(R.id.logo);
			ImageLoader.load(getContext(), item.getCoverImg(), logo);
			holder.getTextView(R.id.name).setText(item.title);
			holder.getTextView(R.id.sub_title).setText(item.subtitle + " " + item.sub_title2);
			holder.getTextView(R.id.price).setText(item.price + "积分");
			holder.getView(R.id.tag).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
			
			CheckBox checkBox = holder.getView(R.id.checkbox);
			// The checkbox and its parent are made non-clickable so touches reach the row's item
			// click instead of toggling the box directly.
			checkBox.setClickable(false);
			((View ) checkBox.getParent()).setClickable(false);
			checkBox.setChecked(selectedIds.contains(item.id));
		}
	}
}
