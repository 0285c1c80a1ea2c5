/*
 * Lists the contacts for the 我的来电秀 screen. initData wires the action bar and a RecyclerView whose
 * adapter is built over the contacts list, shows the loading state, and reads the contacts on a
 * new thread. The result is handed through AppExecutors.post to onContactsLoaded, which refills
 * the list in place and refreshes the adapter. The back arrow finishes the screen.
 */
package com.obraren.callshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.ContactAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.view.CommonActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的来电秀: every contact with the theme set for it (or "not set"), in ContactAdapter's modify
 * style, whose button leads to the theme tab and closes this screen.
 */
public class ContactModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The list handed to the adapter at setup; onContactsLoaded refills this same list and then
     * notifies the adapter.
     */
    private final List<ContactInfo> contacts = new ArrayList<>();
    private ContactAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactModifyActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_modify;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarStyle(this, true);
        CommonActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle("我的来电秀");
        actionBar.setBackButtonOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rcy_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Mode 1 is the modify style named in the class comment; ContactSelectActivity passes 0
        // for its picker.
        adapter = ContactAdapter.newInstance(contacts, 1, this);
        recyclerView.setAdapter(adapter);

        // Shown before the thread starts; onContactsLoaded hides it once the list is back.
        showLoading();
        // The contacts provider and the theme store are read off the main thread.
        new Thread(() -> {
            List<ContactInfo> list = RingtoneHelper.loadContacts(getApplicationContext());
            AppExecutors.post(() -> onContactsLoaded(list));
        }).start();
    }

    private void onContactsLoaded(List<ContactInfo> list) {
        hideLoadingDelayed();
        // Clearing first means a repeated load replaces the rows rather than appending to them.
        contacts.clear();
        contacts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the back arrow is acted on, but every click is reported to the click tracker.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
