/*
 * Pairs a command's result code with its message; isSuccess checks only the code, and toString
 * prints both, for example CmdResult{0, ok}.
 */
package com.dalterex.libs.transport.model;

/**
 * The result of a command sent to a device: code 0 is success.
 */
public class CmdResult {
    public int code;
    public String msg;

    public CmdResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "CmdResult{" + code + ", " + msg + "}";
    }
}
