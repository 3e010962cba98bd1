/*
 * Packages a call to ClassCameraDetailActivity's _lambda$onEventBackgroundThread$60 as a Runnable;
 * the activity is fixed at construction, and run invokes the method with no arguments and no
 * result.
 */
package com.torrevan.joycampus.teacher.ui.campus;

final class EventBackgroundTask implements Runnable {
    private final ClassCameraDetailActivity activity;

    private EventBackgroundTask(ClassCameraDetailActivity classCameraDetailActivity) {
        this.activity = classCameraDetailActivity;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity classCameraDetailActivity) {
        return new EventBackgroundTask(classCameraDetailActivity);
    }

    public static Runnable lambdaFactory$(ClassCameraDetailActivity classCameraDetailActivity) {
        return new EventBackgroundTask(classCameraDetailActivity);
    }

    /**
     * The activity method runs on whichever thread calls run.
     */
    @Override // java.lang.Runnable
    public void run() {
        this.activity._lambda$onEventBackgroundThread$60();
    }
}
