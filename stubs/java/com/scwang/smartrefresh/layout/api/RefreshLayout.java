package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.1.x RefreshLayout (api): the refresh layout as its listeners receive it.
// The app only takes it as a callback parameter, so it declares no members.
public interface RefreshLayout {
}
