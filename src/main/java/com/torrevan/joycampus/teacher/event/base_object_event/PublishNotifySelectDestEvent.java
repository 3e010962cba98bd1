/*
 * Carries the list of classes chosen as the destination of a notice. The list reference is stored
 * as given, not copied.
 */
package com.torrevan.joycampus.teacher.event.base_object_event;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;

import java.util.ArrayList;

/**
 * 选择班级事件.
 */

public class PublishNotifySelectDestEvent extends BaseObjectEvent {
    private ArrayList<ClassInfo> mClass;

    public PublishNotifySelectDestEvent(ArrayList<ClassInfo> mClass) {
        this.mClass = mClass;
    }

    public ArrayList<ClassInfo> getmClass() {
        return mClass;
    }

    public void setmClass(ArrayList<ClassInfo> mClass) {
        this.mClass = mClass;
    }
}
