/*
 * Keeps two process-wide lists of AutoPermission entries, a required set and a full set, and
 * reports whether their entries are granted. loadConfig fills both lists from a loaded config or,
 * if that is empty, from device-dependent defaults, then passes the full list to ActivityIntents.
 * The state checks map each entry's type code to a PermissionUtils.getStatus result, and
 * isSystemReady adds an SDK floor on top of that. A separate path asks for Android runtime
 * permissions by group name through RxPermissions and reports the outcome through
 * PermissionCallback. Both lists start empty, so the getters, state checks and openPermissionList
 * calls see nothing until loadConfig's callback has run.
 */
package com.test.rommatch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.bytedance.bdtracker.PermissionUtils;
import com.bytedance.bdtracker.VivoVersion;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.bytedance.bdtracker.ActivityIntents;
import com.bytedance.bdtracker.PermissionConfig;
import com.bytedance.bdtracker.RomChecker;
import io.reactivex.functions.Consumer;
import com.annimon.stream.Optional;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    static private final String TAG = "PermissionUtil";
    //所有需要的权限
    private static ArrayList<AutoPermission> permissionList = new ArrayList<AutoPermission>();

    //所有权限
    private static ArrayList<AutoPermission> allPermissionList = new ArrayList<AutoPermission>();

    //权限组
    private static Map<String, List<String>> permissionGroups = new HashMap<>();

    private static List<String> permissionNames = new ArrayList<>();
    static {
        //申请权限的时候需要按照组来申请（type）
        List<String> storageGroup = new ArrayList<>();
        storageGroup.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        storageGroup.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Keys are the platform permission-group constants. requestGroup and isGroupGranted look
        // groups up by these exact strings, so any other name behaves as an empty group.
        permissionGroups.put(android.Manifest.permission_group.STORAGE, storageGroup);

        List<String> phoneGroup = new ArrayList<>();
        phoneGroup.add(android.Manifest.permission.READ_CALL_LOG);
        phoneGroup.add(android.Manifest.permission.WRITE_CALL_LOG);
        phoneGroup.add(android.Manifest.permission.READ_PHONE_STATE);
        phoneGroup.add(android.Manifest.permission.CALL_PHONE);
        phoneGroup.add(android.Manifest.permission.PROCESS_OUTGOING_CALLS);
        // On API 25 and below the phone group holds five entries. From API 26 (O) it holds seven.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phoneGroup.add(android.Manifest.permission.READ_PHONE_NUMBERS);
            phoneGroup.add(android.Manifest.permission.ANSWER_PHONE_CALLS);
        }
        permissionGroups.put(android.Manifest.permission_group.PHONE, phoneGroup);

        List<String> contactsGroup = new ArrayList<>();
        contactsGroup.add(android.Manifest.permission.GET_ACCOUNTS);
        contactsGroup.add(android.Manifest.permission.READ_CONTACTS);
        contactsGroup.add(android.Manifest.permission.WRITE_CONTACTS);
        // The map is a HashMap, so requestAll gathers the groups in no fixed order.
        permissionGroups.put(android.Manifest.permission_group.CONTACTS, contactsGroup);
    }

    /**
     * 默认系统的权限需求
     */
    public static ArrayList<AutoPermission> createDefaultPermissions() {
        // The local list hides the static field. Each call builds and returns a fresh list, and
        // applyConfig assigns it to the field.
        ArrayList<AutoPermission> permissionList = new ArrayList<AutoPermission>();
        // The type codes match the cases in buildPermission. Types 1 and 31 always come first, and
        // the others follow in the order checked below.
        AutoPermission permission = new AutoPermission(1);
        permission.setTitle("展示来电视频");
        permission.setIconRes(R.mipmap.ic_permission_list_float);
        permissionList.add(permission);
        AutoPermission permission1 = new AutoPermission(31);
        permission1.setTitle("修改手机来电铃声");
        permission1.setIconRes(R.mipmap.ic_permission_list_audio);
        permissionList.add(permission1);
        if (isLockScreenSupported()) {
            AutoPermission permission2 = new AutoPermission(32);
            permission2.setTitle("锁屏展示来电秀");
            permission2.setIconRes(R.mipmap.ic_lockscreen);
            permissionList.add(permission2);
        }
        if (isBackgroundJumpSupported()) {
            AutoPermission permission2 = new AutoPermission(100);
            permission2.setTitle("允许后台弹出界面");
            permission2.setIconRes(R.mipmap.ic_permission_list_background_jump);
            permissionList.add(permission2);
        }
        if (isLaunchSupported()) {
            AutoPermission permission2 = new AutoPermission(3);
            permission2.setTitle("保持来电秀正常启动");
            permission2.setIconRes(R.mipmap.ic_permission_list_launch);
            permissionList.add(permission2);
        }
        if (isNotificationSupported()) {
            AutoPermission permission2 = new AutoPermission(2);
            permission2.setTitle("读取来电通知");
            permission2.setIconRes(R.mipmap.ic_permission_list_notification);
            permissionList.add(permission2);
        }

        return permissionList;
    }

    public static ArrayList<AutoPermission> createAllPermissions() {
        // This differs from createDefaultPermissions only for types 3 and 2. Example: with every
        // RomChecker check false on SDK 26, the default list is [1, 31] but this one is [1, 31, 3,
        // 2].
        ArrayList<AutoPermission> permissionList = new ArrayList<AutoPermission>();
        AutoPermission permission = new AutoPermission(1);
        permission.setTitle("展示来电视频");
        permission.setIconRes(R.mipmap.ic_permission_list_float);
        permissionList.add(permission);
        AutoPermission permission1 = new AutoPermission(31);
        permission1.setTitle("修改手机来电铃声");
        permission1.setIconRes(R.mipmap.ic_permission_list_audio);
        permissionList.add(permission1);
        if (isLockScreenSupported()) {
            AutoPermission permission2 = new AutoPermission(32);
            permission2.setTitle("锁屏展示来电秀");
            permission2.setIconRes(R.mipmap.ic_lockscreen);
            permissionList.add(permission2);
        }
        if (isBackgroundJumpSupported()) {
            AutoPermission permission2 = new AutoPermission(100);
            permission2.setTitle("允许后台弹出界面");
            permission2.setIconRes(R.mipmap.ic_permission_list_background_jump);
            permissionList.add(permission2);
        }
        // Type 3 is added unless RomChecker.isOppo() is true and isLaunchSupported() is false. When RomChecker.isOppo() is
        // false it is always added, even where the default list would leave it out.
        if ((RomChecker.isOppo() && isLaunchSupported()) || !RomChecker.isOppo()) {
            AutoPermission permission2 = new AutoPermission(3);
            permission2.setTitle("保持来电秀正常启动");
            permission2.setIconRes(R.mipmap.ic_permission_list_launch);
            permissionList.add(permission2);
        }
        // Unlike the default list, type 2 does not depend on isNotificationSupported here.
        AutoPermission permission2 = new AutoPermission(2);
        permission2.setTitle("读取来电通知");
        permission2.setIconRes(R.mipmap.ic_permission_list_notification);
        permissionList.add(permission2);

        return permissionList;
    }

    public static Map<String, List<String>> getPermissionGroups() {
        // Returns the live static map, so a caller's edits change every later group lookup and
        // request.
        return permissionGroups;
    }

    public static boolean isPermissionGranted(String permission, Context context) {
        PermissionChecker.checkSelfPermission(context, permission);
        // Below API 23 (M), runtime permissions are granted at install time, so the result is true
        // without looking at the check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An unknown or empty group returns without asking anything, and the callback is never called.
     */
    public static void requestGroup(String groupName, AppCompatActivity activity, PermissionCallback callback) {
        List<String> permissions = permissionGroups.get(groupName);
        if (permissions != null && !permissions.isEmpty()) {
            String[] permissionStrings = new String[permissions.size()];
            permissions.toArray(permissionStrings);
            RxPermissions rxPermissions = new RxPermissions(activity);
            // RxPermissions.request emits one Boolean, which is true only when every permission in
            // the array is granted.
            rxPermissions.request(permissionStrings).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    onPermissionResult(aBoolean);
                }

                public void onPermissionResult(Boolean granted) throws Exception {
                    if (callback != null) {
                        if (granted) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                }
            });
        }
    }

    /**
     * An unknown or empty group counts as granted. For example, "foo" returns true.
     */
    public static boolean isGroupGranted(String groupName, Context context) {
        List<String> permissions = permissionGroups.get(groupName);
        if (permissions != null && !permissions.isEmpty()) {
            return areAllGranted(permissions, context);
        }
        return true;
    }

    /**
     * Stops at the first permission that is not granted. An empty list returns true.
     */
    public static boolean areAllGranted(List<String> permissions, Context context) {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges all three groups into one request, which has 10 entries below API 26 and 12 from API
     * 26 on.
     */
    public static void requestAll(AppCompatActivity activity, PermissionCallback callback) {
        List<String> allPermissions = new ArrayList<>();
        for (String group : permissionGroups.keySet()) {
            List<String> permissions = permissionGroups.get(group);
            allPermissions.addAll(permissions);
        }
        if (!allPermissions.isEmpty()) {
            // When everything is already granted, no dialog is shown and control falls through to
            // onGranted below.
            if (!areAllGranted(allPermissions, activity)) {
                String[] permissionStrings = new String[allPermissions.size()];
                allPermissions.toArray(permissionStrings);
                RxPermissions rxPermissions = new RxPermissions(activity);
                // A stream error is reported as a denial, so the callback always gets one of its
                // two methods.
                rxPermissions.request(permissionStrings).subscribe(
                        b -> notifyResult(callback, b),
                        e -> notifyError(callback, e));
                // Returning here keeps the onGranted below from firing before the user has
                // answered.
                return;
            }
        }
        if (callback != null) {
            callback.onGranted();
        }
    }

    private static void notifyResult(PermissionCallback callback, Boolean granted) throws Exception {
        if (callback != null) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    private static void notifyError(PermissionCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * Read by PermissionActivity.onRequestPermissionsResult. While it is null, that result is
     * dropped.
     */
    private static PermissionCallback callback;

    static public ArrayList<AutoPermission> getPermissions() {
        // Returns the live list. It stays empty until the config callback has run.
        return permissionList;
    }

    static public ArrayList<AutoPermission> getAllPermissions() {
        return allPermissionList;
    }

    public static void loadConfig(@NonNull final Context context) {
        // applyConfig runs from PermissionConfig's callback, which passes the loaded result as an
        // Optional.
        PermissionConfig.load(context, result -> applyConfig(context, result));
    }

    @SuppressWarnings("unchecked")
    private static void applyConfig(Context context, Optional result) {
        // An absent Optional becomes an empty map, which selects the default branch below.
        Map<String, List<Integer>> config = (Map<String, List<Integer>>) result.orElse(new HashMap());
        // A non-empty config refills the existing list objects in place, so references already
        // returned by the getters follow the change. The default branch replaces both fields with
        // new lists instead.
        if (!config.isEmpty()) {
            permissionList.clear();
            allPermissionList.clear();

            StringBuilder builder = new StringBuilder();
            // A non-empty config must contain both the "permission" and "allpermission" keys.
            // Looping over a missing key's null list throws NullPointerException.
            for (int permissionType : config.get("permission")) {
                AutoPermission permission = buildPermission(permissionType);
                // The titles are gathered only for the log line. A type with no case in
                // buildPermission appends the text "null".
                builder.append(permission.getTitle()).append(" ");
                permissionList.add(permission);
            }

            for (int permissionType : config.get("allpermission")) {

                AutoPermission permission = buildPermission(permissionType);
                allPermissionList.add(permission);
            }
            Log.e(TAG, "permissions = " + builder.toString());
        } else {
            permissionList = createDefaultPermissions();
            allPermissionList = createAllPermissions();
        }
        // Runs in both branches, so ActivityIntents always receives the full list as it stands
        // after the refill.
        ActivityIntents.getInstance().init(context, allPermissionList);
    }

    /**
     * A type code with no case below still yields an entry, but one with no title or icon set.
     */
    private static AutoPermission buildPermission(int type) {
        AutoPermission permission = new AutoPermission(type);
        switch (type) {
            case 1:
                permission.setTitle("展示来电视频");
                permission.setIconRes(R.mipmap.ic_permission_list_float);
                break;
            case 100:
                permission.setTitle("允许后台弹出界面");
                permission.setIconRes(R.mipmap.ic_permission_list_background_jump);
                break;
            case 2:
                permission.setTitle("读取来电通知");
                permission.setIconRes(R.mipmap.ic_permission_list_notification);
                break;
            case 3:
                permission.setTitle("保持来电秀正常启动");
                permission.setIconRes(R.mipmap.ic_permission_list_launch);
                break;
            case 31:
                permission.setTitle("修改手机来电铃声");
                permission.setIconRes(R.mipmap.ic_permission_list_audio);
                break;
            case 32:
                permission.setTitle("锁屏展示来电秀");
                permission.setIconRes(R.mipmap.ic_lockscreen);
                break;
        }
        return permission;
    }

    /**
     * Every openPermissionList variant passes the full list, never the required one.
     */
    public static void openPermissionList(Activity context) {
        PermissionListActivity.launch(context, allPermissionList, false);
    }

    public static void openPermissionList(Fragment fragment) {
        PermissionListActivity.launchFromFragment(fragment, allPermissionList, false);
    }

    public static void openPermissionList(Activity context, boolean isLaunchMainAfterFinished) {
        PermissionListActivity.launch(context, allPermissionList, isLaunchMainAfterFinished);
    }

    public static void openAllPermissionList(Activity context, boolean isLaunchMainAfterFinished) {
        // Same as the variant above, except that it launches through launchIgnored.
        PermissionListActivity.launchIgnored(context, allPermissionList, isLaunchMainAfterFinished);
    }


    /**
     * Results are keyed by type code, so duplicate types in the list collapse to the status
     * checked last.
     */
    public static Map<Integer, Boolean> getPermissionStates(Context context) {
        Map<Integer, Boolean> map = new HashMap<>();

        for (AutoPermission permission : permissionList) {
            boolean isAllow =
                    PermissionUtils.getStatus(context, permission.getType(), PermissionUtils.MODE_WITH_USER_CONFIRM) == PermissionUtils.STATUS_GRANTED;
            map.put(permission.getType(), isAllow);
        }
        return map;
    }

    public static Map<Integer, Boolean> getAllPermissionStates(Context context) {
        Map<Integer, Boolean> map = new HashMap<>();

        for (AutoPermission permission : allPermissionList) {
            boolean isAllow =
                    PermissionUtils.getStatus(context, permission.getType(), PermissionUtils.MODE_WITH_USER_CONFIRM) == PermissionUtils.STATUS_GRANTED;
            map.put(permission.getType(), isAllow);
        }
        return map;
    }

    public static boolean areAllPermissionsGranted() {
        // Uses the application context from Utils.getApp(). An empty required list counts as all
        // granted.
        for (Map.Entry<Integer, Boolean> grantEntry : getPermissionStates(Utils.getApp()).entrySet()) {
            if (!grantEntry.getValue()) {
                return false;
            }
        }
        return true;
    }

    public static boolean areAllListedPermissionsGranted() {
        // Same check over the full list. Here the full list decides the result, not the required
        // one.
        for (Map.Entry<Integer, Boolean> grantEntry : getAllPermissionStates(Utils.getApp()).entrySet()) {
            if (!grantEntry.getValue()) {
                return false;
            }
        }
        return true;
    }


    public static boolean isPermissionSupported(int type) {
        boolean isSupported = false;
        if (RomChecker.isVivo()) {
            if (!VivoVersion.isFuntouch3OrLater()) {
                isSupported = true;
                // The result is true only when RomChecker.isVivo() is true, VivoVersion.isFuntouch3OrLater() is false, the SDK is at
                // most 23, and the type is 1, 3, 32 or 100. For example, type 31 is never
                // supported.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                        && (3 == type
                        || 32 == type
                        || 100 == type
                        || 1 == type)) {
                    isSupported = true;
                } else {
                    isSupported = false;
                }
            }
        }
        return isSupported;
    }

    /**
     * 锁屏展示是否支持
     */
    public static boolean isLockScreenSupported() {
        if (RomChecker.isVivo()) {
            boolean isSupportModel = true;
            // On vivo devices, lock-screen display is supported except on these exact model
            // strings. The match is case-sensitive and must be exact.
            if (Build.MODEL != null) {
                switch (Build.MODEL) {
                    case "vivo X6S A":
                    case "vivo Y51t L":
                    case "vivo Y51A":
                    case "vivo Y51":
                    case "vivo Xplay6":
                    case "vivo V3M A":
                    case "vivo X6PlusD":
                    case "vivo X6D":
                    case "vivo X7Plus":
                    case "vivo V3Max A":
                    case "vivo X6A":
                    case "vivo Y37":
                    case "vivo X6Plus A":
                    case "vivo Y31A":
                    case "vivo Y35A":
                        isSupportModel = false;
                        break;
                }
            }
            return isSupportModel;
        } else if (RomChecker.isXiaomi()) {
            // On Xiaomi devices it is supported on every model. Devices matching neither check
            // are unsupported.
            return true;
        }
        return false;
    }

    /**
     * 后台弹出界面是否支持
     */
    public static boolean isBackgroundJumpSupported() {
        if (RomChecker.isXiaomi()) {
            return true;
        }
        // On vivo devices, background jump needs API 24 or above, so it is false on API 23.
        return RomChecker.isVivo() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /**
     * 来电秀启动状态是否支持
     */
    public static boolean isLaunchSupported() {
        if (RomChecker.isOppo()) {
            boolean isSupportModel = true;
            if (Build.MODEL != null) {
                // On OPPO devices, launch is supported except on this one exact model string.
                switch (Build.MODEL) {
                    case "OPPO A83t":
                        isSupportModel = false;
                        break;
                }

            }
            return isSupportModel;
        } else if (RomChecker.isHuawei()) {
            return true;
        }
        return false;
    }

    public static boolean isNotificationSupported() {
        // Below API 26 (O), the notification entry is offered on every device. From 26 on, it is
        // offered only when RomChecker.isHuawei() holds.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || RomChecker.isHuawei();
    }

    public static boolean isSystemReady() {
        // This needs every entry in permissionList granted, plus a minimum SDK. On SDK 23, for
        // example, it is ready only when RomChecker.isVivo() is false.
        boolean isReady = areAllPermissionsGranted();
        if (isReady) {
            if (RomChecker.isVivo()) {
                // vivo devices need API 24 or above. All other devices need API 23 or above.
                isReady = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
            } else {
                isReady = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            }
        }

        return isReady;
    }

    /**
     * Replacing the call screen needs the app to be the default phone app, which exists from API
     * 23 (M).
     */
    public static boolean supportsReplaceCallScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Opens the permission list with its repair starting at once (see PermissionListFragment).
     */
    public static void startOneKeyFix(Activity activity, boolean isLaunchMainAfterFinished) {
        // The static flag is cleared before the launch call, so the flag is already reset when the
        // list activity starts.
        PermissionListActivity.active = false;
        openPermissionList(activity, isLaunchMainAfterFinished);
    }

    /**
     * For each result, exactly one of the two methods is called.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * A transparent helper that reads a "permissions" string array from its intent, asks for all
     * of it at once, reports through the static callback, and then finishes.
     */
    public static class PermissionActivity extends AppCompatActivity {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // FLAG_NOT_TOUCHABLE lets touches pass through to the windows behind this one. The
            // flags are set before super.onCreate, so they are in place before the window is
            // shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            // With no intent there is nothing to ask for, so the activity closes without calling
            // the callback.
            if (intent == null) {
                finish();
                return;
            }
            String[] permissions = intent.getStringArrayExtra("permissions");
            // Request code 0 is not checked in onRequestPermissionsResult. Any result that reaches
            // this activity is treated as this request's result.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            boolean granted = true;
            // A single denied result makes the whole request a denial. An empty grantResults array
            // leaves granted true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            // Finishing after the callback removes the invisible activity once the answer has been
            // delivered.
            finish();
        }
    }

}
