/*
 * A two-column VideoAdapter with batch selection disabled, so setBatchMode can never show the
 * checkboxes and every tap opens its item.
 */
package com.vr.model.ui.main;

import android.content.Context;

import com.vr.model.ui.web.VideoAdapter;

/** Two-column grid of search and category results; items open as in VideoAdapter. */
public class SearchResultAdapter extends VideoAdapter {
    public SearchResultAdapter(Context context, int spacingPx) {
        super(context, 2, spacingPx, false);
    }
}
