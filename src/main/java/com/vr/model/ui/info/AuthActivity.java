/*
 * Lists the user's permissions. One getAuth("video") request returns an object whose "exam" and
 * "video" entries and "model" array are flattened into a list of AuthItem: exam first, then video,
 * then each model. Each row shows its name, with a tick or cross for the exam entry or a
 * bought-over-total count for the others. Tapping the exam row opens ExamActivity only when its
 * status is true, and any other row opens AuthDetailActivity with its details.
 */
package com.vr.model.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.AuthItem;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;
import common.util.ActivityNavigator;

import io.reactivex.functions.Function;

import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    AuthAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("用户权限");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter = new AuthAdapter());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Loading starts only after the adapter exists, because the load first resets the
        // adapter's data.
        loadAuthItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity;
    }

    private void loadAuthItems() {
        // The list is emptied first because the results are appended with setData(items, true).
        adapter.setData(new ArrayList<>());
        ApiClient.create(UserApi.class)
                .getAuth("video")
                .map(HttpObserver.unwrap(new Function<JsonObject, List<AuthItem>>() {
                    @Override
                    public List<AuthItem> apply(JsonObject jsonObject) throws Exception {
                        JsonElement exam = jsonObject.get("exam");
                        Gson gson = new Gson();
                        List<AuthItem> list = new ArrayList<>();
                        list.add(gson.fromJson(exam, AuthItem.class));
                        list.add(gson.fromJson(jsonObject.get("video"), AuthItem.class));
                        List<AuthItem> models = gson.fromJson(jsonObject.get("model"), new TypeToken<List<AuthItem>>() {}.getType());
                        list.addAll(models);
                        return list;
                    }
                }))
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<List<AuthItem>>() {
                    @Override
                    public void onSuccess(List<AuthItem> items) {
                        adapter.setData(items, true);
                    }
                });
    }

    private class AuthAdapter extends BaseRecyclerAdapter<AuthItem> {

        /**
         * Taken from the activity when the adapter is created and reused for every row.
         */
        LayoutInflater inflater = getLayoutInflater();

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.auth_item, parent, false);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AuthItem item = getItem(position);
            if (item.isExam()){
                if (item.status){
                    ActivityNavigator.start(getContext(), ExamActivity.class);
                } else {
                    ToastUtils.show("您没有权限");
                }
            } else {
                Intent intent = new Intent(getContext(), AuthDetailActivity.class);
                intent.putExtra("number", item.buyCount + "/" + item.count);
                intent.putExtra("id", item.mid);
                intent.putExtra("title", item.name);
                intent.putExtra("type", item.isVideo());
                startActivity(intent);
            }
        }

        @Override
        public void onBindItem(ViewHolder holder, AuthItem item, int position) {
            holder.getTextView(R.id.name).setText(item.name);
            TextView numberView = holder.getTextView(R.id.number);
            if (item.isExam()){
                numberView.setText(item.status ? "√" : "X");
            } else {
                numberView.setText(item.buyCount + "/" + item.count);
            }
        }
    }
}
