/*
 * Gson model holding only a "name" field, which is null when the JSON lacks it.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

/**
 * 最近玩过的一个游戏，按名字对应到RecentPlayManager里的游戏
 */
public class GoToTarget {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
