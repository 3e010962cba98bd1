/*
 * Packages a call to EventHandler._lambda$handleMessage$135 as a Runnable. It holds the handler it
 * was created for, so the call can be posted and run later.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

final class CloudCourseDetailActivity$EventHandler$$Lambda$1 implements Runnable {
    private final CloudCourseDetailActivity.EventHandler arg$1;

    private CloudCourseDetailActivity$EventHandler$$Lambda$1(CloudCourseDetailActivity.EventHandler eventHandler) {
        this.arg$1 = eventHandler;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity.EventHandler eventHandler) {
        return new CloudCourseDetailActivity$EventHandler$$Lambda$1(eventHandler);
    }

    /**
     * Returns a new wrapper on each call; get$Lambda builds the same kind of object.
     */
    public static Runnable lambdaFactory$(CloudCourseDetailActivity.EventHandler eventHandler) {
        return new CloudCourseDetailActivity$EventHandler$$Lambda$1(eventHandler);
    }

    public void run() {
        this.arg$1._lambda$handleMessage$135();
    }
}
