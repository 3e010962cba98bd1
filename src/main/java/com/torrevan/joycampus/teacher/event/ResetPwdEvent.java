/*
 * Carries a verification code and a new password for a password reset, plus the token held by the
 * base event class.
 */
package com.torrevan.joycampus.teacher.event;

import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.BaseJoybabyObjectEvent;

public class ResetPwdEvent extends BaseJoybabyObjectEvent {
    /**
     * Public as well as exposed through a getter and setter. Both paths touch the same field.
     */
    public String vertifyCode;//验证码
    public String newPwd;//新密码


    public ResetPwdEvent(String token, String vertifyCode, String newPwd) {
        // Java requires the super call to come first, so the token is handed to the base class
        // before the two local fields are set.
        super(token);
        this.vertifyCode = vertifyCode;
        this.newPwd = newPwd;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public void setVertifyCode(String vertifyCode) {
        this.vertifyCode = vertifyCode;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
