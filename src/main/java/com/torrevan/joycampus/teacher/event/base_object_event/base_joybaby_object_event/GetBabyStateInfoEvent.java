/*
 * Calls the class-dynamic constructor of GetBabyGartenDynamicEvent, so the class ID list is set
 * and the single classId field stays null.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

import java.util.List;

/**
 * 获取宝贝状态事件
 */
public class GetBabyStateInfoEvent extends GetBabyGartenDynamicEvent {
    public GetBabyStateInfoEvent(String token, String gartenId, List<String> classId,
                                 String index, String count, String oper) {
        super(token, gartenId, classId, index, count, oper);
    }
}
