/*
 * Hosts a web view that loads one url from the launching intent and lets subclasses react to
 * custom links. init reads the url, title and cover extras, adds a new WebView to the container
 * and sets the title. It then calls initWebView, which configures settings, installs the chrome
 * and page clients, and ends by loading the url with a token header. Link clicks pass through
 * shouldOverrideUrl, which subclasses extend, and loads go through loadUrl; shareHelper is shared
 * between the share actions and onActivityResult. onDestroy releases the web view.
 */
package com.vr.model.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vr.model.App;
import com.vr.model.AppConstants;
import com.vr.model.R;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.widget.ShareHelper;

import common.util.ActivityNavigator;
import common.util.PrefsHelper;


import debug.log.console.Logger;
import java.util.Map;

public class WebActivity extends BaseActivity {

    /**
     * Created in init rather than taken from the layout, and set to null in onDestroy.
     */
    protected WebView webView;
    protected String coverImg;
    protected ShareHelper shareHelper;
    protected String shareUrl;
    private String url;
    /**
     * Title extra; when it is empty, the page's own title is shown instead.
     */
    private String title;
    /**
     * Non-null while a custom view from the page has replaced the web view in its parent.
     */
    private View customView = null;

    private void initWebView() {
        // Debugging is turned off both for the platform WebView and for the SDK's own WebView
        // class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(false);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        webView.setARModeEnable(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setUserAgentString(AppConstants.USER_AGENT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The initial zoom percentage steps with the display width in pixels: above 650 gives 190,
        // above 520 gives 160, above 450 gives 140, above 300 gives 120, and anything else gives
        // 100. A 600 px screen gets 160, and exactly 650 also gets 160.
        int screenW = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        if (screenW > 650) {
            webView.setInitialScale(190);
        } else if (screenW > 520) {
            webView.setInitialScale(160);
        } else if (screenW > 450) {
            webView.setInitialScale(140);
        } else if (screenW > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Only one custom view is shown at a time; a second request is dismissed at once
                // through its callback.
                if (customView != null) {
                    customViewCallback.onCustomViewHidden();
                } else {
                    // Going fullscreen hides the app bar. The custom view then takes the web
                    // view's place in the same parent at full size.
                    setFullscreen(false);
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                    parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    customView = view;
                }
            }

            @Override
            public void onHideCustomView() {
                // Reverses the swap only when a custom view is showing, putting the web view back
                // into the custom view's parent.
                if (customView != null) {
                    setFullscreen(true);
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(webView);
                    customView = null;
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String receivedTitle) {
                super.onReceivedTitle(webView, receivedTitle);
                if (TextUtils.isEmpty(title)) {
                    setTitle(receivedTitle);
                }
            }

            // true leaves fullscreen. setFlags with 0 as the value and FLAG_FULLSCREEN as the mask
            // clears just that bit.
            private void setFullscreen(boolean exitFull) {
                if (exitFull) {
                    getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    findViewById(R.id.app_bar).setVisibility(View.VISIBLE);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    findViewById(R.id.app_bar).setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("shouldOverrideUrlLoading: ", url);
                // Returning false lets the web view load the url itself; true means the override
                // consumed it.
                return shouldOverrideUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        loadUrl(url);
    }

    // Handles the app's custom "vr://" links; returns true when consumed
    protected boolean shouldOverrideUrl(WebView view, String url) {
        if ("vr://share".equals(url)) {
            shareHelper = ShareHelper.create(getSupportFragmentManager(), getToolbarTitle(), shareUrl, coverImg, "");
            return true;
        }
        return false;
    }

    /**
     * Every load made through here carries the signed-in user's token as a request header; with no
     * user, the headers map stays empty.
     */
    protected void loadUrl(String url) {
        Logger.debug("loadUrl: ", url);
        Map<String, String> headers = new ArrayMap<>();
        UserBean user = App.getUser();
        if (user != null) {
            headers.put("token", user.token);
        }
        webView.loadUrl(url, headers);
    }

    /**
     * Sets a PHPSESSID cookie for the current url from the stored preference, then persists it:
     * CookieSyncManager.sync below Lollipop, CookieManager.flush from Lollipop on. createInstance
     * is called first because CookieSyncManager.getInstance requires it.
     */
    public void syncCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "PHPSESSID=" + PrefsHelper.getString("file_common", "cookie"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        Logger.debug("syncCookies: ", url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that a share started from this screen can finish; nothing is
        // forwarded before sharing has been opened.
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent pixel format and hardware acceleration are set on the window; a failure
        // while setting the flag is only printed.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is nulled even when it was
            // already null.
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    public String getToolbarTitle() {
        // Reads the text currently shown in the toolbar title view, whichever title was set last.
        return ((TextView) ButterKnife.findById(this, R.id.tool_bar_title)).getText().toString();
    }

    public static void start(Context ctx, String title, String url) {
        startWithCover(ctx, title, url, "");
    }

    public static void startWithCover(Context ctx, String title, String url, String coverImg) {
        // A null or empty url starts nothing.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("img", coverImg);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // shareUrl defaults to the page url; subclasses can replace it after this method returns.
        shareUrl = url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        coverImg = intent.getStringExtra("img");
        webView = new WebView(this);
        ((ViewGroup)
                ActivityNavigator.findView(this, R.id.container))
                .addView(webView, new
                        FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must come after the web view is created and url is set, since it ends by loading that
        // url.
        initWebView();
    }
}
