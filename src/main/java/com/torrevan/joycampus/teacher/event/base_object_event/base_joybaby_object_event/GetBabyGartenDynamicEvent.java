/*
 * Request event for paged notice or dynamic lists. It holds a garten ID, paging index and count as
 * strings, an oper value, and either a single class ID string or a list of class IDs. The
 * constructor chosen decides which class field is set and which stays null. toString renders the
 * whole object as JSON through the shared GlobalParams.mGson instance.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

import com.torrevan.joycampus.common.GlobalParams;

import java.util.List;

/**
 * 获取班级动态、园所动态事件
 */
public class GetBabyGartenDynamicEvent extends BaseJoybabyObjectEvent {
    public String gartenID;
    public String index;
    public String count;
    public String oper;
    /**
     * classId and classID are separate fields. Only the class-notice constructor sets the string,
     * and only the class-dynamic constructor sets the list.
     */
    public String classId;
    public List<String> classID;


    //园所通知
    public GetBabyGartenDynamicEvent(String token, String gartenID, String index, String count, String oper) {
        super(token);
        this.gartenID = gartenID;
        this.index = index;
        this.count = count;
        this.oper = oper;
    }

    //班级动态
    public GetBabyGartenDynamicEvent(String token, String gartenID, List<String> classID, String index, String count, String oper) {
        super(token);
        this.gartenID = gartenID;
        this.classID = classID;
        this.index = index;
        this.count = count;
        this.oper = oper;
    }


    //班级通知
    public GetBabyGartenDynamicEvent(String token, String gartenID, String classId, String index,
                                     String count, String oper) {
        super(token);
        this.classId = classId;
        this.count = count;
        this.gartenID = gartenID;
        this.index = index;
        this.oper = oper;
    }

    public String getGartenID() {
        return gartenID;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }

    public List<String> getClassID() {
        return classID;
    }

    public void setClassID(List<String> classID) {
        this.classID = classID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public String toString() {
        // Gson serializes using the runtime class, so a subclass instance is written out with its
        // own fields as well.
        return GlobalParams.mGson.toJson(this);
    }
}
