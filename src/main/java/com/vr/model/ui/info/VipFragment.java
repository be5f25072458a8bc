/*
 * Shows the user's VIP status and a horizontal row of GoldItem plans, and opens WXPayEntryActivity
 * with the chosen plan when buy is tapped. onViewCreated installs the adapter and then loadData
 * fires two independent requests: VIP info, which fills the expiry text and picks which recharge
 * button shows, and the plan list, which fills the adapter. GoldAdapter keeps the selected
 * position; tapping a row updates it and rebinds every row so that only that row is marked
 * selected, and the buy handler reads the item at that position.
 */
package com.vr.model.ui.info;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.GoldItem;
import com.vr.model.ui.BaseFragment;
import com.vr.model.wxapi.WXPayEntryActivity;

import common.util.CommonUtils;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.List;

public class VipFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated; onClick and the plan-list callback both use it.
     */
    GoldAdapter goldAdapter;

    @BindView(R.id.time)
    TextView tvEndTime;
    @BindView(R.id.btn_recharge1)
    View btnRecharge1;
    @BindView(R.id.btn_recharge3)
    View btnRecharge3;

    /**
     * The selected plan goes out as the "gold" extra; selectedIndex starts at 0, so the first plan
     * is sent unless another row was tapped.
     */
    @OnClick(R.id.btn_buy)
    void onClick() {
        Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
        intent.putExtra("gold", goldAdapter.getItem(goldAdapter.selectedIndex));
        startActivity(intent);
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private void loadData() {
        ApiClient.create(ApiService.class)
                .getVipInfo()
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // Only a vip_status of 1 fills the end-time text and shows btnRecharge3;
                        // any other value leaves tvEndTime unchanged and shows btnRecharge1.
                        int vipStatus = (int) getNumber(json, "vip_status");
                        if (vipStatus == 1) {
                            int expireDay = (int) getNumber(json, "expire_day");
                            // member_at is cast to int and formatted as a date only; it and
                            // expire_day become the two format arguments of the end_time string.
                            String time = CommonUtils.formatDate("yyyy-MM-dd", (int) getNumber(json, "member_at"));
                            tvEndTime.setText(VipFragment.this.getString(R.string.end_time, time, expireDay));
                            // Each branch shows one recharge button and hides the other, so
                            // exactly one is visible after the response.
                            btnRecharge1.setVisibility(View.GONE);
                            btnRecharge3.setVisibility(View.VISIBLE);
                        } else {
                            btnRecharge1.setVisibility(View.VISIBLE);
                            btnRecharge3.setVisibility(View.GONE);
                        }
                    }
                });
        ApiClient.create(ApiService.class)
                .getGoldList()
                .map(HttpObserver.parseList("list", GoldItem.class))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<GoldItem>>() {
                    @Override
                    public void onSuccess(List<GoldItem> list) {
                        // The two requests are not chained, so the plans can arrive before or
                        // after the VIP info.
                        goldAdapter.setData(list);
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        // Horizontal orientation puts the plans side by side.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(goldAdapter = new GoldAdapter());
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_fragment;
    }

    private class GoldAdapter extends BaseRecyclerAdapter<GoldItem> {
        LayoutInflater inflater = VipFragment.this.getLayoutInflater();
        /**
         * Position of the highlighted plan, which the fragment's buy handler reads.
         */
        int selectedIndex = 0;

        @Override
        public View onCreateItemView(ViewGroup container, int viewType) {
            return inflater.inflate(R.layout.recharge_item, container, false);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // notifyDataSetChanged rebinds every row, so the previously selected row also loses
            // its selected state.
            selectedIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public void onBindItem(ViewHolder holder, GoldItem item, int position) {
            // Selection is shown through the row's selected state, which the row layout can style.
            holder.itemView.setSelected(selectedIndex == position);

            TextView tvTag = holder.getView(R.id.tag);
            TextView tvTime = holder.getView(R.id.time);
            TextView tvMoney = holder.getView(R.id.money);
            TextView tvReduce = holder.getView(R.id.reduce);
            TextView tvTips = holder.getView(R.id.tips);

            // Strikes through the reference-price text shown next to the real price.
            tvReduce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            tvTime.setText(item.day + "天");
            tvMoney.setText("￥" + item.price);

            // The tag, crossed-out reference price and tip come from the row position, not from
            // the item: positions 0 to 2 get fixed labels, and rows from position 3 on keep
            // whatever these views already show.
            switch (position) {
                case 0:
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText("推荐");
                    tvReduce.setText("499/月");
                    tvTips.setText("学霸必选");
                    break;
                case 1:
                    tvTag.setVisibility(View.INVISIBLE);
                    tvReduce.setText("129/月");
                    tvTips.setText("学期搭配");
                    break;
                case 2:
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText("热销");
                    tvReduce.setText("59/月");
                    tvTips.setText("尝鲜套餐");
                    break;
            }
        }
    }
}
