/*
 * Response type extending HttpResult that carries a single long leftTime, which is 0 when never
 * set.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class CourseLeftTimeResult extends HttpResult {
    private long leftTime;

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }
}
