/*
 * Wraps a user profile response whose payload holds points, an avatar image, a store-check hide
 * flag, whether the user signed in today and the count of sign-in days. Each value has a plain
 * getter and setter.
 */
package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

public class UserData extends BaseModel{

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo {

        /**
         * The primitive fields default to 0 or false when never set, so an absent value reads as
         * zero points, zero days or not signed in.
         */
        private int point;
        private String headImg;
        private boolean storeCheckHide;
        private boolean signToday;
        private int signDays;

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public boolean isStoreCheckHide() {
            return storeCheckHide;
        }

        public void setStoreCheckHide(boolean storeCheckHide) {
            this.storeCheckHide = storeCheckHide;
        }

        public boolean isSignToday() {
            return signToday;
        }

        public void setSignToday(boolean signToday) {
            this.signToday = signToday;
        }

        public int getSignDays() {
            return signDays;
        }

        public void setSignDays(int signDays) {
            this.signDays = signDays;
        }
    }
}
