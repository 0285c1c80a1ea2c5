// Stand-in for Xiaomi MiPush's command result message: a plain data holder, no server behind it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    /**
     * Unlike the SDK's command message, this stub has no reason or category, only command,
     * arguments and result code.
     */
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public MiPushCommandMessage() {
    }

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = new ArrayList<>(commandArguments);
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
