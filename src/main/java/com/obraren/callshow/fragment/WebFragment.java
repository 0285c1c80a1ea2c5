/*
 * Hosts a JavaScript-enabled web page whose URL is picked at random from a redirect JSON in the
 * arguments. The page loads once, the first time the fragment is both resumed and visible,
 * whichever of onResume and setUserVisibleHint comes second, with urlLoaded as the guard. A
 * RingWebInterface object is exposed to the page and kept told of the current URL. Load errors
 * show a fail view whose refresh reloads currentUrl, and back presses walk the web history before
 * falling through.
 */
package com.obraren.callshow.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.bytedance.bdtracker.AudioFocusHelper;
import com.bytedance.bdtracker.UrlUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.callshow.base.view.LoadFailView;
import com.obraren.callshow.view.CommonActionBar;
import com.obraren.callshow.web.RingWebInterface;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment implements View.OnClickListener, RingWebInterface.RingSetListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupViews();
    }

    /**
     * Does nothing until loadRedirectUrl has picked a URL; after that, the same URL reloads behind
     * a loading indicator.
     */
    @Override
    public void onRetry() {
        if (!TextUtils.isEmpty(currentUrl)) {
            mWebView.loadUrl(currentUrl);
            mLoadFailView.hide();
            showDefaultLoading();
        }
    }

    private void setupViews() {
        configureWebView();
        hideBackButton();
        // The fail view's refresh runs the same reload as onRetry.
        mLoadFailView.setOnRefreshListener(new LoadFailView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRetry();
            }
        });
    }

    private void hideBackButton() {
        mActionBar.getBackButton().setVisibility(View.GONE);
    }

    /**
     * Both action bar setters skip silently when the action bar field is null.
     */
    private void setActionBarVisible(boolean visible) {
        if (mActionBar != null) {
            mActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setActionBarTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * Turns on JavaScript, DOM and database storage, app cache, file access and geolocation. Wide
     * pages fit the screen with pinch zoom but no on-screen zoom buttons. On Android 5.0 and
     * above, HTTP content inside HTTPS pages is blocked.
     */
    private void configureWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Any progress of 99 or more counts as loaded and hides the indicator; later
                // reports may call hideLoading again.
                if (newProgress >= 99) {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                setActionBarTitle(title);
            }


        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Every navigation start, including links followed inside the page, updates the
                // interface's page URL.
                webInterface.setPageUrl(url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String
                    failingUrl) {
                // Any reported load error shows the fail view, whose refresh reloads currentUrl.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (mLoadFailView != null) {
                    mLoadFailView.show();
                }
            }

        });

        // Registered under a fixed name that page scripts use to reach it. webInterface must be
        // set before the first page starts, because onPageStarted calls it.
        webInterface = new RingWebInterface(getActivity(), this);
        mWebView.addJavascriptInterface(webInterface, "KuYinExt");

    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKey(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // load the page on the first resume while the fragment is visible
        if (!(hasResumed && userVisible)) {
            if (userVisible) {
                loadRedirectUrl();
            }
        }
        // Set after the check, so the first resume sees it false; later loads come through
        // setUserVisibleHint.
        hasResumed = true;
    }
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
        hideLoading();
        if (webInterface != null) {
            webInterface.destroyAd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        // Shown after a resume, the page loads, which urlLoaded limits to once; when hidden, audio
        // focus is requested through AudioFocusHelper.
        if (isVisibleToUser && hasResumed) {
            loadRedirectUrl();
        }
        if (!isVisibleToUser) {
            AudioFocusHelper.requestFocus();
        }
    }

    private RingWebInterface webInterface;

    private boolean hasResumed;


    /**
     * Set before any parsing, so a missing or malformed redirect is not retried on later
     * visibility changes.
     */
    private boolean urlLoaded = false;
    private boolean userVisible = false;

    /**
     * Picks a random entry from the redirectUrl array of the redirectDto argument, for example
     * index 0 to 2 for three entries; an empty entry or missing array loads nothing. The action
     * bar shows only if the shownav argument (default true) allows it and the URL's shownav query
     * is absent, empty or 1, so a URL ending in ?shownav=0 hides it. JSON errors are only printed.
     */
    private void loadRedirectUrl() {
        if (urlLoaded) {
            return;
        }
        urlLoaded = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String redirectDto = bundle.getString("redirectDto");
            if (redirectDto != null) {
                try {
                    JSONArray jsonArray = new JSONObject(redirectDto).optJSONArray("redirectUrl");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String url = jsonArray.getString(new Random().nextInt(jsonArray.length()));
                        if (!TextUtils.isEmpty(url)) {
                            currentUrl = url;
                            boolean isShowActionBar = bundle.getBoolean("shownav", true);
                            String shownavParam = UrlUtils.getQueryParam(url, "shownav");
                            setActionBarVisible(isShowActionBar && (TextUtils.isEmpty(shownavParam) || TextUtils.equals("1", shownavParam)));
                            webInterface.setPageUrl(url);
                            mWebView.loadUrl(url);
                            showDefaultLoading();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The back icon steps back in web history and does nothing on the first page; every click
        // is tracked either way.
        if (v.getId() == R.id.iv_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.load_fail_view)
    LoadFailView mLoadFailView;

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    private String currentUrl;

    @Override
    public void stopPlay() {
        // Runs the script call on the UI thread through the activity, and does nothing once the
        // WebView field is null or the fragment has no activity.
        if (mWebView != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                stopPlayJs();

            });
        }
    }

    private void stopPlayJs() {
        // Calls a stopPlay function defined by the page's script; with a null callback, its return
        // value is ignored.
        mWebView.evaluateJavascript("javascript:KY.ine.stopPlay()",null);
    }
}
