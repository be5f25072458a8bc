/*
 * A ConfirmDialog whose positive button opens the url in a viewer and whose negative button only
 * closes it. Both buttons dismiss, so inside a DialogActivity either choice also finishes that
 * activity.
 */
package com.vr.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.vr.model.R;
import com.vr.model.ui.DialogActivity;

/** Shows a text with a button opening the url; closes the hosting DialogActivity when dismissed. */
public class UrlDialog extends ConfirmDialog {

    public UrlDialog(Context context, String content, String url) {
        super(context);
        setTitle("版本更新");
        setMessage(content);
        setPositiveButton("立即前往", (d, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        setNegativeButton(null);
        ((Button) findViewById(R.id.btn_negative)).setText("以后再说");
        if (context instanceof DialogActivity) {
            setOnDismissListener(d -> ((Activity) context).finish());
        }
    }
}
