/*
 * Adds the id of the article to delete to the token kept by BaseJoybabyObjectEvent; both values
 * are fixed at construction.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 删除班级动态事件
 */
public class DeleteBabyDynamicEvent extends BaseJoybabyObjectEvent {
    private String articleID;

    public DeleteBabyDynamicEvent(String token, String articleID) {
        super(token);
        this.articleID = articleID;
    }

    public String getArticleID() {
        return articleID;
    }
}
