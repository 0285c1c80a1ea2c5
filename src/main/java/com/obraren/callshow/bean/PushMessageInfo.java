/*
 * Serializable holder for a push message's ids, title, text and redirect fields. Apart from
 * setResponseParams it has only getters, so its values must come from how the object is built or
 * deserialized. A reader checks getPass_through and then takes the redirect fields either from
 * this object or from getResponseParams().getLaunchParams(). The nested bean repeats the same
 * seven redirect fields.
 */
package com.obraren.callshow.bean;

import java.io.Serializable;

/**
 * A push payload, parsed by the push receivers and passed to MainActivity as the Serializable
 * "pushMsg" extra. Pass-through messages (pass_through 1) carry their redirect fields in
 * responseParams.launchParams; other messages carry them at the top level.
 */
public class PushMessageInfo implements Serializable {

    private String taskId;
    private String messageId;
    private String title;
    private String content;
    /**
     * An int flag where 1 marks a pass-through message; any other value, including the default 0,
     * means the top-level redirect fields apply.
     */
    private int pass_through;
    /**
     * Stays null when the payload has no such object, and its launchParams can be null the same
     * way, so both levels need a null check before redirect fields are read.
     */
    private ResponseParamsBean responseParams;
    private int pushSource;
    private int redirectType;
    private String redirectUrl;
    private int actionType;
    private String actionId;
    private String newActionId;
    private String label;

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPass_through() {
        return pass_through;
    }

    public ResponseParamsBean getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(ResponseParamsBean responseParams) {
        this.responseParams = responseParams;
    }

    public int getPushSource() {
        return pushSource;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionId() {
        return actionId;
    }

    public String getNewActionId() {
        return newActionId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Holds only launchParams. It must stay Serializable, because serializing the enclosing
     * message with responseParams set would otherwise fail with NotSerializableException.
     */
    public static class ResponseParamsBean implements Serializable {

        private LaunchParamsBean launchParams;

        public LaunchParamsBean getLaunchParams() {
            return launchParams;
        }
    }

    /**
     * The redirect fields of a pass-through message.
     */
    public static class LaunchParamsBean implements Serializable {

        private int pushSource;
        private int redirectType;
        private String redirectUrl;
        private int actionType;
        private String actionId;
        private String newActionId;
        private String label;

        public int getPushSource() {
            return pushSource;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public int getActionType() {
            return actionType;
        }

        public String getActionId() {
            return actionId;
        }

        public String getNewActionId() {
            return newActionId;
        }

        public String getLabel() {
            return label;
        }
    }
}
