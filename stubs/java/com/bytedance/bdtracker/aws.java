// Stand-in for the OPPO/ColorOS push SDK's data message type (flattened here): a plain data holder,
// no server behind it. a() gives its content.
package com.bytedance.bdtracker;

public class aws {

    private String content;

    public String a() {
        return content;
    }
}
