/*
 * Response type extending HttpResult that carries a list of PublicClassInfo entries.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class PublicClassResult extends HttpResult {
    /**
     * The field is public as well as having a getter and setter, so callers can change it
     * directly.
     */
    public List<PublicClassInfo> publicClassInfoList;

    public List<PublicClassInfo> getPublicClassInfoList() {
        return publicClassInfoList;
    }

    public void setPublicClassInfoList(List<PublicClassInfo> publicClassInfoList) {
        this.publicClassInfoList = publicClassInfoList;
    }

}
