/*
 * Shows the chosen plan, asks the backend to create an order for it, and hands the returned
 * payment fields to WeChat Pay. WeChat reports the result by launching this activity with an
 * intent. init or onNewIntent passes that intent to api.handleIntent, which calls onResp to set
 * the status text and show a toast. The api instance is created once in init and reused for the
 * payment request and for every later intent.
 */
package com.vr.model.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vr.model.R;
import com.vr.model.WeixinManager;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.GoldItem;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;

/**
 * Pays the "gold" plan with WeChat Pay: the backend creates the order, WeChat takes the payment and
 * answers through onResp. The VIP state comes from the backend only.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    IWXAPI api;
    GoldItem gold;
    TextView mStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.wx_pay_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("开通会员");
        mStatus = findViewById(R.id.status);
        // Created before handleIntent and before any pay click; onNewIntent and pay both use it.
        api = WXAPIFactory.createWXAPI(this, WeixinManager.APP_ID, true);
        api.handleIntent(getIntent(), this);
        gold = getIntent().getParcelableExtra("gold");
        // When started without a gold extra, the plan labels and pay button stay unset, so pay is
        // never wired to a null gold.
        if (gold == null) return;
        ((TextView) findViewById(R.id.name)).setText("VIP会员 " + gold.day + "天");
        ((TextView) findViewById(R.id.price)).setText("￥" + gold.price);
        findViewById(R.id.btn_pay).setOnClickListener(v -> pay());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void pay() {
        ApiClient.create(ApiService.class).createOrder(gold.id)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // Each PayReq field is copied from the order response key of the same
                        // meaning.
                        PayReq req = new PayReq();
                        req.appId = getString(json, "appid");
                        req.partnerId = getString(json, "partnerid");
                        req.prepayId = getString(json, "prepayid");
                        req.packageValue = getString(json, "package");
                        req.nonceStr = getString(json, "noncestr");
                        req.timeStamp = getString(json, "timestamp");
                        req.sign = getString(json, "sign");
                        // When WeChat is absent, nothing is sent to it and the status shows
                        // unpaid.
                        if (!api.isWXAppInstalled()) {
                            showResult("未支付", "未安装微信");
                            return;
                        }
                        // Registers the appId taken from the order response, not
                        // WeixinManager.APP_ID, before sending.
                        api.registerApp(req.appId);
                        api.sendReq(req);
                    }
                });
    }

    private void showResult(String status, String toast) {
        mStatus.setText(status);
        ToastUtils.show(toast);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Ignores every reply that is not a WeChat Pay result.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return;
        // Three outcomes: ERR_OK is success, ERR_USER_CANCEL is unpaid, and every other error code
        // counts as failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) showResult("支付成功", "支付成功");
        else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) showResult("未支付", "已取消");
        else showResult("支付失败", "支付失败");
    }
}
