/*
 * Passes WeChat SDK traffic into this app. onCreate creates the API handle and feeds it the
 * starting intent, and onNewIntent feeds it each newer intent. The SDK answers through onReq and
 * onResp. A mini-program launch response brings this app back to the front by its package name and
 * then finishes. Requests and all other responses are delegated to the Umeng WeChat callback
 * superclass.
 */
package com.obraren.doucallshow.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.AppInfoUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate; onNewIntent uses it without a null check, so it depends on that order.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (getIntent() != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.log("*** WXEntryActivity onNewIntent");
        // Keeps getIntent in step with the newest delivery instead of the original launch intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        DebugLog.log("*** WXEntryActivity onReq = " + req.toString() + "   type = " + req.getType());
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLog.log("*** WXEntryActivity onResp = " + resp.toString() + "   type = " + resp.getType());
        // The mini-program launch result is the one type handled locally, and the activity ends
        // right after reopening the app.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            //跳转小程序回调
            AppInfoUtil.openApp(getApplicationContext(), getPackageName());
            finish();
        } else {
            // All remaining response types go to the superclass.
            super.onResp(resp);
        }
    }

}
