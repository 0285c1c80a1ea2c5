package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一个tab的分类配置，及该tab最近常玩功能是否开启
 */
public class RecentPlayConfig {
    @SerializedName("recent_play_enabled")
    private boolean recentPlayEnabled;
    @SerializedName("entries")
    private List<RecentPlayEntry> entries;

    public boolean isRecentPlayEnabled() {
        return recentPlayEnabled;
    }

    /**
     * The tab's categories in display order; null when the JSON has no "entries".
     */
    public List<RecentPlayEntry> getEntries() {
        return entries;
    }
}
