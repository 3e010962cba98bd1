/*
 * Records, for one baby and one day, which reminder slots have already fired, and prints itself as
 * JSON through the shared Gson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

import java.util.Map;

/**
 * Which reminder slots of the day (yyyy-MM-dd) have fired for one baby.
 */
public class DkLkRemindRecord {
    private String babyId;
    private String date;
    /**
     * Null until setRemindMap; callers must set it before reading entries.
     */
    private Map<Integer, Boolean> remindMap;

    public DkLkRemindRecord(String babyId, String date) {
        this.babyId = babyId;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Map<Integer, Boolean> getRemindMap() {
        return remindMap;
    }

    public void setRemindMap(Map<Integer, Boolean> remindMap) {
        this.remindMap = remindMap;
    }

    @Override
    public String toString() {
        // Gson writes the Integer keys of remindMap as JSON string keys, for example {"1":true}.
        return GlobalParams.mGson.toJson(this);
    }
}
