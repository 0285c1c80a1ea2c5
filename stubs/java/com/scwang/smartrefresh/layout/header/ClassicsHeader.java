package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

// Stand-in for SmartRefreshLayout 1.1.x ClassicsHeader: a plain text header showing the pull/refresh state.
public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void showState(boolean refreshing, boolean pulledEnough) {
        setText(refreshing ? "Refreshing" : pulledEnough ? "Release to refresh" : "Pull to refresh");
    }
}
