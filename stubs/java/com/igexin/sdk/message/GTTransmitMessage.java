// Stand-in for the Getui push SDK's pass-through message: a plain data holder, no server behind it.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private byte[] payload;
    private String messageId;
    private String taskId;

    public byte[] getPayload() {
        return payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }
}
