/*
 * Sends analytics events through the Sensors Analytics SDK: it turns on auto-tracking, registers
 * common and profile properties, and builds one property set per business event. Most event
 * methods fill a HashMap that trackWithProperties converts to a JSONObject, and the rest fill a
 * JSONObject directly; both routes end in track, which drops events with an empty name. JSON put
 * failures are printed and swallowed, so an event is usually still sent with the fields added
 * before the failure. Permission ids map to display names through a static table that the
 * promotion dialogs also read.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.annimon.stream.function.Consumer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.bean.ThemeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点统计管理类
 */
public class AnalyticsTracker {

    /**
     * Maps a numeric permission id to the display name used in dialog text; it is public and
     * non-final, so any code can change or replace it.
     */
    public static ArrayMap<Integer, String> permissionNames;

    static {
        permissionNames = new ArrayMap<>();
        permissionNames.put(1, "显示浮窗");
        permissionNames.put(31, "修改系统设置");
        permissionNames.put(32, "锁屏显示");
        permissionNames.put(100, "允许后台弹出");
        permissionNames.put(3, "自动启动");
        permissionNames.put(2, "通知使用权限");
        permissionNames.put(-1, "默认应用");
    }

    public static String getPermissionName(int permissionId) {
        // ArrayMap returns null for ids absent from the table, for example 4.
        return permissionNames.get(permissionId);
    }

    public static String getSensorsUrl() {
        // Debug builds report to the test project endpoint and other builds to the production one.
        return DebugHelper.isDebug() ? "http://sensorstest.tracker.example/sa?project=demo_test"
                : "http://sensors.tracker.example:8106/sa?project=demo";
    }

    /**
     * 启用自动采集
     */
    public static void enableAutoTrack() {
        //以下为自动采集
        try {
            // Only these four kinds of automatic event are enabled; any exception from the SDK is
            // printed and ignored so the caller carries on.
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);

            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置公共属性（平台、渠道号、设备、版本）
     */
    public static void registerSuperProperties(Context context) {
        // Registered as common properties for later events; b_channel is a fixed value, while
        // s_channel is read from ChannelUtils.
        JSONObject properties = new JSONObject();
        try {
            properties.put("platformType", "Android");
            properties.put("b_channel", "15202");
            properties.put("s_channel", ChannelUtils.getChannel());
            properties.put("phone_id", DeviceInfo.getPhoneId(context));
            properties.put("version_code", DeviceInfo.getVersionCode(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a failed put, registering whatever fields were added before the
        // exception.
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);


    }

    public static void setProfile() {
        // These attributes describe the user rather than one event, so they go through profileSet
        // instead of track.
        JSONObject profileJSONObject = new JSONObject();
        try {
            profileJSONObject.put("s_channel", ChannelUtils.getChannel());
            profileJSONObject.put("b_channel", "15202");
            profileJSONObject.put("app_model", DeviceInfo.getModel());
            profileJSONObject.put("$os_version", DeviceInfo.getOsVersion());
            profileJSONObject.put("rom_version", RomUtils.getRomVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().profileSet(profileJSONObject);
    }

    public static void trackInstall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DownloadChannel", ChannelUtils.getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reported as an install event whose only property is the download channel.
        SensorsDataAPI.sharedInstance().trackInstallation("CSAppInstall", jsonObject);
    }


    /**
     * 页面点击事件
     */
    public static void trackAppClick(String title, String module, String contentId) {
        // A null title, module or content id leaves that key out, because org.json removes a key
        // put with a null value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cs_app_page_title", title);
            jsonObject.put("cs_app_ck_module", module);
            jsonObject.put("cs_app_contentid", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("AppClick", jsonObject);
    }


    /**
     * 页面浏览事件
     */
    public static void trackPageView(String title, String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cs_app_page_title", title);
            jsonObject.put("PageEventid", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("AppViewScreen", jsonObject);
    }

    /**
     * 购买dialog
     *
     * @param pageTitle 当前页面的名称
     * @param dialogName 活动名称
     */
    public static void trackBuyDialog(String pageTitle, int dialogName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dialog_page", pageTitle);
            // dialogName is sent as an int code, not as a text label.
            jsonObject.put("cs_dialog_name", dialogName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("CSAppBuyProductDialog", jsonObject);
    }

    public static void track(String event, JSONObject jsonObject) {
        // Null or empty event names are dropped silently, and this check covers every helper that
        // calls track.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // A null property object falls back to the SDK overload that takes no properties.
        if (jsonObject == null) {
            SensorsDataAPI.sharedInstance().track(event);
        } else {
            SensorsDataAPI.sharedInstance().track(event, jsonObject);
        }
    }

    /**
     * 设置失败
     */
    public static void trackSetupFailed(Consumer<Map<String, Object>> func) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_model", DeviceInfo.getModel());
        // The caller's consumer gets this same map through ThreadExecutor.run, and
        // trackWithProperties then sends whatever the map holds at that point, together with the
        // app_model added above.
        ThreadExecutor.run(() -> func.accept(param));
        trackWithProperties("CSAppSetupFailed", param);
    }


    /**
     * 作品制作
     */
    public static void trackOpusMake(Consumer<Map<String, Object>> func) {
        Map<String, Object> param = new HashMap<>();
        // Same pattern as trackSetupFailed, without the preset model field.
        ThreadExecutor.run(() -> func.accept(param));
        trackWithProperties("CSAppOpusMake", param);
    }


    /**
     * 模板点击
     */
    public static void trackTemplateClick(Consumer<Map<String, Object>> func) {
        Map<String, Object> param = new HashMap<>();
        ThreadExecutor.run(() -> func.accept(param));
        trackWithProperties("CSAppTemplateClick", param);
    }


    /**
     * 模板曝光
     */
    public static void trackTemplateExposure(ThemeData themeDate, int index, String listType) {
        Map<String, Object> param = new HashMap<>();
        // Template type is 1 for a video theme and 2 for any other theme.
        param.put("cs_app_template_type", themeDate.isVideo() ? 1 : 2);
        param.put("cs_app_category_name", themeDate.getTemplateTypeName());
        param.put("cs_app_template_name", themeDate.getDisplayTitle());
        param.put("cs_app_template_id", themeDate.getId());
        param.put("cs_app_template_index", index);
        param.put("cs_app_template_source", listType);
        trackWithProperties("CSAppTemplateExposure", param);
    }


    private static void trackWithProperties(String eventName, Map<String, Object> param) {
        // Every map-based event passes through here, so the map-to-JSON conversion and track's
        // empty-name check apply to each of them.
        track(eventName, new JSONObject(param));
    }

    /**
     * 曝光
     */
    public static void trackExposure(String adName, int adLocation, int type, String adLinkedType, int location, String cotentId) {
        Map<String, Object> param = new HashMap<>();
        param.put("cs_app_exposure_name", adName);
        // The exposure type is always "banner"; the arguments land crosswise: adLocation under
        // turn_type, type under index, location under address.
        param.put("cs_app_exposure_type", "banner");
        param.put("cs_app_exposure_turn_type", adLocation);
        param.put("cs_app_exposure_index", type);
        param.put("cs_app_exposure_turn_address", adLinkedType);
        param.put("cs_app_exposure_address", location);
        param.put("cs_app_exposure_id", cotentId);
        trackWithProperties("CSAppExposure", param);
    }

    public static void trackExposureClick(String adName, int adLocation, int type, String adLinkedType, int location, String cotentId) {
        // Builds exactly the property set of trackExposure and differs only in the event name, so
        // a change to one keys list should be mirrored in the other.
        Map<String, Object> param = new HashMap<>();
        param.put("cs_app_exposure_name", adName);
        param.put("cs_app_exposure_type", "banner");
        param.put("cs_app_exposure_turn_type", adLocation);
        param.put("cs_app_exposure_index", type);
        param.put("cs_app_exposure_turn_address", adLinkedType);
        param.put("cs_app_exposure_address", location);
        param.put("cs_app_exposure_id", cotentId);
        trackWithProperties("CSAppExposureClick", param);
    }

    /**
     * 场景广告结果
     */
    public static void trackSceneAdResult(int adType, String adName, String click, String sceneAddId, int addStatus) {
        Map<String, Object> param = new HashMap<>();
        param.put("cs_app_ad_type", adType);
        param.put("cs_app_ad_name", adName);
        param.put("cs_app_sceneadd_id", sceneAddId);
        param.put("cs_app_adstatus", addStatus);
        trackWithProperties("CSAppSceneAdResult", param);
    }


    /**
     * dialog 对话框
     */
    public static void trackDialogClick(String pageTitle, int dialogName, String buttonName) {
        Map<String, Object> param = new HashMap<>();
        param.put("dialog_page", pageTitle);
        // Same page and dialog keys as trackBuyDialog, plus the name of the button that was
        // pressed.
        param.put("cs_dialog_name", dialogName);
        param.put("cs_ck_module", buttonName);
        trackWithProperties("CSAppDialogClick", param);
    }


    /**
     * 锁屏事件
     */
    public static void trackLockScreen(String event) {
        // Empty event names are dropped before the map is built; any exception after that is
        // swallowed without logging.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        try {
            Map<String, Object> param = new HashMap<>();
            param.put("lock_screen_event", event);
            trackWithProperties("lock_screen", param);
        } catch (Exception e) {

        }
    }


    /**
     * 锁屏时长
     */
    public static void trackLockScreenDuration(String event, long duration) {
        try {
            Map<String, Object> param = new HashMap<>();
            // Shares the lock_screen event name with trackLockScreen, and the extra duration key
            // tells the two apart; there is no empty check here, so an empty event relies on
            // track's own check.
            param.put("lock_screen_event", event);
            param.put("lock_screen_duration", duration);
            trackWithProperties("lock_screen", param);
        } catch (Exception e) {
        }
    }

    /**
     * 推送开关
     */
    public static void trackPushSwitch(boolean isOpen) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_push_is_open", isOpen);
        trackWithProperties("CSAppPushSwitch", param);
    }


    /**
     * APP触点渗透
     */
    public static void trackPushTouchup(String adId, String adTitle, String adsContent, String adTag, int resId) {
        // 1 when CallShowApplication reports the app in the foreground, otherwise 2.
        int pushState = CallShowApplication.getInstance().isForeground() ? 1 : 2;
        Map<String, Object> param = new HashMap<>();
        param.put("app_push_id", adId);
        param.put("app_push_title", adTitle);
        param.put("app_push_content", adsContent);
        param.put("app_label", adTag);
        param.put("app_push_source", resId);
        param.put("app_push_state", pushState);
        trackWithProperties("CSAppPushTouchup", param);
    }


    public static void trackPushClick(String adId, String adTitle, String adsContent, String adTag, int resId) {
        int pushState = CallShowApplication.getInstance().isForeground() ? 1 : 2;
        Map<String, Object> param = new HashMap<>();
        // Null or empty texts become empty strings so that each key is present with a string
        // value; trackPushTouchup does not do this.
        if (TextUtils.isEmpty(adId)) {
            adId = "";
        }

        if (TextUtils.isEmpty(adTitle)) {
            adTitle = "";
        }

        if (TextUtils.isEmpty(adsContent)) {
            adsContent = "";
        }

        if (TextUtils.isEmpty(adTag)) {
            adTag = "";
        }
        param.put("app_push_id", adId);
        param.put("app_push_title", adTitle);
        param.put("app_push_content", adsContent);
        param.put("app_label", adTag);
        param.put("app_push_source", resId);
        param.put("app_push_state", pushState);
        trackWithProperties("CSAppPushClick", param);
    }

    public static void trackOnetouchResult(boolean isOpen, boolean isClose) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cs_onetouch_result", isOpen);
            jsonObject.put("cs_onetouch_interrupt", isClose);
            // isOpen is sent as the result flag and isClose as the interrupt flag, and the attempt
            // count comes from SpHelper.
            jsonObject.put("cs_onetouch_times", SpHelper.getOneTouchTimes());
            jsonObject.put("app_model", DeviceInfo.getModel());
            jsonObject.put("app_android_version", DeviceInfo.getOsVersion());

            String message = DialogStateManager.getInstance().getOneTouchName();
            // A non-null name sets the download flag to true and reports that name; null gives
            // false and an empty name.
            if (message != null) {
                jsonObject.put("cs_app_onetouch_download", true);
                jsonObject.put("cs_app_onetouch_name", message);
            } else {
                jsonObject.put("cs_app_onetouch_download", false);
                jsonObject.put("cs_app_onetouch_name", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("CSAppOnetouchResult", jsonObject);
    }

    /**
     * 一键修复类
     *
     * @param isOnClick 为true时上报点击，否则上报开启结果
     */
    public static void trackRepairResult(boolean isOnClick, boolean isSuccess, String authorityName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads Build.MODEL directly, where the other methods go through DeviceInfo.getModel.
            jsonObject.put("app_model", Build.MODEL);
            jsonObject.put("app_android_version", DeviceInfo.getOsVersion());
            jsonObject.put("app_authority_name", authorityName);
            // Both track calls sit inside the try, so unlike most methods here a JSONException
            // sends nothing at all; click events omit is_open_success and result events add it.
            if (isOnClick) {
                track("CSAppRepair", jsonObject);
            } else {
                //采集权限开启界面返回记录
                jsonObject.put("is_open_success", isSuccess);
                track("CSAppRepairResult", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackMakeResult(boolean isSuccess, boolean isClose){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_make_success",isSuccess);
            jsonObject.put("is_close",isClose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
