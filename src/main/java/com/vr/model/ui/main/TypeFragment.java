/*
 * Shows a two-pane category browser. The left pane is a vertical list of top-level types; the
 * right pane shows the selected type's name, its thumbnail and its child types in a flow layout.
 * onViewCreated installs the GroupAdapter and starts a refresh; the refresh listener calls
 * loadTypes, whose result fills the adapter and is drawn by showSubTypes.
 * GroupAdapter.selectedIndex is the shared state: row clicks change it and redraw both panes, and
 * the look-all and buy buttons act on the type it points at. Child taps and look-all open
 * ModelListActivity with type_id, sub_id and title extras.
 */
package com.vr.model.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.internal.FlowLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.TypeBean;
import com.vr.model.ui.BaseFragment;
import com.vr.model.ui.info.BuyListActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.web.ModelListActivity;

import common.util.ActivityNavigator;
import common.util.ImageLoader;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.List;

public class TypeFragment extends BaseFragment {

  /**
   * Set in onViewCreated and used by both GroupAdapter and showSubTypes to inflate rows. It is
   * null before onViewCreated runs.
   */
  LayoutInflater inflater;

  @BindView(R.id.refresh_layout) TwinklingRefreshLayout mRefreshLayout;

  @BindView(R.id.list_view) RecyclerView mListView;
  @BindView(R.id.recycler_view) FlowLayout mSubListView;

  @BindView(R.id.tv_name) TextView mTvName;
  @BindView(R.id.item_thumb) ImageView mThumbView;

  GroupAdapter adapter;

  @Override
  public int getLayoutId() {
    return R.layout.type_fragment;
  }

  /**
   * Requests the type list, parses its "list" entry into TypeBean objects and delivers the result
   * on the schedulers from applySchedulers. onFinish ends the pull-to-refresh spinner. On success
   * the adapter data is replaced and the right pane is redrawn for the current selectedIndex,
   * which loadTypes leaves unchanged.
   */
  protected void loadTypes() {
    ApiClient.create(VideoService.class)
        .getTypes()
        .map(HttpObserver.parseList("list", TypeBean.class))
        .compose(ApiClient.applySchedulers())
        .subscribe(new HttpObserver<List<TypeBean>>() {
          @Override public void onFinish() {
            mRefreshLayout.finishRefreshing();
          }

          @Override public void onSuccess(List<TypeBean> types) {
            adapter.setData(types);
            showSubTypes(adapter.selectedIndex);
          }
        });
  }

  /**
   * The adapter is created before startRefresh because the refresh listener calls loadTypes, and
   * loadTypes writes into the adapter.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    inflater = getLayoutInflater();
    Context ctx = getContext();
    mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      // pull-to-refresh
      @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        loadTypes();
      }
    });
    mListView.setLayoutManager(new LinearLayoutManager(ctx));
    mListView.setAdapter(adapter = new GroupAdapter());
    mRefreshLayout.startRefresh();
  }

  /**
   * Opens the model list for one child of the type at position. When the type has no children,
   * sub_id is empty and the title is the parent name alone. Example: parent "A" with child "B" at
   * childPosition gives the title "A-B" and sub_id equal to B's id.
   */
  @Deprecated
  protected final void openSubType(int position, int childPosition) {
    TypeBean parent = adapter.getItem(position);
    TypeBean type = null;
    if (parent.children != null) type = parent.children[childPosition];
    Intent intent = new Intent(getContext(), ModelListActivity.class);
    intent.putExtra("type_id", parent.id);
    intent.putExtra("sub_id", type == null ? "" : type.id);
    intent.putExtra("title", parent.name + (type != null ? "-" + type.name : ""));
    startActivity(intent);
  }

  /**
   * Uses the same extras as a child tap, but with an empty sub_id, so the list covers the whole
   * type.
   */
  protected void openType(int position) {
    TypeBean type = adapter.getItem(position);
    Intent intent = new Intent(getContext(), ModelListActivity.class);
    intent.putExtra("type_id", type.id);
    intent.putExtra("sub_id", "");
    intent.putExtra("title", type.name);
    startActivity(intent);
  }

  protected void openModelList(String parentId, String id, String name) {
    Intent intent = new Intent(getContext(), ModelListActivity.class);
    intent.putExtra("type_id", parentId);
    intent.putExtra("sub_id", id);
    intent.putExtra("title", name);
    startActivity(intent);
  }

  /**
   * Clears the right pane first, so a position at or past the item count leaves it empty. Example:
   * with 3 types, position 3 returns right after removeAllViews, and the name and thumbnail keep
   * their previous values.
   */
  protected void showSubTypes(int position) {
    mSubListView.removeAllViews();
    if (adapter.getItemCount() <= position) return;
    final TypeBean type = adapter.getItem(position);
    mTvName.setText(type.name);
    ImageLoader.load(this,type.getThumbnail(), mThumbView, 20);
    if (type.children == null) return;
    // Each child gets a fresh row, inflated with its parent but not attached (false) and then
    // added explicitly. Its click carries both the parent's id and this child's id.
    for (final TypeBean child : type.children) {
      View v = inflater.inflate(R.layout.type_child_item, mSubListView, false);
      v.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          openModelList(type.id, child.id, type.name + (child == null ? "" : "-" + child.name));
        }
      });
      TextView title = ActivityNavigator.findView(v, android.R.id.text1);
      TextView count = ActivityNavigator.findView(v, R.id.item_count);
      title.setText(child.name);
      count.setText(String.valueOf(child.count));
      mSubListView.addView(v);
    }
  }

  @OnClick({ R.id.look_all, R.id.item_buy, R.id.btn_search }) void onClick(View view) {
    switch (view.getId()) {
      case R.id.look_all:
        openType(adapter.selectedIndex);

        break;
      case R.id.item_buy:
        // Buying requires login. Without it the login screen opens and the method returns before
        // showLoading, so no loading dialog is left open.
        if (!App.isLogin()) {
          ActivityNavigator.start(getActivity(), LoginActivity.class);
          return;
        }
        showLoading();
        TypeBean item = adapter.getItem(adapter.selectedIndex);
        // Sends the selected type's id with the kind "model". Success opens the purchase list, and
        // dismissLoading in onFinish pairs with showLoading above.
        ApiClient.create(VideoService.class).buy(item.id, "model").compose(ApiClient.applySchedulers()).subscribe(new HttpObserver
            <Object>() {
          @Override public void onSuccess(Object result) {
            ActivityNavigator.start(TypeFragment.this.getActivity(), BuyListActivity.class);
          }

          @Override public void onFinish() {
            dismissLoading();
          }
        });
        break;
      case R.id.btn_search:
        ActivityNavigator.start(getActivity(), SearchActivity.class);

        break;
    }
  }

  /**
   * selectedIndex starts at 0, so the first type in the list is shown after the first load.
   */
  protected class GroupAdapter extends BaseRecyclerAdapter<TypeBean> {
    int selectedIndex = 0;

    @Override protected View onCreateItemView(ViewGroup parent, int viewType) {
      return inflater.inflate(R.layout.type_group_item, parent, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // notifyDataSetChanged rebinds every row. The old selection loses its highlight and the new
      // one gains it in onBindItem.
      selectedIndex = position;
      notifyDataSetChanged();
      showSubTypes(position);
    }

    @Override public void onBindItem(ViewHolder holder, TypeBean item, int position) {
      TextView name = holder.getTextView(R.id.title);
      TextView count = holder.getTextView(R.id.item_count);
      ImageView tagView = holder.getImageView(R.id.item_tag);
      View convertView = holder.itemView;
      name.setText(item.name);
      count.setText(String.valueOf(item.count));
      // Selected row: tag visible, white background, black text at 14sp. Other rows: grey background and text at 13sp.
      if (selectedIndex == position) {
        tagView.setVisibility(View.VISIBLE);
        convertView.setBackgroundColor(Color.WHITE);
        name.setTextColor(Color.BLACK);
        name.setTextSize(14.f);
      } else {
        tagView.setVisibility(View.GONE);
        convertView.setBackgroundColor(0xFFF6F6F6);
        name.setTextColor(0xFF666666);
        name.setTextSize(13.f);
      }
    }
  }
}
