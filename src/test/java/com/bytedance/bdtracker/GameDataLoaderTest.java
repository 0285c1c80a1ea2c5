/*
 * Checks under Robolectric that, with nothing saved, GameDataLoader builds its GameInfo from a
 * bundled asset.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataLoaderTest {

    @Test
    public void readsTheGameListFromItsAssetWhenNothingWasSaved() {
        GameInfo info = GameDataLoader.getGameInfo();

        assertEquals(3, info.getGameList().size());
        assertEquals("xiaoxiaole", info.getGameList().get(1).getGameId());
        assertEquals("开心消消乐", info.getGameList().get(1).getName());
        // Loading from the asset leaves the app config null.
        assertNull(info.getAppConfig());
    }
}
