/*
 * Gson model of the game data JSON: the "game_list" array maps to GameItem objects and
 * "app_config" to an AppConfig.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏数据：全部游戏和app配置，见GameDataLoader
 */
public class GameInfo {
    @SerializedName("game_list")
    private List<GameItem> gameList;
    @SerializedName("app_config")
    private AppConfig appConfig;

    /**
     * Null when the JSON has no "game_list".
     */
    public List<GameItem> getGameList() {
        return gameList;
    }

    /**
     * Null when the JSON has no "app_config".
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }
}
