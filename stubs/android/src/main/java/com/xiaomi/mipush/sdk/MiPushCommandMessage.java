// Stand-in for Xiaomi MiPush's MiPushCommandMessage: the result of a push command (register,
// set-alias, ...), with the command's arguments.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> commandArguments;
    private final int resultCode;
    private final String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, int resultCode, String reason) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage[command=" + command + ", arguments=" + commandArguments + ", resultCode="
                + resultCode + ", reason=" + reason + "]";
    }
}
