/*
 * Carries the id of the one class whose details are being asked for; the only constructor requires
 * that id.
 */
package com.torrevan.joycampus.teacher.event;

public class GetClassDetailEvent {
    private String joyclassId;

    public String getJoyclassId() {
        return joyclassId;
    }

    public void setJoyclassId(String joyclassId) {
        this.joyclassId = joyclassId;
    }

    public GetClassDetailEvent(String joyclassId) {
        this.joyclassId = joyclassId;
    }


}
