package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Upload token response: the key to upload under, its token, and the host the file is then
 * served from.
 */
public class UploadImageData extends BaseModel {

    private UploadImageInfo data;

    public UploadImageInfo getData() {
        return data;
    }

    public static class UploadImageInfo {

        /**
         * The key the upload is stored under. The file is then served from imgHost under this
         * name.
         */
        private String fileName;
        private String token;
        private String imgHost;

        public String getFileName() {
            return fileName;
        }

        public String getToken() {
            return token;
        }

        public String getImgHost() {
            return imgHost;
        }
    }
}
