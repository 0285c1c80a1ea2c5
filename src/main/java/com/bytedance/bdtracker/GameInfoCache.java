package com.bytedance.bdtracker;

/**
 * 游戏数据缓存
 */
public class GameInfoCache {
    private static volatile GameInfo gameInfo;

    /**
     * The game data, read through GameDataLoader on the first call that finds any and kept from
     * then on; null while neither the saved file nor the asset has it.
     */
    public static GameInfo getGameInfo() {
        // Two threads may both load on first use; whichever result is written last is the one
        // kept.
        GameInfo info = gameInfo;
        if (info == null) {
            info = GameDataLoader.getGameInfo();
            gameInfo = info;
        }
        return info;
    }
}
