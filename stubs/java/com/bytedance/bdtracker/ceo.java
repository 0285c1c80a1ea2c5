package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

// Stand-in for SmartRefreshLayout 1.1.x OnLoadMoreListener (shrunk name): called when a pull-up at the bottom
// starts loading the next page.
public interface ceo {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
