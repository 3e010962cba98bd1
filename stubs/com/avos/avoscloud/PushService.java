// Local stand-in for the LeanCloud SDK's PushService: there is no push server here, so it only
// keeps the channel list of the current AVInstallation.
package com.avos.avoscloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushService {
    public static void unsubscribe(Context context, String channel) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        List<Object> channels = installation.getList("channels");
        if (channels != null) {
            channels = new ArrayList<>(channels);
            channels.remove(channel);
            installation.put("channels", channels);
        }
    }
}
