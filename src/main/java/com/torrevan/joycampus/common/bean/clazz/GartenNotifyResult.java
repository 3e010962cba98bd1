/*
 * Reply holding a list of notices; the shared reply fields come from HttpResult, and articleList
 * stays null when the reply has no such key.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class GartenNotifyResult extends HttpResult {
    private List<GartenNotifyInfo> articleList;

    public List<GartenNotifyInfo> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<GartenNotifyInfo> articleList) {
        this.articleList = articleList;
    }
}
