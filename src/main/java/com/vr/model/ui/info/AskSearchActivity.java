/*
 * Screen for searching the question-and-answer list, asking a new question and following up on
 * replies. Search text can be typed, passed in through the "text" extra or filled by VoiceHelper,
 * and it is sent to searchAsk. AskAdapter merges the JSON reply into groups of questions whose
 * children are replies. Reply rows on the user's own open question carry continue and finish
 * buttons, and their dialogs post continueAsk or finishAsk and then rerun search() to reload the
 * list. Pressing btn_ask posts the text as a new question and closes the screen with RESULT_OK.
 */
package com.vr.model.ui.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.InputDialog;
import com.vr.model.helper.VoiceHelper;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.pojo.AskItem;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;
import common.util.ActivityNavigator;

import jacky.widget.ShapeTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AskSearchActivity extends BaseActivity {

    @BindView(R.id.list_view)
    ExpandableListView mListView;

    @BindView(R.id.search)
    EditText mSearchView;

    /**
     * Created in init, then released and set to null in onDestroy; every use checks for null, so
     * callbacks that arrive after destroy do nothing.
     */
    VoiceHelper voiceInput;
    /**
     * Set in init; the clear button and each search result change its items list directly.
     */
    AskAdapter askAdapter;

    @OnClick({R.id.clear, R.id.btn_ask, R.id.voice})
    void onClick(View view){
        switch (view.getId()) {
            case R.id.clear:
                // Emptying the field also fires the text watcher, but the delayed search returns
                // early on empty text, so the list stays empty after the items are cleared below.
                mSearchView.setText("");
                askAdapter.items.clear();
                askAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_ask:
                submitQuestion();
                break;
            case R.id.voice:
                if (voiceInput != null){
                    voiceInput.startListening(this);
                }
                break;
        }
    }

    // Posted with a delay after each edit so the search runs once typing pauses
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            search();
        }
    };

    /**
     * Does nothing for empty text; otherwise it replaces the adapter's contents with the merged
     * results when the request succeeds. Every caller (the delay runnable, the voice result and
     * the follow-up and finish requests) searches with the field's current text.
     */
    private void search() {
        String text = mSearchView.getText().toString();
        if (TextUtils.isEmpty(text)) return;
        ApiClient.create(ApiService.class)
                .searchAsk(text)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        askAdapter.setAskData(jsonObject);
                    }
                });
    }

    private void submitQuestion(){
        String text = mSearchView.getText().toString();
        if (TextUtils.isEmpty(text)) return;
        ApiClient.create(ApiService.class)
                .ask(text)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("提问成功！");
                        // RESULT_OK tells the starting screen that a question was posted, and then
                        // this screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy and set to null, so later permission callbacks are
        // ignored.
        if (voiceInput != null){
            voiceInput.release();
            voiceInput = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (voiceInput == null) return;
        // Permission results are passed to VoiceHelper whatever the request code.
        voiceInput.onRequestPermissionsResult(getContext(), requestCode, permissions, grantResults);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        voiceInput = new VoiceHelper();
        // Recognised speech replaces the field text and searches right away instead of waiting for
        // the typing delay.
        voiceInput.setOnResultListener(new VoiceHelper.OnResultListener() {
            @Override
            public void onResult(String result) {
                mSearchView.setText(result);
                search();
            }
        });
        // Optional starting query from the launching intent; when it is absent the field stays
        // empty.
        String text = getIntent().getStringExtra("text");
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit cancels any pending search and afterTextChanged posts it again, so a
                // search runs only after 500 ms with no further edits; typing three letters 200 ms
                // apart gives one request, 500 ms after the last letter.
                mSearchView.removeCallbacks(searchRunnable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchView.postDelayed(searchRunnable, 500);
            }
        });
        // Set after the watcher is attached, so a non-empty starting query is searched
        // automatically once the 500 ms delay ends.
        mSearchView.setText(text);

        setTitle("官方问答");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The delayed search posted above runs only after init returns, so the adapter created
        // here already exists when setAskData is called.
        mListView.setAdapter(askAdapter = new AskAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_search_activity;
    }

    /**
     * Expandable list in which each group is one AskItem question and its children are that item's
     * reply array entries; it also handles the continue and finish buttons in reply rows.
     */
    private class AskAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        LayoutInflater inflater = getLayoutInflater();
        List<AskItem> items = new ArrayList<>();

        /**
         * Rebuilds items from the "ask" and "official" arrays of the search response. Both pass
         * through a HashSet, so entries equal under AskItem's equals and hashCode appear once, and
         * the shown order follows the set's iteration order rather than the server's. Gson returns
         * null for a missing array, and that array is skipped.
         */
        public void setAskData(JsonObject jsonObject) {
            items.clear();
            Gson gson = new Gson();
            Set<AskItem> askItems = new HashSet<>();
            List<AskItem> askList = gson.fromJson(jsonObject.get("ask"), new TypeToken<ArrayList<AskItem>>() {
            }.getType());
            if (askList != null){
                askItems.addAll(askList);
            }
            List<AskItem> officialList = gson.fromJson(jsonObject.get("official"), new TypeToken<ArrayList<AskItem>>() {
            }.getType());
            if (officialList != null){
                askItems.addAll(officialList);
            }
            items.addAll(askItems);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            Object item = items.get(groupPosition);
            if (item instanceof String) return 0;
            // A group has as many children as the question's replySize().
            return ((AskItem) item).replySize();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public AskItem.Reply getChild(int groupPosition, int childPosition) {
            Object item = items.get(groupPosition);
            if (item instanceof String){
                return null;
            }
            AskItem askItem = ((AskItem) item);
            // Returns the reply at childPosition from the item's reply array, or null when the
            // item has no replies.
            return askItem.replySize() == 0 ? null : askItem.reply[childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are reused and still carry the previous group's state, so the code below sets
            // background, arrow, time visibility and line mode for both the expanded and the
            // collapsed case.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ask_group, parent, false);
            }
            AskItem item = items.get(groupPosition);
            // An expanded group with replies gets the top background, so that its reply rows,
            // which use the middle and bottom backgrounds, join it into one card; collapsed groups
            // and groups without replies get the full background.
            if (isExpanded && item.replySize() > 0){
                ((ViewGroup) convertView).getChildAt(0).setBackgroundResource(R.drawable.ask_top_bg);
            } else {
                ((ViewGroup) convertView).getChildAt(0).setBackgroundResource(R.drawable.ask_full_bg);
            }
            TextView text = ActivityNavigator.findView(convertView, R.id.text);
            TextView time = ActivityNavigator.findView(convertView, R.id.time);
            ImageView arrow = ActivityNavigator.findView(convertView, R.id.iv_arrow);
            ShapeTextView isAnswer = ActivityNavigator.findView(convertView, R.id.is_answer);
            text.setText(item.title);
            time.setText(item.created_at);
            // The answered badge is hidden for every group in this list.
            isAnswer.setVisibility(View.GONE);
            // Expanded shows the whole title and its time; collapsed shows one line cut off with
            // an ellipsis and hides the time.
            if (isExpanded) {
                text.setSingleLine(false);
                time.setVisibility(View.VISIBLE);
                arrow.setImageResource(R.mipmap.ask_shou);
            } else {
                time.setVisibility(View.GONE);
                arrow.setImageResource(R.mipmap.ask_zhan);
                text.setSingleLine();
                text.setEllipsize(TextUtils.TruncateAt.END);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ask_reply, parent, false);
            }
            ((ViewGroup) convertView).getChildAt(0).setBackgroundResource(isLastChild ? R.drawable.ask_bottom_bg : R.drawable.ask_middle_bg);
            ImageView logo = ActivityNavigator.findView(convertView, R.id.iv_logo);
            TextView text = ActivityNavigator.findView(convertView, R.id.text);
            TextView time = ActivityNavigator.findView(convertView, R.id.time);
            View continueAsk = ActivityNavigator.findView(convertView, R.id.continue_ask);
            continueAsk.setOnClickListener(this);
            View finishAsk = ActivityNavigator.findView(convertView, R.id.ask_finish);
            finishAsk.setOnClickListener(this);
            // Both buttons are hidden first because a reused row may still show them from another
            // reply.
            continueAsk.setVisibility(View.GONE);
            finishAsk.setVisibility(View.GONE);
            AskItem.Reply item = getChild(groupPosition, childPosition);
            // Buttons appear only on the last reply of the user's own question when that reply is
            // from the answering side, and they stay hidden once the question's end flag is set.
            if (!item.ask) {//问题接收者
                logo.setImageResource(R.mipmap.ask_answer);
                if (isLastChild) {
                    AskItem askItem = items.get(groupPosition);
                    if (askItem.isMyAsk) {
                        // The question id and the asker's user id are stored on the views under
                        // resource-id keys, and onClick below reads them back as Strings.
                        continueAsk.setTag(R.id.btn_ask, askItem.id);
                        continueAsk.setTag(R.id.continue_ask, askItem.user_id);
                        continueAsk.setVisibility(askItem.end ? View.GONE : View.VISIBLE);
                        finishAsk.setTag(R.id.btn_ask, askItem.id);
                        finishAsk.setVisibility(askItem.end ? View.GONE : View.VISIBLE);
                    }
                }
            } else {//问题提问者
                logo.setImageResource(R.mipmap.ask_type);
            }
            text.setText(item.content);
            time.setText(item.created_at);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onClick(View view) {
            // Both buttons carry the question id under the btn_ask key; only continue_ask also
            // carries the user id.
            String id = (String) view.getTag(R.id.btn_ask);
            switch (view.getId()) {
                case R.id.ask_finish:
                    showSolvedDialog(id);
                    break;
                case R.id.continue_ask:
                    String userId = (String) view.getTag(R.id.continue_ask);
                    showAskDialog(id, userId);
                    break;
            }
        }
    }

    /**
     * Follow-up dialog; the positive button passes the entered text, which may be empty, to
     * sendQuestion, where the empty check happens.
     */
    private void showAskDialog(String askId, String userId) {
        InputDialog dialog = new InputDialog(this);
        dialog.setTitle("追问");
        dialog.setInput("", "请输入问题？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendQuestion(((InputDialog) dialog).getInput().toString(), askId, userId);
            }
        });
        dialog.show();
    }

    /**
     * After confirmation it marks the question finished on the server, and on success it reruns
     * search(), so the reloaded item's end flag hides both buttons.
     */
    private void showSolvedDialog(String askId) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("该问题已解决？");
        dialog.setPositiveButton("确定", (dialogInterface, which) -> {
            ApiClient.create(ApiService.class)
                    .finishAsk(askId)
                    .compose(ApiClient.applySchedulers())
                    .subscribe(new HttpObserver<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtils.show("发送成功");
                            search();
                        }
                    });
        });
        dialog.show();
    }

    /**
     * An empty follow-up is rejected with a toast before any request is made; a successful send
     * reloads the list with the current search text so the new reply shows.
     */
    private void sendQuestion(String question, String askId, String userId) {
        if (TextUtils.isEmpty(question)) {
            ToastUtils.show("提问内容不能为空");
            return;
        }
        ApiClient.create(ApiService.class)
                .continueAsk(askId, userId, question)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("发送成功");
                        search();
                    }
                });
    }
}
