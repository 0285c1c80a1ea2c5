package com.bytedance.bdtracker;

import com.blankj.utilcode.util.RomUtils;

/**
 * Which phone maker's system the app runs on; the permission screens differ per maker.
 */
public class cst {

    /**
     * Huawei (EMUI).
     */
    public static boolean a() {
        return RomUtils.isHuawei();
    }

    /**
     * Xiaomi (MIUI).
     */
    public static boolean b() {
        return RomUtils.isXiaomi();
    }

    /**
     * vivo (Funtouch OS).
     */
    public static boolean c() {
        return RomUtils.isVivo();
    }

    /**
     * OPPO (ColorOS).
     */
    public static boolean d() {
        return RomUtils.isOppo();
    }
}
