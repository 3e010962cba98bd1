/*
 * Lets the video view touch helper report clicks to the activity: the stored
 * CloudCourseDetailActivity receives each clickCallback as a call to its
 * _lambda$initBVideoView$142, with no arguments passed along.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import com.torrevan.joycampus.common.util.MyTouchListener;

final class CloudCourseDetailActivity$$Lambda$4 implements MyTouchListener.MyBVideoViewClickListener {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$4(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static MyTouchListener.MyBVideoViewClickListener get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$4(cloudCourseDetailActivity);
    }

    /**
     * Creates a new click listener bound to the given activity on every call; nothing is shared
     * between the instances it returns.
     */
    public static MyTouchListener.MyBVideoViewClickListener lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$4(cloudCourseDetailActivity);
    }

    @Override // com.torrevan.joycampus.common.util.MyTouchListener.MyBVideoViewClickListener
    public void clickCallback() {
        this.arg$1._lambda$initBVideoView$142();
    }
}
