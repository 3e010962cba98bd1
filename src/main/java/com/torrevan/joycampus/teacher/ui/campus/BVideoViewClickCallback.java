/*
 * Adapts ClassCameraDetailActivity to MyTouchListener's video-view click interface: each
 * clickCallback call is forwarded, with no arguments or checks, to the activity's
 * _lambda$initBVideoView$63 method.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import com.torrevan.joycampus.common.util.MyTouchListener;

final class BVideoViewClickCallback implements MyTouchListener.MyBVideoViewClickListener {
    private final ClassCameraDetailActivity activity;

    private BVideoViewClickCallback(ClassCameraDetailActivity classCameraDetailActivity) {
        this.activity = classCameraDetailActivity;
    }

    private static MyTouchListener.MyBVideoViewClickListener get$Lambda(ClassCameraDetailActivity classCameraDetailActivity) {
        return new BVideoViewClickCallback(classCameraDetailActivity);
    }

    /**
     * Returns a fresh instance on every call, bound to the given activity; nothing is cached or
     * shared between callers.
     */
    public static MyTouchListener.MyBVideoViewClickListener lambdaFactory$(ClassCameraDetailActivity classCameraDetailActivity) {
        return new BVideoViewClickCallback(classCameraDetailActivity);
    }

    @Override // com.torrevan.joycampus.common.util.MyTouchListener.MyBVideoViewClickListener
    public void clickCallback() {
        this.activity._lambda$initBVideoView$63();
    }
}
