package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

import java.util.List;

/**
 * Permission script list response: the script files to download.
 */
public class PermissionDownloadDto extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when data has no scriptList. An empty list means there is nothing to download.
         */
        private List<PermissionInfo> scriptList;

        public List<PermissionInfo> getScriptList() {
            return scriptList;
        }
    }

    /**
     * One script: its name and the url of its file.
     */
    public static class PermissionInfo {

        private String scriptName;
        private String scriptFile;

        public String getScriptName() {
            return scriptName;
        }

        /**
         * A url, not the file's contents. scriptName names the script the downloaded file belongs
         * to.
         */
        public String getScriptFile() {
            return scriptFile;
        }
    }
}
