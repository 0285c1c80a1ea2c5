/*
 * Holds the resp_common block shared by API responses and judges success from its ret code.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回数据的公共部分
 */
public class BaseResponse {
    @SerializedName("resp_common")
    private RespCommon respCommon;

    public RespCommon getRespCommon() {
        return respCommon;
    }

    /**
     * Success means ret is 0; Gson leaves ret at 0 when the key is absent inside resp_common.
     */
    public boolean isSuccess() {
        return respCommon.ret == 0;
    }

    public static class RespCommon {
        @SerializedName("ret")
        private int ret;

        public int getRet() {
            return ret;
        }
    }
}
