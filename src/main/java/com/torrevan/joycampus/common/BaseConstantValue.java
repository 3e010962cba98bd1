/*
 * Holds constants shared across the apps: millisecond units, the order endpoint, and the LeanCloud
 * id and key that CommonApplication hands to AVOSCloud at startup.
 */
package com.torrevan.joycampus.common;

/**
 * Constants shared by the apps built on the common library.
 */
public class BaseConstantValue {

    public static final int SEC_MILLIS = 1000;
    /**
     * The L suffix makes this a long, so expressions such as hours * HOUR_MILLIS are computed in
     * long arithmetic.
     */
    public static final long HOUR_MILLIS = 60 * 60 * 1000L;

    /**
     * Server endpoint that creates an Alipay order for a cloud-course series (form post of
     * userId, payMode, seriesId; answers JSON).
     */
    public static final String CREATE_ORDER_URL_ZFB_CLOUD_COURSE = "http://www.vendor.example/createorder.php";

    /**
     * LeanCloud app id and key. Not final: UrlFieldUtil may replace them from a local file.
     */
    public static String LCID = "YOUR_APP_ID";
    public static String LCKey = "YOUR_APP_KEY";
}
