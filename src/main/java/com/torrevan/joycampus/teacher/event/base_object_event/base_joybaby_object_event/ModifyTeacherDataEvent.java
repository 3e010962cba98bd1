/*
 * Carries the token and three profile values, all fixed at construction and each readable through
 * its getter.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 修改老师资料事件. username holds the new nickname.
 */
public class ModifyTeacherDataEvent extends BaseJoybabyObjectEvent {
    /**
     * The name says username, but the value is the new nickname; keep that mapping wherever this
     * field is read.
     */
    private String username;
    private String email;
    private String phoneNumber;

    public ModifyTeacherDataEvent(String token, String username, String email, String phoneNumber) {
        super(token);
        this.username = username;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
