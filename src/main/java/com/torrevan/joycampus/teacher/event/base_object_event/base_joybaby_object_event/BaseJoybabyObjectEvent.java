/*
 * Base for token-carrying events. The token is fixed at construction, while method can be set
 * later and has no getter here.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

import com.torrevan.joycampus.teacher.event.base_object_event.BaseObjectEvent;

/**
 * 带token的请求事件的基类. token and method are sent as they are named.
 */
public class BaseJoybabyObjectEvent extends BaseObjectEvent {
    private String token;
    private String method;

    public BaseJoybabyObjectEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
