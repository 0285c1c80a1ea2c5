package com.bytedance.bdtracker;

/**
 * Which makers' systems the permission repair knows.
 */
public class RomUtils2 {

    /**
     * The maker system's version, e.g. "V5.0.1".
     */
    public static String getRomVersion() {
        return RomUtils.getRomVersion();
    }

    /**
     * true on the makers' systems the permission repair knows (Huawei, Xiaomi, vivo, OPPO).
     */
    public static boolean isCustomRom() {
        return cst.a() || cst.b() || cst.c() || cst.d();
    }

    /**
     * The one-touch repair works through the known makers' settings pages only.
     */
    public static boolean isUnsupportedRom() {
        return !isCustomRom();
    }
}
