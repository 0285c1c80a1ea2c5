package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.ProgressBar;

// Stand-in for SmartRefreshLayout 1.1.x ClassicsHeader: a plain header, a spinner that turns while
// refreshing and stands still while pulling (the app gives the header no texts of its own).
public class ClassicsHeader extends ProgressBar {

    public ClassicsHeader(Context context) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void showState(boolean refreshing, boolean pulledEnough) {
        setIndeterminate(refreshing);
        setAlpha(refreshing || pulledEnough ? 1f : 0.5f);
    }
}
