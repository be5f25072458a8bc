package com.vr.model.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.smtt.sdk.WebView;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.EventDispatcher;
import com.vr.model.pojo.UserBean;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.PasswordEncryptor;
import com.vr.model.widget.ActionPopup;
import com.vr.model.widget.ShareHelper;

import common.util.AppSessionManager;
import common.util.FileUtils;
import common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelWebActivity extends WebActivity {
    private boolean isLoaded;
    /**
     * Starts from the fav extra and changes only in the favorite callbacks, so it holds the state
     * that is reported on back.
     */
    private boolean favorite;
    private String modelId;

    public static void launch(Context context, String title, String url, boolean isFavorite, String coverImg, String modelId, String shareUrl) {
        Intent intent = new Intent(context, ModelWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("fav", isFavorite);
        intent.putExtra("img", coverImg);
        intent.putExtra("id", modelId);
        intent.putExtra("shareUrl", shareUrl);
        // With this flag, a copy of the screen already at the top of the task receives the intent
        // instead of a new copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void launchFromBean(Context context, VideoBean bean, boolean isLocal) {
        // A non-null local path selects the file page. Otherwise the remote detail url ends with
        // the user's token, or with nothing when no user is signed in.
        String localPath = AppSessionManager.getLocalPath(bean.id);
        String url;
        if (localPath == null) {
            UserBean user = App.getUser();
            url = "https://www.model-portal.example/portal/model/detail/id/" + bean.id + "/token/" +
                    (user == null ? "" : user.token);
        } else {
            // The local path becomes the query string of the local viewer url.
            url = buildLocalUrl(bean.models_type, localPath);
        }
        Intent intent = new Intent(context, ModelWebActivity.class);
        intent.putExtra("title", bean.title);
        intent.putExtra("url", url);
        intent.putExtra("id", bean.id);
        intent.putExtra("fav", bean.isFav());
        intent.putExtra("img", bean.getCoverImg());
        intent.putExtra("shareUrl", "https://www.model-portal.example/portal/model/view/id/" + bean.id);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // Builds a file URL to the local viewer page for the given model type
    private static String buildLocalUrl(int type, String query) {
        String filename;
        if (type == 1) {
            filename = "local/view.html";
        } else {
            filename = "local/view2.html";
        }
        filename = new File(FileUtils.getDataDir(), filename).getAbsolutePath();
        return String.format("file:///%s?%s", filename, query);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // super.init runs first because it reads url and title, creates the web view and starts
        // loading. The lines after it then replace coverImg and shareUrl, so shareUrl no longer
        // defaults to the page url.
        super.init(savedInstanceState);
        Intent params = getIntent();
        favorite = params.getBooleanExtra("fav", false);
        modelId = params.getStringExtra("id");
        coverImg = params.getStringExtra("img");
        shareUrl = params.getStringExtra("shareUrl");
        setTitleColor(Color.WHITE);
        getToolbar().setBackgroundColor(Color.BLACK);
        getToolbar().setNavigationIcon(R.drawable.ic_back_white);
        addMenuButton(this::showMenu);
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        if ("vr://favorite".equals(url)) {
            toggleFavorite();
            return true;
        }
        return super.shouldOverrideUrl(view, url);
    }

    private void openUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The event is posted only when an id was passed in, and before the normal back handling
        // closes the screen.
        if (!TextUtils.isEmpty(modelId)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fav", favorite);
            bundle.putString("id", modelId);
            EventDispatcher.getInstance().post(2, bundle);
        }
        super.onBackPressed();
    }

    private void toggleFavorite() {
        // The flag flips only inside the callback, so a second tap before the callback runs takes
        // the same branch again.
        if (favorite) {
            PasswordEncryptor.unfavorite(modelId, false, new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(R.string.unfav_success);
                    favorite = false;
                }
            });
        } else {
            PasswordEncryptor.favorite(modelId, false, new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(R.string.fav_success);
                    favorite = true;
                }
            });
        }
    }

    private void showMenu(View v) {
        final ActionPopup popup = new ActionPopup(this);
        List<ActionPopup.ActionItem> items = new ArrayList<>();
        items.add(new ActionPopup.ActionItem(R.mipmap.ic_close, ""));
        popup.setItems(items);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup has one item, so any selection opens sharing. The helper is kept in
                // shareHelper so that onActivityResult can forward results to it.
                popup.selectItem(position);
                shareHelper = ShareHelper.create(getSupportFragmentManager(), getToolbarTitle(), shareUrl, coverImg, "");
            }
        });
        popup.show(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
