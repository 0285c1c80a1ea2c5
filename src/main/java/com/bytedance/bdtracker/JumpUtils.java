/*
 * Static helpers that turn navigation requests into Activity launches. Most open methods build an
 * explicit Intent for one screen, some with FLAG_ACTIVITY_NEW_TASK so they can start from a
 * non-Activity context. They launch through startActivitySafely(), which turns a launch failure
 * into false. handleRedirect() parses a JSON redirect description and dispatches on its
 * redirectType. The targets are URL pages, ad slots, an event launch, main tabs, another app or an
 * in-app redirect. openCoinExchange() and openCoinRecord() build such JSON themselves, and other
 * helpers open dialer settings, URI intents, a customer-service link or a device help page.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.test.rommatch.activity.PermissionGuideActivity;
import com.obraren.callshow.activity.AboutActivity;
import com.obraren.callshow.activity.FeedbackActivity;
import com.obraren.callshow.activity.FixToolActivity;
import com.obraren.callshow.activity.MainActivity;
import com.obraren.callshow.activity.MineLikeActivity;
import com.obraren.callshow.activity.PrivacyPolicyActivity;
import com.obraren.callshow.activity.ServiceListActivity;
import com.obraren.callshow.activity.SettingActivity;
import com.obraren.callshow.activity.WebViewActivity;
import com.obraren.callshow.activity.WithdrawalRulesActivity;

import java.net.URISyntaxException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpUtils {

    public static void openMineLike(Context context) {
        Intent intent = new Intent(context, MineLikeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openFixTool(Context context) {
        Intent intent = new Intent(context, FixToolActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openWithdrawalRules(Context context) {
        Intent intent = new Intent(context, WithdrawalRulesActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so callers need an Activity context. From any other context
     * the platform rejects the launch, and startActivitySafely() only prints the exception.
     */
    public static void openServiceList(Context context) {
        Intent intent = new Intent(context, ServiceListActivity.class);
        startActivitySafely(context, intent);
    }

    /**
     * 跳转到指定类型对应的页面，跳转失败则跳转到默认页面
     */
    public static void openTabOrFallback(Context context, int type) {
        // Uses the intent registered for type and falls back to the default intent when there is
        // none or the launch throws. The fallback launch has no catch, so its exception reaches
        // the caller. PermissionGuideActivity.start() runs after either launch.
        Intent intent = ActivityIntents.getInstance().getIntent(type);
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                context.startActivity(ActivityIntents.getInstance().getDefaultIntent());
            }
        } else {
            context.startActivity(ActivityIntents.getInstance().getDefaultIntent());
        }
        PermissionGuideActivity.start(type, context);
    }

    /**
     * 打开主页的指定 tab
     */
    public static void openMainTab(int type, Context context) {
        // The tab number travels as the "tab" extra with no FLAG_ACTIVITY_NEW_TASK, so the same
        // context rule as openServiceList() applies.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", type);
        startActivitySafely(context, intent);
    }

    /**
     * Same as openMainTab(7, context) plus a "homeTab" extra of 200.
     */
    public static void openMainHomeTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", 7);
        intent.putExtra("homeTab", 200);
        startActivitySafely(context, intent);
    }

    /**
     * Routes the URL through MainActivity, marked by the "h5" extra, rather than through
     * WebViewActivity as openWebPage() does.
     */
    public static void openH5Page(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("h5", true);
        intent.putExtra("url", url);
        startActivitySafely(context, intent);
    }

    /**
     * 从 redirectUrl 中随机选一个地址，用内置网页打开
     */
    public static boolean openRedirectUrl(Context context, JSONObject jsonObj) {
        // Returns false for a null object or a missing or empty redirectUrl array. Otherwise it
        // picks one entry uniformly at random, e.g. index 0 or 1 of a two-entry array, and reports
        // whether WebViewActivity started.
        if (jsonObj != null) {
            JSONArray jsonArray = jsonObj.optJSONArray("redirectUrl");
            if (jsonArray != null && jsonArray.length() > 0) {
                Random random = new Random();
                int index = random.nextInt(jsonArray.length());
                Intent intent = new Intent(context, WebViewActivity.class);
                try {
                    // If the chosen entry cannot be read as a string, the exception is printed and
                    // the page still opens without a url extra.
                    intent.putExtra("url", jsonArray.getString(index));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return startActivitySafely(context, intent);
            }
        }

        return false;
    }

    //打开普通网页
    public static boolean openWebPage(Context context, String url) {
        // A null or empty URL returns false without launching.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return startActivitySafely(context, intent);
    }

    /**
     * 处理跳转协议，view 仅在 redirectType 为 3 时需要
     */
    public static boolean handleRedirect(Context context, String json, View view) {
        // Returns false for a null context or empty JSON, for malformed JSON (the exception is
        // printed), and for unknown types, including 0 when redirectType is absent. It also
        // returns false for type 8 without a packageName. Types 2, 3 and 5 throw a
        // RuntimeException to the caller when their context or view requirement is not met,
        // because only JSONException is caught here.
        if (context == null || TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);
            int type = jsonObj.optInt("redirectType");

            // Read for every type but used only by the ad-slot cases 2 and 3.
            String redirectId = jsonObj.optString("redirectId");
            switch (type) {
                case 1:
                    return openRedirectUrl(context, jsonObj);

                case 2:
                    // Type 2 needs an Activity to host the dialog.
                    if (context instanceof Activity) {
                        AdSlotManager.getInstance().showDialog(redirectId, (Activity) context);
                    } else {
                        throw new RuntimeException("上下文必须传Activity");
                    }
                    return true;

                case 3:
                    if (view == null) {
                        throw new RuntimeException("view不能为空");
                    } else {
                        AdSlotManager.getInstance().showOnView(context, view, redirectId);
                    }
                    return true;

                case 5:
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // Type 5 needs the Application, taken from an Activity or passed directly;
                        // any other context type is rejected.
                        AppEventHelper.launch(activity.getApplication(), "_all");
                    } else if (context instanceof Application) {
                        AppEventHelper.launch((Application) context, "_all");
                    } else {
                        throw new RuntimeException("上下文必须传Activity或Application");
                    }
                    return true;

                case 4:
                case 6:
                    // The redirect type itself becomes the tab number, e.g. type 6 opens tab 6.
                    openMainTab(type, context);
                    return true;

                case 8:
                    String packageName = jsonObj.optString("packageName");
                    if (!TextUtils.isEmpty(packageName)) {
                        return AppInfoUtil.openApp(context, packageName);
                    }
                    // An empty packageName breaks out of the switch and reaches the final false.
                    break;

                case 10: {
                    // Type 10 hands a random redirectUrl entry to DialogManager instead of
                    // WebViewActivity.
                    return openRedirectInApp(context, jsonObj);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 打开默认拨号设置
     */
    public static boolean openDefaultDialerSettings(Context context) {
        Intent intent = new Intent();

        // On a custom ROM whose version string contains "5.0.1", the preferred-apps settings
        // screen is tried first. If that launch throws, the component is cleared so the same
        // Intent falls through to the standard change-default-dialer request below.
        String romName = RomUtils.getRomVersion();
        if (RomUtils.isCustomRom()) {
            if (!TextUtils.isEmpty(romName) && romName.contains("5.0.1")) {
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.setComponent(null);
                }
            }
        }

        // Asks the telecom framework to make this app's own package the default dialer.
        intent.setAction("android.telecom.action.CHANGE_DEFAULT_DIALER");
        intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", context.getPackageName());

        return startActivitySafely(context, intent);
    }

    /**
     * Same telecom request as the fallback above, but for whatever package the caller names.
     */
    public static boolean setDefaultDialer(Context context, String packageName) {
        Intent intent = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER");
        intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", packageName);
        return startActivitySafely(context, intent);
    }

    /**
     * 获取金币券入口
     */
    public static boolean openCoinExchange(Context context) {
        // Wraps a single URL in redirectType 1 JSON so handleRedirect() opens it in
        // WebViewActivity; debug builds switch to the staging host. htmlTitle and packageName are
        // not read on that path.
        String url = "{\"redirectType\":1,\"htmlTitle\":\"金币兑换\",\"packageName\":\"\",\"redirectUrl\":[" +
                "\"http://www.service-host.example/frontend_effects_service/common?appid=1&funid=100&service=callshow_service&shownav=0\"]}";
        if (DebugHelper.isDebug()) {
            url = "{\"redirectType\":1,\"htmlTitle\":\"金币兑换\",\"packageName\":\"\",\"redirectUrl\":[" +
                    "\"http://staging.service-host.example/frontend_effects_service/common?appid=1&funid=100&service=callshow_service&shownav=0\"]}";
        }
        return JumpUtils.handleRedirect(context, url, null);
    }

    /**
     * 金币券兑换记录，recordId 为记录 id
     */
    public static boolean openCoinRecord(Context context, String recordId) {
        String urlHead = "http://www.service-host.example/frontend_effects_service/common?appid=1&funid=102&service=callshow_service&shownav=0&record_id=";
        if (DebugHelper.isDebug()) {
            urlHead = "http://staging.service-host.example/frontend_effects_service/common?appid=1&funid=102&service=callshow_service&shownav=0&record_id=";
        }
        // recordId is appended as given, so it must already be URL-safe and free of double quotes,
        // because the URL is also spliced into a JSON string. For example, "42" yields
        // ...&record_id=42&from=my_activity.
        String url = urlHead + recordId + "&from=my_activity";

        String url_ =
                "{\"redirectType\":1,\"htmlTitle\":\"金币兑换\",\"packageName\":\"\",\"redirectUrl\":[\"" + url + "\"]}";
        return JumpUtils.handleRedirect(context, url_, null);
    }

    //打开qq客服
    public static boolean openQqCustomerService(Context context, String qqKeyInfo) {
        Intent intent = new Intent();
        // qqKeyInfo is appended raw at the end of the link. Only the data URI is set, so the
        // launch depends on an installed app handling that scheme; with none,
        // startActivitySafely() returns false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKeyInfo + ""));

        return startActivitySafely(context, intent);
    }

    /**
     * uri跳转
     */
    public static boolean openUri(Context context, String uri, String packageName) {
        try {
            // Parses an intent: URI and clears its component and selector, so only implicit
            // matching applies. CATEGORY_BROWSABLE limits matches to activities that accept
            // browser launches. setFlags() replaces any flags from the URI with
            // FLAG_ACTIVITY_NEW_TASK alone.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            PackageManager packageManager = context.getPackageManager();
            // Resolving first means a URI that nothing can handle returns false instead of
            // throwing. A non-empty packageName limits the match to that app.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfo != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //从 redirectUrl 中随机选一个地址在应用内打开
    public static boolean openRedirectInApp(Context context, JSONObject jsonObj) {
        // Same random pick as openRedirectUrl(), but handed to DialogManager.openRedirect(). True
        // means that call was made, not that anything opened.
        if (jsonObj != null) {
            JSONArray jsonArray = jsonObj.optJSONArray("redirectUrl");
            if (jsonArray != null && jsonArray.length() > 0) {
                Random random = new Random();
                int index = random.nextInt(jsonArray.length());

                try {
                    DialogManager.openRedirect(context, jsonArray.getString(index));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 打开手机兼容页
     */
    public static boolean openHelpPage(Context context) {
        // With a known brand, spaces are removed and the brand, SDK level and app version go into
        // the query, e.g. "A B" becomes "AB". Without a brand, a generic help page with a
        // different funid opens. Debug builds use the test or staging host.
        String brand = DeviceInfo.getBrand();
        if (!TextUtils.isEmpty(brand)) {
            brand = brand.replace(" ", "");
            String helpUrl = "http://help-host.example/frontend_callshow_service/common?appid=1&funid=3&service=help_service&brand=";
            if (DebugHelper.isDebug()) {
                helpUrl = "http://test.help-host.example/frontend_callshow_service/common?appid=1&funid=3&service=help_service&brand=";
            }
            helpUrl += brand + "&sysver=" + Build.VERSION.SDK_INT + "&appver=" + DeviceInfo.getAppVersion(context);

            return openWebPage(context, helpUrl);
        } else {
            String helpUrl = "http://www.service-host.example/frontend_callshow_service/common?appid=1&funid=1&service=help_service";
            if (DebugHelper.isDebug()) {
                helpUrl = "http://staging.service-host.example/frontend_callshow_service/common?appid=1&funid=1&service=help_service";
            }
            return openWebPage(context, helpUrl);
        }

    }

    /**
     * Any exception from startActivity(), such as no matching activity, is printed and turned into
     * false. The Intent is used as given, so the caller must set any flags.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
