/*
 * Carries one pushed notice for the teacher, filled by field name from the push data, with author,
 * notifyTitle and the unread flag added locally after parsing.
 */
package com.torrevan.joycampus.common.bean.clazz;

import java.util.ArrayList;

/**
 * A notice pushed to the teacher. The field names are the keys of the push data; author,
 * notifyTitle and unread are filled on this side.
 */
public class ArticleMsg {
    private String authorRoleId;
    private String time;
    private int noticeType;
    /**
     * Ids of the classes the notice targets; null if the push data has no such key.
     */
    private ArrayList<String> joyclassId;
    private String articleId;
    private String title;
    private String desc;
    private String author;
    private String notifyTitle;
    /**
     * Starts false, so a message counts as read until setUnread(true) is called.
     */
    private boolean unread;

    public String getAuthorRoleId() {
        return authorRoleId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public ArrayList<String> getJoyclassId() {
        return joyclassId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
