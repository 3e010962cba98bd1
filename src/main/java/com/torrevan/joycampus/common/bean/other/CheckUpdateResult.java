/*
 * Holds the parsed reply of the version check: the version, whether to remind the user, the
 * package URL and the change text.
 */
package com.torrevan.joycampus.common.bean.other;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * Reply of the version check; the field names are the keys of its JSON.
 */
public class CheckUpdateResult {
    private String version;
    private boolean hasRemindUser;
    private String apkurl;
    private String description;

    public String getVersion() {
        return version;
    }

    public boolean isHasRemindUser() {
        return hasRemindUser;
    }

    public String getApkurl() {
        return apkurl;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Prints the reply as JSON through the shared GlobalParams Gson, which helps when logging
        // it.
        return GlobalParams.mGson.toJson(this);
    }
}
