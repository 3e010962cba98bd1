/*
 * Checks for a new version by fetching the address carried in the event with HttpUtil.run and
 * returning the response text.
 */
package com.torrevan.joycampus.teacher.engine.system.impl;

import android.text.TextUtils;

import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.teacher.engine.system.JoyBabySystemEngine;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckNewVersionEvent;

import java.io.IOException;

public class JoyBabySystemEngineImpl implements JoyBabySystemEngine {

    @Override
    public String checkUpdate(CheckNewVersionEvent event) throws IOException {
        // A null event or an empty string returns null without sending a request. Callers must
        // therefore handle a null result as well as an IOException.
        if (event == null || TextUtils.isEmpty(event.getmStr())) {
            return null;
        } else {
            // The event's string is used directly as the request address.
            return HttpUtil.run(event.getmStr());
        }
    }


}
