/*
 * Translates the live player's callbacks into ClassCameraDetailActivity state and view changes.
 * Status callbacks set mPlayerStatus, start or cancel mUIHandler message 1, and show or hide the
 * loading and error views. Errors and an ended live stream go to processReconnection, while an
 * ended recording either starts the next one through playVideoRecord or closes the player.
 * Position callbacks advance the seek bar and the elapsed-time label; callbacks for duration,
 * warnings, cache, decoding, debug info and bytes read do nothing.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;

class PlayerControllerListener implements LivePlayerControllerListener {
    final ClassCameraDetailActivity activity;

    PlayerControllerListener(ClassCameraDetailActivity activity) {
        this.activity = activity;
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onDurationUpdate(int duration) {
    }

    /**
     * An error is handled like a dropped stream: status returns to idle, any queued message 1 is
     * removed, and processReconnection takes over.
     */
    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onError(int errorCode) {
        this.activity.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
        this.activity.mUIHandler.removeMessages(1);
        this.activity.processReconnection();
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onWarning(int warningCode) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int extra1, int extra2) {
        // Prepared and playing are treated alike. Both hide the error and loading views and start
        // message 1, which the stopped, complete and error paths cancel.
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
            this.activity.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_PREPARED;
            this.activity.rl_error_info.setVisibility(View.GONE);
            this.activity.mVVContainer.setVisibility(View.VISIBLE);
            this.activity.mUIHandler.sendEmptyMessage(1);
            this.activity.pb_refresh.setVisibility(View.GONE);
            this.activity.pb_loading2.setVisibility(View.GONE);
        }
        // Stopped only resets the status and cancels message 1; the views are left as they are.
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
            this.activity.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.activity.mUIHandler.removeMessages(1);
        }
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
            this.activity.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.activity.mUIHandler.removeMessages(1);
            // Mode "1" plays recordings, mode "0" is a live stream.
            int mode = Integer.parseInt("" + this.activity.currentPlayMap.get("mode"));
            // mode is compared as text after parsing, so a stored value such as "01" parses to 1
            // and still counts as a recording; a missing or non-integer value makes parseInt throw
            // NumberFormatException here.
            if ("1".equals("" + mode)) {
                // A recording continues only while mEventHandler exists and videoSourceList is
                // non-empty; otherwise playback ends.
                if (this.activity.mEventHandler == null || this.activity.videoSourceList.size() <= 0) {
                    // The view changes are queued on mUIHandler while close() runs at once, so the
                    // player is closed before the video view is hidden and the end-of-recording
                    // toast appears.
                    this.activity.mUIHandler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            PlayerControllerListener.this.activity.mVideoView.setVisibility(View.GONE);
                            PlayerControllerListener.this.activity.mVVContainer.setBackgroundResource(android.R.color.black);
                            PlayerControllerListener.this.activity.mVVContainer.setKeepScreenOn(false);
                            T.showShort(PlayerControllerListener.this.activity.ctx, "录像播放结束");
                        }
                    });
                    this.activity.mPlayerCtrl.close();
                } else {
                    this.activity.playVideoRecord();
                }
            } else if ("0".equals("" + mode)) {
                this.activity.processReconnection();
            }
        }
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS cacheStatus) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onHardDecodeFailed(int errorCode) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onCachingUpdate(int percent) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onDebugInfoUpdate(String info) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onReadedBytes(int bytes) {
    }

    /**
     * Advances the elapsed-time display by one step for each distinct position report while
     * pb_loading2 is hidden, regardless of how far position moved. Example: with positionUpdate at
     * 7, reports 7, 8, 8, 10 raise progress twice, for 8 and 10; the initial 7 and the repeated 8
     * are skipped.
     */
    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onPositionUpdate(int position) {
        if (this.activity.positionUpdate != position && this.activity.pb_loading2.getVisibility() == View.GONE) {
            int progress = this.activity.seekBar.getProgress() + 1;
            this.activity.seekBar.setProgress(progress);
            // ProgressBar keeps progress within max, so once progress + 1 reaches max the label
            // stays pinned to max; with max 300, a computed 300 or 301 both show 300.
            if (progress < this.activity.seekBar.getMax()) {
                this.activity.tv_leftTime.setText(TimeUtil.convertTimeMMSS(progress));
            } else {
                this.activity.tv_leftTime.setText(TimeUtil.convertTimeMMSS(this.activity.seekBar.getMax()));
            }
            this.activity.positionUpdate = position;
        }
    }
}
