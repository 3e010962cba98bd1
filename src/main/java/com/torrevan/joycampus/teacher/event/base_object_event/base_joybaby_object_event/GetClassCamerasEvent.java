/*
 * Carries a token plus gartenID, roleId, roleType and an array of class ids, all set once in the
 * constructor, with no setters.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 获取班级摄像头事件
 */
public class GetClassCamerasEvent extends BaseJoybabyObjectEvent {
    private String gartenID;
    private String roleId;
    private String roleType;
    /**
     * The array is kept as passed, so any later edits the caller makes to it show up through
     * getClassID.
     */
    private String[] classID;

    public GetClassCamerasEvent(String token, String gartenID, String roleId, String roleType, String[] classID) {
        super(token);
        this.gartenID = gartenID;
        this.roleId = roleId;
        this.roleType = roleType;
        this.classID = classID;
    }

    public String getGartenID() {
        return gartenID;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleType() {
        return roleType;
    }

    public String[] getClassID() {
        return classID;
    }
}
