/*
 * Holds one CloudCourseDetailActivity and turns it into a Runnable; run() simply calls that
 * activity's _lambda$null$144 on the thread that runs it.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

final class CloudCourseDetailActivity$$Lambda$11 implements Runnable {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$11(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$11(cloudCourseDetailActivity);
    }

    /**
     * Creates a new Runnable for the given activity on every call rather than reusing one.
     */
    public static Runnable lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$11(cloudCourseDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1._lambda$null$144();
    }
}
