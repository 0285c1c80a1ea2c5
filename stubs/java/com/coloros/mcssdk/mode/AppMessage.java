// Stand-in for the OPPO/ColorOS push SDK's app message type: a plain data holder, no server behind
// it. getContent() gives its content.
package com.coloros.mcssdk.mode;

public class AppMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
