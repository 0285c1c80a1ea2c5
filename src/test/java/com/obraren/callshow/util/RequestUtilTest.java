/*
 * Drives RequestUtil against the local server started once for the whole run, checking common
 * parameters, bean parsing, the callback thread and failure cases. The post helper sends a
 * request, runs the main looper until the callback fires and checks that it fired on the main
 * looper. The server keeps its state between tests, so tests compare counts before and after
 * rather than relying on fixed starting values where state changes.
 */
package com.obraren.callshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.bytedance.bdtracker.DeviceInfo;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.bean.AppUpdateData;
import com.obraren.callshow.bean.ExchangeData;
import com.obraren.callshow.bean.ThemeDetailData;
import com.obraren.callshow.bean.UserData;
import com.obraren.callshow.testing.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    @Before
    public void startServer() {
        LocalServer.start();
    }

    /** Posts to the app's server as the app does and waits for the callback on the main looper. */
    private static <T extends BaseModel> Optional<T> post(String path, Class<T> type, String key, Object value) {
        // A null key sends no extra parameters, since the params consumer itself is null.
        return post(path, type, key == null ? null : map -> map.put(key, value));
    }

    private static <T extends BaseModel> Optional<T> post(String path, Class<T> type, Consumer<Map<String, Object>> params) {
        AtomicReference<Optional<T>> result = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        RequestUtil.postRequest("/callshow-account/api/" + path, type, params,
                answer -> {
                    looper.set(Looper.myLooper());
                    result.set(answer);
                });
        // The main looper must be run by hand, because under Robolectric the callback is queued
        // there and would not run on its own.
        LocalServer.await(() -> result.get() != null);
        assertSame(Looper.getMainLooper(), looper.get());
        return result.get();
    }

    @Test
    public void commonParamsCarryThisDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = RequestUtil.getCommonParams();
        String phoneId = DeviceInfo.getPhoneId(app);
        assertFalse(phoneId.isEmpty());
        assertEquals(phoneId, params.get("phoneid"));
        assertEquals(DeviceInfo.getVersionCode(app), params.get("cversion"));
        assertEquals(Build.MODEL, params.get("phone"));
    }

    @Test
    public void answersArriveAsBeansOnTheMainLooper() {
        UserData user = post("user/userInfo", UserData.class, null, null).orElse(null);
        assertFalse(user.isFailure());
        // 5000 is the balance the local server is expected to report for this test device.
        assertEquals(5000, user.getData().getPoint());
    }

    @Test
    public void exchangeWithTooFewCoinsIsRefusedAndKeepsTheCoins() {
        int coins = post("user/userInfo", UserData.class, null, null).orElse(null).getData().getPoint();
        ExchangeData refused = post("redEnvelope/exchange", ExchangeData.class, "rewardDetailId", "r3").orElse(null);
        assertTrue(refused.isFailure());
        assertNull(refused.getData());
        assertEquals(coins, post("user/userInfo", UserData.class, null, null).orElse(null).getData().getPoint());
    }

    @Test
    public void updateIsOfferedOnlyToAnOlderVersion() {
        assertTrue(post("sys/app/update", AppUpdateData.class, null, null).orElse(null).getData().isUpdateFlag());
        Application app = RuntimeEnvironment.getApplication();
        // Raising the package's versionCode to 2 changes the cversion sent in the common params,
        // so the test expects the offered version to be above the default version code and at most
        // 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertFalse(post("sys/app/update", AppUpdateData.class, null, null).orElse(null).getData().isUpdateFlag());
    }

    @Test
    public void anUnreachableServerGivesTheEmptyResult() {
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails to
        // connect. The property is process-wide, so it is restored in finally for the tests that
        // run after this one.
        System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            assertTrue(post("user/userInfo", UserData.class, null, null).isEmpty());
        } finally {
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
    }

    private static int likes(String id) {
        return post("app/material/detail", ThemeDetailData.class, "id", id).orElse(null).getData().getLikeCount();
    }

    @Test
    public void likeCountGoesUpAndBackDown() {
        int before = likes("1001");
        Consumer<Map<String, Object>> like = map -> {
            map.put("templateId", "1001");
            map.put("actionType", 1);
        };
        post("app/material/addlikeorusecount", BaseModel.class, like);
        assertEquals(before + 1, likes("1001"));
        post("app/material/addlikeorusecount", BaseModel.class, like);
        assertEquals(before, likes("1001"));
    }

    @Test
    public void theBuiltInHostsAreReachedOverHttps() {
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        // With the property cleared, getBaseUrl falls back to the app's built-in hosts.
        System.clearProperty(RequestUtil.SERVER_PROPERTY);
        try {
            assertTrue(RequestUtil.getBaseUrl().startsWith("https://"));
        } finally {
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void anAnswerThatIsNotJsonGivesTheEmptyResult() {
        AtomicReference<Optional<BaseModel>> result = new AtomicReference<>();
        // The path lies outside the api prefix and points at a media page the local server serves
        // as non-JSON, so parsing fails and the callback gets an empty Optional.
        RequestUtil.postRequest("/media/ring1.html", BaseModel.class, null, result::set);
        LocalServer.await(() -> result.get() != null);
        assertTrue(result.get().isEmpty());
    }
}
