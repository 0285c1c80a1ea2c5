/*
 * Models the banner config response as a BaseModel envelope whose data maps each slot id to that
 * slot's banners, each banner holding a redirect type, texts, picture urls and a redirect object.
 * Callers reach a slot's list through getData, then getBannerConfigs, then a get with the slot
 * key.
 */
package com.obraren.callshow.bean;

import com.google.gson.Gson;
import com.obraren.callshow.base.base.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * Banner config response: the banners of each slot, keyed by slot id ("4", "12", "13", ...).
 */
public class BannerData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * A slot absent from the response has no key, so get returns null for it rather than an
         * empty list.
         */
        private Map<String, List<BannerInfo>> bannerConfigs;

        public Map<String, List<BannerInfo>> getBannerConfigs() {
            return bannerConfigs;
        }
    }

    /**
     * One banner. Redirect types 1000 to 1003 are local entries the app builds itself.
     */
    public static class BannerInfo {

        private int redirectType;
        private String title;
        private String labelText;
        private List<String> picUrlList;
        private RedirectDto redirectDto;

        public int getRedirectType() {
            return redirectType;
        }

        /**
         * Type, title and label have setters so code can fill a banner itself; picUrlList and
         * redirectDto have none.
         */
        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLabelText() {
            return labelText;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public List<String> getPicUrlList() {
            return picUrlList;
        }

        public RedirectDto getRedirectDto() {
            return redirectDto;
        }

        /**
         * Serializes redirectDto back to JSON with a new Gson on each call; a null redirectDto
         * gives the string "null".
         */
        public String getRedirectDtoString() {
            return new Gson().toJson(redirectDto);
        }
    }
}
