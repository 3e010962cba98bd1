/*
 * Reads the stored token, returning an empty string when none was saved or after clearLocalInfo
 * blanks it.
 */
package com.torrevan.joycampus.teacher.utils;

import android.content.Context;

import com.torrevan.joycampus.common.util.SPUtil;

public class TokenUtil {
    /**
     * 获取Token
     */
    public static String getToken(Context ctx) {
        return String.valueOf(SPUtil.getInstance(ctx).get("token", ""));
    }
}
