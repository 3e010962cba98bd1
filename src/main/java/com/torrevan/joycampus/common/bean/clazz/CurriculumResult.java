/*
 * Response type extending HttpResult that carries CurriculumInfo entries as a nested list, an
 * outer list of inner lists.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class CurriculumResult extends HttpResult{
    /**
     * Starts null; callers should check both the outer list and each inner list before reading
     * entries.
     */
    private List<List<CurriculumInfo>> curriculumInfoList;

    public List<List<CurriculumInfo>> getCurriculumInfoList() {
        return curriculumInfoList;
    }

    public void setCurriculumInfoList(List<List<CurriculumInfo>> curriculumInfoList) {
        this.curriculumInfoList = curriculumInfoList;
    }
}
