package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Reward exchange response; data is null when the exchange did not happen.
 */
public class ExchangeData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Id of the record the exchange created. Read it only once data is known to be non-null.
         */
        private String exchangeRecordId;

        public String getExchangeRecordId() {
            return exchangeRecordId;
        }
    }
}
