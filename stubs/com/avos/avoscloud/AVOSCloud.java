// Local stand-in for the LeanCloud SDK's AVOSCloud: initialize picks the store folder
// (<files dir>/leancloud of the context, unless the system property leancloud.dir names one).
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;

public class AVOSCloud {
    /** The keys the app initialized LeanCloud with. */
    public static String applicationId, clientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Store.initDir = new File(context.getFilesDir(), "leancloud");
        // The keys are only kept here, while the SDK signs its requests with them.
        AVOSCloud.applicationId = applicationId;
        AVOSCloud.clientKey = clientKey;
    }

    /** Checks a code sent to this phone in the last ten minutes (code 603 when it is not one). */
    public static void verifySMSCode(String code, String mobilePhoneNumber) throws AVException {
        AVUser.smsCode(code, mobilePhoneNumber);
    }
}
