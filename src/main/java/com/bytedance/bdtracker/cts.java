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
public class cts {

    private static final cts instance = new cts();

    private volatile Map<String, List<BannerData.BannerInfo>> bannerConfigs = new HashMap<>();
    private volatile Map<String, FloatAdData.FloatAdInfo> floatAdConfigs = new HashMap<>();

    public static cts a() {
        return instance;
    }

    /**
     * Replaces the banner configs.
     */
    public void a(Map<String, List<BannerData.BannerInfo>> configs) {
        bannerConfigs = configs;
    }

    /**
     * Replaces the float-ad configs.
     */
    public void b(Map<String, FloatAdData.FloatAdInfo> configs) {
        floatAdConfigs = configs;
    }

    /**
     * All banner configs by slot.
     */
    public Map<String, List<BannerData.BannerInfo>> b() {
        return bannerConfigs;
    }

    /**
     * The banners of one slot, or null when the slot has none.
     */
    public List<BannerData.BannerInfo> a(String slot) {
        return bannerConfigs.get(slot);
    }

    /**
     * The float ad of one slot, or null when the slot has none.
     */
    public FloatAdData.FloatAdInfo b(String slot) {
        return floatAdConfigs.get(slot);
    }
}
