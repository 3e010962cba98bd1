/*
 * Notice-list request built on GetBabyGartenDynamicEvent. It exposes only the garten-wide and
 * single-class-ID constructors, so the list field is never set at construction.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 获取园所通知事件
 */
public class GetGartenNotifyInfoEvent extends GetBabyGartenDynamicEvent {
    public GetGartenNotifyInfoEvent(String token, String gartenID, String index, String count, String oper) {
        super(token, gartenID, index, count, oper);
    }

    /**
     * classId is set here. This is the only six-argument constructor, so a null classIdStr
     * resolves here without a cast.
     */
    public GetGartenNotifyInfoEvent(String token, String gartenId, String classIdStr,
                                    String index, String count, String oper) {
        super(token, gartenId, classIdStr, index, count, oper);
    }
}
