/*
 * Drives ThemeDataLoader against the local test server through four cases: the first page, further
 * pages until the server stops, a restart from page one, and a request that cannot connect. Every
 * loader reports to a single callback that appends each answer to results. The number of answers
 * therefore counts finished loads, and awaitAnswer waits on that count.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.annimon.stream.Optional;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.testing.LocalServer;
import com.obraren.callshow.util.RequestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ThemeDataLoaderTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<Optional<ThemeListData>> results = new ArrayList<>();

    @Before
    public void startServer() {
        LocalServer.start();
    }

    private ThemeDataLoader loader(String pageCode, String category) {
        ThemeDataLoader loader = ThemeDataLoader.getLoader(pageCode);
        loader.setCategoryId(category);
        // Registered under the key "test"; every answer is appended here, including an empty one.
        loader.addCallback("test", results::add);
        return loader;
    }

    /** Waits for the next answer, then lets the loader's 100 ms busy time pass. */
    private void awaitAnswer(int count) {
        LocalServer.await(() -> results.size() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsTheCategoryPageByPageUntilTheServerHasNoNext() {
        ThemeDataLoader loader = loader("theme_list_101", "101");
        loader.refresh();
        awaitAnswer(1);
        // The first page holds 20 themes, and the loader then reports itself initialized. The
        // second page turns that back to false, and a restart from the start sets it again.
        assertEquals(20, loader.getDisplayThemes().size());
        assertTrue(loader.isInitialized());

        loader.loadNextPage();
        awaitAnswer(2);
        Set<String> ids = new HashSet<>();
        for (ThemeData theme : loader.getDisplayThemes()) {
            ids.add(theme.getId());
        }
        // Two pages give 21 distinct ids, so the second page added at least one theme that was not
        // among the first 20.
        assertEquals(21, ids.size());
        assertFalse(loader.isInitialized());

        loader.loadNextPage();
        // The server has no page after the second: a full second passes with no third answer, and
        // the page number stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, results.size());
        assertEquals(2, loader.getPage());
    }

    @Test
    public void aRefreshAfterALaterPageStartsAgainFromTheFirst() {
        ThemeDataLoader loader = loader("theme_list_replay", "101");
        loader.refresh();
        awaitAnswer(1);
        List<ThemeData> first = loader.getDisplayThemes();
        loader.loadNextPage();
        awaitAnswer(2);

        // Expects page one again, equal to the list saved before the second page was loaded.
        loader.refreshFromStart(true);
        awaitAnswer(3);
        assertEquals(first, loader.getDisplayThemes());
        assertTrue(loader.isInitialized());
    }

    @Test
    public void aFailedLoadReachesTheCallbacksEmpty() {
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        // Nothing listens on port 1 of the loopback address, so the request fails to connect.
        System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            ThemeDataLoader loader = loader("theme_list_failed", "102");
            loader.refresh();
            awaitAnswer(1);
            // The failure still reaches the callback, as an empty Optional. It leaves the loader
            // with no themes and not initialized.
            assertTrue(results.get(0).isEmpty());
            assertTrue(loader.getDisplayThemes().isEmpty());
            assertFalse(loader.isInitialized());
        } finally {
            // Restores the address so that later tests reach the local server again.
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
    }
}
