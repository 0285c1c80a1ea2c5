package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * Float-ad config response: one float ad per position name ("homePage", "newThreeAward", ...).
 */
public class FloatAdData extends BaseModel {

    /**
     * Keyed by position name. A position missing from the map has no float ad.
     */
    private Map<String, FloatAdInfo> data;

    public Map<String, FloatAdInfo> getData() {
        return data;
    }

    /**
     * One float ad. redirectDto stays a plain map because callers turn it into a JSONObject;
     * Gson reads its numbers as doubles.
     */
    public static class FloatAdInfo {

        private Map<String, Object> redirectDto;
        private List<String> picUrlList;
        /**
         * Picture size as the server sends it. Either one stays 0 when its field is absent.
         */
        private int picWidth;
        private int picHeight;

        public Map<String, Object> getRedirectDto() {
            return redirectDto;
        }

        public List<String> getPicUrlList() {
            return picUrlList;
        }

        public int getPicWidth() {
            return picWidth;
        }

        public int getPicHeight() {
            return picHeight;
        }
    }
}
