/*
 * Adds to InputDialog a title given at construction, a label shown in the message view, and a
 * settable input type.
 */
package com.vr.model.dialog;

import android.content.Context;
import android.view.View;

import com.vr.model.R;

/** InputDialog with a title given up front and a label before the field. */
public class InputDialog2 extends InputDialog {

    public InputDialog2(Context context, String title) {
        super(context);
        setTitle(title);
    }

    public InputDialog2 setInput(String label, CharSequence current, String hint) {
        setMessage(label);
        // The label reuses the message view, which is made visible here.
        findViewById(R.id.dialog_message).setVisibility(View.VISIBLE);
        setInput(String.valueOf(current), hint);
        return this;
    }

    public InputDialog2 setInputType(int type) {
        // Takes android.text.InputType flags, for example TYPE_CLASS_NUMBER for digits only.
        mInput.setInputType(type);
        return this;
    }
}
