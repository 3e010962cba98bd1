/*
 * Wraps a CloudCourseDetailActivity$4 listener in a Runnable whose run calls showPlaybackComplete,
 * so that step can be posted to the activity's UI handler.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

final class CloudCourseDetailActivity$4$$Lambda$1 implements Runnable {
    private final CloudCourseDetailActivity$4 arg$1;

    private CloudCourseDetailActivity$4$$Lambda$1(CloudCourseDetailActivity$4 cloudCourseDetailActivity$4) {
        this.arg$1 = cloudCourseDetailActivity$4;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity$4 cloudCourseDetailActivity$4) {
        return new CloudCourseDetailActivity$4$$Lambda$1(cloudCourseDetailActivity$4);
    }

    /**
     * Both factories build a fresh wrapper on each call. This public one is what the listener uses
     * when playback ends.
     */
    public static Runnable lambdaFactory$(CloudCourseDetailActivity$4 cloudCourseDetailActivity$4) {
        return new CloudCourseDetailActivity$4$$Lambda$1(cloudCourseDetailActivity$4);
    }

    public void run() {
        this.arg$1.showPlaybackComplete();
    }
}
