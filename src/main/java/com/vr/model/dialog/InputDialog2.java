package com.vr.model.dialog;

import android.content.Context;
import android.view.View;

/** InputDialog with a title given up front and a label before the field. */
public class InputDialog2 extends InputDialog {

    public InputDialog2(Context context, String title) {
        super(context);
        setTitle(title);
    }

    public InputDialog2 setInput(String label, CharSequence current, String hint) {
        mLabel.setText(label);
        mLabel.setVisibility(View.VISIBLE);
        mInput.setText(current);
        mInput.setHint(hint);
        mInput.setSelection(mInput.length());
        return this;
    }

    public InputDialog2 setInputType(int type) {
        mInput.setInputType(type);
        return this;
    }
}
