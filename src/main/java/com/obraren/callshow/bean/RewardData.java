package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

import java.util.List;

/**
 * Red-envelope reward list response.
 */
public class RewardData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when data has no list.
         */
        private List<RewardInfo> list;

        public List<RewardInfo> getList() {
            return list;
        }
    }

    /**
     * One reward: its cash amount and the coins it costs. status 1 means it can be offered;
     * selected is only set locally.
     */
    public static class RewardInfo {

        private String id;
        // cash amount, shown as "<amount>元"
        private String amount;
        private int point;
        private String tag;
        /**
         * signStatus and forNewUser are plain ints from the server, read but never set here.
         */
        private int signStatus;
        private int forNewUser;
        /**
         * Only 1 lets the reward be offered. Any other value keeps it back.
         */
        private int status;
        /**
         * Starts false and is set only locally. A reload of the list builds new objects, so the
         * choice is lost.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public int getPoint() {
            return point;
        }

        public String getTag() {
            return tag;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public int getForNewUser() {
            return forNewUser;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
