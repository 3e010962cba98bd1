/*
 * Adds a list of BabyInfo records to the common HttpResult fields and serves as the return type of
 * UserEngine.getBabyInfo.
 */
package com.torrevan.joycampus.teacher.bean.baby;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class BabyInfoResult extends HttpResult {
    /**
     * Stays null until it is set, so callers should check it before iterating.
     */
    private List<BabyInfo> babyList;

    public List<BabyInfo> getBabyList() {
        return babyList;
    }

    public void setBabyList(List<BabyInfo> babyList) {
        this.babyList = babyList;
    }
}
