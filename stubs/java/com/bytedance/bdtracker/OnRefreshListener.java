package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

// Stand-in for SmartRefreshLayout 1.1.x OnRefreshListener: called when a pull-down or auto refresh starts.
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
