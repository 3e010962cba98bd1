/*
 * Common fields of JSON replies. Gson in HttpUtil fills status and retCode by field name, so
 * subclasses such as OrderResultByZFB inherit them. An absent retCode stays 0.
 */
package com.torrevan.joycampus.common.bean.other;

/**
 * Base of the server replies: status is "ok" or "error", retCode carries the server's error code.
 */
public class HttpResult {
    private String status;
    private int retCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
