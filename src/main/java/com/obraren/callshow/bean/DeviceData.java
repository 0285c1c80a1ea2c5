package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Device registration response; carries the channel the device was first registered with.
 */
public class DeviceData extends BaseModel {

    /**
     * Left null when the response carries no data object, so check it before reading
     * originalChannel.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String originalChannel;

        public String getOriginalChannel() {
            return originalChannel;
        }
    }
}
