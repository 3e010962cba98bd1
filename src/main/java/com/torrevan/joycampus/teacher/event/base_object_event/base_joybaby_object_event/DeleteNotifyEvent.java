/*
 * A token plus one articleID, both fixed once the event is built, with a getter for each.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 删除通知事件
 */
public class DeleteNotifyEvent extends BaseJoybabyObjectEvent {
    private String articleID;

    public DeleteNotifyEvent(String token, String articleID) {
        super(token);
        this.articleID = articleID;
    }

    public String getArticleID() {
        return articleID;
    }
}
