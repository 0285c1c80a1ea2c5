/*
 * Parses an API response whose data field carries the game classification info; success is read
 * through BaseResponse.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

public class ClassifyInfoResponse extends BaseResponse {
    @SerializedName("data")
    private GameClassifyInfo data;

    public GameClassifyInfo getData() {
        return data;
    }
}
