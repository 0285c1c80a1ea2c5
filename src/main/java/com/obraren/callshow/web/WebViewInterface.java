/*
 * Gives a web page's JavaScript access to app actions: opening apps, deep links and in-app
 * targets, scene ads, the clipboard, saving a downloaded file into the public pictures directory,
 * the request parameters, social-platform binding and closing the host. Context and activity come
 * from the host passed in, and postResult sends a true or false reply to the page through the
 * host's dispatchEvent under the callback id the page gave. Only one scene ad is kept, in sceneAd,
 * and it is released before a new one, when it fails, closes or finishes its video, and in
 * destroy.
 */
package com.obraren.callshow.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bytedance.bdtracker.AppInfoUtil;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.SocialBinder;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.CallShowHost;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.SceneAdEntry;
import com.obraren.callshow.util.RequestUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class WebViewInterface {

    private CallShowHost host;

    /**
     * Set to null by releaseSceneAd so that late callbacks see that the ad is gone.
     */
    private AdController sceneAd;

    public WebViewInterface(CallShowHost bridge) {
        this.host = bridge;
    }

    /**
     * Releases any scene ad still held.
     */
    public void destroy() {
        releaseSceneAd();
    }

    @JavascriptInterface
    public void jumpToApp(String params) {
        Context context = host.getContext();
        if (context != null) {
            AppInfoUtil.openApp(context, params);
        }
    }

    @JavascriptInterface
    public void jump(String target, String callbackId) {
        Context context = host.getContext();
        // Replies true only when there is a context and handleRedirect accepts the target; a
        // missing context or a refusal replies false, and a null callbackId gets no reply.
        if (context != null && JumpUtils.handleRedirect(context, target, null)) {
            if (callbackId != null) {
                postResult(callbackId, true);
            }
        } else {
            if (callbackId != null) {
                postResult(callbackId, false);
            }
        }
    }

    @JavascriptInterface
    public void sceneJump(String scene) {
        Context context = host.getContext();
        if (context != null) {
            SceneAdEntry.jumpToScene(context, scene);
        }
    }

    @JavascriptInterface
    public void showSceneAd(String key) {
        // Any earlier ad is destroyed first so two never run at once.
        releaseSceneAd();
        AdContainer params = new AdContainer();
        params.setContainer(null);
        Activity activity = host.getHostActivity();
        // Without a host activity nothing is created and the page gets no reply.
        if (activity != null) {
            sceneAd = new AdController(activity, key, params, new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The null check covers a release that ran before loading finished.
                    if (sceneAd != null) {
                        sceneAd.show();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    releaseSceneAd();
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdShowed() {

                }

                @Override
                public void onAdShowFailed() {
                    releaseSceneAd();
                }

                @Override
                public void onAdClosed() {
                    releaseSceneAd();
                }

                @Override
                public void onVideoFinished() {
                    releaseSceneAd();
                }

                @Override
                public void onRewarded() {

                }

                @Override
                public void onSkipped() {

                }
            });
        }
    }

    @JavascriptInterface
    public void copy(final String text, final String callbackId) {
        // The work runs as a task posted to AppExecutors rather than on the calling bridge thread.
        AppExecutors.post(new Runnable() {
            @Override
            public void run() {
                Context context = host.getContext();
                // Empty text, a missing context or a missing clipboard service each reply false.
                if (context == null || TextUtils.isEmpty(text)) {
                    if (callbackId != null) {
                        postResult(callbackId, false);
                    }
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("copy", text);
                    clipboard.setPrimaryClip(clip);
                    if (callbackId != null) {
                        postResult(callbackId, true);
                    }
                } else {
                    if (callbackId != null) {
                        postResult(callbackId, false);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void saveFile(final String fileName, final String url, final String callbackId) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) {
            file.mkdirs();
        }
        // fileName comes from the page, so a name such as "../x" would leave the pictures
        // directory; such a path is refused with a false reply.
        String targetPath = file.getPath() + File.separator + fileName;
        if (!isWithinDirectory(file, new File(targetPath))) {
            postFileResult(callbackId, null);
            return;
        }
        // The reply follows the download, true when it yields a file.
        RequestUtil.downloadFile(url, targetPath, target -> postFileResult(callbackId, target));
    }

    /**
     * Same canonical-path prefix test as in the ring bridge: the directory path plus a separator
     * must lead the file's path, and an IOException counts as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null file, from a refused path or a failed download, replies false; the reply itself is
     * posted through AppExecutors.
     */
    private void postFileResult(final String callbackId, final File file) {
        AppExecutors.post(new Runnable() {
            @Override
            public void run() {
                if (file != null) {
                    postResult(callbackId, true);
                } else {
                    postResult(callbackId, false);
                }
            }
        });
    }

    @JavascriptInterface
    public String getRequestPayload() {
        // Returned synchronously to the page as a JSON object string built from RequestUtil's
        // request parameters.
        return new JSONObject(RequestUtil.getRequestParams()).toString();
    }

    @JavascriptInterface
    public void doClose() {
        if (host != null) {
            host.close();
        }
    }


    /**
     * 绑定三方平台SDK
     * @param params 平台
     * @param callbackId callback
     */
    @JavascriptInterface
    public void bindSocialSdk(String params, final String callbackId) {
        // Without a host activity the bind is skipped and the page gets no reply.
        Activity activity = host.getHostActivity();
        if (activity != null) {
            SocialBinder.bind(params, activity, new SocialBinder.BindCallback() {
                @Override
                public void onSuccess() {
                    if (callbackId != null) {
                        postResult(callbackId, true);
                    }
                }

                @Override
                public void onFailure() {
                    if (callbackId != null) {
                        postResult(callbackId, false);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void jumpToQQGroup(String params) {
        Context context = host.getContext();
        if (context != null) {
            JumpUtils.openQqCustomerService(context, params);
        }
    }

    /**
     *
     * @param params 参数1，打开三方应用uri
     * @param fallback 参数2，拉活落地页
     */
    @JavascriptInterface
    public void jumpWithDeepLink(String params, String fallback) {
        Context context = host.getContext();
        if (context != null) {
            JumpUtils.openUri(context, params, fallback);
        }
    }


    @JavascriptInterface
    public void jumpWithDeepLink(String params) {
        Context context = host.getContext();
        if (context != null) {
            JumpUtils.openUri(context, params, null);
        }
    }


    @JavascriptInterface
    public void jumpToPermission() {
        host.getContext();
    }

    /**
     * Drops the reply when host or callbackId is null; otherwise the page gets it under that id.
     */
    private void postResult(String callbackId, Object params) {
        if (host != null && callbackId != null)
            host.dispatchEvent(callbackId, params);
    }

    private void releaseSceneAd() {
        // Later calls do nothing once sceneAd is null.
        if (sceneAd != null) {
            sceneAd.destroy();
            sceneAd = null;
        }
    }

}
