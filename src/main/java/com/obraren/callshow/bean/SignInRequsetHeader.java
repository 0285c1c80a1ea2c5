/*
 * Builds the custom headers for a signed request. Product id, device id, the current millisecond
 * timestamp and a signing key are joined into a query-like string, URL-encoded as UTF-8 and hashed
 * with MD5 to make the signature. That signature is sent beside the same product id, device id and
 * timestamp, plus platform, app version, OS version, phone model and channel. The single timestamp
 * value feeds both the signature and its header, so the two always agree.
 */
package com.obraren.callshow.bean;

import com.blankj.utilcode.util.Utils;
import com.bytedance.bdtracker.ChannelUtils;
import com.bytedance.bdtracker.DeviceInfo;
import com.bytedance.bdtracker.HashUtils;
import com.obraren.callshow.util.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SignInRequsetHeader
{

    /**
     * 自定义头部信息
     */
    public Map<String, String> pheadMap() {
        RequestUtil.getCommonParams();
        long time = System.currentTimeMillis();
        String sign = "prdId=" + "YOUR_PRODUCT_ID" + "&deviceId=" + DeviceInfo.getPhoneId(Utils.getApp()) + "&timestamp=" + time + "&key=" + "YOUR_SIGN_KEY";
        try {
            // If UTF-8 encoding throws, the exception is only printed and the raw joined string is
            // hashed instead.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String currentSign= HashUtils.md5(sign);


        // A new map is built on each call, so every request gets its own timestamp and signature.
        Map<String, String> commonHashMap = new HashMap<String, String>();
        commonHashMap.put("prdId", "YOUR_PRODUCT_ID");//产品id
        commonHashMap.put("deviceId", DeviceInfo.getPhoneId(Utils.getApp()));//现有设备标示
        commonHashMap.put("timestamp", String.valueOf(time));//加密时候时间
        commonHashMap.put("signature", currentSign);//加密串
        commonHashMap.put("platform", "android");//平台类型
        commonHashMap.put("version", String.valueOf(DeviceInfo.getVersionCode(Utils.getApp())));//版本号
        commonHashMap.put("sysVersion", DeviceInfo.getOsVersion());//系统版本号
        commonHashMap.put("phoneType", DeviceInfo.getModel());//手机型号
        commonHashMap.put("currentChannel", ChannelUtils.getChannel());//渠道

        return commonHashMap;
    }
}
