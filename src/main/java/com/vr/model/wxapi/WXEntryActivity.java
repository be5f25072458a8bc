/*
 * Starts WeChat sign-in with sendAuth and receives WeChat's reply in this activity, which stores a
 * granted code in the static authCode. Nothing is shown: onCreate passes the launching intent to
 * the WeChat API, which calls onReq or onResp, and then the activity finishes.
 */
package com.vr.model.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vr.model.WeixinManager;

import common.util.ToastUtils;

/** WeChat callback screen. A granted sign-in leaves its code in authCode for the screen that asked. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** Read and cleared by the screen that called sendAuth, in its onResume. */
    public static String authCode;

    public static void sendAuth(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WeixinManager.APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("未安装微信");
            return;
        }
        // The app ID is registered with WeChat before the request is sent.
        api.registerApp(WeixinManager.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The request asks for the snsapi_userinfo scope and carries the fixed state "login".
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeixinManager.APP_ID, true).handleIntent(getIntent(), this);
        // Finished straight away, since the screen only relays the reply.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in response writes authCode; failures, cancels and other response
        // types leave it as it was.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            authCode = ((SendAuth.Resp) resp).code;
        }
    }
}
