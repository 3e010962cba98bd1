/*
 * Receives events from the live player and mirrors them into CloudCourseDetailActivity. It updates
 * mPlayerStatus, shows or hides views, and starts or stops the handler's message 1 in step with
 * playback. Errors, and completion of mode "0" courses, hand off to processReconnection. When a
 * mode "1" course completes, the listener either plays the next record through playVideoRecord or
 * ends with showPlaybackComplete. Most callbacks are left empty.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.util.T;

import timber.log.Timber;

class CloudCourseDetailActivity$4 implements LivePlayerControllerListener {
    final CloudCourseDetailActivity activity;

    CloudCourseDetailActivity$4(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.activity = cloudCourseDetailActivity;
    }

    public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {
    }

    public void onCachingUpdate(int percent) {
    }

    public void onDebugInfoUpdate(String info) {
    }

    public void onDurationUpdate(int duration) {
    }

    public void onError(int errno) {
        // Pending message 1 is removed right after the player is marked idle, so the handler does
        // not act for a player that is no longer running.
        this.activity.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
        this.activity.mUIHandler.removeMessages(1);
        this.activity.processReconnection();
    }

    public void onHardDecodeFailed(int index) {
    }

    public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2) {
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
            this.activity.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_PREPARED;
            this.activity.rl_error_info.setVisibility(8);
            this.activity.pb_refresh.setVisibility(8);
            this.activity.mVVContainer.setVisibility(0);
            // Visibility 8 and 0 are View.GONE and View.VISIBLE. Message 1 is started here and
            // removed again in the stopped, complete and error paths.
            this.activity.mUIHandler.sendEmptyMessage(1);
        }
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
            this.activity.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.activity.mUIHandler.removeMessages(1);
        }
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
            this.activity.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.activity.mUIHandler.removeMessages(1);
            // The course-list callback sets publicClassInfo, so completion expects that list to
            // have arrived. Modes other than "1" and "0" only reset the state.
            if ("1".equals(this.activity.publicClassInfo.getMode())) {
                if (this.activity.mEventHandler == null || this.activity.videoSourceList.size() <= 0) {
                    // With no event handler or an empty videoSourceList there is nothing left to
                    // play. The end-of-playback view is posted to the UI handler and the player is
                    // closed.
                    this.activity.mUIHandler.post(CloudCourseDetailActivity$4$$Lambda$1.lambdaFactory$(this));
                    Timber.w("\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c\u5b8c", new Object[0]);
                    this.activity.mPlayerCtrl.close();
                } else {
                    this.activity.playVideoRecord();
                }
            } else if ("0".equals(this.activity.publicClassInfo.getMode())) {
                this.activity.processReconnection();
            }
        }
    }

    final void showPlaybackComplete() {
        // Hides the video view, blacks out its container and shows a short toast. All of this runs
        // on the UI handler's thread, because the step is posted there.
        this.activity.mVideoView.setVisibility(8);
        this.activity.mVVContainer.setBackgroundResource(android.R.color.black);
        T.showShort(this.activity.ctx, "录像已播完");
    }

    public void onPositionUpdate(int position) {
    }

    public void onReadedBytes(int bytes) {
    }

    public void onWarning(int warning) {
    }
}
