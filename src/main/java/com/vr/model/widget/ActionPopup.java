/*
 * Shows a fixed-width drop-down list under an anchor view, built from ActionItem rows held in one
 * ArrayAdapter. setItems replaces the adapter contents, setOnItemClickListener stores the
 * callback, and show opens the window below the anchor. A row tap first forwards to the stored
 * listener, then dismisses the window. selectItem marks one row as checked in single-choice mode.
 */
package com.vr.model.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vr.model.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.util.CommonUtils;

/** Drop-down menu of icon + text rows; a tap reports the row and closes the popup. */
public class ActionPopup extends PopupWindow {
    private final ListView mListView;
    private final ArrayAdapter<ActionItem> mAdapter;
    /**
     * Optional; while it is null, a tap only closes the popup.
     */
    private AdapterView.OnItemClickListener mListener;

    public static class ActionItem {
        final int icon;
        final String text;

        public ActionItem(@DrawableRes int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }

    public ActionPopup(Context context) {
        super(context);
        mAdapter = new ArrayAdapter<ActionItem>(context, R.layout.popup_action, new ArrayList<ActionItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles convertView when one is given; the popup_action layout root must be a
                // TextView or this cast fails.
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.popup_action, parent, false));
                ActionItem item = getItem(position);
                view.setText(item.text);
                // The icon goes on the start (left) edge at its intrinsic size; 0 leaves the other
                // three edges empty.
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                return view;
            }
        };
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The listener runs before dismiss, so it is called while the popup is still showing.
            if (mListener != null) mListener.onItemClick(parent, view, position, id);
            dismiss();
        });
        setContentView(mListView);
        // 140 dp converted to pixels for the current screen density.
        setWidth(CommonUtils.dp2px(context, 140));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set and outside touch plus focus enabled, a touch outside or the back
        // key closes the popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setItems(List<ActionItem> items) {
        // Clearing before adding makes repeated calls replace the rows instead of appending to
        // them.
        mAdapter.clear();
        mAdapter.addAll(items);
    }

    public void setItems(ActionItem... items) {
        setItems(Arrays.asList(items));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void selectItem(int position) {
        // In CHOICE_MODE_SINGLE, checking this row unchecks the row checked before.
        mListView.setItemChecked(position, true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
