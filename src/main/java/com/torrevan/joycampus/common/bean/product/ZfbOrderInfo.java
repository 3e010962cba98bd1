/*
 * Read-only holder of server-made order parameters. The snake_case field names must stay as they
 * are because filling by field name depends on them, and the amount stays a string exactly as
 * sent.
 */
package com.torrevan.joycampus.common.bean.product;

/**
 * Order parameters made by the server; the names are the keys of its JSON.
 */
public class ZfbOrderInfo {
    private String out_trade_no;
    private String subject;
    private String body;
    private String total_fee;
    private String notify_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
