/*
 * Holds one intent action string for other code to refer to.
 */
package com.torrevan.joycampus.teacher.ui.action;

public class Action {
    /**
     * 触发本应用图片多选的Action
     */
    public static final String ACTION_MULTIPLE_PICK = "joycampus.teacher.ACTION_MULTIPLE_PICK";
}
