/*
 * Holds a list of ArticleMsg items and renders itself as a string through the shared
 * GlobalParams.mGson.toJson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

import java.util.ArrayList;
import java.util.List;

public class ArticleMsgListBean {
    private List<ArticleMsg> msgList =  new ArrayList<>();

    /**
     * Never returns null: if null was set, a new empty list comes back, and items added to it are
     * not stored.
     */
    public List<ArticleMsg> getMsgList() {
        return msgList == null?new ArrayList<>():msgList;
    }

    public void setMsgList(List<ArticleMsg> msgList) {
        this.msgList = msgList;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
