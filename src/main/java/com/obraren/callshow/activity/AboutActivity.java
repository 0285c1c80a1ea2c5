/*
 * Shows the about page from the activity_about layout. initData sets the action bar title, then
 * fills in the app name from resources and the version text from DeviceInfo.
 */
package com.obraren.callshow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.bdtracker.DeviceInfo;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.view.CommonActionBar;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        CommonActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle("关于我们");
        TextView name = findViewById(R.id.tv_about_name);
        name.setText(R.string.app_name);
        TextView version = findViewById(R.id.tv_about_version);
        version.setText(DeviceInfo.getAppVersion(this));
    }
}
