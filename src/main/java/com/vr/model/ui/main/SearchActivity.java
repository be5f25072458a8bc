/*
 * Runs keyword searches against two services and shows one of the two result sets in a two-column
 * grid, chosen by tab. Debounced typing, the search button and a voice result each start a new
 * search, which reloads page 1 of both sets. Pull-to-refresh reloads, and load-more appends to,
 * only the set of the selected tab. Each set keeps its own list and its own last non-empty page. A
 * response is dropped when its keyword no longer matches the text box.
 */
package com.vr.model.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;
import com.vr.model.helper.VoiceHelper;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.SearchService;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.BaseActivity;

import common.util.CommonUtils;

import jacky.widget.ItemSpacingDecoration;

import java.util.List;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.search)
    EditText mSearchText;
    @BindView(R.id.tab_layout)
    TabLayout mTablayout;

    /**
     * Null before init and after onDestroy. Every use checks for null.
     */
    VoiceHelper voiceHelper;

    private static final int SPAN_COUNT = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @OnClick({R.id.btn_search, R.id.clear, R.id.voice})
    void onVClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // Clearing the text also fires the text watcher. performSearch returns at once for
                // empty text, so the old results stay on screen.
                mSearchText.setText("");
                break;

            case R.id.btn_search:
                performSearch(true, false);
                break;
            case R.id.voice:
                if (voiceHelper != null) {
                    voiceHelper.startListening(this);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (voiceHelper != null) {
            voiceHelper.release();
            voiceHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results are forwarded only while the helper exists.
        if (voiceHelper == null) return;
        voiceHelper.onRequestPermissionsResult(getContext(), requestCode,
                permissions, grantResults);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("搜索");
        voiceHelper = new VoiceHelper();
        voiceHelper.setOnResultListener(new VoiceHelper.OnResultListener() {
            @Override
            public void onResult(String result) {
                // Setting the text also fires the debounced watcher, so besides the immediate
                // search below the same keyword is searched again after 400 ms.
                mSearchText.setText(result);
                mSearchText.setSelection(result.length());
                performSearch(true, false);
            }
        });
        // Debounce typing: search 400 ms after the last change.
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the pending runnable before posting restarts the 400 ms timer, so only
                // the last change in a burst searches. removeCallbacks finds the runnable because
                // the watcher always posts the same instance.
                mSearchText.removeCallbacks(searchRunnable);
                mSearchText.postDelayed(searchRunnable, 400);
            }

            Runnable searchRunnable = () -> performSearch(true, false);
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
                // Switching tabs shows the cached list without a request. Each list is null until
                // its first page-1 response arrives.
                if (tab.getPosition() == 0) {
                    adapter.setData(videoResults);
                } else {
                    adapter.setData(searchResults);
                }
            }
        });
        int spacing = CommonUtils.dp2px(this, 8f);
        ItemSpacingDecoration dividerItemDecoration = new ItemSpacingDecoration(spacing, spacing);
        dividerItemDecoration.setInsets(spacing, spacing, spacing, spacing);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // The adapter gets the same spacing used for the decoration and insets.
        adapter = new SearchResultAdapter(this, spacing);
        mRecyclerView.setAdapter(adapter);
        // Both gestures work only on the set of the selected tab. Refresh asks for page 1 and
        // load-more asks for the next page.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                performSearch(false, true);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                performSearch(false, false);
            }
        });
    }

    /**
     * Last page number that returned data for each set. It is reset to 0 by a page-1 response and
     * stays 0 if that page was empty.
     */
    int videoPage;
    int searchPage;
    List<VideoBean> videoResults;
    List<VideoBean> searchResults;
    SearchResultAdapter adapter;

    private void performSearch(boolean newSearch, boolean isLoadMore) {
        CharSequence keyword = mSearchText.getText();
        // Empty text sends no request.
        if (TextUtils.isEmpty(keyword)) return;
        int page = 1;
        if (newSearch) {
            page = 1;
            loadVideoResults(keyword.toString(), page);
            loadSearchResults(keyword.toString(), page);
        } else {
            if (mTablayout.getSelectedTabPosition() == 0) {
                // For example, with videoPage at 3, load-more asks for page 4. If page 4 comes
                // back empty, videoPage stays 3 and the next load-more asks for page 4 again.
                page = isLoadMore ? videoPage + 1 : 1;
                loadVideoResults(keyword.toString(), page);
            } else {
                page = isLoadMore ? searchPage + 1 : 1;
                loadSearchResults(keyword.toString(), page);
            }
        }
    }

    private void loadVideoResults(String keyword, int page) {
        ApiClient.create(VideoService.class).searchVideos(keyword, page)
                .map(HttpObserver.parseList("list", VideoBean.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<VideoBean>>() {
                    @Override
                    public void onSuccess(List<VideoBean> data) {
                        // A late page of an earlier keyword is dropped. Page 1 replaces the list
                        // and restarts the page count; later pages append to it.
                        if (!keyword.equals(mSearchText.getText().toString())) return;
                        // Page 1 replaces the list and restarts the page count. Later pages append
                        // to it.
                        if (page == 1) {
                            videoResults = data;
                            videoPage = 0;
                        } else {
                            videoResults.addAll(data);
                        }
                        // An empty page does not advance the counter, so the same page is
                        // requested again on the next load-more.
                        if (!data.isEmpty()) {
                            videoPage = page;
                        }
                        // The adapter is updated only when this set's tab is showing. Otherwise
                        // the cached list is shown when the tab is selected.
                        if (mTablayout.getSelectedTabPosition() == 0) {
                            adapter.setData(videoResults);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both spinners are stopped, because refresh, load-more or neither may
                        // have started this request. A new search runs two requests, and each one
                        // calls both methods.
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    private void loadSearchResults(String keyword, int page) {
        ApiClient.create(SearchService.class).search(keyword, page)
                .map(HttpObserver.parseList("list", VideoBean.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<VideoBean>>() {
                    @Override
                    public void onSuccess(List<VideoBean> data) {
                        // Same rules as loadVideoResults, for the set shown on tab position 1.
                        if (!keyword.equals(mSearchText.getText().toString())) return;
                        if (page == 1) {
                            searchResults = data;
                            searchPage = 0;
                        } else {
                            searchResults.addAll(data);
                        }
                        if (!data.isEmpty()) {
                            searchPage = page;
                        }
                        if (mTablayout.getSelectedTabPosition() == 1) {
                            adapter.setData(searchResults);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }
}
