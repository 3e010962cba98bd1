/*
 * Defers a call to ClassCameraDetailActivity's _lambda$null$61 by wrapping it in a Runnable bound
 * to one activity instance; nothing runs until a caller executes run.
 */
package com.torrevan.joycampus.teacher.ui.campus;

final class PostedTask implements Runnable {
    private final ClassCameraDetailActivity activity;

    private PostedTask(ClassCameraDetailActivity classCameraDetailActivity) {
        this.activity = classCameraDetailActivity;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity classCameraDetailActivity) {
        return new PostedTask(classCameraDetailActivity);
    }

    /**
     * Each call yields a separate task for the given activity.
     */
    public static Runnable lambdaFactory$(ClassCameraDetailActivity classCameraDetailActivity) {
        return new PostedTask(classCameraDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity._lambda$null$61();
    }
}
