/*
 * Shows a home screen with a looping banner pager, two tabs that choose which video list to fetch,
 * and a two-column video grid inside a pull-to-refresh layout. Banners and videos are both fetched
 * when the view is created, on pull-to-refresh and on data-change code 4. Selecting a tab or code
 * 1 refetches only the videos. The hosting activity passes touch events to handleTouch, which uses
 * the app bar offset stored by an offset listener to decide whether pull-to-refresh may start.
 * Network callbacks check the bound views for null, so a response that arrives after the bindings
 * are cleared does nothing.
 */
package com.vr.model.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.BannerItem;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseFragment;
import com.vr.model.ui.info.RechargeActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.web.VideoAdapter;
import com.vr.model.ui.web.WebActivity;

import common.util.ActivityNavigator;
import common.util.CommonUtils;
import common.util.ImageLoader;

import jacky.widget.ItemSpacingDecoration;
import jacky.widget.LoopPagerAdapter;
import jacky.widget.LoopViewPager;

import java.util.List;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loop_pager)
    LoopViewPager mLoopViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTablayout;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;

    BannerAdapter bannerAdapter;
    VideoAdapter videoAdapter;
    LayoutInflater inflater;

    /**
     * Search always opens directly. The VIP button opens the recharge screen only when
     * App.isLogin() is true, and otherwise opens login.
     */
    @OnClick({R.id.btn_search, R.id.btn_vip})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                ActivityNavigator.start(getContext(), SearchActivity.class);
                break;
            case R.id.btn_vip:
                if (App.isLogin()) {
                    ActivityNavigator.start(getContext(), RechargeActivity.class);
                } else {
                    ActivityNavigator.start(getContext(), LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_header;
    }

    @Override
    public void onDataChanged(int what, Object body) {
        // Code 4 reloads both banners and videos, code 1 reloads only the videos for the selected
        // tab, and any other code is ignored.
        if (what == 4) {
            refreshData();
        } else if (what == 1) {
            loadVideos();
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        initBaseViews();
        registerEvent();
        inflater = getLayoutInflater();
        // The banner height is fixed to half the screen width. For example, a screen 1080 px wide
        // gives a pager 540 px tall.
        int winWidth = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (winWidth * 0.5f);
        // The cast requires the pager's parent to be a LinearLayout. Any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLoopViewPager.getLayoutParams();
        lp.height = height;
        mLoopViewPager.setLayoutParams(lp);
        setupTabsAndBanner();
        // Pull-to-refresh reloads both lists. Load-more is switched off, and the video request
        // takes no page number.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshData();
            }
        });
        mRefreshLayout.setEnableLoadmore(false);
        // The stored offset is 0 while the app bar is fully expanded and becomes negative as it
        // collapses. handleTouch reads it.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
            }
        });
        // An 8 dp spacing is used both between cells and as the outer insets. The same value and
        // the span count of 2 are also given to VideoAdapter.
        int itemSpacing = CommonUtils.dp2px(getContext(), 8f);
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(itemSpacing, itemSpacing);
        decoration.setInsets(itemSpacing,itemSpacing,itemSpacing,itemSpacing);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        videoAdapter = new VideoAdapter(getContext(), 2, itemSpacing, false);
        mRecyclerView.setAdapter(videoAdapter);
        // First load of banners and videos, once every view is configured.
        refreshData();
    }

    private void setupTabsAndBanner() {
        // Only a change of selection triggers a reload. Reselecting the current tab does nothing.
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadVideos();
            }
        });
        // The adapter starts empty, and loadBanners fills it later.
        bannerAdapter = new BannerAdapter();
        mLoopViewPager.setAdapter(bannerAdapter);
    }

    private void refreshData() {
        // These are two independent requests. The refresh spinner is stopped only by the video
        // request's onFinish.
        loadBanners();
        loadVideos();
    }

    // Pull-to-refresh is only enabled while dragging down with the app bar fully expanded.
    public void handleTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        } else {
            // A positive offsetY means the finger moved down since ACTION_DOWN. For example, a
            // down at y=300 and a move to y=340 gives 40, which enables refresh while appBarOffset
            // is 0. The same move with appBarOffset at -50 disables it. Every action other than
            // DOWN re-evaluates, including UP and CANCEL.
            float offsetY = ev.getY() - lastTouchY;
            if (offsetY > 0 && appBarOffset >= 0) {
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.setEnableOverScroll(true);
            } else {
                mRefreshLayout.setEnableRefresh(false);
                mRefreshLayout.setEnableOverScroll(false);
            }
        }
    }

    /**
     * Shared touch state. lastTouchY is written on ACTION_DOWN and appBarOffset by the app bar
     * listener, and handleTouch reads both.
     */
    float lastTouchY;
    int appBarOffset;

    /**
     * Each banner page is a plain ImageView that carries its link and title as view tags, so one
     * shared click listener can open the matching web page.
     */
    private class BannerAdapter extends LoopPagerAdapter<BannerItem> implements View.OnClickListener {

        BannerAdapter() {
            super(true);
        }

        @Override
        public View createView(ViewGroup parent, int position) {
            BannerItem item = getItem(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);
            imageView.setTag(R.id.item_tag, item.url);
            // The item_index tag holds the banner title, not a position. The tag ids serve only as
            // keys.
            imageView.setTag(R.id.item_index, item.title);
            ImageLoader.load(HomeFragment.this, item.image, imageView, 25);
            return imageView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the two String tags set in createView and opens them in WebActivity.
            String url = (String) v.getTag(R.id.item_tag);
            String title = (String) v.getTag(R.id.item_index);
            WebActivity.start(getContext(), title, url);
        }
    }

    private void loadBanners() {
        ApiClient.create(ApiService.class).getBanners()
                .map(HttpObserver.parseList("list", BannerItem.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<BannerItem>>() {
                    @Override
                    public void onSuccess(List<BannerItem> data) {
                        // Skips the update when the view bindings were cleared before the response
                        // arrived.
                        if (mLoopViewPager == null) return;
                        bannerAdapter.setData(data);
                        mLoopViewPager.updateIndicators();
                    }
                });
    }

    private void loadVideos() {
        // Tab position 0 requests purchase 1, and any other position requests 2. The value is
        // copied into the final `requested` so the success callback can compare it with the tab
        // selected when the answer comes back.
        int purchase = 1;
        if (mTablayout != null && mTablayout.getSelectedTabPosition() != 0) {
            purchase = 2;
        }
        final int requested = purchase;
        ApiClient.create(VideoService.class).getVideos(purchase)
                .map(HttpObserver.parseList("list", VideoBean.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<VideoBean>>() {
                    @Override
                    public void onFinish() {
                        // The field is null after unbind, and then there is no spinner to stop.
                        if (mRefreshLayout == null) return;
                        mRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onSuccess(List<VideoBean> data) {
                        // A late answer for a tab that is no longer selected is dropped.
                        if (mTablayout != null && (mTablayout.getSelectedTabPosition() != 0 ? 2 : 1) != requested) return;
                        videoAdapter.setData(data);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner pager is told it is GONE here, VISIBLE in onResume, and follows onHiddenChanged.
        setBannerVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setBannerVisible(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setBannerVisible(!hidden);
    }

    /**
     * The pager's real visibility is never changed. It is only notified through
     * onVisibilityChanged. The null check covers calls made before binding or after unbind.
     */
    private void setBannerVisible(boolean visible) {
        if(mLoopViewPager != null) {
            mLoopViewPager.onVisibilityChanged(mLoopViewPager, visible ? View.VISIBLE : View.GONE);
        }
    }


}
