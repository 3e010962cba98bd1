/*
 * Plays one classroom camera's live stream or its recorded periods, and lists those periods under
 * date headers. onCreate reads the ClassCamera from the intent, builds the views, the native
 * player and a background HandlerThread, then calls laucherLivePlay, which posts a
 * GetRtmpByDeviceEvent. onEventBackgroundThread checks the login and looks up a live address on a
 * background thread; with no address it falls back to getDeviceRecordList, which sorts the periods
 * newest first and either restarts live or plays a recording through getVideoRealList, playVideo,
 * launchVideoPlay and playVideoRecord. Playback is started only by EVENT_PLAY on EventHandler,
 * under mLock, and the player listener reports back through handlers, chaining recorded pieces on
 * onPlayerEnd. Gravity readings and the buttons switch between a 202 dp portrait player and a
 * full-screen landscape one.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseVideoRecord;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.MyTouchListener;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.RefreshUIEvent;
import com.torrevan.joycampus.teacher.ui.manager.LiveplayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

/**
 * 班级实时监控详情（直播，录像）
 */
public class ClassCameraDetailActivity extends LiveplayBaseActivity {

    static {
        // Runs once, when the class is first initialised, so the native libraries are loaded
        // before initBVideoView creates the GL2RenderJNIView and the LivePlayerControl that call
        // into them.
        try {
            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Exception e) {
        }
    }

    private final String MTAG = "seekbar debug";
    /**
     * Message code for mUIHandler, sent by onPlayerBegin. Its handler stops the load timeout,
     * rearms the control bar auto-hide and shows the pause icon.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    /**
     * EVENT_PLAY is the only message EventHandler acts on. CHECK_USER_LOGIN_AUTH_OK is the
     * checkUserLoginAuth result that lets playback go ahead. Both are 0, but they are never
     * compared against each other. NOTIFY_ERROR (102) is sent to mUIHandler and does not clash
     * with UI_EVENT_UPDATE_CURRPOSITION (1).
     */
    private final int EVENT_PLAY = 0;
    private final int CHECK_USER_LOGIN_AUTH_OK = 0;
    protected static final int NOTIFY_ERROR = 102;

    @InjectView(R.id.videoviewholder)
    RelativeLayout videoviewholder;
    @InjectView(R.id.pb_refresh)
    RelativeLayout pb_refresh;
    @InjectView(R.id.progress)
    SeekBar seekBar;
    @InjectView(R.id.ll_video_view)
    LinearLayout mVVContainer;
    @InjectView(R.id.iv_error_back)
    ImageView iv_error_back;
    @InjectView(R.id.rl_error_info)
    RelativeLayout rl_error_info;
    @InjectView(R.id.divider)
    TextView divider;
    @InjectView(R.id.ll_seekbar)
    LinearLayout ll_seekbar;
    @InjectView(R.id.fullscreen_title_rl)
    RelativeLayout fullscreen_title_rl;
    @InjectView(R.id.title)
    TextView tv_title;
    @InjectView(R.id.tv_error_info)
    TextView tv_error_info;
    @InjectView(R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(R.id.tv_state)
    TextView tv_state;
    @InjectView(R.id.tv_camera_desc)
    TextView tv_camera_desc;
    @InjectView(R.id.lv_rec_course)
    StickyListHeadersListView lv_rec_course;
    @InjectView(R.id.rl)
    RelativeLayout rl;
    @InjectView(R.id.open_time_tv)
    TextView open_time_tv;
    @InjectView(R.id.open_time_tv2)
    TextView open_time_tv2;

    @InjectView(R.id.tv_opentime)
    TextView tv_opentime;
    @InjectView(R.id.tv_leftTime)
    TextView tv_leftTime;
    @InjectView(R.id.tv_countTime)
    TextView tv_countTime;
    @InjectView(R.id.tv_warn)
    TextView tv_warn;
    @InjectView(R.id.tv_warn2)
    TextView tv_warn2;
    @InjectView(R.id.pb_loading2)
    ProgressBarCircularIndeterminate pb_loading2;
    @InjectView(R.id.rl_control_bar)
    RelativeLayout rl_control_bar;
    @InjectView(R.id.iv_voice)
    ImageView iv_voice;
    @InjectView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @InjectView(R.id.iv_play)
    ImageView iv_play;

    int i = 0;
    /**
     * Number of pieces playVideo expects for the current recording. launchVideoPlay starts
     * playback once videoSourceList reaches this size.
     */
    private int videoPieceNum;
    /**
     * Pieces of the current recording. launchVideoPlay callbacks add to it, it is sorted once
     * complete, and playVideoRecord consumes it from the front, one piece per playback.
     */
    List<CloudCourseVideoRecord> videoSourceList = new ArrayList<>();

    /**
     * Volatile because EVENT_PLAY on the background thread and the player callbacks write it,
     * while the main thread reads it. It becomes PREPARING when EVENT_PLAY starts the player,
     * PREPARED in onPlayerBegin, and IDLE in onError and onPlayerEnd. Any value but IDLE makes
     * EVENT_PLAY wait, and makes laucherLivePlay close the player first.
     */
    volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Device id of the watched camera. It is copied from mWatchCamera in onCreate and sent in
     * every cloud request.
     */
    private String currentDeviceId;
    /**
     * isCamClosed is set when a live lookup fails with message 10000, and only adds a toast before
     * the newest recording plays. isReconnection is true once a retry is under way, and
     * onPlayerBegin clears it. While it is true, an empty live address is not sent back to the
     * period list.
     */
    private boolean isCamClosed;
    private boolean isReconnection;
    AudioManager audioManager;
    int currentPlayVolume;
    LayoutInflater inflater;
    /**
     * The period being watched, as a map with beginTime and endTime in seconds and mode 0 for live
     * or 1 for recording. The play, try-again and list-click handlers all branch on its mode.
     */
    HashMap<String, Object> currentPlayMap;

    /**
     * True while the user drags the seek bar. It stops mBarShowSwitchRunnable from hiding the bar
     * under the user's finger.
     */
    private boolean slidingSeekBar = false;

    /**
     * Posted on mHandler 5 s after the bar is shown (2 s after a switch to landscape). It hides
     * the control bar only while the player is playing and no drag is in progress. In landscape it
     * also hides the system bars.
     */
    Runnable mBarShowSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerCtrl.isPlaying() && !slidingSeekBar) {
                rl_control_bar.setVisibility(View.GONE);

                int so = getRequestedOrientation();
                if (so == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || so == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    hideSystemUI();
                }

            }
        }
    };

    private String mVideoSource = null;
    private boolean mIsHwDecode = false;

    /**
     * Retry budget used by processReconnection, which decrements it on every call. onResume resets
     * it to 10.
     */
    private int invalidInputCount = 10; //允许重连的最大次数

    /**
     * Ticks of the load timeout, counted from 1. processLiving and onFirstVideoFrame set it back
     * to 1.
     */
    private int refreshTimeout = 1;
    private volatile boolean isLoadVideoTimeoutThreadCouldRun = true;
    /**
     * processLiving runs this once directly, and then it reposts itself on mUIHandler every 1000
     * ms. Starting from 1, the runs at 0 s to 8 s raise the count to 10, and the run at about 9 s
     * sees 10, closes the player and posts the error. The chain stops early when onPlayerBegin's
     * message removes it, when onPause clears the flag, or when the flag is cleared here.
     */
    Runnable mLoadVideoTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLoadVideoTimeoutThreadCouldRun) {
                if (refreshTimeout >= 10) {
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        try {
                            // tryLock waits up to 2 s for EventHandler to finish a start, and
                            // closes the player only if the lock was taken. The finally block
                            // unlocks only when this thread holds the lock, because a timed-out
                            // tryLock leaves nothing to release.
                            if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                                mPlayerCtrl.close();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                                mLock.unlock();
                            }
                        }
                    }

                    // Runs on the main looper, because the error panel is shown there. Clearing
                    // the flag also keeps RefreshUIEvent and processReconnection from restarting
                    // anything until processLiving sets it again.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                                    mPlayerCtrl.close();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                                    mLock.unlock();
                                }
                            }

                            isLoadVideoTimeoutThreadCouldRun = false;

                            Message message = Message.obtain();
                            message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                            message.what = NOTIFY_ERROR;
                            mUIHandler.sendMessage(message);
                        }
                    });
                    // Puts the counter back to its start value so the next live attempt gets the
                    // full count.
                    refreshTimeout = 1;
                } else {
                    ++refreshTimeout;
                    // Schedules the next tick. removeUICallback(mLoadVideoTimeoutRunnable) can
                    // cancel it because it is posted to mUIHandler as this same instance.
                    mUIHandler.postDelayed(mLoadVideoTimeoutRunnable, 1000);
                }
            }
        }
    };

    /**
     * Created at field initialisation, which for an Activity happens on the main thread, so it
     * handles its messages on the main looper and may touch views.
     */
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides both spinners and shows the error panel. A message without "errorInfo",
                // such as the empty messages from launchVideoPlay, falls back to the default retry
                // text.
                case NOTIFY_ERROR:
                    pb_refresh.setVisibility(View.GONE);
                    pb_loading2.setVisibility(View.GONE);
                    rl_error_info.setVisibility(View.VISIBLE);
                    iv_error_back.setVisibility(View.VISIBLE);
                    String info = msg.getData().getString("errorInfo");
                    if (TextUtils.isEmpty(info)) {
                        tv_error_info.setText("乐现君也不知道怎么了，重试下？");
                    } else {
                        tv_error_info.setText(info);
                    }
                    break;

                case UI_EVENT_UPDATE_CURRPOSITION:
                    // The first picture has begun, so the load timeout must stop, or it would
                    // close a player that is working.
                    removeUICallback(mLoadVideoTimeoutRunnable);
                    mHandler.removeCallbacks(mBarShowSwitchRunnable);
                    mHandler.postDelayed(mBarShowSwitchRunnable, 5000);
                    iv_play.setImageResource(R.drawable.play_pause_style);
                    break;
            }
        }
    };

    /**
     * Serialises starting and closing mPlayerCtrl between the EventHandler thread and the callers
     * on other threads. initBackgroundTask creates it, and it has to exist before laucherLivePlay
     * or EVENT_PLAY use it.
     */
    private Lock mLock;
    private HandlerThread mHandlerThread;
    //由子线程启动播放视频
    EventHandler mEventHandler;

    private ClassCamera mWatchCamera;
    GL2RenderJNIView mVideoView;
    /**
     * The player. initBVideoView binds it to mVideoView's render handle and to mPlayerListener. It
     * is started only from EventHandler.
     */
    LivePlayerControl mPlayerCtrl;

    /**
     * isAllowPlay is set by checkPlayAuth in onResume. The list clicks and the play button act
     * only when it or isFree is true.
     */
    private boolean isAllowPlay = false;
    private boolean isFree = false;
    /**
     * Time of the last ACTION_DOWN seen by onTouchEvent, in wall-clock milliseconds.
     */
    private long mTouchTime;

    /**
     * Runs on mHandlerThread, so the 2020 ms wait for a previous playback to wind down blocks only
     * the background thread and not the UI. The start reads mVideoSource when the message is
     * handled, so it always uses the most recently set address.
     */
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        //等待上一次播放结束
                        SystemClock.sleep(2020);
                    }
                    try {
                        // The player is started under the lock, so a close from the timeout, a
                        // retry or laucherLivePlay cannot run in the middle of setVideoPath and
                        // start. If the lock is not free within 2 s, this request is dropped.
                        if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                            mPlayerCtrl.setVideoPath(mVideoSource);
                            mPlayerCtrl.start();
                            currentIsPlaying = true;
                            // View state is changed by posting back to `handler`, since this code
                            // runs on the background thread.
                            handler.post(() -> mVideoView.setActivated(true));
                            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                            mLock.unlock();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Adds or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS on the window together.
     * showPlayControlBar calls it with true for landscape and false for portrait.
     */
    @Override
    protected void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Limits which rotations gravityCallBack may apply. The fullscreen button sets ONLY_LANDSCAPE,
     * leaving landscape by button or back key sets ONLY_PORTRAIT, and any rotation the sensor
     * applies sets BOTH_ORIENTATION again. The field is static, so it is shared by every instance
     * of this screen.
     */
    private static byte ONLY_LANDSCAPE = 0x1;  //00000001
    private static byte ONLY_PORTRAIT = 0x2;   //00000010
    private static byte BOTH_ORIENTATION = 0x0f; //00001111
    private static byte which_orientation= BOTH_ORIENTATION;


    /**
     * Applies a rotation from the gravity reading, with 6.5 as the threshold. For example, x = 7
     * gives landscape and x = -7 gives reverse landscape, while x = 3 with y = 9 gives portrait
     * and x = 3 with y = 3 changes nothing. A rotation the current lock forbids is ignored; for
     * example, a portrait reading right after the fullscreen button is pressed.
     */
    @Override
    protected void gravityCallBack(float x, float y, float z) {
        // Masks the value to its low four bits. For the three constants, which are the only values
        // ever stored, this leaves the value unchanged.
        which_orientation &= BOTH_ORIENTATION;
        if (x > 6.5f) {
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                // Landscape makes the player holder, the error panel, the loading cover and the
                // video container all fill the screen. Then the landscape control bar is shown and
                // the button is switched to its exit-fullscreen icon.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams layoutParams = videoviewholder.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
                layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(layoutParams2);
                ViewGroup.LayoutParams layoutParams3 = mVVContainer.getLayoutParams();
                layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(layoutParams3);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else if (x < -6.5f) {
            //此时若允许横屏的话，则旋转至全屏模式
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                ViewGroup.LayoutParams layoutParams = videoviewholder.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
                layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(layoutParams2);
                ViewGroup.LayoutParams layoutParams3 = mVVContainer.getLayoutParams();
                layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(layoutParams3);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else if ((-6.5f < x && x < 6.5f) && y > 6.5f) {
            //回到初始状态
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                // Portrait brings the holder, the error panel and the loading cover back to the
                // fixed 202 dp height also used by the back key and the fullscreen button.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams layoutParams = videoviewholder.getLayoutParams();
                layoutParams.height = DensityUtil.dp2px(ctx, 202);
                videoviewholder.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
                layoutParams1.height = DensityUtil.dp2px(ctx, 202);
                rl_error_info.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
                layoutParams2.height = DensityUtil.dp2px(ctx, 202);
                pb_refresh.setLayoutParams(layoutParams2);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = BOTH_ORIENTATION;

            }
        }
    }

    /**
     * 在非ui线程中启动
     */
    public void onEventBackgroundThread(GetRtmpByDeviceEvent event) {
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }

        //移除定时任务
        if (myCountDown != null) {
            // Cancels the live-end countdown of the previous stream so it cannot close the new
            // one.
            handler.removeCallbacks(myCountDown);
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Request for checkUserLoginAuth. It carries the app id, the telephony device id as Token
        // and the teacher's role id. getVideoRealList builds the same map.
        Map<String, String> map = new HashMap<>(3);
        map.put("APPID", "YOUR_APP_ID");
        map.put("Token", tm.getDeviceId());
        map.put("userID", GlobalParam.mTeacherInfo.getRoleId());
        AVCloud.setProductionMode(true);
        try {
            // Synchronous, so this background thread waits for the answer. Any result other than 0
            // is treated as the account being signed in elsewhere.
            int checkResult = (Integer) AVCloud.callFunction("checkUserLoginAuth", map);
            if (checkResult == CHECK_USER_LOGIN_AUTH_OK) {
                Map<String, String> map2 = new HashMap<>();
                map2.put("deviceID", currentDeviceId);
                map2.put("roleType", "2");
                map2.put("schoolId", GlobalParam.mTeacherInfo.getSchoolId());

                // The result map is read for "rtmp" (the stream address), "openTime" (the period
                // map) and "leftTime" (seconds of live left).
                HashMap<String, Object> resultMap = AVCloud.callFunction("getLivePlayV2", map2);
                if (resultMap != null && resultMap.size() > 0) {
                    mVideoSource = resultMap.get("rtmp").toString();
                    // On a first attempt, an empty address means nothing is live now, so the
                    // newest period from the list is played instead. On a reconnection the live
                    // path is taken even with an empty address.
                    if (!isReconnection && TextUtils.isEmpty(mVideoSource)) {
                        /**
                         * isReconnection = false 表示第一次播放
                         */
                        getDeviceRecordList(true);
                    } else {
                        hasLive = true;
                        currentPlayMap = (HashMap<String, Object>) resultMap.get("openTime");
                        // Marks the period as live, so the play, try-again and list handlers take
                        // the live branch for it.
                        currentPlayMap.put("mode", 0);
                        if (resultMap.get("leftTime") != null) {
                            // Playback starts only when leftTime is above zero. The posted
                            // RefreshUIEvent sends EVENT_PLAY, and myCountDown is scheduled for
                            // the end; for example, leftTime 90 closes the stream after 90000 ms.
                            if (Long.parseLong(resultMap.get("leftTime").toString()) > 0) {
                                /**
                                 * 主界面的播放状态
                                 */
                                EventBus.getDefault().post(new RefreshUIEvent());
                                handler.postDelayed(myCountDown, Long.parseLong(resultMap.get("leftTime").toString()) * 1000);
                            }
                        }
                        // Refreshes the period list without playing from it, and labels the live
                        // period, on the main thread.
                        handler.post(() -> {
                            getDeviceRecordList(false);
                            initUIDes(currentPlayMap);
                        });
                    }
                } else {
                    // An empty result on a first attempt also falls back to the list. On a
                    // reconnection nothing more happens here, and the load timeout decides.
                    if (!isReconnection) {
                        getDeviceRecordList(true);
                    }
                }
            } else {
                // Login refused: the video is replaced by a black container, the screen may sleep
                // again, and a toast explains why.
                mHandler.post(() -> {
                    rl_error_info.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    mVVContainer.setVisibility(View.VISIBLE);
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);
                    mHandler.post(() -> T.showLong(mActivity, "您的帐号已在其他终端登陆，导致您不能继续观看"));
                });
            }
        } catch (AVException e) {
            try {
                // An exception whose message parses to 10000 sets isCamClosed. A non-numeric
                // message is ignored. In every case, a first attempt still falls back to the
                // period list in finally.
                if (10000 == Integer.parseInt(e.getMessage())) {
                    isCamClosed = true;
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } finally {
                if (!isReconnection) {
                    getDeviceRecordList(true);
                }
            }
        }
    }

    /**
     * Acts only while the load timeout chain is allowed to run. Any queued EVENT_PLAY is removed
     * before one is sent, so repeated events start a single playback.
     */
    public void onEventMainThread(RefreshUIEvent event) {
        if (isLoadVideoTimeoutThreadCouldRun) {
            mVVContainer.setVisibility(View.VISIBLE);
            if (mEventHandler.hasMessages(EVENT_PLAY)) {
                mEventHandler.removeMessages(EVENT_PLAY);
            }
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }

    /**
     * The background thread runs at background priority. getLooper waits until that thread's
     * looper exists, so mEventHandler is ready when this returns. onCreate must call this before
     * laucherLivePlay, which may use mLock.
     */
    private void initBackgroundTask() {
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mLock = new ReentrantLock();
    }

    /**
     * Sets the list title by whether the camera is public, hides both open-time labels, and wires
     * the period list and the seek bar.
     */
    private void initUI() {
        if (mWatchCamera.isPublic()) {
            //公开课
            tv_title.setText("录像");
        } else {
            tv_title.setText("到课、离课、公开课录像");
        }
        open_time_tv.setVisibility(View.GONE);
        open_time_tv2.setVisibility(View.GONE);
        tv_camera_desc.setText(mWatchCamera.getDesc());
        /**
         * 回看的listview
         */
        lv_rec_course.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked period becomes currentPlayMap before the permission check, so a later
            // play-button press uses it even when this click was refused.
            currentPlayMap = (HashMap<String, Object>) parent.getItemAtPosition(position);
            if (isFree || isAllowPlay) {
                initUIDes(currentPlayMap);
                mVideoView.setVisibility(View.VISIBLE);
                mVVContainer.setKeepScreenOn(true);
                // A load already in progress (loading cover shown) blocks a new one, and the click
                // is only logged.
                if (pb_refresh.getVisibility() != View.VISIBLE) {
                    // Parsing and re-stringing the mode matches it whether it is stored as a
                    // number or as text; for example, Integer 1, "1" and "01" all become "1".
                    // Recordings are fetched by their second timestamps, and live goes through
                    // processLiving.
                    if ("1".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
                        getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
                    } else if ("0".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
                        processLiving();
                    }
                } else {
                    Timber.w("当前正在准备中...");
                }
            } else {
                T.showShort(ctx, "此课程需要付费才可以观看");
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The seek happens once, on release, to the bar's value. That value is in seconds,
                // because the bar's maximum comes from durations in seconds.
                mPlayerCtrl.seekTo(seekBar.getProgress());
                pb_loading2.setVisibility(View.VISIBLE);
                // Clearing the flag lets mBarShowSwitchRunnable hide the bar again.
                slidingSeekBar = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                slidingSeekBar = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Fills the title and state labels from a period map whose times are in seconds. They are
     * multiplied by 1000 for TimeUtil and DateTime. The period kind comes from TimeUtil's check of
     * the begin time, and a time matched by neither check counts as a public class.
     */
    private void initUIDes(@NonNull HashMap map) {
        long bTime = Long.parseLong("" + map.get("beginTime")) * 1000;
        long eTime = Long.parseLong("" + map.get("endTime")) * 1000;
        String mode = "";
        //按开始时间区分到课、离课、公开课
        if (TimeUtil.isDaoKe(bTime)) {
            mode = "到课";
        } else if (TimeUtil.isLiKe(bTime)) {
            mode = "离课";
        } else {
            mode = "公开课";
        }

        // The mode is compared as text, so a stored 0 or "0" both select the live labels.
        switch ("" + map.get("mode")) {
            case "0":
                // A live period with a begin or end time of 0 is shown as always open. Otherwise,
                // for example, begin 08:00 and end 08:30 show as "08:00--08:30".
                if (Integer.parseInt(String.valueOf(map.get("beginTime"))) == 0
                        || Integer.parseInt(String.valueOf(map.get("endTime"))) == 0) {
                    tv_title_name.setText("直播中：一直开放");
                } else {
                    tv_title_name.setText("直播中：" + new DateTime(bTime).toString("HH:mm") + "--" + new DateTime(eTime).toString("HH:mm"));
                }

                if (mWatchCamera != null) {
                    if (mWatchCamera.isPublic()) {
                        //公开课

                        tv_state.setText(mWatchCamera.getDesc() + "直播");
                    } else {
                        tv_state.setText(mWatchCamera.getDesc() + mode + getString(R.string.str_open_course_liveplay));
                    }
                }
                break;
            case "1":
                // A recording title shows the weekday, the MM-dd date and the HH:mm range of the
                // period.
                tv_title_name.setText("录像播放：周" + TimeUtil.getWeekDay(bTime) + "(" + new DateTime(bTime).toString("MM-dd") + ")  " + new DateTime(bTime).toString("HH:mm") + "--" + new DateTime(eTime).toString("HH:mm"));

                if (mWatchCamera != null) {
                    if (mWatchCamera.isPublic()) {
                        if (!TextUtils.isEmpty(mWatchCamera.getDesc())) {
                            tv_state.setText(mWatchCamera.getDesc());
                        }
                    } else {
                        if (!TextUtils.isEmpty(mWatchCamera.getDesc())) {
                            tv_state.setText(mWatchCamera.getDesc() + mode + getString(R.string.str_open_course_videoplay));
                        }
                    }
                }

                break;

            default:
                break;

        }

    }

    /**
     * Set once a live address path was taken. When the period list comes back empty, it decides
     * between a small warning and the full "nothing to watch" state.
     */
    private boolean hasLive = false;

    /**
     * 获取AVCloud某个摄像头的回看时间段的列表
     */
    public void getDeviceRecordList(final boolean needPlay) {

        Map<String, Object> urlMap = new HashMap<>();
        urlMap.put("deviceID", currentDeviceId);
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getDeviceOpenedTime", urlMap, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(ArrayList<HashMap<String, Object>> resultList, AVException e) {
                if (resultList != null && !resultList.isEmpty()) {
                    //将时间为空的去掉
                    for (int i = resultList.size() - 1; i >= 0; i--) {
                        // Walks backwards so remove(i) never shifts an index not yet visited. Null
                        // entries and entries whose times are missing or empty are dropped.
                        if (resultList.get(i) == null || TextUtils.isEmpty(Objects.toString(resultList.get(i).get("beginTime"), "")) || TextUtils.isEmpty(Objects.toString(resultList.get(i).get("endTime"), ""))) {
                            resultList.remove(i);
                        }
                    }
                    /**
                     * 排序规则，大的在前
                     */
                    Comparator<HashMap<String, Object>> comparator = new Comparator<HashMap<String, Object>>() {
                        @Override
                        public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
                            // Orders by beginTime, largest first. For example, periods starting at
                            // 1700 and 1600 come out as 1700, 1600, so index 0 is the latest
                            // period.
                            return Long.parseLong(lhs.get("beginTime") + "") < Long.parseLong(rhs.get("beginTime") + "") ? 1
                                    : Long.parseLong(lhs.get("beginTime") + "") > Long.parseLong(rhs.get("beginTime") + "") ? -1 : 0;
                        }
                    };
                    //给集合排序
                    Collections.sort(resultList, comparator);
                    if (needPlay) {
                        currentPlayMap = resultList.get(0);
                        //取排序后的第一项
                        if (Integer.parseInt("" + currentPlayMap.get("mode")) == 0) {
                            //启动直播
                            // The list is only asked for after a live lookup found no address, so
                            // this lookup is a second attempt: an empty address again is taken as
                            // live instead of coming back to the list.
                            isReconnection = true;
                            laucherLivePlay();
                            initUIDes(currentPlayMap);
                        } else {
                            //播放最近的一次录像
                            if (isCamClosed && resultList.size() > 0) {
                                T.showShort(ctx, "非开放时段，无法观看直播，为您播放最近一期到课离课录像");
                            }
                            getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
                        }
                        initUIDes(currentPlayMap);
                    }
                    // A new adapter replaces the old one on every call, so the list always matches
                    // the latest result.
                    lv_rec_course.setAdapter(new CloudCourseRecordAdapter(resultList));
                } else {
                    if (hasLive) {
                        // A live stream exists but no periods do, so only the warning line is
                        // shown and the player stays as it is.
                        tv_warn.setVisibility(View.VISIBLE);
                    } else {
                        // Nothing live and no periods: hides the list area, shows the matching
                        // message and blacks out the player.
                        rl.setVisibility(View.GONE);
                        tv_opentime.setVisibility(View.GONE);
                        tv_warn2.setVisibility(View.VISIBLE);
                        if (mWatchCamera.isPublic()) {
                            //公开课
                            tv_warn2.setText("没有直播和录像可查看");
                        } else {
                            tv_warn2.setText("没有到课、离课、公开课直播和录像可查看");
                        }
                        rl_error_info.setVisibility(View.GONE);
                        pb_refresh.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        mVVContainer.setVisibility(View.VISIBLE);
                        mVVContainer.setBackgroundResource(android.R.color.black);
                        mVVContainer.setKeepScreenOn(false);
                    }
                    tv_title.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posted on `handler` for the live period's leftTime. When it fires, it hides the video,
     * clears mVideoSource and closes the player. Because mVideoSource is cleared, a later play
     * press on a recording fetches the address again.
     */
    private class MyCountDown implements Runnable { //直播结束倒计时

        @Override
        public void run() {
            mVideoView.setVisibility(View.GONE);
            mVVContainer.setBackgroundResource(android.R.color.black);
            mVVContainer.setKeepScreenOn(false);
            T.showShort(ctx, "直播结束");
            mVideoSource = null;
            mPlayerCtrl.close();
        }
    }

    /**
     * Kept as one instance so handler.removeCallbacks can cancel the pending countdown in
     * onEventBackgroundThread and onDestroy.
     */
    private MyCountDown myCountDown = new MyCountDown();

    /**
     * Creates the GL view with the application context and adds it to the video container. The
     * player is then bound to that view's render handle and to mPlayerListener, with error-level
     * logging. The decode mode is 0 when hardware decoding was requested and 1 otherwise, so
     * mIsHwDecode must already be read, as initPlayUI does. A touch on the view toggles the
     * control bar.
     */
    private void initBVideoView() {
        mVideoView = new GL2RenderJNIView(getApplication());
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);

        mPlayerCtrl = new LivePlayerControl();
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
        mPlayerCtrl.setControllerListener(mPlayerListener);
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        mPlayerCtrl.setPlayMode(1);
        mPlayerCtrl.setTargetDelayMS(600);
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);

        mVideoView.setOnTouchListener(new MyTouchListener(mVideoView, () -> {
            showOrHideControlBar();
        }));
    }

    private void initInvalidInputCount() {
        // Gives processReconnection its full budget of ten again after the activity resumes.
        invalidInputCount = 10;
    }

    /**
     * Last seek position accepted by onPlayerRealTimePos, in seconds.
     */
    int positionUpdate = 0;
    //播放器状态回调
    LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {

        @Override
        public void onTryReconnect() {
        }

        // Throttles seek bar updates; positions are seconds. Position 0 always passes. Any other
        // position must be at least 3 away from the last accepted one, either way, so a new piece
        // or a seek backward is shown too. Example: with positionUpdate at 32, position 34 is
        // dropped and 35 (or 29) is accepted and becomes the new mark.
        @Override
        public void onPlayerRealTimePos(final int position, final int duration) {
            //减少进度的更新频率，避免卡顿
            if (Math.abs(position - 0) > 0) {
                if (Math.abs(position - positionUpdate) >= 3) {
                    positionUpdate = position;
                } else {
                    return;
                }
            }
            // Updates the bar on the main thread. A duration of 0 keeps the maximum that
            // playVideoRecord set from the piece's length, so the bar still has a scale.
            handler.post(() -> {
                seekBar.setProgress(position);
                tv_leftTime.setText(TimeUtil.convertTimeMMSS(position));
                if (duration > 0) {
                    seekBar.setMax(duration);
                    tv_countTime.setText(TimeUtil.convertTimeMMSS(duration));
                }
                pb_loading2.setVisibility(View.GONE);
            });
        }

        @Override
        public void onCircleEnd() {
            // Marks playback as stopped so the play button starts it again, and deactivates the
            // view on the main thread.
            currentIsPlaying = false;
            handler.post(() -> mVideoView.setActivated(false));
        }

        @Override
        public void onData(String data) {
        }

        @Override
        public void onError(final int errorType, final int errorKind, final int errorCode, final String errorMessage) {
            // Goes back to IDLE at once, so the next EVENT_PLAY does not wait 2020 ms. Only
            // errorType 0 switches the screen to the error panel; other errors change state only.
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            handler.post(() -> {
                if (errorType == 0) {
                    rl_control_bar.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    pb_loading2.setVisibility(View.GONE);
                    mVVContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    rl_error_info.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onCircleStart() {
            // Shows the full-screen title row whenever the player reports a start.
            mHandler.post(() -> fullscreen_title_rl.setVisibility(View.VISIBLE));
        }

        @Override
        public void onBufferEmpty() {
            //数据空了
            handler.post(() -> mVideoView.setActivated(false));
        }

        @Override
        public void onBufferBegin() {
            //缓冲开始
            handler.post(() -> pb_loading2.setVisibility(View.VISIBLE));
        }

        @Override
        public void onBufferEnd() {
            //缓冲结束
            handler.post(() -> {
                mVideoView.setActivated(true);
                pb_loading2.setVisibility(View.GONE);
            });
        }

        @Override
        public void onPlayerEnd() {
            //播放结束，继续播放下一段录像
            currentIsPlaying = false;
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mHandler.post(() -> {
                mVideoView.setActivated(false);
                playVideoRecord();
            });
        }

        @Override
        public void onPlayerBegin() {
            // The message stops the load timeout on the main thread. Clearing isReconnection means
            // a later empty live address falls back to the period list again.
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            handler.post(() -> {
                mVideoView.setActivated(true);
                isReconnection = false;
                pb_loading2.setVisibility(View.GONE);
            });
        }

        @Override
        public void onFirstVideoFrame(int position) {
            // Hides the loading cover and resets the timeout count, and marks playback as running
            // for the play button.
            handler.post(() -> {
                pb_refresh.setVisibility(View.GONE);
                refreshTimeout = 1;
                currentIsPlaying = true;
            });
        }

        @Override
        public void onFirstAudioFrame(int position) {
        }

        @Override
        public void onFirstAudioAndVideoFrame(int audioPosition, int videoPosition) {
        }

    };

    /**
     * mDecorView is kept only when virtual keys are showing, so hideSystemUI does nothing
     * otherwise. The hardware-decode flag is read before initBVideoView uses it.
     */
    private void initPlayUI() {
        if (AppUtil.isVirtualKeyShow(this)) {
            mDecorView = getWindow().getDecorView();
        }
        mIsHwDecode = getIntent().getBooleanExtra("isHW", false);

        pb_refresh.setVisibility(View.GONE);
        fullscreen_title_rl.setVisibility(View.VISIBLE);
        initBVideoView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, since a window feature cannot be requested once content
        // is set. The views are injected right after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_camera_detail);
        ButterKnife.inject(this);
        mWatchCamera = (ClassCamera) getIntent().getSerializableExtra("selected_classcamera");

        // Without a camera the screen leaves before any player or thread is created. onDestroy
        // checks for null and copes with that.
        if (mWatchCamera == null) {
            T.showLong(this, "程序内部错误");
            finish();
            return;
        }
        currentDeviceId = mWatchCamera.getDeviceID();
        imageLoader = ImageLoader.getInstance();
        inflater = getLayoutInflater();
        // Order matters: the views and player come before initBackgroundTask, and all three come
        // before laucherLivePlay, which uses mLock and leads to EVENT_PLAY on mEventHandler.
        initUI();
        initPlayUI();
        initBackgroundTask();

        laucherLivePlay();
    }


    /**
     * Shows the loading cover and hides the error panel, the video container and the seek bar,
     * which is used only for recordings. A running playback is closed under the lock. The posted
     * GetRtmpByDeviceEvent makes onEventBackgroundThread do the lookup off the main thread.
     */
    private void laucherLivePlay() {
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        ll_seekbar.setVisibility(View.GONE);
        pb_refresh.setVisibility(View.VISIBLE);
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            try {
                if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                    mPlayerCtrl.close();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }
        GetRtmpByDeviceEvent getRtmpByDeviceEvent = new GetRtmpByDeviceEvent("deprecated_token", currentDeviceId, GlobalParam.mTeacherInfo.getSchoolId());
        EventBus.getDefault().post(getRtmpByDeviceEvent);
    }

    @OnClick({R.id.iv_back_prortrait, R.id.title})
    public void onClickBackPortrait() {
        // In portrait, back leaves the screen. In landscape it returns to portrait and locks the
        // sensor to portrait until a portrait reading sets BOTH_ORIENTATION again.
        int so = getRequestedOrientation();

        if (so == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || so == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            finish();
        } else {
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams layoutParams = videoviewholder.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(ctx, 202);
            videoviewholder.setLayoutParams(layoutParams);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
        }
    }

    @OnClick(R.id.rl_video_view)
    public void onClickBVideoView() {
        showOrHideControlBar();
    }

    private void showOrHideControlBar() {
        // Toggles between VISIBLE and INVISIBLE, so the bar keeps its space in the layout.
        rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        int so = getRequestedOrientation();
        // In landscape the system bars follow the control bar: shown with it, hidden without it.
        if (so == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || so == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (rl_control_bar.getVisibility() == View.VISIBLE) {
                showSystemUI();

            } else {
                hideSystemUI();
            }
        }
        // Restarts the 5 s auto-hide from this toggle, so an earlier pending hide cannot cut it
        // short.
        mHandler.removeCallbacks(mBarShowSwitchRunnable);
        mHandler.postDelayed(mBarShowSwitchRunnable, 5000);

    }

    @OnClick(R.id.iv_fullscreen)
    public void onClickFullscreen() {
        // In landscape this returns to a 202 dp portrait player, locked to portrait. Otherwise it
        // goes to landscape, locked to landscape, with the holder, the container, the error panel
        // and the loading cover all filling the screen.
        int so = getRequestedOrientation();
        if (so == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || so == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams layoutParams = videoviewholder.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(ctx, 202);
            videoviewholder.setLayoutParams(layoutParams);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            which_orientation = ONLY_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoviewholder.setLayoutParams(params);
            ViewGroup.LayoutParams layoutParams = mVVContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVVContainer.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_error_info.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pb_refresh.setLayoutParams(layoutParams2);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick(R.id.iv_voice)
    public void onClickMute() {
        // The first press caches the volume from before muting, so unmuting can restore it.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // A volume of 1 or more is muted to 0. Otherwise the cached volume is restored, or 7 when
        // the cached value is 0 or less. For example, onResume's setVolumeUI caches 0 while muted,
        // so the next press restores 7.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    0, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {
            currentPlayVolume = currentPlayVolume <= 0 ? 7 : currentPlayVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentPlayVolume, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    /**
     * The play button's view of whether playback runs. EVENT_PLAY and onFirstVideoFrame set it,
     * onCircleEnd and onPlayerEnd clear it, and the button flips it.
     */
    private boolean currentIsPlaying = false;

    @OnClick(R.id.iv_play)
    public void onClickPlayPause() {

        if (isFree||isAllowPlay){
            // Ignored while no period is chosen or while the player is still preparing, so a press
            // cannot interrupt a start.
            if (currentPlayMap != null && !currentPlayMap.isEmpty() && mPlayerStatus != PLAYER_STATUS.PLAYER_PREPARING) {
                if (currentIsPlaying) {
                    currentIsPlaying = false;
                    T.showShort(this, "暂停");
                    iv_play.setImageResource(R.drawable.play_play_style);
                    // A recording can be paused and resumed. A live stream is closed instead, and
                    // playing it again runs a fresh lookup through processLiving.
                    if ("1".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
                        mPlayerCtrl.pause();
                    } else if ("0".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {

                        mPlayerCtrl.close();
                    }
                } else {
                    currentIsPlaying = true;
                    T.showShort(this, "播放");
                    if ("1".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {

                        // mVideoSource is empty after myCountDown or onDestroy cleared it. Then
                        // the recording is fetched again instead of resumed.
                        if (TextUtils.isEmpty(mVideoSource)) {
                            getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
                        } else {
                            mPlayerCtrl.resume();
                        }

                    } else if ("0".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
                        processLiving();
                    }

                    iv_play.setImageResource(R.drawable.play_pause_style);
                }
            }
        }else {
            T.showShort(ctx,"此课程需要付费才可以观看");
        }

    }

    @OnClick(R.id.tv_try_again)
    public void onClickTryAgain() {
        // Retries according to the current period's mode: live repeats the full lookup, and a
        // recording fetches its pieces again.
        if ("0".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
            processLiving();
        } else if ("1".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
            getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
        }
    }

    @Override
    protected void onDestroy() {
        // Quitting the background looper drops any queued EVENT_PLAY. The load timeout and the
        // live-end countdown are removed from their handlers, and the player is closed.
        super.onDestroy();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        removeUICallback(mLoadVideoTimeoutRunnable);

        if (audioManager != null) {
            audioManager = null;
        }
        if (mWatchCamera != null) {
            mWatchCamera = null;
        }
        if (mVideoSource != null) {
            mVideoSource = null;
        }

        if (mEventHandler != null) {
            mEventHandler = null;
        }
        if (mPlayerCtrl != null) {
            mPlayerCtrl.close();
        }
        if (myCountDown != null) {
            handler.removeCallbacks(myCountDown);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back and the volume keys, which are handled here, so the system does
        // not also handle them. Every other key goes to the superclass.
        boolean returnValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                int so = getRequestedOrientation();
                // Back in landscape returns to the portrait player instead of leaving, and locks
                // the sensor to portrait.
                if (so == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || so == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams layoutParams = videoviewholder.getLayoutParams();
                    layoutParams.height = DensityUtil.dp2px(ctx, 202);
                    videoviewholder.setLayoutParams(layoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                    which_orientation = ONLY_PORTRAIT;
                } else {
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys change the music stream with the system slider shown, then update
                // the mute icon from the new level.
                setVolumeUI(AudioManager.ADJUST_RAISE);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setVolumeUI(AudioManager.ADJUST_LOWER);
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag stops the timeout chain at its next tick and makes RefreshUIEvent and
        // processReconnection do nothing. processLiving sets it again.
        isLoadVideoTimeoutThreadCouldRun = false;
        removeUICallback(mLoadVideoTimeoutRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the screen shows a prompt and finishes.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, R.string.prompt_network_open_please);
            finish();
        }

        // Grants playback, then refreshes the mute icon without changing the volume. It also warns
        // on a mobile network and refills the retry budget.
        checkPlayAuth();
        setVolumeUI(AudioManager.ADJUST_SAME);
        if (NetUtil.checkNetWorkIsMobile(this)) {
            T.showLong(this, "当前使用2G/3G/4G网络");
        }

        initInvalidInputCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stores the time of each press and consumes every touch that reaches the activity itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - mTouchTime < 400) {
            }
        }
        return true;
    }

    /**
     * Starts a live lookup and restarts the load timeout from 1. The first tick runs synchronously
     * on the caller, and the later ones are posted to mUIHandler.
     */
    private void processLiving() {
        laucherLivePlay();
        removeUICallback(mLoadVideoTimeoutRunnable);
        isLoadVideoTimeoutThreadCouldRun = true;
        refreshTimeout = 1;
        mLoadVideoTimeoutRunnable.run();
    }

    /**
     * Does nothing and returns false while the timeout chain is stopped. Otherwise, with budget
     * left, it sleeps one second on the calling thread and then posts processLiving to the main
     * looper. With no budget, it closes the player and shows the error. The budget is decremented
     * on each call. For example, 10 retries and returns true leaving 9, and 0 retries and returns
     * false leaving -1, so ten is good for eleven retries.
     */
    final boolean processReconnection() {
        boolean ok = false;
        isReconnection = true;
        if (isLoadVideoTimeoutThreadCouldRun) {
            if (invalidInputCount >= 0) {
                // Blocks the calling thread, so calling this on the main thread would freeze the
                // UI for a second.
                SystemClock.sleep(1000);
                mUIHandler.post(() -> {
                    processLiving();
                });
            } else {
                try {
                    if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                        mPlayerCtrl.close();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }

                isLoadVideoTimeoutThreadCouldRun = false;

                Message message = Message.obtain();
                message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                message.what = NOTIFY_ERROR;
                mUIHandler.sendMessage(message);
            }
            ok = --invalidInputCount >= 0;
        }
        return ok;
    }

    /**
     * Removes the runnables only from mUIHandler, skipping nulls. Runnables posted to mHandler or
     * handler are not touched.
     */
    public void removeUICallback(Runnable... runnables) {
        for (Runnable r : runnables) {
            if (r != null) {
                mUIHandler.removeCallbacks(r);
            }
        }
    }

    /**
     * Runs each non-null runnable synchronously on the calling thread, in argument order, without
     * posting it anywhere.
     */
    public void runUICallback(Runnable... runnables) {
        for (Runnable r : runnables) {
            if (r != null) {
                r.run();
            }
        }
    }

    /**
     * ADJUST_SAME only reads the current level. Other states adjust the music stream with the
     * system slider shown. Either way the level is cached in currentPlayVolume and the icon shows
     * muted at 0.
     */
    private void setVolumeUI(int state) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (state != AudioManager.ADJUST_SAME) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
        currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        iv_voice.setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);
    }

    private void showPlayControlBar(int orientation) {
        // Landscape goes full screen, with the control bar filling the player. When virtual keys
        // are shown, the bar gets a right margin of GlobalParams.virtualKey minus 20 so its
        // buttons stay clear of the keys. The bar then auto-hides after 2 s.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            full(true);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (AppUtil.isVirtualKeyShow(this)) {
                lp2.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
            }
            rl_control_bar.setLayoutParams(lp2);
            showSystemUI();
            fullscreen_title_rl.setVisibility(View.VISIBLE);
            iv_error_back.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mBarShowSwitchRunnable);
            mHandler.postDelayed(mBarShowSwitchRunnable, 2000);
        } else {
            // Portrait leaves full screen and gives the control bar the same 202 dp height as the
            // player holder, with no margins.
            full(false);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
            lp2.setMargins(0, 0, 0, 0);
            rl_control_bar.setLayoutParams(lp2);
            fullscreen_title_rl.setVisibility(View.VISIBLE);
            iv_error_back.setVisibility(View.VISIBLE);
            showPortraitSystemUI();
        }
    }

    @Override
    protected void hideSystemUI() {
        // Requests immersive full screen with hidden navigation. Nothing happens when mDecorView
        // was not kept in initPlayUI.
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }


    /**
     * Shows the loading state, then checks the login asynchronously before fetching the recording
     * between startTimestamp and endTimestamp.
     */
    private void getVideoRealList(String deviceId, long startTimestamp, long endTimestamp) {
        // The cover and the seek bar are shown and the screen is kept on before the async check,
        // so the user sees loading at once. Both timestamps are in seconds, taken from a period
        // map.
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        pb_refresh.setVisibility(View.VISIBLE);
        ll_seekbar.setVisibility(View.VISIBLE);
        mVVContainer.setKeepScreenOn(true);
        resetVideoView();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> map = new HashMap<>(3);
        map.put("APPID", "YOUR_APP_ID");
        map.put("Token", tm.getDeviceId());
        map.put("userID", GlobalParam.mTeacherInfo.getRoleId());
        AVCloud.setProductionMode(true);
        // The login check runs in the background. Result 0 goes on to playVideo. A refusal, an
        // exception or a null result blacks out the player, with its own toast.
        AVCloud.callFunctionInBackground("checkUserLoginAuth", map, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null && object != null) {
                    if (Integer.parseInt(String.valueOf(object)) == CHECK_USER_LOGIN_AUTH_OK) {
                        playVideo(deviceId, startTimestamp, endTimestamp);
                    } else {
                        T.showLong(ctx, "您的帐号已在其他终端登陆，导致您不能继续观看");
                        rl_error_info.setVisibility(View.GONE);
                        pb_refresh.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        mVVContainer.setVisibility(View.VISIBLE);
                        mVVContainer.setBackgroundResource(android.R.color.black);
                        mVVContainer.setKeepScreenOn(false);
                    }
                } else {
                    T.showLong(ctx, "检查权限失败，请重试");
                    rl_error_info.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    mVVContainer.setVisibility(View.VISIBLE);
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);
                }
            }
        });

    }

    /**
     * Fetches the list of [start, end] pairs that make up the recording between startTimestamp and
     * endTimestamp, then requests a playable address for each.
     */
    private void playVideo(String deviceId, long startTimestamp, long endTimestamp) {
        // The request takes the device id and the period's start and end, in seconds.
        Map<String, Object> map = new HashMap();
        map.put("deviceId", deviceId); //设备编号
        map.put("st", startTimestamp); //起始时间
        map.put("et", endTimestamp);   //结束时间

        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getOpenCourseVideo", map, new FunctionCallback<ArrayList<ArrayList<Integer>>>() {
            @Override
            public void done(ArrayList<ArrayList<Integer>> resultList, AVException e) {
                if (resultList != null && !resultList.isEmpty()) {//resultList（播放列表） 不为空
                    // The expected piece count is stored, and old pieces are cleared, before any
                    // piece request is sent. The completion check in launchVideoPlay then compares
                    // against this recording only. For example, 3 pairs lead to 3 requests, and
                    // playback starts on the third callback.
                    videoPieceNum = resultList.size();
                    if (!videoSourceList.isEmpty()) {
                        videoSourceList.clear();
                    }
                    for (ArrayList<Integer> list : resultList) {
                        // Each pair holds a piece's start at index 0 and its end at index 1. They
                        // are widened to long through their text form.
                        launchVideoPlay(deviceId, Long.parseLong(String.valueOf(list.get(0))), Long.parseLong(String.valueOf(list.get(1))));
                    }
                } else {    //resultList（播放列表） 为空
                    // No pieces: the player is hidden and the error panel shown.
                    mVideoView.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    pb_loading2.setVisibility(View.GONE);
                    mVVContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    rl_error_info.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Requests the HLS address of one piece. The callbacks finish in any order. Playback starts
     * only when the number of stored pieces equals videoPieceNum, and the pieces are first sorted
     * by st so the earliest plays first. A piece without an address shows the error panel.
     */
    private void launchVideoPlay(String deviceId, long startTimestamp, long endTimestamp) {
        Map<String, Object> urlMap = new HashMap<String, Object>();
        urlMap.put("deviceId", deviceId); //设备编号
        urlMap.put("st", startTimestamp); //起始时间
        urlMap.put("et", endTimestamp);   //结束时间

        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getVideoHlsvod", urlMap, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    // The result is read as a map whose "src" entry is the piece's playable
                    // address.
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    if (map != null && map.size() > 0) {
                        String videoUrl = map.get("src");
                        // The record keeps the times as int and also stores st as a long. The
                        // completion sort uses st.
                        CloudCourseVideoRecord ccvr = new CloudCourseVideoRecord(deviceId, (int) startTimestamp, (int) endTimestamp);
                        ccvr.setSt(startTimestamp);
                        ccvr.setVideoSource(videoUrl);
                        videoSourceList.add(ccvr);
                        // Only the callback that brings the list to the expected size starts
                        // playback, so pieces that arrive early wait for the rest.
                        if (videoPieceNum == videoSourceList.size()) {
                            //videoSourceList按st（开始播放时刻）从小到大排序
                            Collections.sort(videoSourceList);
                            playVideoRecord();
                        }
                    } else {
                        // An empty result or an exception shows the error panel with the default
                        // text, because the message carries no errorInfo.
                        mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
                    }
                } else {
                    e.printStackTrace();
                    mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
                }
            }
        });
    }

    /**
     * Takes the earliest remaining piece. The bar's maximum is set from its length in seconds (for
     * example, start 1000 and end 1600 give 600), and the shown position is reset. Any queued
     * EVENT_PLAY is replaced by one that plays this piece. Nothing happens when no piece is left
     * or after onDestroy has cleared mEventHandler.
     */
    final void playVideoRecord() {
        if (mEventHandler != null && videoSourceList.size() > 0) {
            //取出最早的一段录像
            CloudCourseVideoRecord record = videoSourceList.remove(0);
            mVideoSource = Uri.parse(record.getVideoSource()).toString();
            seekBar.setProgress(0);
            int max = record.getEndTime() - record.getStartTime();
            seekBar.setMax(max);
            pb_loading2.setVisibility(View.VISIBLE);
            tv_leftTime.setText("00:00");
            tv_countTime.setText(TimeUtil.convertTimeMMSS(max));

            if (mEventHandler.hasMessages(EVENT_PLAY)) {
                mEventHandler.removeMessages(EVENT_PLAY);
            }
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }

    private void resetVideoView() {
        // Only while the view is activated, two down-up pairs are dispatched at its centre, all
        // with the same timestamp. Both events are recycled afterwards.
        if (mVideoView.isActivated()) {
            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);
            MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);
            mVideoView.dispatchTouchEvent(downEvent);
            mVideoView.dispatchTouchEvent(upEvent);
            mVideoView.dispatchTouchEvent(downEvent);
            mVideoView.dispatchTouchEvent(upEvent);
            downEvent.recycle();
            upEvent.recycle();
        }
    }

    private void checkPlayAuth() {
        // Always grants playback. onResume calls it, and the list clicks and the play button check
        // the flag.
        isAllowPlay = true;
    }

    @OnClick(R.id.open_time_tv2)
    public void onClickNextOpenTime() {
        // Opens the open-time screen with the device id and whether the camera is public.
        Jump.toActivity(mActivity, new Intent()
                .putExtra("deviceId", currentDeviceId).putExtra("isPublic", mWatchCamera.isPublic()), ClassCameraOpenTimeActivity_.class);
    }

    /**
     * Adapter over the sorted period maps, which hold times in seconds. Each item shows a live or
     * recording badge, its kind and start time, and its length. Items are grouped under a header
     * per calendar day.
     */
    class CloudCourseRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private ArrayList<HashMap<String, Object>> courseList;

        public CloudCourseRecordAdapter(ArrayList<HashMap<String, Object>> courseList) {
            this.courseList = courseList;
        }

        @Override
        public View getHeaderView(int i, View headerConvertView, ViewGroup viewGroup) {
            HeaderViewHolder headerViewHolder;
            if (headerConvertView == null) {
                headerViewHolder = new HeaderViewHolder();
                headerConvertView = LayoutInflater.from(ctx).inflate(R.layout.item_viewvideo_header, null);
                headerViewHolder.title = (TextView) headerConvertView.findViewById(R.id.headDescText);
                headerConvertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) headerConvertView.getTag();
            }
            // The header shows the weekday and the yyyy-MM-dd date of the item's begin time.
            long time = Long.parseLong(courseList.get(i).get("beginTime") + "") * 1000;
            headerViewHolder.title.setText("周" + TimeUtil.getWeekDay(time) + "  " + TimeUtil.formatFromPattern("yyyy-MM-dd", time));
            return headerConvertView;
        }

        @Override
        public long getHeaderId(int i) {
            // Items on the same calendar day get the same id, because it is the hash of their
            // yyyy-MM-dd date. The list is sorted by beginTime, so same-day items sit next to each
            // other and share one sticky header.
            long time = Long.parseLong(courseList.get(i).get("beginTime") + "") * 1000;
            return new DateTime(time).toString("yyyy-MM-dd").hashCode();
        }


        class HeaderViewHolder {
            TextView title;
        }

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.view_video_camera_listview_item, null);
                holder.prop = (ImageView) convertView.findViewById(R.id.iv_prop);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_thumbnail);
                holder.startTime = (TextView) convertView.findViewById(R.id.tv_video_startTime);
                holder.videoLength = (TextView) convertView.findViewById(R.id.tv_video_length);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            HashMap<String, Object> classInfo = courseList.get(position);
            holder.prop.setVisibility(View.VISIBLE);
            // The badge compares the raw mode as text: "0" gives the live icon and "1" the
            // recording icon. Any other value keeps whatever background the recycled view already
            // had.
            if ("0".equals(classInfo.get("mode") + "")) {
                holder.prop.setBackgroundResource(R.drawable.icon_prop_live);
            } else if ("1".equals(classInfo.get("mode") + "")) {
                holder.prop.setBackgroundResource(R.drawable.icon_prop_record);
            }
            holder.thumbnail.setImageResource(R.drawable.cloudcourse_small_thum);
            // These stay in seconds. The time calls multiply by 1000, and the length below is end
            // minus begin in seconds.
            long bTime = Long.parseLong(classInfo.get("beginTime") + "");
            long eTime = Long.parseLong(classInfo.get("endTime") + "");
            if (TimeUtil.isDaoKe(bTime * 1000)) {
                holder.startTime.setText("到课时间：" + new DateTime(bTime * 1000).toString("HH:mm:ss"));
            } else if (TimeUtil.isLiKe(bTime * 1000)) {
                holder.startTime.setText("离课时间：" + new DateTime(bTime * 1000).toString("HH:mm:ss"));
            } else {
                holder.startTime.setText("公开课时间：" + new DateTime(bTime * 1000).toString("HH:mm:ss"));
            }
            // The length is end minus begin in seconds. For example, 1800 and 3600 give 1800.
            String videoTime = TimeUtil.convertTime((int) (eTime - bTime));
            holder.videoLength.setText("视频时长：" + videoTime);

            return convertView;
        }

        class ChildViewHolder {
            ImageView prop;
            ImageView thumbnail;
            TextView startTime;
            TextView videoLength;

        }
    }

    /**
     * Player lifecycle kept in mPlayerStatus: IDLE when nothing plays, PREPARING after start, and
     * PREPARED once onPlayerBegin arrives.
     */
    enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARED, PLAYER_PREPARING
    }
}
