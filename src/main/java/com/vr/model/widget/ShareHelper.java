/*
 * Builds a three-entry share dialog from page details kept in its arguments Bundle and sends the
 * page to the chosen target. create stores title, url, image and description under fixed keys and
 * shows the dialog at once; a tap calls share with the entry index. QQ outcomes reach mQQListener
 * only if the host activity forwards its onActivityResult to handleActivityResult. The WeChat path
 * sends a web-page message and does not use the image URL.
 */
package com.vr.model.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vr.model.WeixinManager;
import com.vr.model.wxapi.PlatformLoginListener;

import common.util.ToastUtils;

/** Share sheet for a web page: WeChat friend, WeChat moments or QQ. */
public class ShareHelper extends DialogFragment {
    /**
     * Shared by shareToQQ and handleActivityResult, so both report to the same toasts; a cancel
     * stays silent.
     */
    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.show(e.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Returns the fragment already shown, so the caller can keep it for handleActivityResult.
     */
    public static ShareHelper create(FragmentManager fm, String title, String url, String imageUrl, String description) {
        ShareHelper helper = new ShareHelper();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("image", imageUrl);
        args.putString("desc", description);
        helper.setArguments(args);
        // "share" is the fragment tag used for this dialog.
        helper.show(fm, "share");
        return helper;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "朋友圈", "QQ"}, (dialog, which) -> share(which))
                .create();
    }

    private void share(int which) {
        Bundle args = getArguments();
        // Index 2 is QQ; indices 0 and 1 fall through to the two WeChat targets.
        if (which == 2) {
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, args.getString("title"));
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, args.getString("desc"));
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, args.getString("url"));
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, args.getString("image"));
            Tencent.createInstance(PlatformLoginListener.QQ_APP_ID, getContext()).shareToQQ(getActivity(), params, mQQListener);
            return;
        }
        Context context = getContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeixinManager.APP_ID);
        // When WeChat is missing it stops with a toast and sends nothing.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("未安装微信");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = args.getString("url");
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = args.getString("title");
        msg.description = args.getString("desc");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds keeps each request's transaction label distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Index 0 goes to a chat (session); index 1 goes to moments (timeline).
        req.scene = which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Call this from the host's onActivityResult; it hands the QQ result to mQQListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
    }
}
