/*
 * Reply that inherits status and retCode and adds the order details and the signature string. It
 * has no setters, so its fields are filled reflectively, for example by Gson through HttpUtil.
 */
package com.torrevan.joycampus.common.bean.product;

import com.torrevan.joycampus.common.bean.other.HttpResult;

/**
 * Reply of the create-order request: the order to pay and the server's signature of it.
 */
public class OrderResultByZFB extends HttpResult {
    private ZfbOrderInfo zfbOrderInfo;
    private String zfbSign;

    public ZfbOrderInfo getZfbOrderInfo() {
        return zfbOrderInfo;
    }

    public String getZfbSign() {
        return zfbSign;
    }
}
