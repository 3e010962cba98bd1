// Local stand-in for the LeanCloud SDK's PushService: there is no push server here, so it only
// keeps the channel list of the current AVInstallation.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushService {
    /**
     * The context and the Activity class are ignored here, while the LeanCloud SDK keeps the class
     * as the screen to open when a push on this channel is tapped.
     */
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        List<Object> channels = installation.getList("channels");
        channels = channels == null ? new ArrayList<>() : new ArrayList<>(channels);
        if (!channels.contains(channel)) {
            channels.add(channel);
        }
        installation.put("channels", channels);
    }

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
