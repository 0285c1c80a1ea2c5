package com.bytedance.bdtracker;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告配置，见AdConfigLoader。Each ad is kept as the JSON object it was read as, since nothing
 * in the app reads into it yet.
 */
public class AdConfig {
    /**
     * Gson matches the JSON by this string, so the field may be renamed but not the key.
     */
    @SerializedName("ad_list")
    private List<JsonObject> adList;

    /**
     * Null when the JSON has no "ad_list".
     */
    public List<JsonObject> getAdList() {
        return adList;
    }
}
