/*
 * Hosts a video list for one category. init reads type_id, sub_id and title from the launching
 * intent, sets the title with an up button, and adds a VideoSubFragment to the container with the
 * two ids as its arguments. Tapping the search bar opens SearchActivity.
 */
package com.vr.model.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.vr.model.R;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.BaseFragment;

import common.util.ActivityNavigator;

public class VideoListActivity extends BaseActivity {

  @Override protected int getLayoutId() {
    return R.layout.video_list_activity;
  }

  @Override protected void init(Bundle savedInstanceState) {
    Intent intent = getIntent();
    String typeId = intent.getStringExtra("type_id");
    String subId = intent.getStringExtra("sub_id");
    setTitle(intent.getStringExtra("title"));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The fragment reads the category under the key "id", not "type_id", so the key is renamed
    // here while sub_id keeps its name.
    Bundle args = new Bundle();
    args.putString("id", typeId);
    args.putString("sub_id", subId);
    BaseFragment page = new VideoSubFragment();
    page.setArguments(args);
    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    trans.add(R.id.container,page);
    trans.commit();
  }

  @OnClick(R.id.search_bar) void onClick(View v) {
    ActivityNavigator.start(this, SearchActivity.class);
  }
}
