/*
 * Shows a purchase paid in points in one of two modes and sends it when the buy button is pressed.
 * setItems prepares a checkout of several items and setVideo a renewal of one; each clears the
 * other's field, so buy() can tell which request to send, and one of them must be called before
 * buy is pressed. On success the dialog closes, reloads the user so the balance updates and runs
 * the optional callback.
 */
package com.vr.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vr.model.App;
import com.vr.model.AppHelper;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.UserBean;
import com.vr.model.pojo.VideoBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** Pays for cart items (checkout) or renews one item with the user's points. */
public class PurchaseDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mItems;
    private final TextView mTotal;
    private final Button mBuy;
    private List<VideoBean> mList;
    private VideoBean mVideo;
    private Runnable mOnSuccess;

    public PurchaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase);
        mTitle = findViewById(R.id.dialog_title);
        mItems = findViewById(R.id.purchase_items);
        // Lets a long item list scroll inside its text view.
        mItems.setMovementMethod(new ScrollingMovementMethod());
        mTotal = findViewById(R.id.purchase_total);
        mBuy = findViewById(R.id.btn_positive);
        // The balance is read once from the stored user, shown as 0 when no one is logged in, and
        // is not updated while the dialog is open.
        UserBean user = App.getUser();
        ((TextView) findViewById(R.id.purchase_balance)).setText("我的积分：" + (user == null ? 0 : user.balance));
        findViewById(R.id.btn_negative).setOnClickListener(v -> dismiss());
        mBuy.setOnClickListener(v -> buy());
    }

    /**
     * The total comes from the caller and is not summed from the list.
     */
    public PurchaseDialog setItems(int totalPrice, List<VideoBean> list) {
        mList = list;
        mVideo = null;
        mTitle.setText("确认购买");
        StringBuilder sb = new StringBuilder();
        for (VideoBean b : list) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(b.title).append("  ").append(b.price).append("积分");
        }
        mItems.setText(sb);
        mTotal.setText("合计：" + totalPrice + "积分");
        return this;
    }

    public PurchaseDialog setVideo(VideoBean bean) {
        mVideo = bean;
        mList = null;
        mTitle.setText("续费");
        mItems.setText(bean.title + "  " + bean.price + "积分");
        mTotal.setText("合计：" + bean.price + "积分");
        return this;
    }

    public PurchaseDialog setOnSuccessListener(Runnable listener) {
        mOnSuccess = listener;
        return this;
    }

    private void buy() {
        VideoService service = ApiClient.create(VideoService.class);
        Observable<JsonObject> call;
        if (mVideo != null) {
            // The second argument tells the server the item kind: video when isVideo() holds,
            // otherwise model.
            call = service.renew(mVideo.id, mVideo.isVideo() ? "video" : "model");
        } else {
            List<String> ids = new ArrayList<>();
            for (VideoBean b : mList) ids.add(b.id);
            // The ids go as one comma-joined field; items 3 and 7 become 3,7.
            call = service.checkout(TextUtils.join(",", ids));
        }
        call.compose(ApiClient.applySchedulers()).subscribe(new HttpObserver<JsonObject>() {
            @Override
            public void onRequestStart() {
                // The button stays disabled from onRequestStart until onFinish, so it cannot be
                // pressed again between those two callbacks.
                mBuy.setEnabled(false);
            }

            @Override
            public void onSuccess(JsonObject o) {
                dismiss();
                // The points balance has changed, so the stored user is reloaded.
                AppHelper.refreshUserInfo(getContext());
                if (mOnSuccess != null) mOnSuccess.run();
            }

            @Override
            public void onFinish() {
                mBuy.setEnabled(true);
            }
        });
    }
}
