/*
 * Holds one class news post: its author, text, images as ImageBean entries and comments as string
 * maps. Plain getters and setters; only commentList starts non-null.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.ImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One class news post. time is in seconds, as a string.
 */
public class BabyStateInfo {
    private String articleID;
    private String index;
    private String authorID;
    private String author;
    private String authorImg;
    private String title;
    private String detail;
    /**
     * Seconds as a string, so it must be parsed and multiplied by 1000 for millisecond APIs, for
     * example "60" becomes 60000.
     */
    private String time;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<ImageBean> imgurl;
    /**
     * Starts as an empty list so getCommentList never returns null unless setCommentList(null) is
     * called.
     */
    private List<Map<String, String>> commentList = new ArrayList<>();

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ImageBean> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<ImageBean> imgurl) {
        this.imgurl = imgurl;
    }

    public List<Map<String, String>> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Map<String, String>> commentList) {
        this.commentList = commentList;
    }
}
