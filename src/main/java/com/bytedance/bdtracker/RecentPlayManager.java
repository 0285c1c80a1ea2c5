/*
 * Builds an ordered list of title and game items grouped by category from a game list and a
 * category config, then lets recently played games jump to the front of another category. load
 * indexes games by id and fills maps keyed by category, while categoryOrder records the order in
 * which categories first appear. getItems flattens them in that order, putting each title before
 * its games. moveGoToItems changes these lists in place, so copy gives a separate instance to
 * change. In this code type 1 is set on title items and type 2 on game items.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 按分类维护游戏列表，并把最近玩过的游戏移动到其go_to指定的分类最前面
 */
public class RecentPlayManager {
    /**
     * Game items per category, kept in insertion order; moveGoToItems inserts at index 0 and trims
     * from the end.
     */
    private Map<String, List<RecentItem>> itemsByCategory = new HashMap<>();
    // 每个分类最多显示的游戏数量
    private Map<String, Integer> categoryLimits = new HashMap<>();
    // 每个分类的标题项
    private Map<String, RecentItem> topItems = new HashMap<>();
    /**
     * A category is added once, when its first title or first game arrives, and getItems walks
     * categories in this order.
     */
    private List<String> categoryOrder = new ArrayList<>();
    private Map<String, GameItem> gameMap = new HashMap<>();
    /**
     * Copied from the config by load; while it is false, moveGoToItems changes nothing and returns
     * null.
     */
    private boolean enabled = false;

    /**
     * Appends to the category's list; on first use it creates the list and records the category's
     * position.
     */
    private void addToCategory(RecentItem item) {
        if (itemsByCategory.containsKey(item.getCategory())) {
            List<RecentItem> list = itemsByCategory.get(item.getCategory());
            if (list != null) {
                list.add(item);
                itemsByCategory.put(item.getCategory(), list);
            }
        } else {
            List<RecentItem> list = new ArrayList<>();
            list.add(item);
            itemsByCategory.put(item.getCategory(), list);

            recordCategory(item);
        }
    }

    private void recordCategory(RecentItem item) {
        if (!categoryOrder.contains(item.getCategory())) {
            categoryOrder.add(item.getCategory());
        }
    }

    private void putCategoryLimit(String category, int firstScreen) {
        if (!TextUtils.isEmpty(category)) {
            categoryLimits.put(category, firstScreen);
        }
    }

    /**
     * Stores the title item for a category; a later title for the same category replaces the first
     * only when the stored one is non-null.
     */
    private void putTopItem(RecentItem item) {
        if (topItems.containsKey(item.getCategory())) {
            RecentItem recentItem = topItems.get(item.getCategory());
            if (recentItem != null) {
                topItems.put(item.getCategory(), item);
            }
        } else {
            topItems.put(item.getCategory(), item);

            recordCategory(item);
        }
    }

    public List<RecentItem> getItems() {
        List<RecentItem> list = new ArrayList<>();
        for (String key : categoryOrder) {
            RecentItem topItem = topItems.get(key);
            if (topItem != null) {
                list.add(topItem);
            }
            List<RecentItem> items = itemsByCategory.get(key);
            if (items != null) {
                list.addAll(items);
            }
        }
        return list;
    }

    /**
     * Only gameMap is cleared here, so a second load adds to what the first one built.
     */
    public RecentPlayManager load(List<GameItem> gameItems, RecentPlayConfig categoryTree) {
        indexGames(gameItems);
        enabled = categoryTree.isRecentPlayEnabled();
        // 没有配置分类时，所有游戏都放到"normal"分类
        if (categoryTree.getEntries() == null || categoryTree.getEntries().size() == 0) {
            for (GameItem item : gameItems) {
                RecentItem recentItem = new RecentItem();
                recentItem.setGame(item);
                recentItem.setType(2);
                recentItem.setCategory("normal");
                recentItem.setId(UUID.randomUUID().toString());
                addToCategory(recentItem);
            }
            return this;
        }
        if (categoryTree.getEntries() != null) {
            for (RecentPlayEntry entry : categoryTree.getEntries()) {
                // Entries without a title get no title item and no display limit, but their games
                // are still added.
                if (!TextUtils.isEmpty(entry.getTitle())) {
                    RecentItem recentItem = new RecentItem();
                    recentItem.setTitle(entry.getTitle());
                    recentItem.setType(1);
                    recentItem.setCategory(entry.getCategory());
                    recentItem.setId(UUID.randomUUID().toString());
                    putTopItem(recentItem);

                    putCategoryLimit(entry.getCategory(), entry.getShowCount());
                }
                if (entry.getGameIds() != null) {
                    List<String> gameIds = entry.getGameIds();
                    // At most showCount games are taken from the front of the id list. With
                    // showCount 4 and six ids, ids 0 to 3 are read; ids missing from gameMap are
                    // skipped, so fewer than four may appear.
                    int len = entry.getShowCount() < gameIds.size() ? entry.getShowCount() : gameIds.size();
                    for (int i = 0; i < len; i++) {
                        String id = gameIds.get(i);
                        GameItem gameItem = gameMap.get(id);
                        if (gameItem != null) {
                            RecentItem item = new RecentItem();
                            item.setGame(gameItem);
                            item.setType(2);
                            item.setGoTo(entry.getGoTo());
                            item.setFallbackCategory(entry.getFallbackCategory());
                            item.setCategory(entry.getCategory());
                            item.setTitle(entry.getTitle());
                            item.setId(UUID.randomUUID().toString());
                            addToCategory(item);
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * Games with an empty id are left out, and a repeated id keeps the last game seen.
     */
    private Map<String, GameItem> indexGames(List<GameItem> games) {
        gameMap.clear();
        for (GameItem item : games) {
            if (!TextUtils.isEmpty(item.getGameId())) {
                gameMap.put(item.getGameId(), item);
            }
        }
        return gameMap;
    }

    /**
     * For each target, scans every game in categoryOrder and collects items whose game name equals
     * the target name, keeping one item per name. Each collected item then moves to the front of
     * its go_to category. The result comes from getItems, or is null when the feature is disabled.
     */
    public List<RecentItem> moveGoToItems(List<GoToTarget> goToTargets) {
        if (!enabled) {
            logMessage("\u5f53\u524dtab\u6700\u8fd1\u5e38\u73a9\u529f\u80fd\u672a\u5f00\u542f\uff01");
            return null;
        }
        List<RecentItem> goToItems = new ArrayList<>();
        for (GoToTarget goToTarget : goToTargets) {
            for (String key : categoryOrder) {
                List<RecentItem> items = itemsByCategory.get(key);
                if (items != null) {
                    for (RecentItem item : items) {
                        // Items with no go_to stay in place and keep their recent-played flag;
                        // items that have one are reset to false before matching.
                        if (TextUtils.isEmpty(item.getGoTo())) {
                            logMessage(item.getGame().getGameId() + " of go_to is null");
                            continue;
                        }
                        item.setRecentPlayed(false);
                        GameItem gameItem = item.getGame();
                        if (gameItem != null && TextUtils.equals(goToTarget.getName(), gameItem.getName())) {
                            logMessage(item.getGame().getGameId() + " of go_to last paly");
                            boolean found = false;
                            for (RecentItem recentItem : goToItems) {
                                // Game names are compared, not ids or object identity, so the same
                                // game name in two categories yields one move.
                                if (TextUtils.equals(item.getGame().getName(), recentItem.getGame().getName())) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                goToItems.add(item);
                            }
                        }
                    }
                }
            }
        }
        if (goToItems.size() > 0) {
            for (RecentItem item : goToItems) {
                List<RecentItem> items = itemsByCategory.get(item.getCategory());
                if (items != null) {
                    logMessage(item.getGame().getGameId() + " move before size is " + items.size() + " category:" + item.getCategory());
                    // Removal uses RecentItem equality. If the go_to category has no list, the
                    // item is still removed here and is not placed anywhere.
                    items.remove(item);
                    logMessage(item.getGame().getGameId() + " move after size is " + items.size());
                }
                List<RecentItem> targetItems = itemsByCategory.get(item.getGoTo());
                if (targetItems != null) {
                    item.setCategory(item.getGoTo());
                    item.setRecentPlayed(true);
                    logMessage(item.getGame().getGameId() + " add before size is " + targetItems.size() + " cayegory:" + item.getGoTo());
                    targetItems.add(0, item);
                    logMessage(item.getGame().getGameId() + " add after size is " + targetItems.size());
                    // The category was just set to go_to, so this reads the target's limit.
                    // Example: with a limit of 3 and three games already there, the insert makes
                    // four; since 3 < 4, the last game is removed.
                    Integer limit = categoryLimits.get(item.getCategory());
                    // 超出数量的最后一个游戏移到其备用分类
                    if (limit != null && limit < targetItems.size()) {
                        RecentItem wasted = targetItems.remove(targetItems.size() - 1);
                        // The removed game moves to its own fallback category only if that list
                        // exists and has no limit or is below it; otherwise it leaves the listing.
                        if (!TextUtils.isEmpty(wasted.getFallbackCategory())) {
                            List<RecentItem> entry = itemsByCategory.get(wasted.getFallbackCategory());
                            if (entry != null) {
                                wasted.setCategory(wasted.getFallbackCategory());
                                Integer entryLimit = categoryLimits.get(wasted.getFallbackCategory());
                                if (entryLimit == null) {
                                    wasted.setCategory(wasted.getFallbackCategory());
                                    entry.add(wasted);
                                } else if (entry.size() < entryLimit) {
                                    wasted.setCategory(wasted.getFallbackCategory());
                                    entry.add(wasted);
                                } else {
                                    logMessage(wasted.getGame().getGameId() + " will loss");
                                }
                            }
                        }
                    }
                }
            }
        }
        return getItems();
    }

    /**
     * Makes a deep copy through a Gson JSON round trip, so moving items in the copy leaves this
     * instance's lists and items unchanged.
     */
    public RecentPlayManager copy() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, new TypeToken<RecentPlayManager>() {
        }.getType());
    }

    /**
     * 当前Tab最近常玩功能是否开启
     */
    public boolean isEnabled() {
        return enabled;
    }

    private void logMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.i("gamesdk_SupperGameSet", message);
        }
    }
}
