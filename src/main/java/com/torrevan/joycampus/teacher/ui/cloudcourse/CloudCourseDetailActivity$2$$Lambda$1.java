/*
 * Orders PublicClassInfo objects by delegating each comparison to the static
 * CloudCourseDetailActivity$2._lambda$done$137; one stateless instance is shared by every caller.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;

import java.util.Comparator;

final class CloudCourseDetailActivity$2$$Lambda$1 implements Comparator {
    private static final CloudCourseDetailActivity$2$$Lambda$1 instance = new CloudCourseDetailActivity$2$$Lambda$1();

    private CloudCourseDetailActivity$2$$Lambda$1() {
    }

    public static Comparator lambdaFactory$() {
        return instance;
    }

    /**
     * Both arguments are cast to PublicClassInfo, so any other type throws ClassCastException.
     */
    public int compare(Object obj, Object obj2) {
        return CloudCourseDetailActivity$2._lambda$done$137((PublicClassInfo) obj, (PublicClassInfo) obj2);
    }
}
