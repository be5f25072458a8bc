/*
 * Shows a single-choice list of column counts, preselected from the saved value. On a pick it
 * saves the new count, tells the listener and closes; saved values 1 to 4 map to list indices 0 to
 * 3.
 */
package com.vr.model.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import common.util.PrefsHelper;

/** Lets the user pick 1-4 grid columns; the choice is saved as prefs file_common/column. */
public class ColumnDialog extends DialogFragment {
    private OnColumnSelectedListener mListener;

    public interface OnColumnSelectedListener {
        void onColumnSelected(int columns);
    }

    public ColumnDialog setOnColumnSelectedListener(OnColumnSelectedListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] choices = {"1列", "2列", "3列", "4列"};
        // Defaults to 2 when nothing is saved, which preselects index 1 ("2列").
        int current = PrefsHelper.getInt("file_common", "column", 2);
        return new AlertDialog.Builder(getContext())
                .setTitle("每行显示")
                .setSingleChoiceItems(choices, current - 1, (dialog, which) -> {
                    int columns = which + 1;
                    // Saved before the callback, so a listener that reads the pref sees the new
                    // count.
                    PrefsHelper.put("file_common", "column", columns);
                    if (mListener != null) mListener.onColumnSelected(columns);
                    dismiss();
                })
                .create();
    }
}
