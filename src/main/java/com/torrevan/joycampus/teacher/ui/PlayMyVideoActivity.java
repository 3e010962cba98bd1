/*
 * Plays a camera's recorded video for one of the last seven days, alongside a scrollable timeline.
 * onCreate reads the camera from the intent and builds the native renderer, LivePlayerControl, a
 * background HandlerThread for starting playback, the timeline and seven day tabs. Choosing a tab
 * posts GetVideoListEvent, and onEventBackgroundThread loads or reuses that day's segments.
 * playVideoByPosition or a timeline tap then calls launchVideoPlay, which asks a cloud function
 * for a stream URL and queues EVENT_PLAY to start the player. Orientation, control bar, volume and
 * pause state live in fields shared by the click, key, tilt, player and lifecycle handlers.
 */
package com.torrevan.joycampus.teacher.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.ClassCamera;
import com.torrevan.joycampus.common.bean.ViewVideo;
import com.torrevan.joycampus.common.event.GetVideoListEvent;
import com.torrevan.joycampus.common.event.PlayVideoByPositionEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.L;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.timeline.CalStuff;
import com.torrevan.joycampus.common.view.timeline.TLView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewMyVideoEvent;
import com.torrevan.joycampus.teacher.ui.manager.LiveplayBaseActivity;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class PlayMyVideoActivity extends LiveplayBaseActivity {
    /**
     * Tag for the screen wake lock built in initBVideoParam; it is the class's simple name.
     */
    private static final String POWER_LOCK = PlayMyVideoActivity.class
            .getSimpleName();

    static {
        // Runs once when the class is first loaded, so the native libraries are present before
        // initBVideoView creates GL2RenderJNIView and LivePlayerControl.
        try {

            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Exception ex) {
            L.e("load library failed");
        }
    }

    /**
     * Bit flags for which_orientation: 1 allows only landscape and 2 only portrait. 15 covers both
     * bits, so gravityCallBack may switch either way.
     */
    private static byte ONLY_LANDSCAPE = 0x01 << 0x00;// 只是横屏
    private static byte ONLY_PORTRAIT = 0x01 << 0x01;// 只是竖屏
    private static byte BOTH_ORIENTATION = 0x0F;// 横竖屏都行

    /**
     * Static, so the restriction outlives one instance and carries into the next opening of this
     * activity. Buttons set ONLY_LANDSCAPE or ONLY_PORTRAIT so that tilting does not undo their
     * choice. A tilt in the allowed direction sets it back to BOTH_ORIENTATION.
     */
    private static byte which_orientation = BOTH_ORIENTATION;// 初始值是横屏可以，竖屏可以
    private AudioManager audioManager;
    /**
     * Volume restored when unmuting. setVolumeUI refreshes it on every volume key press and on
     * resume.
     */
    private int currentPlayVolume;
    // ButterKnife注解
    @InjectView(R.id.iv_play)
    ImageView iv_play;// 播放暂停图标
    @InjectView(R.id.iv_voice)
    ImageView iv_voice;// 静音或者有声音图标
    @InjectView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;// 全屏全屏取消的图标
    @InjectView(R.id.videoviewholder)
    RelativeLayout video_view_holder;// 为BVideoView提供的容器
    @InjectView(R.id.rl_setting)
    RelativeLayout rl_setting;// 设置全屏图标的容器
    @InjectView(R.id.ll_pb_refresh)
    ProgressBarCircularIndeterminate ll_pb_refresh;

    @InjectView(R.id.tl_timeline_view)
    TLView mTLView;// 时间轴
    @InjectView(R.id.ll_video_view)
    LinearLayout mVVContainer;// 视频View的布局
    /**
     * Created in initBVideoView and added into mVVContainer. It is not injected, so reset does not
     * clear it.
     */
    GL2RenderJNIView  mVideoView;

    @InjectView(R.id.tv_camera_desc)
    TextView tv_camera_desc;// 摄像头描述
    @InjectView(R.id.rl_control_bar)
    RelativeLayout rl_control_bar;// 视频播放控制控件布局（在全屏是有虚拟键的手机中，设置margin是为了不被虚拟键挡住）

    @InjectView(R.id.rl_error_info)
    RelativeLayout rl_error_info;// 显示错误信息的布局

    /**
     * Owns the looper that mEventHandler runs on; clearSometing quits it.
     */
    private HandlerThread mHandlerThread;
    /**
     * Flipped by short taps in onTouchEvent; only updateControlBar writes it.
     */
    private boolean barShow=true;

    ViewPager mViewPager;

    // CONSTANTS
    protected static final int AUTH_FAIL = 118;
    protected static final int NOTIFY_ERROR = 102;

    /**
     * Local playback state, separate from LivePlayerControl.PLAYER_STATUS. IDLE becomes PREPARING
     * when EventHandler starts the player, and PREPARED when the player reports prepared or
     * playing. It returns to IDLE on error, stop, completion or a day with no segments.
     */
    enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    // UI
    private ClassCamera classCamera;

    /**
     * Time of the last ACTION_DOWN; onTouchEvent counts a release within 400 ms as a tap.
     */
    private long mTouchTime;// 用于判断是否为短按

    /**
     * Stream URL from the last successful cloud call. A response without src leaves the previous
     * value here.
     */
    private String mVideoSource = null;

    /**
     * Holds the current day's segments in ourEvents. It is replaced on every getVideos call and
     * read by the timeline listener and the completion callback.
     */
    CalStuff calstuff;

    /**
     * Index in calstuff.ourEvents of the segment playing now; completion plays index + 1.
     */
    int currentVideoIndex;//视频座标索引

    private LivePlayerControl mPlayerCtrl;

     private EventHandler mEventHandler;
    private final int EVENT_PLAY = 0;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Serialises the setVideoPath/start pair in EventHandler; created in initUI.
     */
    private Lock mLock;

    /**
     * Read in initBVideoView when choosing the decode mode, and set from the intent in
     * initBVideoParam.
     */
    private boolean mIsHwDecode = false;// 是否硬解码，默认否

    /**
     * Runs on mHandlerThread, so the two-second wait and the player start stay off the main
     * thread.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case EVENT_PLAY:
                    // A player that was not idle has just been closed by launchVideoPlay. The
                    // pause gives it time before the new path is set.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
                        SystemClock.sleep(2000);
                    try {
                        // Waits at most four seconds. If the lock is still held after that, the
                        // request is dropped with a toast instead of blocking the thread.
                        if (mLock.tryLock(4, TimeUnit.SECONDS)) {
                            // View changes must run on the main thread, so the background is
                            // cleared through a post rather than here.
                            handler.post(() -> mVideoView.setBackgroundColor(getResources().getColor(R.color.transparent)));
                            mPlayerCtrl.setVideoPath(mVideoSource);
                            mPlayerCtrl.start();
                            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                        } else
                            T.showShort(ctx, "长时间未获取到锁，请重试");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Checked because tryLock may have failed or been interrupted. Unlocking a
                        // ReentrantLock that the thread does not hold throws
                        // IllegalMonitorStateException.
                        if (((ReentrantLock) mLock).isHeldByCurrentThread())
                            mLock.unlock();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    ;

    private ArrayList<ViewVideo> videos = new ArrayList<>();

    /**
     * Also empties the shared segment list, which calstuff.ourEvents may point to after a cache
     * hit.
     */
    private void clearSometing() {
        // Quitting discards play requests that have not started yet. It is null when onCreate
        // stopped for a missing camera.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (videos != null) {
            videos.clear();
        }
    }

    /**
     * Posts the segment list with the selected tab index for the list fragment to show. With null
     * or no segments it also stops the timeline redraw loop.
     */
    private void fillListview(final List<ViewVideo> videos) {
        EventBus.getDefault().post(new FillListViewMyVideoEvent(videos, mViewPager.getCurrentItem()));

        if (videos != null && videos.size() > 0) {
            L.i("总共有" + videos.size() + "段录像");
        } else {
            if (mTlViewMoveRunnable != null) {
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
        }
    }


    @Override
    protected void gravityCallBack(float x, float y, float z) {
        which_orientation &= BOTH_ORIENTATION;
        // Thresholds of ±6.5 on x pick landscape or reverse landscape. When x lies between them
        // and y is above 6.5, portrait is chosen. Landscape is honoured only while
        // which_orientation is ONLY_LANDSCAPE or BOTH, and portrait only while it is ONLY_PORTRAIT
        // or BOTH. Example: after onClickFullscreen sets ONLY_LANDSCAPE, x = 0 with y = 9 changes
        // nothing, while x = 8 sets BOTH again.
        if (x > 6.5f) {
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                which_orientation = BOTH_ORIENTATION;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rl_setting.setVisibility(View.GONE);
                // Landscape makes the holder fill the screen. The 0 passed to showPlayControlBar
                // equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so its fullscreen branch runs.
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                video_view_holder.setLayoutParams(mLayoutParams);
                showPlayControlBar(0);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            }
        } else if (x < -6.5f) {
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                which_orientation = BOTH_ORIENTATION;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                rl_setting.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                video_view_holder.setLayoutParams(mLayoutParams);
                showPlayControlBar(0);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            }
        } else if (-6.5f < x && x < 6.5f && y > 6.5f) {//横向过渡到竖向
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_setting.setVisibility(View.VISIBLE);
                // Portrait restores the 202 dp holder height. The 1 equals
                // SCREEN_ORIENTATION_PORTRAIT, so showPlayControlBar takes its non-fullscreen
                // branch.
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                video_view_holder.setLayoutParams(mLayoutParams);
                showPlayControlBar(1);//oritation=1
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else {
            which_orientation &= BOTH_ORIENTATION;
            if (x > 6.5f) {
                if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                    which_orientation = BOTH_ORIENTATION;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rl_setting.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    video_view_holder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(0);//oritation=0
                    iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                }
            } else if (x < -6.5f) {
                if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                    which_orientation = BOTH_ORIENTATION;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    rl_setting.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    video_view_holder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(0);
                    iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                }
            } else if (-6.5f < x && x < 6.5f && y > 6.5f) {
                if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rl_setting.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                    video_view_holder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(1);
                    iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                    which_orientation = BOTH_ORIENTATION;
                }
            }
        }
    }


    /**
     * 开启视频播放
     *
     * @param st 开始时间
     * @param et 结束时间
     */
    final void launchVideoPlay(long st, long et) {
        // Shows the spinner and hides the error view and the video container while loading.
        // onPlayStatusChanged makes the container visible again once the player reports prepared
        // or playing.
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        ll_pb_refresh.setVisibility(View.VISIBLE);

        // The cloud function takes seconds, so millisecond bounds are divided by 1000: st = 90500
        // ms is sent as 90.
        Map<String, Object> urlMap = new HashMap<>();
        urlMap.put("deviceId", classCamera.getDeviceID());
        urlMap.put("st", st / 1000);//cloudcode需要秒
        urlMap.put("et", et / 1000);//cloudcode需要秒
        AVCloud.setProductionMode(true);// 这里一定要设置成Leancloudapp的环境为正式环境
        AVCloud.callFunctionInBackground("getVideoHlsvod", urlMap, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    // The result is treated as a string map, and only its src entry is used.
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    if (map != null && map.size() > 0) {
                        String videoUrl = map.get("src");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            mVideoSource = Uri.parse(videoUrl).toString();
                        }

                        // A running or preparing player is closed first. EventHandler then waits
                        // two seconds, because the status is still not idle when it runs.
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            mPlayerCtrl.close();
                        }
                        mVVContainer.setBackgroundResource(android.R.color.black);
                        // Dropping any queued start means only the newest segment request reaches
                        // the player when taps come quickly.
                        if (mEventHandler.hasMessages(EVENT_PLAY)) {
                            mEventHandler.removeMessages(EVENT_PLAY);
                        }
                        mEventHandler.sendEmptyMessage(EVENT_PLAY);
                    } else {
                        // An empty result or an error shows the error view with its back button
                        // and hides the spinner and the video.
                        rl_error_info.setVisibility(View.VISIBLE);
                        mVVContainer.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        ll_pb_refresh.setVisibility(View.GONE);
                    }

                } else {
                    e.printStackTrace();
                    rl_error_info.setVisibility(View.VISIBLE);
                    mVVContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    ll_pb_refresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 登录信息过时，需要重新登录系统
     */
    private void LogOnAsExpired() {
        // Called for AUTH_FAIL messages on mUIHandler.
        CommonUtil.logout(mActivity, mUIHandler, "登录信息过时，请重新登录");
    }

    @OnClick(R.id.iv_error_back)
    public void onClicKBackByError() {
        finish();
    }

    /**
     * 竖屏时退出，横屏时切回竖屏
     */
    @OnClick(R.id.iv_back_portrait)
    public void onClickBackPortrait() {
        int oritation = getRequestedOrientation();
        // Reverse portrait also counts as portrait, so either one finishes the activity.
        if (oritation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT|| oritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {// 竖屏的情况下
            finish();
        } else {
            // ONLY_PORTRAIT stops a landscape tilt from flipping the screen back until the device
            // is held upright.
            which_orientation = ONLY_PORTRAIT;
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_setting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(ctx, 202));
            video_view_holder.setLayoutParams(lp);
            showPlayControlBar(1);
        }

    }

    // for System UI Mode
    protected View mDecorView = null;


    /**
     * 切换控制条的显示
     */
    @OnClick(R.id.videoviewholder)
    public void onClickBVideoView() {
        // Toggles the bar first, then in landscape matches the system bars to its new state. In
        // portrait only the stable layout flag is kept.
        rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        int oritation = getRequestedOrientation();
        if (oritation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || oritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 全屏
            if (rl_control_bar.getVisibility() == View.VISIBLE) {
                showSystemUI();
            } else {
                hideSystemUI();
            }
        } else {
            showPortraitSystemUI();
        }
        // Removing before posting keeps a single pending auto-hide. The bar then hides SEC_MILLIS
        // * 4 after the latest tap, and only if the video is playing.
        handler.removeCallbacks(mBarShowSwitchRunnable);
        handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 4);
    }


    @Override
    protected void showPortraitSystemUI() {
        // mDecorView is set only when virtual keys are shown, so on other devices this method and
        // showSystemUI do nothing.
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE//0x00000100
            );
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void showSystemUI() {
        if (mDecorView != null) {
            // Lays content out behind the status and navigation bars and hides the status bar. The
            // navigation bar itself stays visible, because SYSTEM_UI_FLAG_HIDE_NAVIGATION is not
            // set.
            mDecorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE//0x00000100
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION//0x00000200
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//0x00000400
                            | View.SYSTEM_UI_FLAG_IMMERSIVE//0x00000800
                            | View.SYSTEM_UI_FLAG_FULLSCREEN//0x00000004
            );
        }
    }

    @OnClick(R.id.iv_fullscreen)
    public void onClickFullscreen() {
        int orientation = getRequestedOrientation();
        // Any requested orientation other than the two landscape values, including unspecified,
        // counts as portrait here and switches to landscape.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 竖屏
            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            // The explicit choice locks which_orientation, so gravityCallBack does not undo it
            // until a tilt in the chosen direction.
            which_orientation = ONLY_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rl_setting.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            video_view_holder.setLayoutParams(lp);
            showPlayControlBar(0);
        } else {// 全屏
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_setting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(ctx, 202));
            video_view_holder.setLayoutParams(lp);
            showPlayControlBar(1);
        }
    }

    /**
     * 静音或者有声音
     */
    @OnClick(R.id.iv_voice)
    public void onClickMute() {
        // The first call fetches AudioManager and records the current level as the volume to
        // restore.
        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Any level of 1 or more counts as audible. Example: at 5 the stream drops to 0; at 0 it
        // restores currentPlayVolume, or 7 if that is 0 or less.
        boolean isMusicStreamActive = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1;
        if (isMusicStreamActive) {// 静音
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);

        } else {// 恢复音量
            currentPlayVolume = currentPlayVolume <= 0 ? 7 : currentPlayVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }

    }

    /**
     * 播放暂停的点击事件
     */
    @OnClick(R.id.iv_play)
    public void onClickPlayPause() {
        // Taps are ignored between EventHandler's start and the prepared callback.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING) {
            return;
        }
        if (mPlayerCtrl.isPlaying()) {
            mPlayerCtrl.pause();
            iv_play.setImageResource(R.drawable.play_play_style);
            // Pausing also stops the timeline redraw loop. Resuming restarts it by running it
            // once, after which it reposts itself.
            if (mTlViewMoveRunnable != null) {
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
        } else {
            mPlayerCtrl.resume();
            iv_play.setImageResource(R.drawable.play_pause_style);
            if (mTlViewMoveRunnable != null) {
                mTlViewMoveRunnable.run();
            }
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it binds to the
     * main looper and its messages and posts run there.
     */
    final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent when the player reports prepared or playing. It starts the timeline loop,
                // schedules the bar's auto-hide and shows the pause icon.
                case UI_EVENT_UPDATE_CURRPOSITION:
                    if (mTlViewMoveRunnable != null) {
                        mTlViewMoveRunnable.run();
                    }
                    handler.removeCallbacks(mBarShowSwitchRunnable);
                    handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 4);
                    iv_play.setImageResource(R.drawable.play_pause_style);
                    break;
                case AUTH_FAIL:
                    LogOnAsExpired();
                    break;

                case NOTIFY_ERROR:
                    ll_pb_refresh.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Redraws the timeline and reposts itself every 1650 ms, so it keeps running until
     * removeCallbacks on mUIHandler stops it. Each direct run() starts one such chain.
     */
    final Runnable mTlViewMoveRunnable = new Runnable() {
        @Override
        public void run() {
            mTLView.postInvalidate();
            mUIHandler.postDelayed(this, 1550 + 100);
        }
    };


    /**
     * Hides the bar only while playing, so a paused video keeps its controls. In landscape the
     * system bars hide with it.
     */
    final Runnable mBarShowSwitchRunnable = new Runnable() {
        @Override
        public void run() {

            if (mPlayerCtrl.isPlaying()) {
                rl_control_bar.setVisibility(View.GONE);//播放中隐藏控制条，横屏时同时隐藏系统UI
                int currenOrentation=getRequestedOrientation();
                if(currenOrentation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currenOrentation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                    hideSystemUI();
                }

            }
        }
    };

    /**
     * Player callbacks. View changes inside them go through posts to mUIHandler.
     */
    final LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
        @Override
        public void onDurationUpdate(int duration) {

        }

        @Override
        public void onError(int warningCode) {
            L.e("Plyaer onError:" + warningCode);
            // An error resets the local state to idle, so the next launchVideoPlay skips close and
            // the two-second wait. Pending position-update messages are dropped as well.
            mUIHandler.post(() -> mVideoView.setBackgroundResource(android.R.color.black));
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onWarning(int warningCode) {
        }

        @Override
        public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS playerStatus, int extra1, int extra2) {
            L.e("☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆-->onPlayStatusChanged:" + playerStatus);
            // Prepared and playing are treated alike: either one ends the loading state.
            if (playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
                ll_pb_refresh.setVisibility(View.GONE);
                mVVContainer.setVisibility(View.VISIBLE);
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
            if (playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
            if (playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.post(() -> mVVContainer.setBackgroundResource(android.R.color.black));
                // Completion moves on to the next segment of the same day. Example: with five
                // segments and currentVideoIndex 2, segment 3 is requested and the index becomes
                // 3. At index 4 the video view is hidden and a finished toast appears instead.
                if (calstuff.ourEvents.size() >= 0) {
                    if (currentVideoIndex + 1 < calstuff.ourEvents.size()) {//播放队列中的下一个
                        ViewVideo viewVideo = calstuff.ourEvents.get(currentVideoIndex + 1);
                        // The timeline is shifted by the gap between the next segment's start and
                        // its current timestamp. Its loop then stays stopped until the new segment
                        // reports playing.
                        mUIHandler.post(() -> mTLView.setMoveTimeBase(viewVideo.getSt() - mTLView.getCurrentTimestamp()));
                        if (mTlViewMoveRunnable != null) {
                            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                        }
                        if (viewVideo != null) {
                            // currentVideoIndex is advanced after the request; launchVideoPlay
                            // itself does not read it.
                            launchVideoPlay(viewVideo.getSt(), viewVideo.getEt());
                        }
                        currentVideoIndex ++;
                    } else {//队列中的最后一个
                        mUIHandler.post(() -> {
                            mVideoView.setVisibility(View.GONE);
                            mVVContainer.setBackgroundResource(android.R.color.black);
                            T.showShort(ctx, "录像已播完");
                            if (mTlViewMoveRunnable != null) {
                                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onPositionUpdate(int position) {
        }

        @Override
        public void onHardDecodeFailed(int errorCode) {
        }

        @Override
        public void onCachingUpdate(int percent) {

        }

        @Override
        public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {

        }

        @Override
        public void onReadedBytes(int totalBytes) {

        }

        @Override
        public void onDebugInfoUpdate(String info) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView. The init steps depend on each
        // other: initClassCamera can end the activity, and initTLView creates calstuff.
        // initBVideoParam creates the mEventHandler that launchVideoPlay uses, and initWeekList
        // fills the seven entries that showWeekVideo reads.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_check_video);
        ButterKnife.inject(this);// ButterKnife注解
        initClassCamera();
        // finish has already been called. Returning skips every later init step, leaving
        // mHandlerThread, mPlayerCtrl and mVideoView null.
        if (classCamera == null) {
            return;
        }
        initUI();
        initDecorView();
        initBVideoView();
        initTLView();
        initBVideoParam();
        initWeekList();
        showWeekVideo();
    }

    /**
     * Reads the ClassCamera passed under the classCamera extra. A missing one shows a toast and
     * ends the activity.
     */
    private void initClassCamera() {
        Intent intent = getIntent();
        classCamera = (ClassCamera) intent.getSerializableExtra("classCamera");
        if (classCamera == null) {
            T.showShort(ctx, "程序异常，请重试");
            finish();
        }
    }

    private void initUI() {
        tv_camera_desc.setText(classCamera.getDesc());
        ll_pb_refresh.setVisibility(View.GONE);
        // The lock must exist before any EVENT_PLAY runs; EventHandler is created later, in
        // initBVideoParam.
        mLock = new ReentrantLock();
    }

    private void initDecorView() {
        // 有虚拟键时才控制系统UI
        if (AppUtil.isVirtualKeyShow(PlayMyVideoActivity.this)) {
            mDecorView = PlayMyVideoActivity.this.getWindow().getDecorView();
        }
    }

    private void initBVideoView() {
        // The renderer is built with the application context. Its render handle goes to
        // LivePlayerControl, so decoded frames draw into this view.
        mVideoView = new GL2RenderJNIView(this.getApplication());
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);
        mPlayerCtrl = new LivePlayerControl();
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
        // From here on, mPlayerListener receives the status, error and warning callbacks.
        mPlayerCtrl.setControllerListener(mPlayerListener);
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        mPlayerCtrl.setPlayMode(1);
        mPlayerCtrl.setTargetDelayMS(600);
        // 0 is passed when mIsHwDecode is true, 1 otherwise.
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);
    }

    private void initTLView() {
        calstuff = new CalStuff();
        // Starts the timeline at the current time and passes minus HOUR_MILLIS to setMoveTimeBase.
        mTLView.setBasicTimestamp(System.currentTimeMillis());
        mTLView.setMoveTimeBase(-BaseConstantValue.HOUR_MILLIS);
        // Finds the segment a timeline timestamp falls in and plays from there; the branches
        // compare neighbouring segments, treating ourEvents as ordered by start. Inside a segment
        // it plays from the timestamp to that segment's end. Example with 10:00–10:05, 10:10–10:15
        // and 10:20–10:25: 10:12 plays 10:12–10:15, and 10:07 (a gap) plays from 10:10. 10:17
        // matches no branch, so the loop ends on index 2 and plays from 10:20. 10:30 closes the
        // player.
        mTLView.setmOnTLViewListener(timestamp -> {
            if (calstuff == null || calstuff.ourEvents == null || calstuff.ourEvents.size() <= 0) {
                return;
            }
            boolean isFallOnCache = false;
            ViewVideo viewVideo = null;
            // Reset here, then left at the index the loop stops on; the completion callback
            // continues from it.
            currentVideoIndex = 0;
            if (mTlViewMoveRunnable != null) {
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }

            int size = calstuff.ourEvents.size();
            if (calstuff.ourEvents != null && size > 0) {


                for (int i = 0; i < size; i++) {
                    viewVideo = calstuff.ourEvents.get(i);
                    currentVideoIndex = i;
                    if (timestamp >= viewVideo.getSt() && timestamp <= viewVideo.getEt()) {
                        isFallOnCache = true;
                        break;
                    } else {
                        if (i == 0 && timestamp < viewVideo.getSt()) {
                            isFallOnCache = false;
                            break;
                        } else if (i == size - 1 && timestamp > viewVideo.getEt()) {
                            // Past the last segment the player is closed here and nothing more is
                            // started.
                            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                mPlayerCtrl.close();
                            }
                            mVVContainer.setBackgroundResource(android.R.color.black);
                            return;
                        } else if (i > 0 && i < size - 1) {
                            ViewVideo preViewVideo = calstuff.ourEvents.get(i - 1);
                            if (timestamp > preViewVideo.getEt() && timestamp < viewVideo.getSt()) {
                                isFallOnCache = false;
                                break;
                            }
                        }
                    }
                }

                // When the timestamp missed every segment, the timeline moves to the chosen
                // segment's start so it matches what plays.
                if (!isFallOnCache) {
                    viewVideo = calstuff.ourEvents.get(currentVideoIndex);
                    mTLView.setMoveTimeBase(viewVideo.getSt() - mTLView.getCurrentTimestamp());
                }
               launchVideoPlay(!isFallOnCache ? viewVideo.getSt() : timestamp, viewVideo.getEt());

            }

        });

    }

    private void initBVideoParam() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Keeps the screen bright while held; ON_AFTER_RELEASE keeps it on briefly after release.
        // It is acquired in onResume and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

        // Read from the isHW extra; defaults to false.
        mIsHwDecode = getIntent().getBooleanExtra("isHW", false);
        // With true this only sets barShow; hideSystemUI is not called.
        updateControlBar(true);

        // Background-priority thread whose looper carries EVENT_PLAY messages to EventHandler.
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());

    }

    private void initWeekList() {
        // Builds seven day entries: today and the six days before it. Each label has the weekday
        // name and MM-dd on two lines. Each timestamp is the current time of day on that day.
        long currentTimestamp = System.currentTimeMillis();
        DateTime dt = new DateTime(currentTimestamp);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            Week mWeek = new Week();
            // Inserting at index 0 reverses the order, so weekList runs oldest first and today
            // ends at index 6. Example: if today is a Wednesday, index 0 is the Thursday six days
            // earlier.
            DateTime dateTime = dt.minusDays(i);
            int dayOfWeek = dateTime.getDayOfWeek();
            // The builder is reused for each day, so it is emptied first.
            sb.setLength(0);
            switch (dayOfWeek) {
                case DateTimeConstants.MONDAY:
                    sb.append("周一");
                    break;
                case DateTimeConstants.TUESDAY:
                    sb.append("周二");
                    break;
                case DateTimeConstants.WEDNESDAY:
                    sb.append("周三");
                    break;
                case DateTimeConstants.THURSDAY:
                    sb.append("周四");
                    break;
                case DateTimeConstants.FRIDAY:
                    sb.append("周五");
                    break;
                case DateTimeConstants.SATURDAY:
                    sb.append("周六");
                    break;
                case DateTimeConstants.SUNDAY:
                    sb.append("周日");
                    break;
            }

            String date = dateTime.toString("MM-dd");

            sb.append("\n").append(date);
            L.e("dateTime.getMillis() -->" + dateTime.getMillis());
            mWeek.setWeekDesc(sb.toString());
            mWeek.setTimestamp(dateTime.getMillis());
            weekList.add(0, mWeek);
        }
    }

    private void showWeekVideo() {
        // All seven tabs use MyVideoFragment and are titled from weekList in order, so a tab index
        // equals a weekList index.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems
                .with(this)
                .add(weekList.get(0).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(1).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(2).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(3).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(4).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(5).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(6).getWeekDesc(), MyVideoFragment.class)
                .create());

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(mViewPager);
        // Selecting a tab loads that day's segments through getVideoByPosition.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                L.e("xxx", "viewPagerTab onPageSelected");
                getVideoByPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on today's tab, index 6.
        mViewPager.setCurrentItem(6, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the activity ends before any resume work.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, R.string.prompt_network_open_please);
            finish();
            finish();
        } else {

            // ADJUST_SAME syncs the mute icon and the saved volume with the current level without
            // changing it.
            setVolumeUI(AudioManager.ADJUST_SAME);

            // 如果采用手机网络，给个提示
            if (NetUtil.checkNetWorkIsMobile(this)) {
                T.showLong(this, "当前使用2G/3G/4G网络");
            }

            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
            // Runs the redraw once for an immediate refresh, then removes the repost that run just
            // scheduled. The loop only continues if it is restarted below.
            if (mTlViewMoveRunnable != null) {
                mTlViewMoveRunnable.run();
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }

            // pause_flag stays 0 until the first onPause, so the first resume loads the selected
            // day and later resumes restore the earlier state. Example: 0x3 (paused while playing)
            // resumes the player and the timeline, while 0x1 leaves both stopped.
            if ((pause_flag & 0x1) == 1) {
                L.e("mPlayerCtrl.isPlaying() -->" + mPlayerCtrl.isPlaying());
                if ((pause_flag & 0x2) == 0x2) {
                    mPlayerCtrl.resume();
                    if (mTlViewMoveRunnable != null) {
                        mTlViewMoveRunnable.run();
                    }
                } else {
                    if (mTlViewMoveRunnable != null) {
                        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                    }
                }
            } else {
                getVideoByPosition();
            }
        }
    }

    private void getVideoByPosition() {
        // Converts the selected tab's timestamp into that day's start and end in seconds and posts
        // them with the camera's device id. onEventBackgroundThread below takes this event type.
        int position = mViewPager.getCurrentItem();
        Week week = weekList.get(position);

        long startDate = TimeUtil.getOneDayStartTimestamp(week.getTimestamp()) / 1000;
        long endDate = TimeUtil.getOneDayEndTimestamp(week.getTimestamp()) / 1000;

        EventBus.getDefault().post(new GetVideoListEvent(classCamera.getDeviceID(), startDate, endDate));
    }

    /**
     * Segments per day, keyed by yyyy-MM-dd. It lives as long as the activity, so a day is loaded
     * once per visit, including days with no segments.
     */
    final Map<String, ArrayList<ViewVideo>> mVideosMemCache = new HashMap<String, ArrayList<ViewVideo>>();

    /**
     * By EventBus naming this runs off the main thread. It loads data here and moves all view work
     * into posts.
     */
    public void onEventBackgroundThread(GetVideoListEvent event) {
        if (event != null) {
            getVideos(event);
            // With segments, the timeline gets the new data and moves to now; then the list is
            // filled and the first segment plays.
            if (videos != null && videos.size() > 0) {
                mUIHandler.post(() -> {
                    L.e("数据加载完成了  数据加载完成了  数据加载完成了  数据加载完成了");
                    mTLView.SetCalStuff(calstuff);
                    mTLView.postInvalidate();
                    mTLView.setMoveTimeBase(System.currentTimeMillis() - mTLView.getCurrentTimestamp());
                    ArrayList<ViewVideo> ourEvents = calstuff.ourEvents;
                    if (ourEvents != null && ourEvents.size() > 0) {
                        fillListview(videos);
                        playVideoByPosition(0);
                    } else {
                        T.showShort(ctx, "没有获取到任何录像数据");
                        fillListview(null);
                    }
                });
            } else {

                // With none, the player is closed, the state is reset to idle, the spinner is
                // hidden and the timeline and list are cleared. videos becomes null, and getVideos
                // handles that by allocating a new list.
                handler.post(() -> {
                    mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                    if (mPlayerCtrl != null) {
                        mPlayerCtrl.close();
                    }
                    mUIHandler.post(() -> {
                        ll_pb_refresh.setVisibility(View.GONE);
                        mVideoView.setBackgroundResource(android.R.color.black);
                    });
                    if (mTlViewMoveRunnable != null) {
                        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                    }
                    if (videos != null) {
                        videos.clear();
                    }
                    videos = null;
                    fillListview(null);
                    mTLView.SetCalStuff(null);
                });

            }
        }

    }

    /**
     * Rebuilds calstuff and videos for the event's day, from the cache when present and from
     * calstuff.LoadEvents otherwise.
     */
    private void getVideos(GetVideoListEvent event) {
        calstuff = null;
        calstuff = new CalStuff();

        // The event holds seconds, so the value is scaled back to milliseconds for the day key.
        DateTime dateTime = new DateTime(event.getStartTimestamp() * 1000);
        String key = dateTime.toString("yyyy-MM-dd");
        boolean cacheContains = mVideosMemCache.containsKey(key);
        if (cacheContains) {
            if (videos != null) {
                videos.clear();
            }
            if (videos == null) {
                videos = new ArrayList<>(calstuff.ourEvents.size());
            }
            videos.addAll(mVideosMemCache.get(key));
            // After a cache hit, calstuff.ourEvents and videos are the same list object.
            calstuff.ourEvents = videos;
        } else {
            // A separate list is cached, so clearing videos on a later call does not empty the
            // cache entry.
            ArrayList<ViewVideo> viewVideos = new ArrayList<>();
            calstuff.LoadEvents(event);
            if (videos != null) {
                videos.clear();
            }
            if (calstuff.ourEvents != null) {
                if (videos == null) {
                    videos = new ArrayList<>(calstuff.ourEvents.size());
                }
                videos.addAll(calstuff.ourEvents);
                viewVideos.addAll(videos);
            } else {
                // LoadEvents produced no list, so an empty one is used and cached.
                videos = viewVideos;
            }
            //将其添加到缓存中
            mVideosMemCache.put(key, viewVideos);
        }
    }

    @Override
    protected void onDestroy() {
        // Quits the thread and clears the shared list, then dismisses any progress dialog, closes
        // the player and stops the timeline loop.
        super.onDestroy();
        clearSometing();
        PromptManager.closeProgressDialog();
        if (mPlayerCtrl != null) {
            mPlayerCtrl.close();
        }
        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int oritation = getRequestedOrientation();
        // Back in portrait ends the activity. In landscape it returns to portrait, locks
        // which_orientation to portrait and consumes the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (oritation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && oritation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_setting.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                video_view_holder.setLayoutParams(lp);
                showPlayControlBar(1);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = ONLY_PORTRAIT;
            }
        } else {

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 声音调小
                setVolumeUI(AudioManager.ADJUST_LOWER);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 声音变大
                setVolumeUI(AudioManager.ADJUST_RAISE);
            }

            // Volume keys update the icon and the saved volume, then still pass to the default
            // handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Applies a volume step to the music stream with the system volume panel, then stores the
     * resulting level and picks the mute icon.
     */
    private void setVolumeUI(int streamChangeValue) {
        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // ADJUST_SAME only refreshes the icon and saved level without changing the volume.
        if (streamChangeValue != AudioManager.ADJUST_SAME) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    streamChangeValue,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        }

        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        currentPlayVolume = currentVolume;
        // After a lower step, a level of 1 already shows the muted icon; otherwise only 0 does.
        // Example: lowering to 1 shows muted, while raising to 1 shows unmuted.
        iv_voice.setImageResource(currentVolume <= (streamChangeValue == AudioManager.ADJUST_LOWER ? 1 : 0)
                ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);

    }


    /**
     * Bit 0x1 means the activity has paused at least once; bit 0x2 means it was playing at that
     * pause. Set in onPause and read in onResume.
     */
    private byte pause_flag = 0;

    @Override
    protected void onPause() {
        super.onPause();
        L.d("录像播放界面，mTLViw.getCurrentTimestamp() --> " + new DateTime(mTLView.getCurrentTimestamp()));
        // Reset on every pause, so 0x2 reflects only this pause.
        pause_flag = 0x1;
        if (mPlayerCtrl.isPlaying()) {
            mPlayerCtrl.pause();
            pause_flag |= 0x2;
        }
        if (mTlViewMoveRunnable != null) {
            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
        }
        // Released only when held, since releasing a wake lock that is not held throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach here. A press shorter than 400 ms flips
        // barShow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((System.currentTimeMillis() - mTouchTime) < 400) {
                updateControlBar(!barShow);
            }
        }
        return true;

    }


    private void playVideoByPosition(int position) {
        // Rejects out-of-range positions: with three segments, 3 and -1 both return with no
        // change.
        if (videos == null || videos.size() <= 0 || position < 0 || position > videos.size() - 1) {
            return;
        }
        long timestamp = videos.get(position).getSt();
        currentVideoIndex = position;
        if (mTlViewMoveRunnable != null) {
            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
        }
        // Both the timeline base and the move offset are set from the segment start.
        mTLView.setBasicTimestamp(timestamp);
        mTLView.setMoveTimeBase(timestamp - mTLView.getCurrentTimestamp());
        // The end bound is the segment's own end. currentVideoIndex is set so completion moves on
        // to position + 1.
        launchVideoPlay(timestamp, videos.get(position).getEt());
    }

    /**
     * Takes an ActivityInfo orientation value; callers pass 0 (landscape) or 1 (portrait).
     */
    private void showPlayControlBar(int fourceOritation) {
        if (fourceOritation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || fourceOritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            full(true);
            // With virtual keys, the bar is inset from the right by GlobalParams.virtualKey - 20
            // pixels so the keys do not cover it. It then auto-hides after SEC_MILLIS * 2.
            if (AppUtil.isVirtualKeyShow(PlayMyVideoActivity.this)) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp2.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
                rl_control_bar.setLayoutParams(lp2);
                showSystemUI();
                handler.removeCallbacks(mBarShowSwitchRunnable);
                handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 2);
                //从竖屏到全屏的时候，控制条就显示出来了
            }

        } else {
            full(false);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0, 0, 0, 0);
            rl_control_bar.setLayoutParams(lp2);
            showPortraitSystemUI();
        }
    }

    /**
     * Hides the system UI only when hiding the bar; showing just records the flag.
     */
    public void updateControlBar(boolean show) {
        if (!show) {
            hideSystemUI();
        }
        barShow = show;
    }

    /**
     * By EventBus naming this runs on the main thread, which playVideoByPosition needs because it
     * changes views.
     */
    public void onEventMainThread(PlayVideoByPositionEvent event) {
        if (event != null) {
            playVideoByPosition(event.getPosition());
        }
    }

    //星期
    final List<Week> weekList = new ArrayList<>(7);

    /**
     * One day tab: its label, plus a timestamp inside that day that getVideoByPosition turns into
     * day bounds.
     */
    class Week {
        private String weekDesc;
        private long timestamp;

        public String getWeekDesc() {
            return weekDesc;
        }

        public void setWeekDesc(String weekDesc) {
            this.weekDesc = weekDesc;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }


}
