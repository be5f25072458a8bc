/*
 * Reuses TypeFragment's category screen but sends both openType and openModelList to
 * VideoListActivity. The category id, sub-category id and title travel as intent extras.
 */
package com.vr.model.ui.main;

import android.content.Intent;

import com.vr.model.pojo.TypeBean;

/** Video tab: the categories of TypeFragment, each opening its videos in VideoListActivity. */
public class VideoFragment extends TypeFragment {

    @Override
    protected void openType(int position) {
        TypeBean type = adapter.getItem(position);
        // A top-level category opens with an empty sub_id extra.
        openModelList(type.id, "", type.name);
    }

    @Override
    protected void openModelList(String parentId, String id, String name) {
        Intent intent = new Intent(getContext(), VideoListActivity.class);
        intent.putExtra("type_id", parentId);
        intent.putExtra("sub_id", id);
        intent.putExtra("title", name);
        startActivity(intent);
    }
}
