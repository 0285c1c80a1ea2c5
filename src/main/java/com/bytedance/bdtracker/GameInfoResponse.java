/*
 * Parses an API response whose data field holds the game info, alongside the common result block.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏信息接口返回数据
 */
public class GameInfoResponse extends BaseResponse {
    @SerializedName("data")
    private GameInfo data;

    public GameInfo getData() {
        return data;
    }
}
