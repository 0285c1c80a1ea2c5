package com.bytedance.bdtracker;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Binds a third-party account for a web page (WebViewInterface.bindSocialSdk). WeChat is the only
 * platform: the page gets success once the login request has been handed to WeChat, failure when
 * WeChat is not installed, the request cannot be sent, or the platform is another one.
 */
public class SocialBinder {

    /** The same app id WXEntryActivity registers. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static void bind(String platform, Activity activity, BindCallback callback) {
        // Either name is accepted, in any letter case.
        if (!"wechat".equalsIgnoreCase(platform) && !"weixin".equalsIgnoreCase(platform)) {
            callback.onFailure();
            return;
        }
        // Made anew on every bind.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        // The app is registered before sendReq so the WeChat SDK accepts the request.
        api.registerApp(WECHAT_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends the state back with its response, so this answer can be told apart from a
        // login.
        req.state = "bind";
        // True only means WeChat took the request. The user may still cancel there, and onSuccess
        // does not wait for that.
        if (api.sendReq(req)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /** Result of a binding. */
    public interface BindCallback {
        void onSuccess();

        void onFailure();
    }
}
