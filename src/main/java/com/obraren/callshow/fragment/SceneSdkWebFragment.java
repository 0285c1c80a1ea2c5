/*
 * Hosts a web page as a child fragment that is built only when this tab is first shown while
 * attached. On that first visible call it creates the child, picks the child's URL from the
 * "redirectDto" argument and adds the child to the container. Later visible calls, hide and show
 * changes, and bus message 12 are passed on to the child. Registration with ActionReporter is
 * paired, from onCreateView to onDestroyView.
 */
package com.obraren.callshow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.BusMessage;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.sceneadsdk.web.SceneWebFragment;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneSdkWebFragment extends BaseFragment {

    /**
     * Stays null until the tab is first shown, so every use checks it first.
     */
    private SceneWebFragment webFragment;
    /**
     * Set once the child is added, so later visible calls never add a second child.
     */
    private boolean webAdded = false;
    private String htmlUrl;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scenesdk_web;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        View container = findView(R.id.fragment_scenesdk_web_container);
        // Posted so that the padding is applied after the container is attached, not during
        // initData.
        container.post(() -> applyStatusBarPadding(container));
        // a tab selected before its page was added gets the page now
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }


    /**
     * The negative top margin pulls the container under the status bar, and the equal top padding
     * pushes its content back below it. With a 24px bar, the margin is -24 and the padding is 24,
     * so the web content starts at the bar's bottom edge.
     */
    @SensorsDataInstrumented
    private void applyStatusBarPadding(View container) {
        if (getActivity() != null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity().getResources());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = -statusBarHeight;
            container.setLayoutParams(params);
            container.setPadding(0, statusBarHeight, 0, 0);
        }
        // This runs even when there is no activity, in which case only the tracking call happens.
        SensorsDataAutoTrackHelper.trackViewOnClick(container);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActionReporter.register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionReporter.unregister(SceneSdkWebFragment.this);
    }

    /**
     * Needs webFragment to exist already, because it passes the chosen URL straight to the child.
     */
    private void applyRedirectUrl() {
        Bundle bundle = getArguments();
        if (bundle == null) return;

        String data = bundle.getString("redirectDto");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.optJSONArray("redirectUrl");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // When several redirect entries are present, one is chosen at random on each
                    // first load. With three entries, index is 0, 1 or 2.
                    int index = new Random().nextInt(jsonArray.length());
                    String redirectUrlObj = jsonArray.getString(index);
                    // Each array element is itself a JSON string, so it is parsed a second time to
                    // reach "param".
                    jsonObject = new JSONObject(redirectUrlObj);
                    JSONObject paramJson = jsonObject.optJSONObject("param");
                    if (paramJson != null) {
                        title = paramJson.optString("title");
                        htmlUrl = paramJson.optString("htmlUrl");

                        // If "param" is absent or parsing fails, setUrl is never called and title
                        // stays null for the page-view event.
                        webFragment.setUrl(htmlUrl);
                    }
                }
            } catch (JSONException e) {
                // The error is only logged, and the child is still added without a URL from this
                // bundle.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isAdded check defers creation when the hint arrives before attachment. initData
        // repeats the call once attached.
        if (isVisibleToUser && !webAdded && isAdded()) {
            webFragment = SceneWebFragment.newInstance();
            applyRedirectUrl();
            // commitAllowingStateLoss lets the add go through even if the host's state was already
            // saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_scenesdk_web_container, webFragment, "scenesdkweb")
                    .commitAllowingStateLoss();
            webAdded = true;
        }

        // This runs on the first visible call too, so each time the tab is shown the child is told
        // and a page view is tracked. A hint of false is not passed on here.
        if (webFragment != null && isVisibleToUser) {
            webFragment.setUserVisibleHint(isVisibleToUser);
            AnalyticsTracker.trackPageView(title, "");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webFragment != null) {
            webFragment.setUserVisibleHint(!hidden);
        }
    }

    @Subscribe
    public void onSubscribe(BusMessage event) {
        int messageId = event.getWhat();
        switch (messageId) {
            // Message 12 only re-triggers the child's onResume directly. Every other message is
            // ignored.
            case 12:
                resumeWebFragment();
                break;
        }
    }

    private void resumeWebFragment() {
        if (webFragment != null) {
            webFragment.onResume();
        }
    }
}
