package com.bytedance.bdtracker;

/**
 * 退出游戏时的推荐数据，见GameDataLoader.loadQuitRecommendInfo
 */
public class QuitRecommendInfo {

    /**
     * One recommendation; nothing in the app reads into it yet, so only their number is kept.
     */
    public static class Item {
    }
}
