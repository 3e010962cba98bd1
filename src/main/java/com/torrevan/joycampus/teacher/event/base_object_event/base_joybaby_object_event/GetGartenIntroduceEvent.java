/*
 * Event carrying a token plus one garten ID. The ID is reachable both as a public field and
 * through its getter and setter.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 获取园所简介事件
 */
public class GetGartenIntroduceEvent extends BaseJoybabyObjectEvent {
    public String gartenID;

    public GetGartenIntroduceEvent(String token, String gartenID) {
        super(token);
        this.gartenID = gartenID;
    }

    public String getGartenID() {
        return gartenID;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }
}
