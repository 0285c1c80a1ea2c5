// Stand-in for the OPPO/ColorOS push SDK's data message type: a plain data holder, no server behind
// it. getContent() gives its content.
package com.coloros.mcssdk.mode;

public class SptDataMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
