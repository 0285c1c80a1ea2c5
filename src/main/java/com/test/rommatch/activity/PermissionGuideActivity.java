package com.test.rommatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.AppInfoUtil;
import com.bytedance.bdtracker.RomChecker;
import com.test.rommatch.R;

/**
 * Opened over a permission's settings page to show which switch to turn on: the permission's name
 * next to this app's name and icon. On vivo phones the step-by-step vivo guide is shown instead
 * for the permissions it covers.
 */
public class PermissionGuideActivity extends AppCompatActivity {

    private static final String EXTRA_TYPE = "type";

    public static void start(int type, Context context) {
        // On vivo only these listed types go to the vivo guide; every other type falls through to
        // this screen.
        if (RomChecker.isVivo() && (type == 1 || type == 3 || type == 32 || type == 100)) {
            PermissionVivoGuideActivity.launchGuide(type, context);
            return;
        }
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        // NEW_TASK lets start be called from a context that is not an activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);

        // A missing extra reads as type 0.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        TextView permissionNameTv = findViewById(R.id.permission_guide_name_tv);
        permissionNameTv.setText(AnalyticsTracker.getPermissionName(type));

        TextView appNameTv = findViewById(R.id.permission_guide_app_name_tv);
        appNameTv.setText(AppInfoUtil.getAppName(this, getPackageName()));
        ImageView appIconIv = findViewById(R.id.permission_guide_app_icon_iv);
        appIconIv.setImageDrawable(AppInfoUtil.getAppIcon(this, getPackageName()));

        // OK closes only this screen; the settings page beneath stays open.
        findViewById(R.id.permission_guide_ok_tv).setOnClickListener(v -> finish());
    }
}
