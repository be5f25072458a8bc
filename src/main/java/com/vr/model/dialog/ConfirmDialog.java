/*
 * A chainable dialog built on a layout that must supply dialog_title, dialog_message, btn_positive
 * and btn_negative; subclasses pass their own layout to the protected constructor. Each button
 * calls its stored listener, if there is one, and then dismisses, so every click closes the
 * dialog. The lambdas read the listener fields at click time, so setters called after construction
 * still take effect.
 */
package com.vr.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vr.model.R;

/** Title, message and a positive button; the negative button appears once setNegativeButton is called. */
public class ConfirmDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositive;
    private final Button mNegative;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public ConfirmDialog(Context context) {
        this(context, R.layout.dialog_confirm);
    }

    protected ConfirmDialog(Context context, @LayoutRes int layout) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        mTitle = findViewById(R.id.dialog_title);
        mMessage = findViewById(R.id.dialog_message);
        mPositive = findViewById(R.id.btn_positive);
        mNegative = findViewById(R.id.btn_negative);
        mPositive.setOnClickListener(v -> click(mPositiveListener, BUTTON_POSITIVE));
        mNegative.setOnClickListener(v -> click(mNegativeListener, BUTTON_NEGATIVE));
    }

    private void click(DialogInterface.OnClickListener listener, int which) {
        // The listener receives this dialog, so a subclass's caller can cast it back, as
        // InputDialog callers do to read the input.
        if (listener != null) listener.onClick(this, which);
        dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // An empty or null title hides the view, so no blank header is left.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public ConfirmDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositive.setText(text);
        mPositiveListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        // Showing the button is one-way: nothing in this class hides it again.
        mNegative.setVisibility(View.VISIBLE);
        mNegativeListener = listener;
        return this;
    }
}
