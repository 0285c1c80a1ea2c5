package com.bytedance.bdtracker;

import com.obraren.callshow.bean.BannerData;
import com.obraren.callshow.bean.FloatAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the banner and float-ad configs the server sent last, keyed by slot. Until they have been
 * loaded both are empty.
 */
public class SlotConfigStore {

    private static final SlotConfigStore instance = new SlotConfigStore();

    /**
     * Volatile, and this class only swaps the whole reference, so a reader on another thread sees
     * either the old map or the new one.
     */
    private volatile Map<String, List<BannerData.BannerInfo>> bannerConfigs = new HashMap<>();
    private volatile Map<String, FloatAdData.FloatAdInfo> floatAdConfigs = new HashMap<>();

    public static SlotConfigStore getInstance() {
        return instance;
    }

    /**
     * Replaces the banner configs.
     */
    public void setBannerConfigs(Map<String, List<BannerData.BannerInfo>> configs) {
        // The map is kept as passed, not copied. A null map would make getBanners throw.
        bannerConfigs = configs;
    }

    /**
     * Replaces the float-ad configs.
     */
    public void setFloatAdConfigs(Map<String, FloatAdData.FloatAdInfo> configs) {
        // As with banners, the map is kept as passed, and a null map would make getFloatAd throw.
        floatAdConfigs = configs;
    }

    /**
     * All banner configs by slot.
     */
    public Map<String, List<BannerData.BannerInfo>> getBannerConfigs() {
        return bannerConfigs;
    }

    /**
     * The banners of one slot, or null when the slot has none.
     */
    public List<BannerData.BannerInfo> getBanners(String slot) {
        return bannerConfigs.get(slot);
    }

    /**
     * The float ad of one slot, or null when the slot has none.
     */
    public FloatAdData.FloatAdInfo getFloatAd(String slot) {
        return floatAdConfigs.get(slot);
    }
}
