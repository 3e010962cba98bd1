/*
 * Holds the clips of one device over one time range for TLView. LoadEvents replaces ourEvents with
 * a fresh list built from a blocking cloud call, turns each pair of seconds in the answer into a
 * ViewVideo in ms, and sorts the clips by start. Because the call blocks, LoadEvents belongs off
 * the UI thread.
 */
package com.torrevan.joycampus.common.view.timeline;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.bean.clazz.ViewVideo;
import com.torrevan.joycampus.common.event.GetVideoListEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recorded clips of one device and day, for the time line: ourEvents, ordered by start time,
 * with times in ms.
 */
public class CalStuff {

    public ArrayList<ViewVideo> ourEvents = new ArrayList<ViewVideo>();

    /**
     * Fetches, blocking, the clips of the event's device between its start and end (seconds) with
     * the cloud function getOpenCourseVideo, which answers [[st, et], ...] in seconds. On a failed
     * call ourEvents stays empty.
     */
    public void LoadEvents(GetVideoListEvent event) {
        // A new list is assigned rather than the old one being cleared, so anyone still holding
        // the old list keeps it unchanged.
        ourEvents = new ArrayList<ViewVideo>();
        Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("deviceId", event.getDeviceId());
        map.put("st", event.getStartTimestamp());
        map.put("et", event.getEndTimestamp());
        try {
            AVCloud.setProductionMode(true);
            List<?> pieces = AVCloud.callFunction("getOpenCourseVideo", map);
            if (pieces != null) {
                for (Object o : pieces) {
                    List<?> piece = (List<?>) o;
                    // Converting through String.valueOf lets parseLong read the value whether it
                    // arrives as an integer type or as a string. For example, a start of 3600 s
                    // becomes 3600000 ms.
                    long st = Long.parseLong(String.valueOf(piece.get(0))) * 1000L;
                    long et = Long.parseLong(String.valueOf(piece.get(1))) * 1000L;
                    ourEvents.add(new ViewVideo(event.getDeviceId(), st, et));
                }
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
        // Sorting runs even after a failed call, where it does nothing on the empty list, so
        // ourEvents always ends in start order.
        Collections.sort(ourEvents, (a, b) -> Long.compare(a.getSt(), b.getSt()));
    }
}
