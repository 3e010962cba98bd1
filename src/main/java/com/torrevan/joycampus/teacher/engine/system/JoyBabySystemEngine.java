/*
 * Declares the version check, which returns the server's answer for the given event as a string.
 */
package com.torrevan.joycampus.teacher.engine.system;

import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckNewVersionEvent;

import java.io.IOException;

public interface JoyBabySystemEngine {

    /**
     * 检查最新版本号
     */
    String checkUpdate(CheckNewVersionEvent event) throws IOException;
}
