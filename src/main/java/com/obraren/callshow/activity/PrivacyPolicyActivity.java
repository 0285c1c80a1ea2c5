package com.obraren.callshow.activity;

import android.os.Bundle;

import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.view.CommonActionBar;

/**
 * 隐私政策: a page under its title; the shrunk build kept none of its text.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // This shares activity_text_page with ServiceListActivity; only the title set below
        // differs.
        return R.layout.activity_text_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        CommonActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle("隐私政策");
    }
}
