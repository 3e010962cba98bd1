/*
 * Plays back a classroom camera's recorded clips for one of the last seven days, with a day tab
 * strip and a scrolling timeline. Selecting a tab posts a GetVideoListEvent;
 * onEventBackgroundThread loads or reuses that day's clip list into videos and calstuff, and
 * playVideoByPosition then starts the first clip. Each clip start runs launchVideoPlay (login
 * check), then playVideo (stream URL), then EventHandler on a background thread, which opens
 * LivePlayerControl; mPlayerListener keeps mPlayerStatus current and chains into the next clip on
 * completion. mUIHandler carries UI work and the self-reposting timeline redraw, and orientation
 * follows gravity readings, the buttons and the Back key through the shared which_orientation
 * gate.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ViewVideo;
import com.torrevan.joycampus.common.event.GetVideoListEvent;
import com.torrevan.joycampus.common.event.PlayVideoByPositionEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.timeline.CalStuff;
import com.torrevan.joycampus.common.view.timeline.OnTLViewListener;
import com.torrevan.joycampus.common.view.timeline.TLView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewMyVideoEvent;
import com.torrevan.joycampus.teacher.ui.MyVideoFragment;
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

public class PlayMyVideoActivity extends LiveplayBaseActivity {
    static {
        // Loads the four native libraries when the class is initialized, before initBVideoView
        // creates GL2RenderJNIView and LivePlayerControl.
        try {
            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Exception e) {

        }
    }

    /**
     * Tag for the wake lock built in initBVideoParam.
     */
    private final static String POWER_LOCK = PlayMyVideoActivity.class.getSimpleName();
    /**
     * Message what sent to mUIHandler each time the player reports prepared or playing; handling
     * it restarts the timeline redraw and the control bar hide timer.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    //错误码
    protected static final int NOTIFY_ERROR = 102;
    /**
     * Both codes are handled by mUIHandler: AUTH_FAIL logs the user out through LogOnAsExpired,
     * and NOTIFY_ERROR hides the loading spinner.
     */
    protected static final int AUTH_FAIL = 118;

    /**
     * Orientation gates read by gravityCallBack: ONLY_LANDSCAPE (1) lets only landscape tilts
     * through, ONLY_PORTRAIT (2) only a portrait tilt, and BOTH_ORIENTATION (15) both.
     */
    private static byte ONLY_LANDSCAPE = 1;//只水平支持
    private static byte ONLY_PORTRAIT = 2;//支持纵向
    private static byte BOTH_ORIENTATION = 15;//都支持
    /**
     * Static, so the gate is shared by every instance and a new instance starts with whatever the
     * previous one left. The fullscreen button and Back set a one-sided value, and the next
     * accepted tilt resets it to BOTH_ORIENTATION.
     */
    private static byte which_orientation = BOTH_ORIENTATION;

    /**
     * Stream URL stored by the playVideo callback and read by EventHandler when it opens the
     * player.
     */
    private String mVideoSource = null;
    private AudioManager audioManager;
    /**
     * Requested control bar state, flipped by a short tap in onTouchEvent through
     * updateControlBar.
     */
    private boolean barShow = true;
    /**
     * Local mirror of the player state. It stays IDLE until EventHandler starts a stream and
     * PREPARING until mPlayerListener reports prepared or playing. It returns to IDLE on stop,
     * completion, error or a day with no clips.
     */
    PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * The only message what that EventHandler acts on.
     */
    private final int EVENT_PLAY = 0;
    /**
     * Acquired in onResume and released in onPause, so the screen is held awake only while this
     * activity is in front.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Result the checkUserLoginAuth cloud function must return for playback to continue.
     */
    private final int CHECK_USER_LOGIN_AUTH_OK = 0;
    private boolean mIsHwDecode = false;
    /**
     * Clips of the selected day. getVideos clears and refills the list, the stop branch of
     * onEventBackgroundThread sets it to null, and playVideoByPosition indexes into it.
     */
    private ArrayList<ViewVideo> videos = new ArrayList<ViewVideo>();

    @InjectView(R.id.iv_play)
    ImageView iv_play;
    @InjectView(R.id.iv_voice)
    ImageView iv_voice;
    @InjectView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @InjectView(R.id.videoviewholder)
    RelativeLayout video_view_holder;
    @InjectView(R.id.rl_setting)
    RelativeLayout rl_setting;
    @InjectView(R.id.ll_pb_refresh)
    ProgressBarCircularIndeterminate ll_pb_refresh;
    @InjectView(R.id.tl_timeline_view)
    TLView mTLView;
    @InjectView(R.id.ll_video_view)
    LinearLayout mVVContainer;
    @InjectView(R.id.tv_camera_desc)
    TextView tv_camera_desc;//摄像头描述
    @InjectView(R.id.rl_control_bar)
    RelativeLayout rl_control_bar;
    @InjectView(R.id.rl_error_info)
    RelativeLayout rl_error_info;//点播失败提示页面

    /**
     * Camera passed in the intent under "classCamera"; its device id goes into every clip-list and
     * stream request.
     */
    private ClassCamera classCamera;

    /**
     * Render surface created in code by initBVideoView and added to mVVContainer; the player draws
     * through its render handle.
     */
    GL2RenderJNIView mVideoView;
    private LivePlayerControl mPlayerCtrl;
    /**
     * Taken by EventHandler while it sets the path and starts the player; created in initUI.
     */
    private Lock mLock;
    /**
     * Last music-stream level read by setVolumeUI or onClickMute, restored when unmuting.
     */
    private int currentPlayVolume;
    /**
     * Time of the last ACTION_DOWN, used to tell a short tap from a long press.
     */
    private long mTouchTime;
    /**
     * Coarser than LivePlayerControl.PLAYER_STATUS. It holds only what this activity needs to
     * know: whether to close before playing, and whether play/pause taps are allowed.
     */
    enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED
    }

    /**
     * EventHandler runs on mHandlerThread, so the sleep and the lock wait in EVENT_PLAY stay off
     * the main thread.
     */
    private EventHandler mEventHandler;
    private HandlerThread mHandlerThread;

    /**
     * Assigned in showWeekVideo; its current item indexes weekList.
     */
    ViewPager mViewPager;
    /**
     * Called from onDestroy: stops the event thread's looper and empties the clip list.
     */
    private void clearSometing() {
        // Null when onCreate stopped for a missing camera.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        //在这里回收下videos列表，下次切换到该模块的时候立马进行刷新
        if (videos != null) {
            videos.clear();
        }
    }

    /**
     * 只更新当前列表的那个item即可
     * @param videos
     */
    private void fillListview(List<ViewVideo> videos) {
        // Subscribers receive the list together with mViewPager's current index. A null or empty
        // list also cancels the pending timeline redraw, since no clip is left to follow.
        EventBus.getDefault().post(new FillListViewMyVideoEvent(videos, mViewPager.getCurrentItem()));
        if (videos == null || videos.size() <= 0) {
            if (mTlViewMoveRunnable != null) {
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
        }
    }

    /**
     * Tilt threshold base: an axis counts once its reading passes MIN_DISTANCE + 1.5, that is 6.5,
     * in either direction.
     */
    private static final int MIN_DISTANCE = 5;

    /**
     * Picks the screen orientation from gravity readings. Example: x = 8 gives landscape, x = -8
     * reverse landscape, and x = 1 with y = 9 portrait. Each branch also resizes the video holder,
     * shows or hides the settings area and swaps the fullscreen icon.
     */
    @Override
    protected void gravityCallBack(float x, float y, float z) {
        // Masking with 15 keeps the low four bits, so 1, 2 and 15 all pass unchanged.
        which_orientation = (byte) (which_orientation & BOTH_ORIENTATION);
        if (x > (MIN_DISTANCE + 1.5f)) {// 横屏左旋
            // Landscape tilts are accepted under ONLY_LANDSCAPE too, and they reopen the gate to
            // BOTH_ORIENTATION.
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                which_orientation = BOTH_ORIENTATION;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rl_setting.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                video_view_holder.setLayoutParams(mLayoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            }
        } else if (x < -(MIN_DISTANCE + 1.5f)) {// 横屏右旋
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                which_orientation = BOTH_ORIENTATION;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                rl_setting.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                video_view_holder.setLayoutParams(mLayoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            }
        } else if (-(MIN_DISTANCE + 1.5f) < x && x < (MIN_DISTANCE + 1.5f) && y > (MIN_DISTANCE + 1.5f)) {// 纵屏
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_setting.setVisibility(View.VISIBLE);
                // Portrait gives the holder a fixed 202 dp height, the same value every path back
                // to portrait sets; landscape fills the parent.
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                video_view_holder.setLayoutParams(mLayoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else {// 手机平放时，检测不到有效的角度
            which_orientation = (byte) (which_orientation & BOTH_ORIENTATION);
            if (x > (MIN_DISTANCE + 1.5f)) {// 横屏左旋
                if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                    which_orientation = BOTH_ORIENTATION;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rl_setting.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    video_view_holder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                }
            } else if (x < -(MIN_DISTANCE + 1.5f)) {// 横屏右旋
                if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                    which_orientation = BOTH_ORIENTATION;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    rl_setting.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    video_view_holder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                }
            } else if (-(MIN_DISTANCE + 1.5f) < x && x < (MIN_DISTANCE + 1.5f) && y > (MIN_DISTANCE + 1.5f)) {// 纵屏
                if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rl_setting.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                    video_view_holder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                    which_orientation = BOTH_ORIENTATION;
                }
            }
        }
    }

    /**
     * Delegates to CommonUtil.logout with mUIHandler and the expiry message; reached through the
     * AUTH_FAIL message.
     */
    private void LogOnAsExpired() {
        CommonUtil.logout(mActivity, mUIHandler, "登录信息过时，请重新登录");
    }

    //点播失败后的返回按钮
    @OnClick(R.id.iv_error_back)
    public void onClicKBackByError() {
        finish();
    }

    //返回按钮：横屏时切回竖屏，竖屏时退出
    @OnClick(R.id.iv_back_portrait)
    public void onClickBackPortrait() {
        // Reads the requested orientation, not the current configuration, so it reflects the last
        // setRequestedOrientation call made in this class.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            finish();
        } else {
            // ONLY_PORTRAIT keeps a sideways tilt from flipping the screen back to landscape until
            // the device is held upright again.
            which_orientation = ONLY_PORTRAIT;
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_setting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
            video_view_holder.setLayoutParams(lp);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Tapping the video area toggles the control bar. In landscape the system bars follow the bar;
     * in portrait only the stable layout flag is applied.
     */
    @OnClick(R.id.videoviewholder)
    public void onClickBVideoView() {
        //点击播放窗口的时候，不断的切换控制条的展示和隐藏
        rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        //当在全屏的时候，切换状态栏的可视状态
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (rl_control_bar.getVisibility() == View.VISIBLE) {
                showSystemUI();
            } else {
                hideSystemUI();
            }
        } else {
            showPortraitSystemUI();
        }
        // Restarts the 4 second timer, so the bar hides 4 s after the last tap if the player is
        // still playing.
        handler.removeCallbacks(mBarShowSwitchRunnable);
        handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 4);
    }

    //竖屏时的系统UI控制方式
    @Override
    protected void showPortraitSystemUI() {
        // mDecorView is set only when initDecorView saw virtual keys, so on other devices these
        // system UI calls do nothing.
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    //横屏时的系统UI控制方式
    @SuppressLint("InlinedApi")
    @Override
    protected void showSystemUI() {
        // Landscape variant: lays content out behind the status and navigation bars and hides the
        // status bar. showPlayControlBar applies it again when entering landscape.
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }


    /**
     * Toggles on the requested orientation. Anything that is not landscape goes to landscape with
     * ONLY_LANDSCAPE; landscape returns to portrait with ONLY_PORTRAIT. Either way, the next tilt
     * the other way is ignored.
     */
    @OnClick(R.id.iv_fullscreen)
    public void onClickFullscreen() {
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            which_orientation = ONLY_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rl_setting.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            video_view_holder.setLayoutParams(lp);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_setting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
            video_view_holder.setLayoutParams(lp);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Mute toggle on the music stream. The AudioManager is created lazily, here or in setVolumeUI,
     * which onResume has already called.
     */
    @OnClick(R.id.iv_voice)
    public void onClickMute() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Any level of 1 or more is muted to 0. The previous level is not stored here, so unmuting
        // relies on currentPlayVolume as last read by setVolumeUI or by the lazy init.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {
            // Example: if setVolumeUI last read 5, unmuting restores 5; if it read 0, 7 is used,
            // so unmuting always gives sound.
            currentPlayVolume = currentPlayVolume <= 0 ? 7 : currentPlayVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    /**
     * Bit 0x01 is set on every onPause, and bit 0x02 when the player was playing at that moment.
     * onResume reads both to choose between resuming, staying paused or a first load.
     */
    private byte pause_flag = 0x00;

    /**
     * Taps while mPlayerStatus is PREPARING are ignored. Resuming calls mTlViewMoveRunnable.run,
     * which starts its 1650 ms redraw loop; pausing cancels it.
     */
    @OnClick(R.id.iv_play)
    public void onClickPlayPause() {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PREPARING) {
            if (mPlayerCtrl.isPlaying()) {
                mPlayerCtrl.pause();
                iv_play.setImageResource(R.drawable.play_play_style);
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
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView. ButterKnife.inject comes after
        // it, because it looks up views in the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_check_video);
        ButterKnife.inject(this);
        initClassCamera();
        // initClassCamera has already called finish when the extra is missing; returning here
        // skips all setup that reads classCamera.
        if (classCamera == null) {
            return;
        }
        initUI();
        initDecorView();
        initBVideoView();
        initTLView();
        initBVideoParam();
        // weekList must hold its seven entries before showWeekVideo reads them by index.
        initWeekList();
        showWeekVideo();
    }


    private void initClassCamera() {
        classCamera = (ClassCamera) getIntent().getSerializableExtra("classCamera");
        if (classCamera == null) {
            T.showShort(ctx, "程序异常，请重试");
            finish();
        }
    }

    private void initUI() {
        tv_camera_desc.setText(classCamera.getDesc());
        ll_pb_refresh.setVisibility(View.GONE);
        // Lock used by EventHandler; created here, before any EVENT_PLAY can be sent.
        mLock = new ReentrantLock();
    }

    private void initDecorView() {
        // Only devices showing on-screen keys get a decor view reference.
        if (AppUtil.isVirtualKeyShow(this)) {
            mDecorView = getWindow().getDecorView();
        }
    }

    private void initBVideoView() {
        // Created from the application context and added to mVVContainer; the player renders
        // through its render handle.
        mVideoView = new GL2RenderJNIView(getApplication());
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);
        mPlayerCtrl = new LivePlayerControl();
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
        // mPlayerListener receives the player's state changes and chains playback from one clip to
        // the next.
        mPlayerCtrl.setControllerListener(mPlayerListener);
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        mPlayerCtrl.setPlayMode(1);
        mPlayerCtrl.setTargetDelayMS(600);
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);
    }

    private void initTLView() {
        // A fresh CalStuff means calstuff is not null before the first day loads; getVideos
        // replaces it on every list request.
        calstuff = new CalStuff();
        //设置TLView的基准时间戳
        mTLView.setBasicTimestamp(System.currentTimeMillis());
        //设置过度的一个比较明显的痕迹
        mTLView.setMoveTimeBase(-BaseConstantValue.HOUR_MILLIS);
        // loadVideo is called by the TLView with a millisecond timestamp and picks which clip to
        // play from it.
        mTLView.setmOnTLViewListener(new OnTLViewListener() {
            @Override
            public void loadVideo(final long timestamp) {
                //判断当前时间戳是否处于缓存视频的时间段当中
                // 1. 如果是，那么直接从该时间戳开始播放
                // 2. 如果不是，那么就从对应视频片段的开始时间播放
                if (calstuff != null && calstuff.ourEvents != null && calstuff.ourEvents.size() > 0) {
                    boolean isFallOnCache = false;
                    ViewVideo viewVideo = null;
                    currentVideoIndex = 0;
                    // The redraw loop is stopped before choosing. It is restarted once the player
                    // reports prepared or playing, through UI_EVENT_UPDATE_CURRPOSITION.
                    if (mTlViewMoveRunnable != null) {
                        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                    }
                    final int size = calstuff.ourEvents.size();
                    //先遍历一遍，看是否在缓存视频当中，找到内容立马跳出循环
                    if (calstuff.ourEvents != null && size > 0) {
                        for (int i = 0; i < size; i++) {
                            viewVideo = calstuff.ourEvents.get(i);
                            currentVideoIndex = i;
                            if (timestamp >= viewVideo.getSt() && timestamp <= viewVideo.getEt()) {
                                isFallOnCache = true;
                                break;
                            }
                            //如果是第一个并且，当前时间戳小于该视频资源的开始拉，说明该时间戳不在缓存当中
                            if (i == 0 && timestamp < viewVideo.getSt()) {
                                isFallOnCache = false;
                                break;
                            }
                            //如果当前已经到了最后一个，并且时间戳比最后一个的结束时间戳都要大，为了保证没有播放，在这里是需要停止下的
                            if (i == size - 1 && timestamp > viewVideo.getEt()) {
                                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                    mPlayerCtrl.close();
                                }
                                mVVContainer.setBackgroundResource(android.R.color.black);
                                return;
                            }
                            //如果当前的时间戳是介于第2个到size-1个中间的一些时间戳，只需从缓存的列表中获取这个时间戳的前后值进行比较
                            if (i > 0 && i < size - 1) {
                                ViewVideo preViewVideo = calstuff.ourEvents.get(i - 1);
                                if (timestamp > preViewVideo.getEt() && timestamp < viewVideo.getSt()) {
                                    isFallOnCache = false;
                                    break;
                                }
                            }
                        }
                    }
                    //如果是不在，这里需要使用绑定当前的
                    if (!isFallOnCache) {
                        // currentVideoIndex is left on the clip where the loop stopped, so the
                        // timeline is moved to that clip's start before it plays.
                        viewVideo = calstuff.ourEvents.get(currentVideoIndex);
                        mTLView.setMoveTimeBase(viewVideo.getSt() - mTLView.getCurrentTimestamp());
                    }
                    // Either way the request ends at the chosen clip's end, and on completion
                    // playback continues with currentVideoIndex + 1.
                    launchVideoPlay(isFallOnCache ? timestamp : viewVideo.getSt(), viewVideo.getEt());
                }
            }
        });
    }

    private void initBVideoParam() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness while held, and ON_AFTER_RELEASE
        // keeps it lit briefly after release. Only built here; onResume acquires it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
        mIsHwDecode = getIntent().getBooleanExtra("isHW", false);
        // updateControlBar(true) only records barShow; nothing touches the system UI when showing.
        updateControlBar(true);

        // Background-priority thread whose looper backs EventHandler; clearSometing quits it on
        // destroy.
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
    }

    /**
     * Seven days, oldest at index 0 and today at index 6, matching the tab order in showWeekVideo.
     */
    final List<Week> weekList = new ArrayList<Week>(7);

    private void initWeekList() {
        // Builds one Week per day going back from now. Each keeps the current time of day, and
        // getVideoByPosition later widens it to the whole day.
        long currentTimeMillis = System.currentTimeMillis();
        DateTime dt = new DateTime(currentTimeMillis);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            Week mWeek = new Week();
            //把时间往前推i天
            DateTime dateTime = dt.minusDays(i);
            //使用joda time的方法得到当前时间的星期
            int dayOfWeek = dateTime.getDayOfWeek();
            sb.setLength(0);
            // Joda numbers the days Monday = 1 through Sunday = 7, so every returned value has a
            // case.
            switch (dayOfWeek) {
                case 1:
                    sb.append("周一");
                    break;
                case 2:
                    sb.append("周二");
                    break;
                case 3:
                    sb.append("周三");
                    break;
                case 4:
                    sb.append("周四");
                    break;
                case 5:
                    sb.append("周五");
                    break;
                case 6:
                    sb.append("周六");
                    break;
                case 7:
                    sb.append("周日");
                    break;
            }
            // The label is the weekday, a line break, then the date as MM-dd.
            String date = dateTime.toString("MM-dd");
            sb.append("\n").append(date);
            mWeek.setWeekDesc(sb.toString());
            mWeek.setTimestamp(dateTime.getMillis());
            // Inserting at index 0 reverses the loop order: i = 0 (today) ends at index 6, and i =
            // 6 (six days ago) at index 0.
            weekList.add(0, mWeek);
        }

    }

    private void showWeekVideo() {
        // Seven MyVideoFragment tabs, each titled from weekList; tab i stands for the day
        // weekList.get(i).
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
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
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(mViewPager);
        // Each page change requests that day's clips through getVideoByPosition.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getVideoByPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects today's tab, the last one.
        mViewPager.setCurrentItem(6, true);
    }


    /**
     * Checks the network, refreshes the volume icon and wake lock, then either restores the state
     * saved by onPause or, on first entry, requests today's clips.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the activity closes; the steps after this assume one.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, R.string.prompt_network_open_please);
            finish();
            finish();
        } else {
            // ADJUST_SAME only refreshes the mute icon from the current volume.
            setVolumeUI(AudioManager.ADJUST_SAME);
            if (NetUtil.checkNetWorkIsMobile(this)) {
                T.showLong(this, "当前使用2G/3G/4G网络");
            }
            //防止手机锁屏
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
            //刷新一次时间轴
            if (mTlViewMoveRunnable != null) {
                mTlViewMoveRunnable.run();
                // run draws once and posts the next frame, and removing the callbacks right after
                // cancels that post. The result is a single refresh without starting the 1650 ms
                // loop.
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
            //这里有可能在后台可能直接退出，但是这里会有跳转其他页面，或者其他场景
            //比如来电话、闹铃是需要进行状态恢复
            if ((pause_flag & 0x01) == 1) {
                if ((pause_flag & 0x02) == 2) {
                    mPlayerCtrl.resume();
                    if (mTlViewMoveRunnable != null) {
                        mTlViewMoveRunnable.run();
                    }
                } else {
                    //暂停前并未在播放
                    if (mTlViewMoveRunnable != null) {
                        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                    }
                }
            } else {
                //如果是第一次进来，那么就是走这里；等ViewPager建好并注册当天的MyVideoFragment后再加载，列表才收得到
                mViewPager.post(() -> getVideoByPosition());
            }
        }
    }

    /**
     * Turns the current tab into a whole-day range in seconds for this camera and posts it as a
     * GetVideoListEvent, the event type onEventBackgroundThread receives.
     */
    private void getVideoByPosition() {
        int position = mViewPager.getCurrentItem();
        Week week = weekList.get(position);
        // TimeUtil gives millisecond bounds. Dividing by 1000 yields seconds, which getVideos
        // multiplies back by 1000 to build its cache key.
        long startDate = TimeUtil.getOneDayStartTimestamp(week.getTimestamp()) / 1000;
        long endDate = TimeUtil.getOneDayEndTimestamp(week.getTimestamp()) / 1000;
        EventBus.getDefault().post(new GetVideoListEvent(classCamera.getDeviceID(), startDate, endDate));
    }

    /**
     * EventBus delivers this method on a background thread, so the list is built off the main
     * thread and the UI work is posted.
     */
    public void onEventBackgroundThread(final GetVideoListEvent event) {
        if (event != null) {
            //要添加新数据的话，不管是否从缓存当中获取一定要刷新下视图
            getVideos(event);
            // videos is what getVideos just filled; a null or empty list takes the stop branch.
            if (videos != null && videos.size() > 0) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The timeline is first moved to now, and playVideoByPosition(0) then
                        // moves it to the first clip's start.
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
                    }
                });
            }else {
                //videos没有数据时，停止播放并清空各种信息
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //停止播放
                        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                        if (mPlayerCtrl != null) {
                            mPlayerCtrl.close();
                        }
                        //页面更换
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ll_pb_refresh.setVisibility(View.GONE);
                                mVideoView.setBackgroundResource(android.R.color.black);
                            }
                        });
                        if (mTlViewMoveRunnable != null) {
                            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                        }
                        if (videos != null) {
                            videos.clear();
                        }
                        // getVideos allocates a new list whenever it finds videos null, so the
                        // next day still loads.
                        videos = null;
                        fillListview(null);
                        mTLView.SetCalStuff(null);
                    }
                });
            }
        }
    }
    /**
     * Clip data for the selected day. Its ourEvents list feeds loadVideo, the completion handler
     * and, through SetCalStuff, the timeline.
     */
    CalStuff calstuff;
    private void getVideos(GetVideoListEvent event) {
        // Every request starts from a new CalStuff, so the previous day's clips never remain in
        // ourEvents.
        calstuff = null;
        calstuff = new CalStuff();
        // The cache key is the start day as yyyy-MM-dd; the start arrives in seconds, hence the *
        // 1000.
        String key = new DateTime(event.getStartTimestamp() * 1000l).toString("yyyy-MM-dd");
        //先查内存缓存
        boolean cacheContains = mVideosMemCache.containsKey(key);
        // On a cache hit, videos is refilled from the cached list and calstuff.ourEvents is
        // pointed at videos itself, so both names share one list.
        if (cacheContains) {
            if (videos != null) {
                videos.clear();
            }
            if (videos == null) {
                videos = new ArrayList<ViewVideo>(calstuff.ourEvents.size());
            }
            videos.addAll(mVideosMemCache.get(key));
            calstuff.ourEvents = videos;
        } else {
            // On a miss, LoadEvents fills ourEvents from the event, then videos and viewVideos are
            // filled. When LoadEvents returned clips, the cached viewVideos is a separate copy
            // from videos.
            ArrayList<ViewVideo> viewVideos = new ArrayList<ViewVideo>();
            calstuff.LoadEvents(event);
            if (videos != null) {
                videos.clear();
            }
            if (calstuff.ourEvents != null) {
                if (videos == null) {
                    videos = new ArrayList<ViewVideo>(calstuff.ourEvents.size());
                }
                videos.addAll(calstuff.ourEvents);
                viewVideos.addAll(videos);
            } else {
                // With no clips, videos becomes the empty viewVideos, which is still cached, so
                // revisiting that day does not call LoadEvents again.
                videos = viewVideos;
            }
            mVideosMemCache.put(key, viewVideos);
        }
    }

    /**
     * 视频列表的缓存
     */
    final Map<String, ArrayList<ViewVideo>> mVideosMemCache = new HashMap<String, ArrayList<ViewVideo>>();

    /**
     * Quits the event thread, which drops any queued EVENT_PLAY. It then closes the progress
     * dialog and the player and stops the timeline loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearSometing();
        //干掉loading
        PromptManager.closeProgressDialog();
        //关闭播放
        if (mPlayerCtrl != null) {
            mPlayerCtrl.close();
        }
        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
    }

    /**
     * In landscape, Back returns to portrait with the same layout and ONLY_PORTRAIT gate as the
     * back button; otherwise it closes the activity. Both cases consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_setting.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                video_view_holder.setLayoutParams(lp);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = ONLY_PORTRAIT;
            } else {
                finish();
            }
            return true;
        }
        // Volume keys update the stream and the icon through setVolumeUI and are still passed on
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolumeUI(AudioManager.ADJUST_LOWER);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolumeUI(AudioManager.ADJUST_RAISE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies a volume step to the music stream, skipped for ADJUST_SAME. It then rereads the
     * level into currentPlayVolume and picks the icon.
     */
    private void setVolumeUI(int adjustNext) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        if (adjustNext != AudioManager.ADJUST_SAME) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    adjustNext,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND
            );
        }

        currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // After ADJUST_LOWER, a level of 1 or less shows play_no_mute_style, the icon onClickMute
        // sets when muting; for other steps only 0 does. Example: lowering to 1 shows it, raising
        // to 1 does not.
        iv_voice.setImageResource(currentPlayVolume <= (adjustNext == AudioManager.ADJUST_LOWER ? 1 : 0) ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);
    }

    /**
     * Records in pause_flag whether playback was running, pauses it, stops the redraw loop and
     * releases the wake lock.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Assigning instead of OR-ing clears any 0x02 left from a previous pause before it may be
        // set again.
        pause_flag = 0x01;
        if (mPlayerCtrl.isPlaying()) {
            mPlayerCtrl.pause();
            pause_flag |= 0x02;
        }
        if (mTlViewMoveRunnable != null) {
            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
        }
        //离开页面时释放在onResume中获取的唤醒锁
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Handles EVENT_PLAY on mHandlerThread, where waiting and locking do not block the main
     * thread.
     */
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    //上一次播放尚未结束时，等待播放器关闭
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        SystemClock.sleep(2000);
                    }

                    try {
                        // Waits at most 4 s for mLock. On timeout the stream is not started and
                        // T.showShort is called instead.
                        if (mLock.tryLock(4, TimeUnit.SECONDS)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                }
                            });
                            // mVideoSource holds the URL set by the playVideo callback that sent
                            // this message.
                            mPlayerCtrl.setVideoPath(mVideoSource);
                            mPlayerCtrl.start();
                            // PREPARING makes play/pause taps do nothing until mPlayerListener
                            // reports prepared or playing.
                            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                        } else {
                            T.showShort(PlayMyVideoActivity.this.ctx, "长时间未获取到锁，请重试");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // unlock runs only when this thread holds the lock. After a timeout or an
                        // interrupt it does not, and ReentrantLock.unlock would throw
                        // IllegalMonitorStateException.
                        if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                            mLock.unlock();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Out-of-range or empty input is ignored. The request asks for the whole clip, from its start
     * to its end.
     */
    private void playVideoByPosition(int position) {
        if (videos == null || videos.size() <= 0) {
            return;
        }
        if (position < 0 || position > videos.size() - 1) {
            return;
        }
        // Starts at the clip's start and sets currentVideoIndex, so completion continues from
        // position + 1.
        long startTimestamp = videos.get(position).getSt();
        //这里更新下当前播放的视频index
        currentVideoIndex = position;
        if (mTlViewMoveRunnable != null) {
            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
        }
        // Same pairing as loadVideo and the completion handler: the move base is the target time
        // minus the timeline's current timestamp.
        mTLView.setBasicTimestamp(startTimestamp);
        mTLView.setMoveTimeBase(startTimestamp - mTLView.getCurrentTimestamp());
        launchVideoPlay(startTimestamp, videos.get(position).getEt());
    }

    /**
     * Created on the main thread together with the activity, so it runs on the main looper.
     */
    final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTH_FAIL:
                    LogOnAsExpired();
                    break;
                case NOTIFY_ERROR:
                    ll_pb_refresh.setVisibility(View.GONE);
                    break;
                // Sent on each prepared or playing report. It restarts the redraw loop, rearms the
                // 4 s bar hide timer and shows the pause icon.
                case UI_EVENT_UPDATE_CURRPOSITION:
                    if (mTlViewMoveRunnable != null) {
                        mTlViewMoveRunnable.run();
                    }
                    handler.removeCallbacks(mBarShowSwitchRunnable);
                    handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 4);
                    iv_play.setImageResource(R.drawable.play_pause_style);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Redraws the timeline and reposts itself every 1650 ms. The loop runs until removeCallbacks
     * is called on mUIHandler, as pausing, page changes and the end of playback do.
     */
    final Runnable mTlViewMoveRunnable = new Runnable() {
        @Override
        public void run() {
            mTLView.postInvalidate();
            mUIHandler.postDelayed(this, 1650);
        }
    };
    /**
     * Index in calstuff.ourEvents of the clip now playing. loadVideo and playVideoByPosition set
     * it, and completion advances it.
     */
    int currentVideoIndex;
    /**
     * Hides the control bar, and the system bars in landscape, only while playing; when paused the
     * bar stays visible.
     */
    final Runnable mBarShowSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerCtrl.isPlaying()) {
                rl_control_bar.setVisibility(View.GONE);
                //当在全屏的时候，切换状态栏的可视状态
                int orientation = getRequestedOrientation();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    hideSystemUI();
                }
            }
        }
    };


    /**
     * Player callbacks. onPlayStatusChanged drives mPlayerStatus and clip chaining, and onError
     * resets to idle; the other callbacks have empty bodies.
     */
    final LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
        @Override
        public void onWarning(int warningCode) {

        }

        @Override
        public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int extra1, int extra2) {
            // Prepared and playing both count as ready; hiding the spinner and showing the
            // container reverse what launchVideoPlay set up.
            if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED
                    || status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
                ll_pb_refresh.setVisibility(View.GONE);
                mVVContainer.setVisibility(View.VISIBLE);
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
            if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
            // On completion, the next clip in calstuff.ourEvents is started through
            // launchVideoPlay, which repeats the login check. After the last clip the video view
            // is hidden.
            if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVVContainer.setBackgroundResource(android.R.color.black);
                    }
                });
                //在这里去获取下一段视频的信息
                if (calstuff.ourEvents.size() >= 0) {
                    // Example: with three clips and index 1 finished, clip 2 starts and the index
                    // becomes 2. When clip 2 ends, 3 is not below 3, so the end-of-recordings
                    // branch runs.
                    if (currentVideoIndex + 1 < calstuff.ourEvents.size()) {
                        final ViewVideo viewVideo = calstuff.ourEvents.get(currentVideoIndex + 1);
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTLView.setMoveTimeBase(viewVideo.getSt() - mTLView.getCurrentTimestamp());
                            }
                        });
                        if (mTlViewMoveRunnable != null) {
                            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                        }
                        if (viewVideo != null) {
                            launchVideoPlay(viewVideo.getSt(), viewVideo.getEt());
                        }
                        currentVideoIndex++;
                    } else {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mVideoView.setVisibility(View.GONE);
                                mVVContainer.setBackgroundResource(android.R.color.black);
                                T.showShort(ctx, "录像已播完");
                                if (mTlViewMoveRunnable != null) {
                                    mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {

        }

        @Override
        public void onDebugInfoUpdate(String info) {

        }

        @Override
        public void onDurationUpdate(int duration) {
        }

        // Errors only blacken the view and reset the status to idle; no retry or error page
        // follows from here.
        @Override
        public void onError(int errorCode) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoView.setBackgroundResource(android.R.color.black);
                }
            });
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onCachingUpdate(int cachingPercent) {

        }

        @Override
        public void onHardDecodeFailed(int errorCode) {

        }

        @Override
        public void onPositionUpdate(int position) {
        }

        @Override
        public void onReadedBytes(int readedKBytes) {
        }
    };
    protected View mDecorView = null;

    /**
     * Entry point for every clip start. It shows the loading state, then asks the
     * checkUserLoginAuth cloud function whether this account may watch; only a result of 0
     * continues to playVideo with the same millisecond range.
     */
    final void launchVideoPlay(final long startTimestamp, final long endTimestamp) {
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        ll_pb_refresh.setVisibility(View.VISIBLE);
        //先做下登录用户的权限判断，通过后再播放
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The request carries the app id, the device id from TelephonyManager and the teacher's
        // role id.
        Map<String, String> map = new HashMap<String, String>(3);
        //应用标识
        map.put("APPID", "YOUR_APP_ID");
        //deviceId通信获取
        map.put("Token", tm.getDeviceId());
        //教师的CUID标示
        map.put("userID", GlobalParam.mTeacherInfo.getRoleId());
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("checkUserLoginAuth", map, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                // With no error and a non-null result, the result is parsed as an integer from its
                // text form. A failed call and a refusal both hide the spinner, the video view and
                // the error page, and leave a black background.
                if (e == null && object != null) {
                    if (Integer.parseInt(String.valueOf(object)) == CHECK_USER_LOGIN_AUTH_OK) {
                        playVideo(startTimestamp, endTimestamp);
                    } else {
                        //进行提示，不可点播
                        T.showLong(ctx, "您的帐号已在其他终端登陆，导致您不能继续观看");
                        rl_error_info.setVisibility(View.GONE);
                        ll_pb_refresh.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        mVVContainer.setBackgroundResource(android.R.color.black);
                    }
                } else {
                    //这里使用了async,已经会把异常置换到e当中，进而不影响flag的判断
                    T.showLong(ctx, "检查权限失败，请重试");
                    rl_error_info.setVisibility(View.GONE);
                    ll_pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    mVVContainer.setBackgroundResource(android.R.color.black);
                }
            }
        });
    }

    /**
     * Asks getVideoHlsvod for a stream of the clip range and, on a non-empty result, hands it to
     * EventHandler; a failure or empty result shows rl_error_info.
     */
    private void playVideo(final long startTimestamp, final long endTimestamp) {
        Map<String, Object> urlMap = new HashMap<String, Object>();
        urlMap.put("deviceId", classCamera.getDeviceID());
        // Timestamps go out in seconds, and integer division drops the milliseconds: 90 500 ms
        // becomes 90.
        urlMap.put("st", (startTimestamp / 1000));
        urlMap.put("et", (endTimestamp / 1000));
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getVideoHlsvod", urlMap, new FunctionCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    if (map != null && map.size() > 0) {
                        String videoUrl = map.get("src");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            mVideoSource = Uri.parse(videoUrl).toString();
                        }

                        // A non-idle player is closed first; EventHandler still waits 2 s while
                        // mPlayerStatus has not yet returned to idle.
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            mPlayerCtrl.close();
                        }
                        mVVContainer.setBackgroundResource(android.R.color.black);
                        // Removing any queued EVENT_PLAY leaves at most one start pending, so
                        // quick picks of several clips start only once, with the latest URL.
                        if (mEventHandler.hasMessages(EVENT_PLAY)) {
                            mEventHandler.removeMessages(EVENT_PLAY);
                        }
                        mEventHandler.sendEmptyMessage(EVENT_PLAY);
                    } else {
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
     * Hiding also hides the system UI; showing only records the flag.
     */
    public void updateControlBar(boolean show) {
        if (!show) {
            hideSystemUI();
        }
        barShow = show;
    }

    /**
     * A press shorter than 400 ms toggles barShow. Example: an up 250 ms after the down toggles
     * it, an up after 500 ms does nothing. Every touch is consumed by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //短按时切换控制条的显示状态
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((System.currentTimeMillis() - mTouchTime) < 400) {
                updateControlBar(!barShow);
            }
        }
        return true;
    }

    /**
     * Tab entry: the label text and a timestamp falling within that day.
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

    /**
     * Delivered on the main thread; starts the clip at the event's position through
     * playVideoByPosition, which ignores out-of-range positions.
     */
    public void onEventMainThread(PlayVideoByPositionEvent event) {
        if (event != null) {
            playVideoByPosition(event.getPosition());
        }
    }

    /**
     * 用于检查当前的VideoView需要显示的位置，根据不同的orientation
     * @param orientation
     */
    private void showPlayControlBar(int orientation) {
        // Landscape with virtual keys gives the control bar a right margin of
        // GlobalParams.virtualKey - 20, shows the system bars and schedules a 2 s hide. Portrait
        // resets the margins to zero.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            full(true);
            if (AppUtil.isVirtualKeyShow(this)) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, GlobalParams.virtualKey-20, 0);
                rl_control_bar.setLayoutParams(lp);
                showSystemUI();
                handler.removeCallbacks(mBarShowSwitchRunnable);
                handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 2);
            }
        } else {
            full(false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            rl_control_bar.setLayoutParams(lp);
            showPortraitSystemUI();
        }

    }
}
