/*
 * Response type extending HttpResult that carries a list of BabyStateInfo entries in the field
 * articleList.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class BabyStateResult extends HttpResult{
    private List<BabyStateInfo> articleList;

    /**
     * The accessors use a lowercase article in their names, and the list stays null until set.
     */
    public List<BabyStateInfo> getarticleList() {
        return articleList;
    }

    public void setarticleList(List<BabyStateInfo> babyStateInfoList) {
        this.articleList = babyStateInfoList;
    }
}
