/*
 * Shows a pull-to-refresh expandable list of questions from the server, split under two header
 * rows: the user's own questions and the official ones. A pull-to-refresh, a search screen
 * returning RESULT_OK, or a successful follow-up or close request each call loadQuestions, which
 * hands the JSON to the adapter to rebuild every row. Each question is a group whose children are
 * its replies. On the user's own open questions, the last answer row can show buttons to ask again
 * or mark the question solved, and these open dialogs that post to the API. Voice input opens the
 * search screen with the recognised text.
 */
package com.vr.model.ui.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.InputDialog;
import com.vr.model.helper.VoiceHelper;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.AskItem;
import com.vr.model.ui.BaseActivity;

import common.util.ActivityNavigator;
import common.util.ToastUtils;

import jacky.widget.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 *
 */

public class AskActivity extends BaseActivity {

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;

    @BindView(R.id.list_view)
    ExpandableListView mListView;

    /**
     * Request code used by both the search button and the voice result, so onActivityResult
     * reloads after either one returns RESULT_OK.
     */
    private static final int REQUEST_SEARCH = 2;
    /**
     * Assigned in init. The success callback in loadQuestions writes into it, so it must exist
     * before the first refresh starts.
     */
    AskListAdapter adapter;
    /**
     * Created in init, then released and nulled in onDestroy. Callers check for null because
     * clicks or permission results can still arrive after release.
     */
    VoiceHelper voiceHelper;

    /**
     * Fetches both question lists in one request. onFinish stops the refresh animation, and
     * onSuccess replaces every adapter row with the response.
     */
    private void loadQuestions() {
        ApiClient.create(ApiService.class)
                .getAskList()
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onFinish() {
                        mRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onSuccess(JsonObject json) {
                        adapter.updateItems(json);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
            loadQuestions();
        }
    }

    @Override
    public void onDestroy() {

        // Released before super.onDestroy and set to null so later callbacks skip it.
        if (voiceHelper != null) {
            voiceHelper.release();
            voiceHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Once the helper has been released in onDestroy, there is nothing to forward the result
        // to.
        if (voiceHelper == null) {
            return;
        }
        voiceHelper.onRequestPermissionsResult(getContext(), requestCode, permissions, grantResults);
    }

    @OnClick({R.id.search_ask, R.id.voice})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_ask:
                // Started for a result so that a RESULT_OK return reloads the list.
                ActivityNavigator.startForResult(this, AskSearchActivity.class, REQUEST_SEARCH);
                break;
            case R.id.voice:
                if (voiceHelper != null) {
                    voiceHelper.startListening(this);
                }
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        voiceHelper = new VoiceHelper();
        voiceHelper.setOnResultListener(new VoiceHelper.OnResultListener() {
            @Override
            public void onResult(String result) {
                // The recognised text goes to the search screen as the "text" extra under the same
                // request code, so returning from it reloads the list just as a typed search does.
                Intent intent = new Intent(getBaseContext(), AskSearchActivity.class);
                intent.putExtra("text", result);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        setTitle("官方问答");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadQuestions();
            }
        });
        // The adapter must be attached before startRefresh below. Starting the refresh fires
        // onRefresh, which calls loadQuestions, which ends in updateItems on this adapter.
        mListView.setAdapter(adapter = new AskListAdapter());
        mRefreshLayout.startRefresh();
    }

    /**
     * Presents a flat list of group rows that mixes String section headers with AskItem questions,
     * and each question's replies are its children. It is also the click listener for the
     * follow-up and finish buttons in reply rows, and it reads the clicked question's data back
     * from view tags.
     */
    private class AskListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        LayoutInflater inflater;
        /**
         * Holds String headers and AskItem questions in display order. An instanceof check at each
         * position decides how that row is drawn.
         */
        List<Object> items;

        public AskListAdapter() {
            inflater = getLayoutInflater();
            items = new ArrayList<Object>();
        }

        /**
         * Rebuilds all rows in this order: a header, the items from "ask" marked isMyAsk, a second
         * header, then the items from "official". For example, 2 own and 3 official questions give
         * 7 groups: a header at 0, own questions at 1–2, a header at 3 and official questions at
         * 4–6. If a key is missing, Gson returns a null list and only that section's header is
         * added.
         */
        public void updateItems(JsonObject json) {
            items.clear();

            Gson mapper = new Gson();
            List<AskItem> list;

            items.add("我的提问");
            list = mapper.fromJson(json.get("ask"), new TypeToken<ArrayList<AskItem>>() {
            }.getType());
            if (list != null) {
                for (AskItem item : list) {
                    // This flag drives the answered badge in getGroupView and the reply buttons in
                    // getChildView.
                    item.isMyAsk = true;
                }
                items.addAll(list);
            }

            items.add("常见问题解答");
            list = mapper.fromJson(json.get("official"), new TypeToken<ArrayList<AskItem>>() {
            }.getType());
            if (list != null) {
                items.addAll(list);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getGroupTypeCount() {
            // With two group types, the list only hands back recycled views of the matching type,
            // so header layouts and question layouts are never mixed up.
            return 2;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Returns 0 for a String header and 1 for a question.
            return items.get(groupPosition) instanceof String ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            int type = getGroupType(groupPosition);
            if (type == 0) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ask_title, parent, false);
                }

                TextView title = ActivityNavigator.findView(convertView, R.id.text);
                title.setText((String) items.get(groupPosition));
            } else {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ask_group, parent, false);
                }

                AskItem item = (AskItem) items.get(groupPosition);
                ViewGroup viewGroup = (ViewGroup) convertView;
                // An expanded question with replies gets the top background so its card continues
                // into the reply rows, which use the middle and bottom backgrounds. Otherwise it
                // is drawn as one full card.
                if (isExpanded && item.replySize() > 0) {
                    viewGroup.getChildAt(0).setBackgroundResource(R.drawable.ask_top_bg);
                } else {
                    viewGroup.getChildAt(0).setBackgroundResource(R.drawable.ask_full_bg);
                }

                TextView title = ActivityNavigator.findView(convertView, R.id.text);
                TextView time = ActivityNavigator.findView(convertView, R.id.time);
                ImageView arrow = ActivityNavigator.findView(convertView, R.id.iv_arrow);
                ShapeTextView answer = ActivityNavigator.findView(convertView, R.id.is_answer);

                time.setText(item.created_at);

                // The badge appears only on the user's own questions, and its text and solid
                // colour depend on isAnswer().
                if (item.isMyAsk) {
                    // leading spaces leave room for the answered/unanswered badge
                    title.setText("            " + item.title);
                    answer.setVisibility(View.VISIBLE);
                    if (item.isAnswer()) {
                        answer.setText("已回复");
                        answer.setSolidColor(0xff43c8ae);
                    } else {
                        answer.setText("未回复");
                        answer.setSolidColor(0xffdf0d3f);
                    }
                } else {
                    answer.setVisibility(View.GONE);
                    title.setText(item.title);
                }

                // Visibility, line mode and arrow are set in both branches because a recycled view
                // keeps the previous row's state.
                if (isExpanded) {
                    title.setSingleLine(false);
                    time.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.mipmap.ask_shou);
                } else {
                    time.setVisibility(View.GONE);
                    arrow.setImageResource(R.mipmap.ask_zhan);
                    title.setSingleLine();
                    title.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            Object o = items.get(groupPosition);
            // Headers have no children. A question has replySize() children.
            return o instanceof String ? 0 : ((AskItem) o).replySize();
        }

        @Override
        public AskItem.Reply getChild(int groupPosition, int childPosition) {
            Object o = items.get(groupPosition);
            if (o instanceof String) {
                return null;
            } else {
                AskItem item = (AskItem) o;
                // The null branch only happens with zero replies, and in that case
                // getChildrenCount also returns 0.
                return item.replySize() == 0 ? null : item.reply[childPosition];
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View
                convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ask_reply, parent, false);
            }

            ViewGroup viewGroup = (ViewGroup) convertView;
            // The last reply gets the bottom background to close the card that the group's top
            // background opened.
            viewGroup.getChildAt(0).setBackgroundResource(isLastChild ? R.drawable.ask_bottom_bg : R.drawable
                    .ask_middle_bg);

            ImageView logo = ActivityNavigator.findView(convertView, R.id.iv_logo);
            TextView text = ActivityNavigator.findView(convertView, R.id.text);
            TextView time = ActivityNavigator.findView(convertView, R.id.time);

            View btnAsk = ActivityNavigator.findView(convertView, R.id.continue_ask);
            View btnFinish = ActivityNavigator.findView(convertView, R.id.ask_finish);
            // The adapter handles both buttons. The tags set further down tell it which question
            // was clicked.
            btnAsk.setOnClickListener(this);
            btnFinish.setOnClickListener(this);

            // Both buttons are hidden first because a recycled row may have shown them for another
            // question.
            btnAsk.setVisibility(View.GONE);
            btnFinish.setVisibility(View.GONE);

            AskItem.Reply reply = getChild(groupPosition, childPosition);

            // A reply with ask set gets one icon and an answer gets another. Only the last answer
            // of an own question can show the buttons.
            if (reply.ask) {
                logo.setImageResource(R.mipmap.ask_type);
            } else {
                logo.setImageResource(R.mipmap.ask_answer);
                if (isLastChild) {
                    AskItem item = (AskItem) items.get(groupPosition);
                    if (item.isMyAsk) {
                        // The question id is stored under the btn_ask key and the user id under
                        // continue_ask. onClick reads them back with the same keys.
                        btnAsk.setTag(R.id.btn_ask, item.id);
                        btnAsk.setTag(R.id.continue_ask, item.user_id);
                        // Both buttons stay hidden once the question is marked as ended.
                        btnAsk.setVisibility(item.end ? View.GONE : View.VISIBLE);

                        btnFinish.setTag(R.id.btn_ask, item.id);
                        btnFinish.setVisibility(item.end ? View.GONE : View.VISIBLE);
                    }
                }
            }

            text.setText(reply.content);
            time.setText(reply.created_at);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // Both buttons carry the question id under btn_ask. Only the follow-up button also
            // carries a user id.
            String id = (String) v.getTag(R.id.btn_ask);
            switch (v.getId()) {
                case R.id.continue_ask:
                    String userId = (String) v.getTag(R.id.continue_ask);
                    showAskDialog(id, userId);
                    break;
                case R.id.ask_finish:
                    confirmResolved(id);
                    break;
            }
        }
    }

    /**
     * Opens an input dialog. Confirming passes the typed text, together with the question and user
     * ids, to submitQuestion.
     */
    private void showAskDialog(final String askId, final String userId) {
        InputDialog dialog = new InputDialog(this);
        dialog.setTitle("追问");
        dialog.setInput("", "请输入问题？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputDialog inputDialog = (InputDialog) dialog;
                String input = inputDialog.getInput().toString();
                submitQuestion(input, askId, userId);
            }
        });

        dialog.show();
    }

    /**
     * Asks for confirmation, then posts finishAsk for the question and reloads the list on success
     * so the rows show the new state.
     */
    private void confirmResolved(final String askId) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("该问题已解决？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApiClient.create(ApiService.class)
                        .finishAsk(askId)
                        .compose(ApiClient.applySchedulers())
                        .subscribe(new HttpObserver<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtils.show("发送成功");
                                loadQuestions();
                            }
                        });
            }
        });

        dialog.show();
    }

    private void submitQuestion(String text, String askId, String userId) {
        // Empty input shows a toast and sends nothing.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("提问内容不能为空");
            return;
        }

        // Posts the follow-up and reloads on success so the list picks up the new reply.
        ApiClient.create(ApiService.class)
                .continueAsk(askId, userId, text)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("发送成功");
                        loadQuestions();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_activity;
    }
}
