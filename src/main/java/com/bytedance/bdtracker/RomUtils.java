package com.bytedance.bdtracker;

/**
 * ROM facts the ringtone and analytics code need, read through utilcode's RomUtils.
 */
public class RomUtils {

    public static String getRomVersion() {
        return com.blankj.utilcode.util.RomUtils.getRomInfo().getVersion();
    }

    /**
     * ROMs whose second-SIM ringtone is the system setting "ringtone_sim2": OPPO.
     */
    public static boolean isSimRingtoneRom() {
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
}
