/*
 * Shows VipFragment, BuyListFragment and SongListFragment as pages of a ViewPager whose tabs come
 * from a linked TabLayout. A separate close view hides itself when tapped.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr.model.R;
import com.vr.model.ui.BaseActivity;

public class RechargeActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    TabLayout mTablayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("VIP会员");

        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that page yet. Later visits reuse the existing fragment.
        mViewPager.setAdapter(new RechargePagerAdapter(getSupportFragmentManager()));

        // The adapter is set first, because setupWithViewPager builds the tabs from its page
        // titles.
        mTablayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.close)
    void onClick(View v) {
        // Only hides the tapped view; nothing else on the screen changes.
        v.setVisibility(View.GONE);
    }

    /**
     * Returns fresh fragment instances and fixed titles for three positions.
     */
    private class RechargePagerAdapter extends FragmentPagerAdapter {

        public RechargePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 2 each get a new fragment. Any other position returns null, which is why
         * getCount() returns exactly 3.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new VipFragment();
                    break;
                case 1:
                    fragment = new BuyListFragment();
                    break;
                case 2:
                    fragment = new SongListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as the fragments in getItem(int). An out-of-range position
            // gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "会员套餐";
                    break;
                case 1:
                    title = "购买记录";
                    break;
                case 2:
                    title = "赠送记录";
                    break;
            }
            return title;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_activity;
    }
}
