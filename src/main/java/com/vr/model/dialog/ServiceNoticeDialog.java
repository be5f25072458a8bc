package com.vr.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.vr.model.R;

/** First-run service terms; only agree or disagree closes it. */
public class ServiceNoticeDialog extends Dialog {
    private DialogInterface.OnClickListener mAgree;
    private DialogInterface.OnClickListener mDisagree;

    public ServiceNoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_service_notice);
        setCancelable(false);
        findViewById(R.id.btn_positive).setOnClickListener(v -> click(mAgree, BUTTON_POSITIVE));
        findViewById(R.id.btn_negative).setOnClickListener(v -> click(mDisagree, BUTTON_NEGATIVE));
    }

    private void click(DialogInterface.OnClickListener listener, int which) {
        dismiss();
        if (listener != null) listener.onClick(this, which);
    }

    public ServiceNoticeDialog setOnAgreeListener(DialogInterface.OnClickListener listener) {
        mAgree = listener;
        return this;
    }

    public ServiceNoticeDialog setOnDisagreeListener(DialogInterface.OnClickListener listener) {
        mDisagree = listener;
        return this;
    }
}
