/*
 * Posts the app's notifications and shows promotion dialogs tied to permission state.
 * showPermissionNotification builds a PendingIntent to FixToolActivity and posts it through
 * postNotification. postNotification picks a channel-based builder on Android O and later and a
 * compat builder before that, and both share one lazily fetched NotificationManager. Static
 * helpers check whether notifications are enabled and open the matching system settings screen for
 * each Android version. showPromotionDialog keeps a static flag, so a dialog appears only when the
 * reported permission state changes.
 */
package com.bytedance.bdtracker;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obraren.callshow.R;
import com.obraren.callshow.activity.FixToolActivity;
import com.obraren.callshow.activity.StartActivity;
import com.obraren.callshow.base.CallShowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionNotifier extends ContextWrapper {

    /**
     * Last permission state seen by showPromotionDialog; because it starts at true, a first call
     * with hasPermission true shows nothing.
     */
    private static boolean shouldNotify = true;

    /**
     * Resolved through CallShowApplication.getAppContext() when the class is first loaded, so that
     * context must be set by then; it is also the channel's visible name.
     */
    public static final String appName =
            CallShowApplication.getAppContext().getResources().getString(R.string.app_name);

    private NotificationManager notificationManager;

    public static void showPermissionNotification(Context context) {
        PermissionNotifier notifier = new PermissionNotifier(context);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and
        // notification id 100 makes each new post replace the previous one.
        PendingIntent ring = PendingIntent.getActivity(context, 100,
                new Intent(context, FixToolActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notifier.postNotification(ring, 100, "您的强化权限还未开启", "点击此处立即开启", System.currentTimeMillis());
    }

    public PermissionNotifier(Context base) {
        super(base);
    }

    public void postNotification(PendingIntent pendingIntent, int id, String title, String text, long when) {
        Notification notification;
        // Android O and above require a channel, so it is registered before building; older
        // versions use the compat builder, which has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification.Builder builder = buildChannelNotification(pendingIntent, title, text, when);
            notification = builder.build();
            getNotificationManager().notify(id, notification);
        } else {
            NotificationCompat.Builder builder = buildCompatNotification(pendingIntent, title, text, when);
            notification = builder.build();
            getNotificationManager().notify(id, notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // The id "notify" must match the one used in buildChannelNotification; creating a channel
        // that already exists does not reset the user's settings for it.
        NotificationChannel channel = new NotificationChannel("notify", appName, NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(channel);
    }

    private NotificationManager getNotificationManager() {
        // Fetched once and cached per instance; showPermissionNotification creates a new instance
        // on each call, so each call looks it up again.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildChannelNotification(PendingIntent pendingIntent, String title, String text, long when) {
        // Auto-cancel removes the notification when it is tapped; on O and later the channel's
        // importance, not setDefaults, governs how it alerts.
        return new Notification.Builder(getApplicationContext(), "notify")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(com.obraren.callshow.R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.obraren.callshow.R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setWhen(when)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent);
    }

    public NotificationCompat.Builder buildCompatNotification(PendingIntent pendingIntent, String title, String text, long when) {
        // Used only below Android O, where channels do not exist, hence no channel id here.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(com.obraren.callshow.R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.obraren.callshow.R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(when)
                .setContentIntent(pendingIntent);
    }

    public static boolean areNotificationsEnabled(Context context) {
        // From API 19 the compat library answers directly; the reflection path covers only older
        // versions.
        if (Build.VERSION.SDK_INT >= 19) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                // 通过反射查询通知权限的 AppOps 状态
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name; the constant is a
                // static field, so the argument passed to get is ignored.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure in the reflection is treated as notifications being disabled.
            return false;
        }
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // O and above take the standard package extra, Lollipop through N read "app_package" and
        // "app_uid", and older versions fall back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets the call work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void showPromotionDialog(boolean hasPermission, int permissionId) {
        // Acts only on a change: from true, a call with false shows a dialog and records false,
        // and repeated false calls show nothing until a true call flips the flag back.
        if (shouldNotify == hasPermission) return;
        shouldNotify = hasPermission;

        if (hasPermission) {
            // On gaining permission the dialog leads to StartActivity; activities start from
            // CallShowApplication.getInstance() rather than an Activity, hence NEW_TASK.
            DialogManager.show(CallShowApplication.getInstance(), DialogManager.builder()
                    .defaultStyle().setTitle("正在强力保护您的通话安全").setContent("点击查看更多精彩来电视频")
                    .setClickListener(new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onDismiss(String tag, String descriptor) {
                        }

                        @Override
                        public void onClick(String tag, String descriptor) {
                            CallShowApplication.getInstance().startActivity(new Intent(CallShowApplication.getInstance(), StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }).build()
            );
        } else {
            // Id 0 shows a gift dialog that leads to StartActivity, while positive ids lead to
            // FixToolActivity with generic text.
            if (permissionId == 0) {
                DialogManager.show(CallShowApplication.getInstance(), DialogManager.builder()
                        .defaultStyle().setContent("快来挑选一款你心仪的来电秀吧！").setTitle("恭喜你获得了一个神秘礼物！")
                        .setClickListener(new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(String s, String s1) {
                                CallShowApplication.getInstance().startActivity(new Intent(CallShowApplication.getInstance(),
                                        StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            @Override
                            public void onDismiss(String s, String s1) {
                            }
                        })
                        .build());
            } else if (permissionId > 0) {
                DialogManager.show(CallShowApplication.getInstance(), DialogManager.builder()
                        .defaultStyle().setContent("开启来电权限，装逼法宝即刻拥有！")
                        .setTitle("免费领取你的专属来电秀！")
                        .setClickListener(new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(String s, String s1) {
                                CallShowApplication.getInstance().startActivity(new Intent(CallShowApplication.getInstance(),
                                        FixToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            @Override
                            public void onDismiss(String s, String s1) {
                            }
                        })
                        .build());
            } else {
                // A negative id names the missing permission by negating the id, e.g. -31 looks up
                // 31 and -3 looks up 3 in the AnalyticsTracker table.
                DialogManager.show(CallShowApplication.getInstance(), DialogManager.builder()
                        .defaultStyle().setContent("点击立即开启\"" + AnalyticsTracker.getPermissionName(-permissionId) + "\"权限，马上领取！")
                        .setTitle("免费领取你的专属来电秀！")
                        .setClickListener(new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(String s, String s1) {
                                CallShowApplication.getInstance().startActivity(new Intent(CallShowApplication.getInstance(),
                                        FixToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            @Override
                            public void onDismiss(String s, String s1) {
                            }
                        })
                        .build());
            }
        }

    }
}
