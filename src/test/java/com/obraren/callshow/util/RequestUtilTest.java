package com.obraren.callshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import com.bytedance.bdtracker.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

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
}
