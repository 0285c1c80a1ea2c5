/*
 * Models the feature config response, whose data nests newUserRedEnvelopePop and its pop flag.
 * Either object may be null when absent, so callers check both before calling isPop.
 */
package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Feature config response; tells whether the new-user red-envelope popup is shown.
 */
public class NewUserGuideBean extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private NewUserRedEnvelopePop newUserRedEnvelopePop;

        public NewUserRedEnvelopePop getNewUserRedEnvelopePop() {
            return newUserRedEnvelopePop;
        }
    }

    public static class NewUserRedEnvelopePop {

        private boolean pop;

        public boolean isPop() {
            return pop;
        }
    }
}
