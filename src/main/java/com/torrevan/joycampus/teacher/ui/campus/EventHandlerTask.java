/*
 * Turns a call to _lambda$handleMessage$65 on a ClassCameraDetailActivity.EventHandler into a
 * Runnable; the handler instance is captured when the factory is called and used on every run.
 */
package com.torrevan.joycampus.teacher.ui.campus;

final class EventHandlerTask implements Runnable {
    private final ClassCameraDetailActivity.EventHandler handler;

    private EventHandlerTask(ClassCameraDetailActivity.EventHandler eventHandler) {
        this.handler = eventHandler;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity.EventHandler eventHandler) {
        return new EventHandlerTask(eventHandler);
    }

    public static Runnable lambdaFactory$(ClassCameraDetailActivity.EventHandler eventHandler) {
        return new EventHandlerTask(eventHandler);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.handler._lambda$handleMessage$65();
    }
}
