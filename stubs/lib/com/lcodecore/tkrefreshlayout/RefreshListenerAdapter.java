package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for com.lcodecore:twinklingrefreshlayout 1.0.7 (no registry serves it): callbacks of
 * TwinklingRefreshLayout; override the directions you use.
 */
public abstract class RefreshListenerAdapter {

    /**
     * The library's adapter also declares further pull and finish callbacks.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
