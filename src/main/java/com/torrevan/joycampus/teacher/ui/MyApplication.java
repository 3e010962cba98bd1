/*
 * Application subclass that inherits all behavior from CommonApplication unchanged.
 */
package com.torrevan.joycampus.teacher.ui;

import com.torrevan.joycampus.common.CommonApplication;

public class MyApplication extends CommonApplication {
}
