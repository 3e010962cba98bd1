/*
 * Two-field mutable holder read through getters and written through setters. An unset error_code
 * is 0, the same value that means the code was sent.
 */
package com.torrevan.joycampus.common.bean.user;

/**
 * Result of asking for an SMS code: error_code 0 means sent, reason is the message to show.
 */
public class MsgVerify {
    private int error_code;
    private String reason;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
