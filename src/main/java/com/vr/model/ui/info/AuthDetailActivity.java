/*
 * Shows a two-column grid of the media items that one item id gives access to, loaded from the
 * server page by page. init reads the title, number, id and type extras and wires pull-to-refresh,
 * scroll-driven load-more and the grid, then fetches page 1. Both refresh paths go through
 * loadVideos, which keeps currentPage and the empty view in step with the adapter. Tapping a cover
 * opens the item for viewing. Tapping elsewhere on a row opens a purchase dialog, and a successful
 * purchase starts a full refresh.
 */
package com.vr.model.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.vr.model.R;
import com.vr.model.dialog.PurchaseDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;

import common.util.CommonUtils;
import common.util.ToastUtils;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.LoadMoreListener;
import jacky.widget.ItemSpacingDecoration;
import jacky.widget.ViewHolder;

import java.util.List;

/**
 * 拥有权限
 **/
public class AuthDetailActivity extends BaseActivity {
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.refresh_layout)
	TwinklingRefreshLayout mRefreshLayout;
	@BindView(R.id.empty_view)
	View mEmptyView;
	@BindView(R.id.item_title)
	TextView mTitleView;
	@BindView(R.id.tv_number)
	TextView mNumber;
	
	AuthDetailAdapter adapter;
	String itemId;
	String mediaType;
	/**
	 * Last page that returned at least one item; load-more asks for the page after it.
	 */
	int currentPage;
	
	@Override
	protected void init(Bundle bundle) {
		setTitle("拥有权限");
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String number = intent.getStringExtra("number");
		mTitleView.setText(title);
		mNumber.setText(number);
		
		itemId = intent.getStringExtra("id");
		// A true "type" extra selects "video"; a false or missing extra selects "model".
		mediaType = intent.getBooleanExtra("type", false) ? "video" : "model" ;
		
		mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				// Uses currentPage rather than a counter, so an empty page is retried: after page
				// 2 returns items and page 3 returns none, currentPage stays 2 and the next
				// load-more asks for page 3 again.
				loadVideos(currentPage + 1);
			}
			
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				loadVideos(1);
			}
		});
		
		// The same 10dp padding sets the item spacing, the outer insets and the width sum in the
		// adapter, which keeps the cover size matched to the gaps.
		int padding = CommonUtils.dp2px(this, 10.0F);
		ItemSpacingDecoration decoration = new ItemSpacingDecoration(padding, padding);
		decoration.setInsets(padding, padding, padding, padding);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		mRecyclerView.setAdapter(adapter = new AuthDetailAdapter(padding));
		mRecyclerView.addItemDecoration(decoration);
		mRecyclerView.addOnScrollListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Scrolling near the end starts the refresh layout's own load-more, which calls
				// the listener's onLoadMore above, so both paths send the same request.
				mRefreshLayout.startLoadMore();
			}
		});
		
		loadVideos(1);
	}
	
	private void loadVideos(int page) {
		ApiClient.create(UserApi.class)
			.getAuthDetail(mediaType, page, itemId)
			.map(HttpObserver.parseList("list", VideoBean.class))
			.compose(ApiClient.applySchedulers())
			.subscribe(new HttpObserver<List<VideoBean>>() {
				@Override
				public void onFinish() {
					mRefreshLayout.finishRefreshing();
					mRefreshLayout.finishLoadmore();
					// Decided from the adapter rather than from the returned list, so an empty
					// later page does not show the empty view over items already loaded.
					mEmptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				}
				
				@Override
				public void onSuccess(List<VideoBean> list) {
					if (!list.isEmpty()) {
						currentPage = page;
					}
					// Page 1 is passed with false and later pages with true, so even an empty
					// later page still reaches setData.
					adapter.setData(list, page > 1);
				}
			});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.auth_detail_activity;
	}

	private class AuthDetailAdapter extends BaseRecyclerAdapter<VideoBean> implements View.OnClickListener {
		LayoutInflater inflater = getLayoutInflater();
		private int itemWidth;
		private com.bumptech.glide.request.RequestOptions glideOptions;

		public AuthDetailAdapter(int padding) {
			// Screen width minus three paddings (left inset, gap between columns, right inset),
			// split over two columns: at 1080 pixels wide with a 30 pixel padding this gives (1080
			// - 90) / 2 = 495.
			itemWidth = (inflater.getContext().getResources().getDisplayMetrics().widthPixels - 3 * padding)/2;
			glideOptions = new com.bumptech.glide.request.RequestOptions()
				.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(10)});
		}
		
		@Override
		public View onCreateItemView(ViewGroup parent, int viewType) {
			return inflater.inflate(R.layout.auth_detail_item, parent, false);
		}

		@Override
		public void onClick(View v) {
			// Reads the position tagged on the cover in onBindItem. Video items open their video_url
			// in a web page; other items open through ModelWebActivity.
			VideoBean item = getItem((Integer) v.getTag(R.id.logo));
			if (item.isVideo()) {
				WebActivity.start(getContext(), item.title, item.video_url);
			} else {
				ModelWebActivity.launchFromBean(getContext(), item, true);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			VideoBean item = getItem(position);
			PurchaseDialog purchaseDialog = new PurchaseDialog(getContext());
			purchaseDialog.setVideo(item).setOnSuccessListener(() -> {
				ToastUtils.show("续费成功！");
				// Goes through onRefresh, so the list, including expiry times, is fetched again
				// from page 1.
				mRefreshLayout.startRefresh();
			}).show();
		}

		@Override
		public void onBindItem(ViewHolder holder, VideoBean item, int position) {
			ImageView logo = holder.getImageView(R.id.logo);
			applyImageSize(logo);
			// Stores the adapter position under the R.id.logo tag key, and onClick reads it back
			// to find the item.
			logo.setTag(R.id.logo, position);
			logo.setOnClickListener(this);
			
			com.bumptech.glide.Glide.with(getContext()).load(item.getCoverImg())
				.apply(glideOptions)
				.into(logo);
			holder.getTextView(R.id.item_index).setText(String.valueOf(position + 1));
			holder.getTextView(R.id.name).setText(item.title);
			holder.getTextView(R.id.type).setText(item.subtitle + " " + item.sub_title2);
			holder.getTextView(R.id.time).setText(item.expire_time + "到期");
			
			if (item.price == 0) {
				holder.getTextView(R.id.money).setText("免费");
			} else {
				holder.getTextView(R.id.money).setText(String.format("%d积分", item.price));
			}
		}
		
		private void applyImageSize(ImageView logo) {
			// The cast requires the cover's parent in auth_detail_item to be a FrameLayout.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logo.getLayoutParams();
			if (lp == null) {
				lp = new FrameLayout.LayoutParams(itemWidth, itemWidth);
				logo.setLayoutParams(lp);
			} else if (lp.width != itemWidth) {
				lp.width = lp.height = itemWidth;
				logo.setLayoutParams(lp);
			}
		}
	}
}
