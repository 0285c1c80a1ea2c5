package com.bytedance.bdtracker;

import com.blankj.utilcode.util.RomUtils;

/**
 * Which phone maker's system the app runs on; the permission screens differ per maker.
 */
public class RomChecker {

    /**
     * Huawei (EMUI).
     */
    public static boolean isHuawei() {
        // These checks call utilcode's RomUtils, not this package's class of the same name.
        return RomUtils.isHuawei();
    }

    /**
     * Xiaomi (MIUI).
     */
    public static boolean isXiaomi() {
        return RomUtils.isXiaomi();
    }

    /**
     * vivo (Funtouch OS).
     */
    public static boolean isVivo() {
        return RomUtils.isVivo();
    }

    /**
     * OPPO (ColorOS).
     */
    public static boolean isOppo() {
        return RomUtils.isOppo();
    }
}
