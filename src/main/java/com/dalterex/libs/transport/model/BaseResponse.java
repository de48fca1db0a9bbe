/*
 * Carries a device operation's status code, and isSuccess is true only for 0; the no-argument
 * constructor leaves status at 0, which already reads as success.
 */
package com.dalterex.libs.transport.model;

/**
 * The outcome of a device operation: status 0 is success.
 */
public class BaseResponse {
    public int status;

    public BaseResponse() {
    }

    public BaseResponse(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
