/*
 * Wraps ClassCameraDetailActivity's _lambda$processReconnection$64 in a Runnable so the call can
 * be queued and run later against the activity captured at construction; run forwards with no
 * arguments.
 */
package com.torrevan.joycampus.teacher.ui.campus;

final class ProcessReconnectionTask implements Runnable {
    private final ClassCameraDetailActivity activity;

    private ProcessReconnectionTask(ClassCameraDetailActivity classCameraDetailActivity) {
        this.activity = classCameraDetailActivity;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity classCameraDetailActivity) {
        return new ProcessReconnectionTask(classCameraDetailActivity);
    }

    /**
     * A new task is built per call, and each run repeats the forwarded call.
     */
    public static Runnable lambdaFactory$(ClassCameraDetailActivity classCameraDetailActivity) {
        return new ProcessReconnectionTask(classCameraDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity._lambda$processReconnection$64();
    }
}
