/*
 * Overrides the LeanCloud app ID and key from a per-package config file and initializes AVOSCloud
 * with the result.
 */
package com.torrevan.joycampus.teacher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.FileUtil;
import com.torrevan.joycampus.teacher.ConstantValue;

import java.io.File;
import java.io.IOException;

public class UrlFieldUtil {
    public static void initLeancloudIDKEY(Context context) {
        String packageName = AppUtil.getPackageName(context);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Makes sure the config file exists under DEBUG_URL_PATH plus the package name. A
                // failure is only printed, and the read still runs.
                FileUtil.creatFile(ConstantValue.DEBUG_URL_PATH + packageName, "leancloud_key.conf");
            } catch (IOException e) {
                e.printStackTrace();
            }
            String fileString = FileUtil.read(ConstantValue.DEBUG_URL_PATH + packageName + File.separator + "leancloud_key.conf");
            if (!TextUtils.isEmpty(fileString)) {
                // file format: id*key
                String[] strings = fileString.split("\\*");
                String leanID = strings[0];
                String leanKEY = strings.length > 1 ? strings[1] : "";
                if (!TextUtils.isEmpty(leanID)) {
                    BaseConstantValue.LCID = leanID;
                }
                if (!TextUtils.isEmpty(leanKEY)) {
                    BaseConstantValue.LCKey = leanKEY;
                }
                // Runs only when the file has content, using the override or the existing
                // BaseConstantValue value for each part. An empty file skips initialize here
                // entirely.
                AVOSCloud.initialize(context.getApplicationContext(), BaseConstantValue.LCID, BaseConstantValue.LCKey);
            }
        }
    }
}
