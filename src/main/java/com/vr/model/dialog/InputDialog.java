/*
 * A ConfirmDialog on the dialog_input layout, which must also hold input_text. setInput fills the
 * field and puts the cursor at the end, and getInput returns the field's live text.
 */
package com.vr.model.dialog;

import android.content.Context;
import android.widget.EditText;

import com.vr.model.R;

/** A one-line input; the positive listener receives this dialog, so callers read {@link #getInput()}. */
public class InputDialog extends ConfirmDialog {
    protected final EditText mInput;

    public InputDialog(Context context) {
        super(context, R.layout.dialog_input);
        mInput = findViewById(R.id.input_text);
    }

    public InputDialog setInput(String text, String hint) {
        mInput.setText(text);
        mInput.setHint(hint);
        mInput.setSelection(mInput.length());
        return this;
    }

    public CharSequence getInput() {
        return mInput.getText();
    }
}
