/*
 * Hosts a web page for the app and acts as the CallShowHost that the JS bridges call back into.
 * initData reads the url, applies the nav flag and configures the web view with its clients and
 * two JS interfaces, then loads the page. A load error shows the fail view, whose refresh reloads
 * the same url. Bridges reach back through dispatchEvent, which runs JS on the UI thread, and
 * through close. Back steps through the page history before leaving, and onDestroy tears down both
 * bridges.
 */
package com.obraren.callshow.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.CallShowHost;
import com.bytedance.bdtracker.UrlUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.base.view.LoadFailView;
import com.obraren.callshow.view.CommonActionBar;
import com.obraren.callshow.web.RingWebInterface;
import com.obraren.callshow.web.WebViewInterface;

import org.json.JSONObject;

/**
 * Opens the "url" extra in a web view under an action bar that takes the page's title
 * ("shownav=0" in the url hides it). The page reaches the app through WebViewInterface (and a
 * ring page through RingWebInterface as "KuYinExt"); its
 * callbacks come back as a call of the JS function named by the callback id.
 */
public class WebViewActivity extends BaseActivity implements CallShowHost {

    private CommonActionBar mActionBar;
    private WebView mWebView;
    private LoadFailView mLoadFailView;
    private WebViewInterface webInterface;
    private RingWebInterface ringInterface;
    /**
     * The url from the intent, kept so reload can load it again; when it is null or empty nothing
     * is loaded.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mActionBar = findViewById(R.id.action_bar);
        mWebView = findViewById(R.id.web_view);
        mLoadFailView = findViewById(R.id.load_fail_view);
        url = getIntent().getStringExtra("url");

        mActionBar.setBackButtonOnClickListener(v -> onBackPressed());
        mLoadFailView.setOnRefreshListener(this::reload);
        // Must run before the url block below, which uses the ringInterface created here.
        configureWebView();
        if (!TextUtils.isEmpty(url)) {
            // Only the exact value 0 hides the bar: ...?shownav=0 hides it, while shownav=1 or no
            // parameter keeps it shown.
            mActionBar.setVisibility("0".equals(UrlUtils.getQueryParam(url, "shownav")) ? View.GONE : View.VISIBLE);
            // Set before loading so the ring bridge knows the page from its first call;
            // onPageStarted keeps it current on later navigations.
            ringInterface.setPageUrl(url);
            mWebView.loadUrl(url);
        }
    }

    private void configureWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // The bridges need JavaScript; DOM storage serves pages that use localStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport with overview mode fits a page wider than the screen to the screen's
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                mActionBar.setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Each new page start updates the url the ring bridge sees.
                ringInterface.setPageUrl(url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The fail view is shown over the page; only reload hides it again.
                mLoadFailView.show();
            }
        });
        webInterface = new WebViewInterface(this);
        mWebView.addJavascriptInterface(webInterface, "WebViewInterface");
        // a ring page (a theme's ringUrl) sets the ring through this bridge, as in WebFragment
        ringInterface = new RingWebInterface(this, () -> mWebView.evaluateJavascript("javascript:KY.ine.stopPlay()", null));
        mWebView.addJavascriptInterface(ringInterface, "KuYinExt");
    }

    private void reload() {
        if (!TextUtils.isEmpty(url)) {
            // Hidden before loading, so a new error shows it again through onReceivedError.
            mLoadFailView.hide();
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's own history first and leaves the screen only from its first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before configureWebView ran.
        if (webInterface != null) {
            webInterface.destroy();
        }
        if (ringInterface != null) {
            ringInterface.destroyAd();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Calls the page's function named by the event with the data as its argument.
     */
    @Override
    public void dispatchEvent(String event, Object data) {
        // Bridge methods run off the UI thread, and the web view must be driven on the UI thread.
        runOnUiThread(() -> {
            if (mWebView != null) {
                // JSONObject.wrap turns maps and collections into JSON text: event "onPay" with a
                // map {ok=true} makes the page run onPay({"ok":true}). Null data becomes the
                // argument null.
                mWebView.evaluateJavascript("javascript:" + event + "(" + JSONObject.wrap(data) + ")", null);
            }
        });
    }

    @Override
    public void close() {
        // finish is posted to the UI thread because a bridge may call close from another thread.
        runOnUiThread(this::finish);
    }
}
