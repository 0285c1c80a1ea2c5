// Stand-in for Xiaomi MiPush's push message: a plain data holder, no server behind it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    /**
     * Nothing here sets these fields, so each getter returns null, whereas the SDK fills them from
     * the pushed message.
     */
    private String messageId;
    private String content;
    private String topic;
    private String alias;
    private String userAccount;

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", content=" + content + ", topic=" + topic
                + ", alias=" + alias + ", userAccount=" + userAccount + "}";
    }
}
