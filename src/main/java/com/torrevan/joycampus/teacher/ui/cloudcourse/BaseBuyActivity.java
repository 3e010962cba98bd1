/*
 * Base for purchase screens that builds the Alipay order text for subclasses: getOrderInfo joins
 * the fixed contract fields and the caller's trade values into key="value" pairs joined by &, in
 * one fixed order, and getSignType gives the matching sign_type pair; no signing is done here.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import com.torrevan.joycampus.teacher.engine.product.ProductEngine;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

/**
 * 购买界面的基类：支付方式和支付宝(mobile.securitypay)订单串的拼装。
 * 订单由服务器生成并签名，这里只按字段拼成待签名的串。
 */
public abstract class BaseBuyActivity extends MSwipeBackActivity {
    /**
     * 支付宝支付
     */
    public static final String PAY_WAY_ZFB = "zfb";
    /**
     * Merchant partner id and seller account of the Alipay contract. They are not part of this
     * source tree and must be filled in for a real merchant account.
     */
    protected static final String PARTNER = "";
    protected static final String SELLER = "";

    protected ProductEngine mProductEngine;
    /**
     * 选择的支付方式，作为payMode发给服务器；目前只有支付宝
     */
    protected String selectPayWay = PAY_WAY_ZFB;

    /**
     * 拼装订单信息，每个值都用双引号括起来
     */
    protected String getOrderInfo(String outTradeNo, String subject, String body, String totalFee, String notifyUrl) {
        // Example: outTradeNo "T1" and totalFee "0.01" yield
        // ...&out_trade_no="T1"&...&total_fee="0.01"&..., with the keys always in this order;
        // values are inserted as given, without escaping.
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("partner=").append(quote(PARTNER));
        orderInfo.append("&seller_id=").append(quote(SELLER));
        orderInfo.append("&out_trade_no=").append(quote(outTradeNo));
        orderInfo.append("&subject=").append(quote(subject));
        orderInfo.append("&body=").append(quote(body));
        orderInfo.append("&total_fee=").append(quote(totalFee));
        orderInfo.append("&notify_url=").append(quote(notifyUrl));
        // The last three pairs are constant for every order; only the first seven depend on the
        // contract and the caller.
        orderInfo.append("&service=").append(quote("mobile.securitypay.pay"));
        orderInfo.append("&payment_type=").append(quote("1"));
        orderInfo.append("&_input_charset=").append(quote("utf-8"));
        return orderInfo.toString();
    }

    /**
     * 签名方式，服务器用RSA签名
     */
    protected String getSignType() {
        // Gives the text sign_type="RSA", quoted the same way as the order fields.
        return "sign_type=" + quote("RSA");
    }

    private static String quote(String value) {
        // A null value becomes the quoted text null, since string concatenation turns null into
        // "null".
        return "\"" + value + "\"";
    }
}
