package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

// Stand-in for SmartRefreshLayout 1.1.x OnRefreshListener: called when a pull-down or auto refresh starts.
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
