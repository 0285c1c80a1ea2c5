/*
 * Gson model of the category tab data: the "classify_list" JSON array maps to a list of
 * RecentPlayConfig entries.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏分类tab数据：每个tab的分类和最近常玩设置（RecentPlayManager.load的categoryTree）
 */
public class GameClassifyInfo {
    @SerializedName("classify_list")
    private List<RecentPlayConfig> classifyList;

    /**
     * Null when the JSON has no "classify_list".
     */
    public List<RecentPlayConfig> getClassifyList() {
        return classifyList;
    }
}
