package com.vr.model.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

import com.vr.model.R;
import com.vr.model.ui.DialogActivity;

/** Shows a text with a button opening the url; closes the hosting DialogActivity when dismissed. */
public class UrlDialog extends Dialog {

    public UrlDialog(Context context, String content, String url) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_url);
        ((TextView) findViewById(R.id.dialog_message)).setText(content);
        findViewById(R.id.btn_negative).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            dismiss();
        });
        if (context instanceof DialogActivity) {
            setOnDismissListener(d -> ((Activity) context).finish());
        }
    }
}
