package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Daily check-in response. coinState 0 means the coins are not yet due and
 * receiveCoinTimeMillis is the time left until they are.
 */
public class SignInRespone extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int coinState;
        /**
         * An int of milliseconds holds at most 2,147,483,647 ms, about 24.8 days of wait.
         */
        private int receiveCoinTimeMillis;

        public int getCoinState() {
            return coinState;
        }

        public int getReceiveCoinTimeMillis() {
            return receiveCoinTimeMillis;
        }
    }
}
