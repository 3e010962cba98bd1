/*
 * Carries a list of ClassInfo entries from whoever posts the event to whoever handles it.
 */
package com.torrevan.joycampus.teacher.event;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;

import java.util.List;

public class GetClassCountEvent {
    private List<ClassInfo> mClass;
    /**
     * Leaves mClass null, so a reader must null-check getmClass() unless setmClass is called
     * first.
     */
    public GetClassCountEvent(){

    }
    public GetClassCountEvent(List<ClassInfo> mClass) {
        this.mClass = mClass;
    }

    public List<ClassInfo> getmClass() {
        return mClass;
    }

    public void setmClass(List<ClassInfo> mClass) {
        this.mClass = mClass;
    }
}
