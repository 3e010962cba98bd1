/*
 * Subtype of BaseStringEvent that hands its string directly to the parent.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

public class SendVerifyMsgEvent extends BaseStringEvent {
    public SendVerifyMsgEvent(String str) {
        super(str);
    }
}
