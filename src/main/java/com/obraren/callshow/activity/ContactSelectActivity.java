/*
 * Lets the user pick contacts and returns them to the caller through setResult. A caller starts it
 * for a result from an Activity or a Fragment, with a multiSelect flag. initData reads that flag,
 * loads contacts on a background thread and hands them to onContactsLoaded, which sorts and shows
 * them. returnSelected gathers the entries whose select flag is set and finishes with RESULT_OK.
 * It is reached from the confirm button or, in single mode, from the adapter's select callback.
 */
package com.obraren.callshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.RingtoneHelper;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.ContactAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.view.CommonActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the contacts a theme is set for; the chosen ones go back as the "contacts" extra.
 */
public class ContactSelectActivity extends BaseActivity {
    /**
     * Key shared by both start overloads and by initData.
     */
    private static final String EXTRA_MULTI_SELECT = "multiSelect";

    private boolean multiSelect;
    private final List<ContactInfo> contacts = new ArrayList<>();
    private ContactAdapter adapter;

    /**
     * With multiSelect the user ticks contacts and confirms; without it the first tap returns.
     */
    public static void start(Activity activity, boolean multiSelect, int requestCode) {
        Intent intent = new Intent(activity, ContactSelectActivity.class);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void start(Fragment fragment, boolean multiSelect, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ContactSelectActivity.class);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A launch without the extra counts as multi-select.
        multiSelect = getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, true);
        CommonActionBar actionBar = findViewById(R.id.contact_select_action_bar);
        actionBar.setTitle("设置联系人");
        // The confirm button returns whatever is ticked in either mode; with nothing ticked the
        // result carries an empty list.
        findViewById(R.id.contact_select_sure).setOnClickListener(v -> returnSelected());

        RecyclerView recyclerView = findViewById(R.id.contact_select_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = ContactAdapter.newInstance(contacts, 0, this);
        // In single mode the first select callback ends the screen at once, so the result holds
        // whatever the adapter has marked selected by that moment.
        adapter.setOnContactSelectListener((position, contactInfo) -> {
            if (!multiSelect) {
                returnSelected();
            }
        });
        recyclerView.setAdapter(adapter);

        showLoading();
        // The contacts provider and the theme store are read off the main thread.
        new Thread(() -> {
            List<ContactInfo> list = RingtoneHelper.loadContacts(getApplicationContext());
            AppExecutors.post(() -> onContactsLoaded(list));
        }).start();
    }

    private void onContactsLoaded(List<ContactInfo> list) {
        hideLoadingDelayed();
        // By index letter, "#" after Z, then by name.
        Collections.sort(list, (a, b) -> {
            int byTag = sortTag(a).compareTo(sortTag(b));
            // Ties on the tag fall back to the name; String.valueOf turns a null name into "null",
            // so the comparison never throws.
            return byTag != 0 ? byTag : String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
        });
        contacts.clear();
        contacts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * '[' is the character right after 'Z' in ASCII, so mapping "#" to it sorts that group after
     * the letters: tags "A", "#", "Z" come out as A, Z, #. A null tag becomes the text "null".
     */
    private static String sortTag(ContactInfo info) {
        return "#".equals(info.getTag()) ? "[" : String.valueOf(info.getTag());
    }

    private void returnSelected() {
        // Gathered in the sorted order shown; an ArrayList is what putParcelableArrayListExtra
        // takes.
        ArrayList<ContactInfo> selected = new ArrayList<>();
        for (ContactInfo info : contacts) {
            if (info.isSelect()) {
                selected.add(info);
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("contacts", selected);
        // RESULT_OK is set even when nothing was picked, so callers have to handle an empty list.
        setResult(RESULT_OK, data);
        finish();
    }
}
