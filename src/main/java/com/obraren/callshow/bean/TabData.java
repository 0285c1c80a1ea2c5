package com.obraren.callshow.bean;

import com.google.gson.annotations.SerializedName;
import com.obraren.callshow.base.base.BaseModel;

import java.util.List;

/**
 * Tab list response read as MainTab items; the same endpoint and shape as IconData, so the list
 * comes under the "tabList" key.
 */
public class TabData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The JSON key is tabList, as in IconData. Without this annotation Gson would look for
         * mainTab and leave the list null.
         */
        @SerializedName("tabList")
        private List<MainTab> mainTab;

        public List<MainTab> getMainTab() {
            return mainTab;
        }
    }
}
