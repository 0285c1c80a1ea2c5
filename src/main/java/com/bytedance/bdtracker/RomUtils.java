package com.bytedance.bdtracker;

/**
 * ROM facts the ringtone, analytics and permission repair code need, read through utilcode's
 * RomUtils.
 */
public class RomUtils {

    /**
     * The maker system's version, e.g. "V5.0.1".
     */
    public static String getRomVersion() {
        // Fully qualified because this class has the same name as utilcode's RomUtils.
        return com.blankj.utilcode.util.RomUtils.getRomInfo().getVersion();
    }

    /**
     * ROMs whose second-SIM ringtone is the system setting "ringtone_sim2": OPPO.
     */
    public static boolean isSimRingtoneRom() {
        // This and isAltSimRingtoneRom both mean "ringtone_sim2"; the two methods only tell OPPO
        // and vivo apart.
        return com.blankj.utilcode.util.RomUtils.isOppo();
    }

    /**
     * The other ROM using "ringtone_sim2": vivo.
     */
    public static boolean isAltSimRingtoneRom() {
        return com.blankj.utilcode.util.RomUtils.isVivo();
    }

    /**
     * ROMs whose second-SIM ringtone is the system setting "ringtone2": Huawei.
     */
    public static boolean isRingtone2Rom() {
        return com.blankj.utilcode.util.RomUtils.isHuawei();
    }

    /**
     * true on the makers' systems the permission repair knows (Huawei, Xiaomi, vivo, OPPO).
     */
    public static boolean isCustomRom() {
        // The four known makers are the ones RomChecker reports through utilcode.
        return RomChecker.isHuawei() || RomChecker.isXiaomi() || RomChecker.isVivo() || RomChecker.isOppo();
    }

    /**
     * The one-touch repair works through the known makers' settings pages only.
     */
    public static boolean isUnsupportedRom() {
        // Any other maker, or plain Android, counts as unsupported.
        return !isCustomRom();
    }
}
