/*
 * Resolves the ad configuration from two JSON sources in priority order: a file saved under the
 * app's data directory, then a bundled asset. Both are parsed with Gson into AdConfig, and each
 * failure path ends in null rather than an exception.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;

/**
 * 广告配置加载器
 */
public class AdConfigLoader {
    /**
     * 加载广告配置
     * 优先使用网络更新的数据，没有则使用assets里面的
     */
    public static AdConfig loadAdConfig() {
        AdConfig data = loadSavedAdConfig();
        // A saved config whose ad list is null or empty counts as absent, so the asset is used
        // even when the saved file parsed without error.
        if (null != data && null != data.getAdList() && data.getAdList().size() > 0) {
            Log.d("gamesdk_AdPool", "getAdConfig from saved data");
            return data;
        }
        // 没有已保存的数据时使用assets里的配置兜底
        String assetsData = AssetReader.readAsset(ContextProvider.getContext(), "cmgamesdk_ad_config.json");
        if (!TextUtils.isEmpty(assetsData)) {
            try {
                // Unlike the saved copy, the asset result is returned without checking its ad
                // list, and Gson may hand back null here.
                data = new Gson().fromJson(assetsData, AdConfig.class);
                Log.d("gamesdk_AdPool", "getAdConfig assets data " + data);
                return data;
            } catch (Exception e) {
                Log.e("gamesdk_AdPool", "getAdConfig parse assets data error", e);
            }
        } else {
            Log.d("gamesdk_AdPool", "getAdConfig asset file data not found");
        }
        return null;
    }

    /**
     * Returns null when there is no data directory, when the file text is empty or missing, or
     * when parsing throws.
     */
    private static AdConfig loadSavedAdConfig() {
        File sdCardDir = FileStorage.getDataDir(ContextProvider.getContext());
        if (sdCardDir == null) {
            return null;
        }
        String sdPath = sdCardDir.getPath();
        String fileName = PathHelper.normalizeDirPath(sdPath) + "cmgamenet_ad_config.json";
        String dataJson = FileStorage.readFile(fileName);
        if (TextUtils.isEmpty(dataJson)) {
            Log.d("gamesdk_AdPool", "external data empty");
            return null;
        }
        try {
            return new Gson().fromJson(dataJson, AdConfig.class);
        } catch (Exception e) {
            Log.e("gamesdk_AdPool", "parse external data error", e);
        }
        return null;
    }
}
