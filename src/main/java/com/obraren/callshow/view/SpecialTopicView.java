/*
 * Lists theme categories horizontally. initView sets up a horizontal LinearLayoutManager, a
 * spacing decoration and a SpecialTopicAdapter. setData stores the activity and the list and gives
 * the list to the adapter. A child click looks up the category in the stored list, logs the click
 * with the category name and opens SpecialTopicActivity for it. setData must run before any click,
 * because the handler reads both stored fields.
 */
package com.obraren.callshow.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.AnalyticsTracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.SpecialTopicActivity;
import com.obraren.callshow.adapter.SpecialTopicAdapter;
import com.obraren.callshow.base.base.BaseView;
import com.obraren.callshow.bean.ThemeClassificationData;

import java.util.List;

public class SpecialTopicView extends BaseView {

    private RecyclerView recyclerView;
    private SpecialTopicAdapter adapter;

    private List<ThemeClassificationData> themes;
    private Activity activity;

    public SpecialTopicView(Context context) {
        super(context);
    }

    public SpecialTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.specialtopic_list);
        setupList();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is built with a spacing value of 16.
        recyclerView.addItemDecoration(new HorizontalItemDecoration(16));

        adapter = new SpecialTopicAdapter();
        recyclerView.setAdapter(adapter);
        // Only child-view clicks reach onThemeClick, not clicks on the whole item.
        adapter.setOnItemChildClickListener(this::onThemeClick);
    }


    /** The topics to show, and the screen that opens one. */
    public void setData(Activity activity, List<ThemeClassificationData> themes) {
        this.activity = activity;
        this.themes = themes;
        // Adapter positions are later used as indices into themes, so the list kept here must
        // match the adapter's data.
        adapter.setNewData(themes);
    }

    private void onThemeClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position > themes.size()) {
            return;
        }

        ThemeClassificationData data = themes.get(position);
        // A null entry is skipped, with no log entry and no screen opened.
        if (data == null) {
            return;
        }

        AnalyticsTracker.trackAppClick("首页", data.getName(), "");

        // The activity stored by setData starts the topic screen.
        SpecialTopicActivity.start(activity, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_specialtopic;
    }
}
