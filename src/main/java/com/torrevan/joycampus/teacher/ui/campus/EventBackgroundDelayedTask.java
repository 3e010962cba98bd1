/*
 * Wraps ClassCameraDetailActivity's _lambda$onEventBackgroundThread$62 as a Runnable so the call
 * can be handed to anything that executes Runnables; run takes no input and only forwards the
 * call.
 */
package com.torrevan.joycampus.teacher.ui.campus;

final class EventBackgroundDelayedTask implements Runnable {
    private final ClassCameraDetailActivity activity;

    private EventBackgroundDelayedTask(ClassCameraDetailActivity classCameraDetailActivity) {
        this.activity = classCameraDetailActivity;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity classCameraDetailActivity) {
        return new EventBackgroundDelayedTask(classCameraDetailActivity);
    }

    /**
     * A new task is returned on each call; running one task twice calls the activity method twice.
     */
    public static Runnable lambdaFactory$(ClassCameraDetailActivity classCameraDetailActivity) {
        return new EventBackgroundDelayedTask(classCameraDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity._lambda$onEventBackgroundThread$62();
    }
}
