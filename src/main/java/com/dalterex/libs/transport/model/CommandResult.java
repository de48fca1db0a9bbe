/*
 * Adds the value that was read, null until set, to the status kept by BaseResponse.
 */
package com.dalterex.libs.transport.model;

/**
 * The outcome of a device command with the value it read.
 */
public class CommandResult extends BaseResponse {
    public String value;

    public CommandResult(int status) {
        super(status);
    }
}
