/*
 * The constructor splits a raw payment answer into its resultStatus and result values. Other parts
 * are ignored, and an empty or null answer leaves both null.
 */
package com.torrevan.joycampus.common.bean.product;

import android.text.TextUtils;

/**
 * The answer of a payment, given as parts such as resultStatus={9000};result={...} joined by ";".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // For example, "resultStatus={9000};memo={};result={ok}" gives resultStatus "9000" and
        // result "ok". A key that appears twice keeps its last value.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = valueOf(part, "resultStatus=");
            } else if (part.startsWith("result=")) {
                result = valueOf(part, "result=");
            }
        }
    }

    // The text between "key={" and the last "}".
    private String valueOf(String part, String key) {
        String value = part.substring(key.length());
        // Only one brace is removed at each end, so "{}" becomes an empty string and text without
        // braces is kept as it is.
        if (value.startsWith("{")) {
            value = value.substring(1);
        }
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
