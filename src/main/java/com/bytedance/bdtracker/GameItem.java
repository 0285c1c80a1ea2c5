/*
 * Gson model of one game entry, read from its "game_id" and "name" fields; each is null when
 * absent.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏数据里的一个游戏
 */
public class GameItem {
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("name")
    private String name;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }
}
