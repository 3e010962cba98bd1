// Local stand-in for the LeanCloud SDK's AVInstallation: this device's push registration, an
// object of _Installation in the store holding its channel list.
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    private AVInstallation() {
        super("_Installation");
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            // A new id for every process, unlike the SDK, which keeps it across launches.
            current = new AVInstallation();
            current.put("installationId", UUID.randomUUID().toString());
            current.put("deviceType", "android");
        }
        return current;
    }
}
