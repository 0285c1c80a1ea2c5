/*
 * Response wrapper whose data.list holds the theme categories; getData or getList returns null
 * when the payload lacks that level.
 */
package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

import java.util.List;

/**
 * Theme category list response.
 */
public class ThemeClassificationListData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ThemeClassificationData> list;

        public List<ThemeClassificationData> getList() {
            return list;
        }
    }
}
