package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Update check response; config is only meaningful when updateFlag is set.
 */
public class AppUpdateData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * A body without this field reads as false. Check it before reading config, which may then
         * be null.
         */
        private boolean updateFlag;
        private AppUpdateConfigInfo config;

        public boolean isUpdateFlag() {
            return updateFlag;
        }

        public AppUpdateConfigInfo getConfig() {
            return config;
        }
    }
}
