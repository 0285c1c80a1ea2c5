/*
 * Gson fills each field from the JSON key named in its @SerializedName, so renaming a Java field
 * keeps parsing intact, while changing an annotation value breaks it. Keys missing from the JSON
 * leave the String and list fields null and showCount 0.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分类配置里的一个分类：标题、显示数量、游戏id，以及最近玩过时移到的分类(go_to)和被挤出时去的分类
 */
public class RecentPlayEntry {
    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("show_count")
    private int showCount;
    /**
     * Null rather than an empty list when "game_ids" is absent.
     */
    @SerializedName("game_ids")
    private List<String> gameIds;
    @SerializedName("go_to")
    private String goTo;
    @SerializedName("fallback_category")
    private String fallbackCategory;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public int getShowCount() {
        return showCount;
    }

    public List<String> getGameIds() {
        return gameIds;
    }

    public String getGoTo() {
        return goTo;
    }

    public String getFallbackCategory() {
        return fallbackCategory;
    }
}
