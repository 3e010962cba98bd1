/*
 * Binds CloudCourseOpenTimeActivity's top bar and course time list from the layout by id, and
 * clears both references on reset.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

public class CloudCourseOpenTimeActivity$$ViewInjector<T extends CloudCourseOpenTimeActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView makes each view mandatory, so a layout missing either id fails during
        // injection instead of leaving a null field.
        target.mTopBar = finder.castView(finder.findRequiredView(source, R.id.mTopBar, "field 'mTopBar'"), R.id.mTopBar, "field 'mTopBar'");
        target.open_time_lv = finder.castView(finder.findRequiredView(source, R.id.open_time_lv, "field 'open_time_lv'"), R.id.open_time_lv, "field 'open_time_lv'");
    }

    public void reset(T target) {
        target.mTopBar = null;
        target.open_time_lv = null;
    }
}
