/*
 * Handles a broadcast whose extras hold a JSON push payload with a device ID and a remaining
 * count. It writes the count onto the matching camera in the shared GlobalParams.mCameras list,
 * then posts a RefreshListViewEvent so lists showing the cameras can redraw. JSON that cannot be
 * parsed is logged and the broadcast is dropped.
 */
package com.torrevan.joycampus.teacher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收RemandTimes剩余次数的推送
 */
public class MyRemandTimesReceiver extends BroadcastReceiver {

    private static final String TAG = "MyRemandTimesReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.torrevan.joycampus.UPDATE_REMAND_TIMES".equals(action)) {
                // If there are no extras or the payload is empty, handling ends silently without
                // any event.
                if (intent.getExtras() != null) {
                    String json = intent.getExtras().getString("com.avos.avoscloud.Data");
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    String deviceId = "";
                    // This default is written to the camera when the payload has no "cnt" key.
                    int remandCnt = 100;
                    Iterator<String> itr = jsonObject.keys();
                    // The keys are scanned rather than read directly, and each pair is logged. If
                    // "cnt" holds a value that is not an integer, getInt throws JSONException,
                    // which aborts the whole update.
                    while (itr.hasNext()) {
                        final String key = itr.next();
                        Log.d(TAG, "..." + key + " => " + jsonObject.getString(key));
                        if (key.equals("deviceId")) {
                            deviceId = jsonObject.getString(key);
                        }
                        if (key.equals("cnt")) {
                            remandCnt = jsonObject.getInt(key);
                        }
                    }
                    // The camera list may not be loaded yet; in that case the update is dropped
                    // and no refresh is posted.
                    if (GlobalParams.mCameras == null) {
                        return;
                    }
                    // Only the first camera whose device ID matches is updated, and only then is
                    // one refresh event posted; if none match, nothing is posted.
                    for (ClassCamera cc : GlobalParams.mCameras) {
                        if (cc.getDeviceID().equals(deviceId)) {
                            cc.setRemandTimes(remandCnt);
                            EventBus.getDefault().post(new RefreshListViewEvent());
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }
}
