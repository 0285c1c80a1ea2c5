/*
 * Holds one row of the recent-play list. type tells a title row from a game row, and game is
 * filled only for game rows. category, goTo and fallbackCategory carry the fields of the same
 * names from RecentPlayEntry. Only those three and game can be read back here; id, type, title and
 * recentPlayed have setters only.
 */
package com.bytedance.bdtracker;

/**
 * RecentPlayManager列表里的一行：type 1是分类标题，type 2是游戏
 */
public class RecentItem {
    private String id;
    private int type;
    private String title;
    private String category;
    private String fallbackCategory;
    private String goTo;
    private GameItem game;
    private boolean recentPlayed;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFallbackCategory() {
        return fallbackCategory;
    }

    public void setFallbackCategory(String fallbackCategory) {
        this.fallbackCategory = fallbackCategory;
    }

    public String getGoTo() {
        return goTo;
    }

    public void setGoTo(String goTo) {
        this.goTo = goTo;
    }

    /**
     * Null on a title row.
     */
    public GameItem getGame() {
        return game;
    }

    public void setGame(GameItem game) {
        this.game = game;
    }

    public void setRecentPlayed(boolean recentPlayed) {
        this.recentPlayed = recentPlayed;
    }
}
