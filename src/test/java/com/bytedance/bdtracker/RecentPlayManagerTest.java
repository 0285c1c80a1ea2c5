/*
 * Feeds RecentPlayManager five games and a two-category tab config, both parsed with Gson. It then
 * checks the rows it builds before and after a recently played game moves up. rows() flattens each
 * row to a string: a header becomes '#' plus its category and a game becomes its id.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentPlayManagerTest {
    private final Gson gson = new Gson();

    @Test
    public void keepsCategoryOrderAndLimitsWhenARecentGameMovesUp() {
        List<GameItem> games = gson.fromJson("[{game_id:g1,name:A},{game_id:g2,name:B},"
                + "{game_id:g3,name:C},{game_id:g4,name:D},{game_id:g5,name:E}]",
                new TypeToken<List<GameItem>>() {
                }.getType());
        RecentPlayConfig tab = gson.fromJson("{recent_play_enabled:true,entries:["
                + "{title:Hot,category:hot,show_count:2,game_ids:[g1,g2,g3],fallback_category:more},"
                + "{title:More,category:more,show_count:3,game_ids:[g4,g5],go_to:hot}]}",
                RecentPlayConfig.class);
        RecentPlayManager manager = new RecentPlayManager().load(games, tab);

        // show_count 2 keeps g1 and g2 of hot; categories in the order of the config
        assertEquals("[#hot, g1, g2, #more, g4, g5]", rows(manager.getItems()));

        // The played game is matched by name, and E is g5. Moving it up also takes it out of more,
        // so more ends as g4 followed by the pushed-out g2.
        List<GoToTarget> played = gson.fromJson("[{name:E}]", new TypeToken<List<GoToTarget>>() {
        }.getType());
        // E goes to the top of hot; hot's last game is pushed out to its fallback category
        assertEquals("[#hot, g5, g1, #more, g4, g2]", rows(manager.moveGoToItems(played)));
    }

    private static String rows(List<RecentItem> items) {
        List<String> rows = new ArrayList<>();
        for (RecentItem item : items) {
            // A header row carries no game, which is how it is told apart from a game row.
            rows.add(item.getGame() == null ? "#" + item.getCategory() : item.getGame().getGameId());
        }
        return rows.toString();
    }
}
