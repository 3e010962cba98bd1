/*
 * Carries the token with the old and the new password strings; both are fixed in the constructor
 * and the getters return them unchanged.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 修改密码事件
 */
public class ModifyPersonPwd extends BaseJoybabyObjectEvent {
    private String oldpwd;
    private String newpwd;

    public ModifyPersonPwd(String token, String oldpwd, String newpwd) {
        super(token);
        this.oldpwd = oldpwd;
        this.newpwd = newpwd;
    }

    public String getOldpwd() {
        return oldpwd;
    }

    public String getNewpwd() {
        return newpwd;
    }
}
