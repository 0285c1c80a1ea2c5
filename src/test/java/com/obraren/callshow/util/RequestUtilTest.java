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
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ExchangeData;
import com.obraren.callshow.bean.ThemeDetailData;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.bean.UserData;
import com.obraren.callshow.testing.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertFalse(post("sys/app/update", AppUpdateData.class, null, null).orElse(null).getData().isUpdateFlag());
    }

    @Test
    public void anUnreachableServerGivesTheEmptyResult() {
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            assertTrue(post("user/userInfo", UserData.class, null, null).isEmpty());
        } finally {
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
    }

    private static ThemeListData.Data page(String category, int page) {
        return post("app/material/materialclassifyInfo", ThemeListData.class, map -> {
            map.put("classifyId", category);
            map.put("page", page);
            map.put("size", 5);
        }).orElse(null).getData();
    }

    private static List<String> ids(ThemeListData.Data data) {
        List<String> ids = new ArrayList<>();
        for (ThemeData theme : data.getList()) {
            ids.add(theme.getId());
        }
        return ids;
    }

    @Test
    public void themesArePagedWithinTheirCategory() {
        ThemeListData.Data first = page("101", 1);
        ThemeListData.Data second = page("101", 2);
        assertEquals(5, first.getList().size());
        assertTrue(first.isHasNext());
        assertEquals(2, second.getList().size());
        assertFalse(second.isHasNext());
        List<String> category = ids(first);
        category.addAll(ids(second));
        assertEquals(7, new HashSet<>(category).size());
        for (String other : ids(page("102", 1))) {
            assertFalse(category.contains(other));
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
}
