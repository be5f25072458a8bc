package com.vr.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vr.model.R;

/** A one-line input; the positive listener receives this dialog, so callers read {@link #getInput()}. */
public class InputDialog extends Dialog {
    private final TextView mTitle;
    protected final TextView mLabel;
    protected final EditText mInput;
    private final Button mPositive;
    private DialogInterface.OnClickListener mListener;

    public InputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        mTitle = findViewById(R.id.dialog_title);
        mLabel = findViewById(R.id.input_label);
        mInput = findViewById(R.id.input_text);
        mPositive = findViewById(R.id.btn_positive);
        findViewById(R.id.btn_negative).setOnClickListener(v -> dismiss());
        mPositive.setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(this, BUTTON_POSITIVE);
            dismiss();
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public InputDialog setInput(String text, String hint) {
        mInput.setText(text);
        mInput.setHint(hint);
        mInput.setSelection(mInput.length());
        return this;
    }

    public InputDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositive.setText(text);
        mListener = listener;
        return this;
    }

    public CharSequence getInput() {
        return mInput.getText();
    }
}
