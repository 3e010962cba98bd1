/*
 * Adapts list item clicks to the activity: each instance holds one CloudCourseDetailActivity and
 * passes every onItemClick call, with all four arguments unchanged, to that activity's
 * _lambda$initUI$136.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import android.view.View;
import android.widget.AdapterView;

final class CloudCourseDetailActivity$$Lambda$1 implements AdapterView.OnItemClickListener {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$1(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static AdapterView.OnItemClickListener get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$1(cloudCourseDetailActivity);
    }

    /**
     * Builds a new listener bound to the given activity on every call, so no instance is shared
     * between callers.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$1(cloudCourseDetailActivity);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.arg$1._lambda$initUI$136(adapterView, view, i, j);
    }
}
