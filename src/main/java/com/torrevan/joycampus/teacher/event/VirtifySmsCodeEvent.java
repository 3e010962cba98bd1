/*
 * Carries the login name and SMS verification code to check, plus the token held by the base event
 * class.
 */
package com.torrevan.joycampus.teacher.event;

import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.BaseJoybabyObjectEvent;

public class VirtifySmsCodeEvent extends BaseJoybabyObjectEvent {
    public String loginName;
    public String vertifyCode;

    /**
     * The token goes to the base class first. loginName and vertifyCode are stored as given, with
     * no checks.
     */
    public VirtifySmsCodeEvent(String token, String loginName, String vertifyCode) {
        super(token);
        this.loginName = loginName;
        this.vertifyCode = vertifyCode;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public void setVertifyCode(String vertifyCode) {
        this.vertifyCode = vertifyCode;
    }
}
