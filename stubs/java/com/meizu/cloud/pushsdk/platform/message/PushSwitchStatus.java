// Stand-in for Meizu push's PushSwitchStatus: a plain data holder, no server behind it.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }
}
