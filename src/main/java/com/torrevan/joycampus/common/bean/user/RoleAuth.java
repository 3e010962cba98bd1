/*
 * Mutable record of one permission row with public fields, filled by position in its constructor.
 * toString renders it as JSON through the shared Gson instance, which is handy for logs.
 */
package com.torrevan.joycampus.common.bean.user;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * One RoleAuth row: values "0" means the role may not switch the cameras of classId.
 */
public class RoleAuth {
    public String objectId;
    public String roleId;
    public String roleType;
    public String schoolId;
    public String functionId;
    public String manageId;
    public String values;
    public String classId;

    public RoleAuth(String objectId, String roleId, String roleType, String schoolId, String functionId,
                    String manageId, String values, String classId) {
        // All eight arguments are Strings, so swapping two at a call site still compiles and
        // silently stores values in the wrong fields.
        this.objectId = objectId;
        this.roleId = roleId;
        this.roleType = roleType;
        this.schoolId = schoolId;
        this.functionId = functionId;
        this.manageId = manageId;
        this.values = values;
        this.classId = classId;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
