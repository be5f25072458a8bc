/*
 * The terms dialog with both buttons shown. setCancelable(false) leaves the buttons as the only
 * way to close it, and the two setters swap in the agree and disagree handlers.
 */
package com.vr.model.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.vr.model.R;

/** First-run service terms; only agree or disagree closes it. */
public class ServiceNoticeDialog extends ConfirmDialog {

    public ServiceNoticeDialog(Context context) {
        super(context);
        setTitle("服务协议和隐私政策");
        setMessage(context.getString(R.string.service_notice));
        setCancelable(false);
        setPositiveButton("同意", null);
        // A null listener still makes the negative button visible, and its text is then replaced.
        setNegativeButton(null);
        ((Button) findViewById(R.id.btn_negative)).setText("不同意");
    }

    public ServiceNoticeDialog setOnAgreeListener(DialogInterface.OnClickListener listener) {
        setPositiveButton("同意", listener);
        return this;
    }

    public ServiceNoticeDialog setOnDisagreeListener(DialogInterface.OnClickListener listener) {
        setNegativeButton(listener);
        return this;
    }
}
