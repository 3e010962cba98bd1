/*
 * Shows a cloud-course series with its list of recorded and live lessons, its price or
 * bought-until date, its follow state, and an embedded native player for the chosen lesson.
 * Tapping a list item replaces publicClassInfo. Recorded lessons (mode "1") pass a login check,
 * then chained AVCloud calls that return the lesson's pieces, which are sorted and played one
 * after another. Live lessons (mode "0") post a GetRtmpByDeviceEvent whose background handler
 * resolves the stream and triggers playback. EventHandler starts the player on its own
 * HandlerThread under mLock, and the relaunch, retry and timeout paths take the same lock before
 * closing it. mPlayerStatus, isLoadVideoTimeoutThreadCouldRun, invalidInputCount and
 * refreshTimeout are shared across the UI thread, the event thread and player callbacks to drive a
 * one-second load timeout and a bounded retry loop that ends in an error panel.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseVideoRecord;
import com.torrevan.joycampus.common.bean.clazz.Liveplay;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByDeviceIdResult;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.event.BuyCloudCourseSuccessEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.MyTouchListener;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.RefreshUIEvent;
import com.torrevan.joycampus.teacher.ui.manager.LiveplayBaseActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Uses the inherited handler, mHandler, ctx, mActivity and mDecorView, and overrides the base
 * hooks full, gravityCallBack and hideSystemUI so that the base activity's orientation handling
 * drives this layout.
 */
public class CloudCourseDetailActivity extends LiveplayBaseActivity {
	/**
	 * mUIHandler message code that swaps the loading spinner for the error panel; the text comes
	 * from the "errorInfo" bundle entry, and a generic retry prompt is used when that entry is
	 * absent.
	 */
	protected static final int NOTIFY_ERROR = 102;

	// 允许的屏幕方向
	private static byte ONLY_LANDSCAPE = 1;
	private static byte ONLY_PORTRAIT = 2;
	private static byte BOTH_ORIENTATION = 15;
	/**
	 * Static, so the orientation lock outlives one instance; the three values are distinct bit
	 * patterns, and masking with BOTH_ORIENTATION (15) leaves each unchanged, e.g. ONLY_PORTRAIT 2
	 * & 15 = 2.
	 */
	private static byte which_orientation = BOTH_ORIENTATION;

	// 播放自控面板
	@InjectView(R.id.ll_video_view)
	LinearLayout mVVContainer;
	/**
	 * Built in code by initBVideoView rather than injected, so it is null until initPlayUI has run
	 * inside onCreate.
	 */
	GL2RenderJNIView mVideoView;
	@InjectView(R.id.rl_control_bar)
	RelativeLayout rl_control_bar;
	@InjectView(R.id.iv_play)
	ImageView iv_play;
	@InjectView(R.id.iv_voice)
	ImageView iv_voice;
	@InjectView(R.id.progress)
	SeekBar progress;
	@InjectView(R.id.iv_fullscreen)
	ImageView iv_fullscreen;

	@InjectView(R.id.videoviewholder)
	RelativeLayout videoviewholder;
	@InjectView(R.id.fullscreen_title_rl)
	RelativeLayout fullscreen_title_rl;// FULL 模式下自控面板顶部
	@InjectView(R.id.tv_error_info)
	TextView tv_error_info;
	@InjectView(R.id.iv_error_back)
	ImageView iv_error_back;

	@InjectView(R.id.rl_error_info)
	RelativeLayout rl_error_info;

	@InjectView(R.id.pb_refresh)
	RelativeLayout pb_refresh;

	@InjectView(R.id.lv_rec_course)
	StickyListHeadersListView lv_rec_course;

	@InjectView(R.id.class_name)
	TextView tv_class_name;
	@InjectView(R.id.teacher_name)
	TextView tv_teacher_name;
	@InjectView(R.id.title)
	TextView tv_title;
	@InjectView(R.id.open_time_tv)
	TextView open_time_tv;
	@InjectView(R.id.open_time_tv2)
	TextView open_time_tv2;
	@InjectView(R.id.buy_tv)
	TextView buy_tv;
	@InjectView(R.id.date_text_tv)
	TextView date_text_tv;
	@InjectView(R.id.price_rl)
	RelativeLayout price_rl;
	@InjectView(R.id.date_tv)
	TextView date_tv;
	@InjectView(R.id.price_tv)
	TextView price_tv;
	
	@InjectView(R.id.follow)
	TextView follow;

	@InjectView(R.id.tv_camera_desc)
	TextView tv_camera_desc;

	LayoutInflater inflater;
	/**
	 * Created lazily by onClickMute or setVolumeUI; currentPlayVolume holds the last non-muted
	 * media volume so unmuting can restore it.
	 */
	AudioManager audioManager;// 音量管理器
	int currentPlayVolume;
	/**
	 * Set only by the checkUserSeriesAuth callback in checkPlayAuth; it starts false, so a paid
	 * course stays blocked until that answer arrives.
	 */
	private boolean isAllowPlay = false;// 能否播放

	/**
	 * Guards setVideoPath/start in EventHandler against the close calls in laucherLivePlay,
	 * processReconnection and the timeout runnable; every holder uses a 2-second tryLock and
	 * releases it only if it actually holds it.
	 */
	private Lock mLock;
	private ClassCamera mWatchCamera;
	/**
	 * Number of pieces that getOpenCourseVideo reported; launchVideoPlay starts playback only once
	 * videoSourceList reaches this size.
	 */
	private int videoPieceNum;
	/**
	 * Tracks the user-visible play/pause state for onClickPlayPause; onPrepared sets it to true,
	 * so a successful start always shows as playing.
	 */
	private boolean currentIsPlaying = false;
	/**
	 * Queue of resolved pieces. playVideoRecord removes the head each time, so an empty list means
	 * the recording has finished.
	 */
	List<CloudCourseVideoRecord> videoSourceList = new ArrayList<>();

	static {
		// Loads the native libraries once when the class initialises, before any GL2RenderJNIView
		// or LivePlayerControl is created in initBVideoView.
		try {
			System.loadLibrary("audioels");
			System.loadLibrary("glrender");
			System.loadLibrary("ffmpeg");
			System.loadLibrary("liveplayer");

		} catch (Exception e) {
		}

	}

	/**
	 * UI_EVENT_UPDATE_CURRPOSITION goes to mUIHandler, while EVENT_PLAY goes to EventHandler and
	 * CHECK_USER_LOGIN_AUTH_OK is compared with a cloud result, so their shared value 0 never
	 * collides.
	 */
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	private final int EVENT_PLAY = 0;// 播放
	private final int CHECK_USER_LOGIN_AUTH_OK = 0;
	// mPlayerCtrl
	LivePlayerControl mPlayerCtrl;
	/**
	 * PLAYER_PREPARING is set right after start(); PLAYER_PREPARED comes from onPrepared;
	 * PLAYER_IDLE comes from completion, an error, or the initial state.
	 */
	enum PLAYER_STATUS {
		PLAYER_IDLE, // 空闲
		PLAYER_PREPARED, // 打开就绪
		PLAYER_PREPARING
		// 正准备数据
	}

	/**
	 * Volatile because player callbacks and the EventHandler thread write it while the UI thread
	 * reads it to decide whether a close is needed and whether play/pause taps are ignored.
	 */
	volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	/**
	 * URL handed to setVideoPath. Recorded pieces set it in playVideoRecord and live lessons set
	 * it in onEventBackgroundThread; being empty is how onClickPlayPause decides to refetch
	 * instead of resume.
	 */
	private String mVideoSource = null;

	/**
	 * Read from the "isHW" intent extra before initBVideoView, where it picks decode mode 0
	 * (hardware) or 1.
	 */
	private boolean mIsHwDecode = false;

	/**
	 * Retry budget for processReconnection, reset to 10 by initInvalidInputCount on every
	 * onResume.
	 */
	private int invalidInputCount = 10;
	/**
	 * Tick counter for mLoadVideoTimeoutRunnable; processLiving resets it to 1 before the first
	 * tick.
	 */
	private int refreshTimeout = 1;
	/**
	 * Cleared by onPause and by the timeout and exhausted-retry paths so that pending ticks,
	 * retries and RefreshUIEvent playback stop; only processLiving sets it again.
	 */
	private volatile boolean isLoadVideoTimeoutThreadCouldRun = true;

	/**
	 * Bound to mHandlerThread's looper, so player starts never run on the UI thread; onDestroy
	 * nulls it, which turns playVideoRecord into a no-op.
	 */
	EventHandler mEventHandler;

	/**
	 * Scheduled on mHandler after taps (5 s), prepare (6 s) and switching to landscape (2 s); each
	 * scheduler first removes the pending copy so only the latest delay counts.
	 */
	Runnable mBarShowSwitchRunnable = new Runnable() {

		@Override
		public void run() {
			// The bar is only auto-hidden while playing, so a paused or failed player keeps its
			// controls on screen; in landscape the system bars are hidden as well.
			if (mPlayerCtrl.isPlaying()) {
				rl_control_bar.setVisibility(View.GONE);
				int requestedOrientation = getRequestedOrientation();
				if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					hideSystemUI();
				}
			}
		}
	};

	/**
	 * True when the price is empty or "0"; free courses skip the isAllowPlay check in the item
	 * click and play/pause handlers.
	 */
	private boolean isFree = false;

	/**
	 * Starts as the "selectPublicCamera" intent extra and is replaced by whichever list item is
	 * tapped, so later mode checks, retries, buying and following act on the last tapped lesson.
	 */
	PublicClassInfo publicClassInfo;

	// 播放器状态回调
	LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
		// Player callbacks. onPrepared sends UI_EVENT_UPDATE_CURRPOSITION, whose handler cancels
		// the load timeout and shows the pause icon.
		@Override
		public void onPrepared() {
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
			currentIsPlaying = true;
			mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		}

		@Override
		public void onCompletion() {
			// Marking idle before queuing the next piece lets EventHandler skip its 2-second wait;
			// the next piece is started on the main thread through playVideoRecord.
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			// 播放下一段录像（回到主线程）
			mUIHandler.post(() -> playVideoRecord());
		}

		@Override
		public void onError(int errorCode) {
			// processReconnection sleeps one second on this callback's thread before posting the
			// retry to mUIHandler.
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			processReconnection();
		}
	};

	// 订阅结束
	private class MyCountDown implements Runnable {
		/**
		 * Runs when the remaining subscription time reported by the live-stream lookup has
		 * elapsed; it hides the video, clears mVideoSource so play/pause refetches, and closes the
		 * player without taking mLock.
		 */
		@Override
		public void run() {
			mVideoView.setVisibility(View.GONE);
			mVVContainer.setBackgroundResource(android.R.color.black);
			T.showShort(ctx, "课程播放结束");
			mVideoSource = null;
			mPlayerCtrl.close();
		}
	}

	/**
	 * Single instance, so onDestroy can remove exactly the callback that onEventBackgroundThread
	 * posted on handler.
	 */
	private MyCountDown myCountDown = new MyCountDown();

	/**
	 * Order matters: initUI needs publicClassInfo; initPlayUI creates mVideoView, which the item
	 * click listener uses; initBackgroundTask must exist before any EVENT_PLAY is sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so this precedes the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudcourse_detail);
		ButterKnife.inject(this);
		imageLoader = ImageLoader.getInstance();
		inflater = getLayoutInflater();

		publicClassInfo = (PublicClassInfo) getIntent().getSerializableExtra("selectPublicCamera");
		// Without the extra, every later step would dereference publicClassInfo, so the activity
		// closes immediately.
		if (publicClassInfo == null) {
			finish();
			return;
		}
		initUI();
		initPlayUI();

		// Creates the HandlerThread, EventHandler and mLock; getDeviceRecordList is asynchronous,
		// so playback cannot be requested before these exist.
		initBackgroundTask();

		// 获取视频录播列表
		getDeviceRecordList();
	}

	private HandlerThread mHandlerThread;

	/**
	 * The background-priority thread serialises EVENT_PLAY messages, which lets EventHandler sleep
	 * and block on mLock without freezing the UI.
	 */
	private void initBackgroundTask() {
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		mLock = new ReentrantLock();

	}

	/**
	 * Fills header text, then chooses between the free label, the bought-until date and the priced
	 * label, then restores the follow icon and wires the lesson list.
	 */
	private void initUI() {
		tv_teacher_name.setText("主讲：" + publicClassInfo.getPresenter());
		tv_class_name.setText("来自：" + publicClassInfo.getSchoolName() + publicClassInfo.getJoyClassName());
		tv_title.setText("课堂录像");
		
		
		// A price of null, "" or exactly "0" counts as free: the buy button and date row are
		// hidden and a large orange label is shown.
		if (TextUtils.isEmpty(publicClassInfo.getPrice()) || "0".equals(publicClassInfo.getPrice())) {
			date_text_tv.setVisibility(View.GONE);
			
			buy_tv.setVisibility(View.GONE);
			Spannable ss = new SpannableString("免费");
			ss.setSpan(new AbsoluteSizeSpan(44), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9933")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			price_tv.setText(ss);
			isFree = true;
		} else {
			// GlobalParams.boughtMap is keyed by series ID; an entry means the series was bought,
			// so the price row gives way to its end date.
			if (GlobalParams.boughtMap.get(publicClassInfo.getSeriesId()) != null) {
				price_rl.setVisibility(View.GONE);
				date_text_tv.setVisibility(View.VISIBLE);
				// getSeriesEndTime is in seconds, so it is multiplied by 1000 to get the
				// millisecond value that DateTime expects.
				date_tv.setText(new DateTime(Long.parseLong(GlobalParams.boughtMap.get(publicClassInfo.getSeriesId()).getSeriesEndTime())*1000l).toString("yyyy年-MM月-dd日"));
			} else {
				date_text_tv.setVisibility(View.GONE);
				// Example with price "99": text is "￥99/一学期" (7 chars), so the currency sign is
				// [0,1), the amount [1,3) and the suffix [3,7).
				String text = "￥" + publicClassInfo.getPrice() + "/一学期";
				Spannable ss = new SpannableString(text);
				ss.setSpan(new AbsoluteSizeSpan(24), 0, "￥".length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#ff9933")),
						0, "￥".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				// Enlarges only the amount, from after the currency sign up to the start of the
				// suffix.
				ss.setSpan(new AbsoluteSizeSpan(44), "￥".length(),
						text.length() - "/一学期".length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// Colours from the amount to the end; the grey span added further down also covers
				// the suffix.
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#ff9933")),
						"￥".length(), text.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	
				ss.setSpan(new AbsoluteSizeSpan(24), text.length()
						- "/一学期".length(), text.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#999999")),
						text.length() - "/一学期".length(), text.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	
				price_tv.setText(ss);
			}
		}
		
		open_time_tv.setVisibility(View.VISIBLE);
		open_time_tv2.setVisibility(View.VISIBLE);

		tv_camera_desc.setText(publicClassInfo.getTitle());
		
		// followList is a process-wide cache of followed series IDs, kept in sync by followSeries
		// and unfollowSeries.
		if (GlobalParams.followList.contains(publicClassInfo.getSeriesId())) {
			changeFollowState(true);
		}
		// The tapped item replaces publicClassInfo before the payment check, so the teacher name
		// changes even when playback is refused; the class name and video view change only when
		// play is allowed.
		lv_rec_course.setOnItemClickListener((parent, view, position, id) -> {
			publicClassInfo = (PublicClassInfo) parent.getItemAtPosition(position);
			tv_teacher_name.setText("主讲：" + publicClassInfo.getPresenter());

			if (!isFree && !isAllowPlay) {
				T.showShort(ctx, "此课程需要付费才可以观看");
				return;
			}
				
			tv_class_name.setText("来自：" + publicClassInfo.getSchoolName() + publicClassInfo.getJoyClassName());
			mVideoView.setVisibility(View.VISIBLE);
			
			// Mode "1" (recorded) fetches pieces for [begintime, endtime]; mode "0" (live) goes
			// through processLiving; any other mode does nothing.
			if ("1".equals(publicClassInfo.getMode())) {
				getVideoRealList(publicClassInfo.getDeviceID(), Long.parseLong(publicClassInfo.getBegintime()), Long.parseLong(publicClassInfo.getEndtime()));
			} else if ("0".equals(publicClassInfo.getMode())) {
				processLiving();
			}
		});
	}

	/**
	 * Asks the cloud for the lessons of this device, subject, teacher and series; the result
	 * becomes a new adapter, replacing whatever the list showed.
	 */
	public void getDeviceRecordList() {
		
		Map<String, Object> urlMap = new HashMap<String, Object>();
		urlMap.put("deviceId", publicClassInfo.getDeviceID());
		urlMap.put("subjectId", publicClassInfo.getSubjectId());
		urlMap.put("teacherId", publicClassInfo.getPresenterId());
		urlMap.put("seriesId", publicClassInfo.getSeriesId());

		AVCloud.setProductionMode(true);
		//调用云函数
		AVCloud.callFunctionInBackground("getCloudCourseRecordList", urlMap, new FunctionCallback() {
		    @Override
		    public void done(Object object, AVException e) {
		        if (object != null && e == null) {
		        	// The cloud result arrives as a loose object, so it is serialised back to JSON
		        	// and parsed with a TypeReference to get typed PublicClassInfo entries.
		        	ArrayList<PublicClassInfo> cloudCourseList = JSON.parseObject(JSON.toJSONString(object),
							new TypeReference<ArrayList<PublicClassInfo>>() {
							});
		        	
		        	CloudCourseRecordAdapter cloudCourseRecordAdapter = new CloudCourseRecordAdapter(cloudCourseList);
		        	lv_rec_course.setAdapter(cloudCourseRecordAdapter);
		        } else {
		            // On failure only a log line is written, so the lesson list stays empty.
		            Log.d("getCloudCourseRecordList", "error: " + e);
		        }
		    }
		});
	}
	
	/**
	 * Background half of the live flow posted by laucherLivePlay. It checks the login
	 * synchronously, resolves the stream through GardenEngine, stores the URL, and schedules the
	 * end-of-subscription countdown; UI work is posted to mHandler or handler.
	 */
	public void onEventBackgroundThread(
			GetRtmpByDeviceEvent getRtmpByDeviceEvent) {
		// A null event is reported through a toast that can be shown off the UI thread, because
		// this method runs on a background thread.
		if (getRtmpByDeviceEvent == null) {
			showShortToastOnNoneUI("程序内部错误");
			return;
		}
		// The device ID from TelephonyManager is sent as the Token, together with the teacher's
		// role ID, to checkUserLoginAuth.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		Map<String, String> map = new HashMap<String, String>(3);
		map.put("APPID", "com.51joyshow.JoyBaby-Teacher");

		map.put("Token", tm.getDeviceId());
		map.put("userID", GlobalParam.mTeacherInfo.getRoleId());
		
		AVCloud.setProductionMode(true);
		int checkResult;
		try {
			// Blocking variant of the cloud call, which is acceptable here because this method is
			// already off the UI thread; an AVException skips playback entirely.
			checkResult = AVCloud.callFunction("checkUserLoginAuth", map);
			if (checkResult == CHECK_USER_LOGIN_AUTH_OK) {
				GardenEngine gardenEngine = BeanFactory
						.getImpl(GardenEngine.class);
				LiveplayByDeviceIdResult mLiveplayByDeviceIdResult = null;
				try {
					mLiveplayByDeviceIdResult = gardenEngine
							.getCloudCourseRtmpByDevcie(getRtmpByDeviceEvent);

					// Only a non-empty "ok" status is used; any other result, or an IOException
					// from the engine, ends silently with the spinner still shown until the load
					// timeout fires.
					if (mLiveplayByDeviceIdResult != null
							&& !TextUtils.isEmpty(mLiveplayByDeviceIdResult
									.getStatus())
							&& mLiveplayByDeviceIdResult.getStatus().equals(
									"ok")) {
						Liveplay mLiveplay = mLiveplayByDeviceIdResult
								.getLivePlay();
						mVideoSource = mLiveplay.getRtmp();
						// An empty RTMP URL means no playable stream, so the user sees the
						// slow-network/share-cancelled toast instead.
						if (TextUtils.isEmpty(mVideoSource)) {
							mHandler.post(() -> showSlowNetworkToast());
						} else {
							// Only a positive remaining time starts playback: RefreshUIEvent
							// triggers EVENT_PLAY on the main thread, and myCountDown is scheduled
							// after leftTime, which postDelayed treats as milliseconds.
							long leftTime = mLiveplay.getLeftTime();
							if (leftTime > 0) {
								EventBus.getDefault().post(
										new RefreshUIEvent());
								handler.postDelayed(myCountDown, leftTime);
							}
						}

					}
				} catch (IOException e) {
					e.printStackTrace();

				}

			} else {
				// A non-zero login check result means the account is in use elsewhere, so the
				// player area is blacked out.
				mHandler.post(() -> showBlackScreen());
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posted to mHandler because the caller runs on a background thread.
	 */
	final void showSlowNetworkToast(){
		T.showLong(mActivity, "乐现君也不知怎么了，网络太慢或者视频分享已被取消");
	}
	
	/**
	 * Hides the spinner, error panel and video and leaves a black container, then queues the
	 * logged-in-elsewhere toast.
	 */
	final void showBlackScreen(){
		rl_error_info.setVisibility(View.GONE);
		pb_refresh.setVisibility(View.GONE);
		
		mVideoView.setVisibility(View.GONE);
		mVVContainer.setVisibility(View.VISIBLE);
		mVVContainer.setBackgroundResource(android.R.color.black);
		
		mHandler.post(() -> showLoggedInElsewhereToast());
	}
	
	//您的帐号已在其他终端登陆，导致您不能继续观看！
	final void showLoggedInElsewhereToast(){
		T.showLong(mActivity, "您的帐号已在其他终端登陆，导致您不能继续观看");
	}
	
	/**
	 * Starts the live stream once onEventBackgroundThread has set mVideoSource, unless onPause or
	 * a timeout has cleared the run flag in the meantime.
	 */
	public void onEventMainThread(RefreshUIEvent refreshUIEvent) {
		if (isLoadVideoTimeoutThreadCouldRun) {
			mVVContainer.setVisibility(View.VISIBLE);

			// 关闭前一次播放并重新打开
			if (mEventHandler.hasMessages(EVENT_PLAY)) {
				mEventHandler.removeMessages(EVENT_PLAY);
			}
			mEventHandler.sendEmptyMessage(EVENT_PLAY);
		}
	}

	/**
	 * Adds or removes FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so landscape content can
	 * draw under the status bar and portrait restores normal insets.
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

	// 这三个值分别表示横向、竖向和天空地参数单位都是m/s^2```X,Y,Z三个参数同时表示出来称为三轴加速度
	@Override
	protected void gravityCallBack(float x, float y, float z) {
		// x and y are accelerometer readings in m/s²; beyond ±6.5 on x the device is treated as
		// sideways, and upright when x is within ±6.5 and y exceeds 6.5.
		which_orientation &= BOTH_ORIENTATION;
		
		// A manual lock blocks the opposite orientation. After the fullscreen button sets
		// ONLY_LANDSCAPE, an upright reading is ignored until the phone is actually turned
		// sideways, which resets the lock to BOTH_ORIENTATION.
		if (x > 6.5) {
			// 横屏
			if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
				// Every overlay that sits on the video (holder, error panel, spinner, container)
				// is stretched to full height so they stay aligned in landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				LayoutParams layoutParams = videoviewholder.getLayoutParams();
				layoutParams.height = LayoutParams.MATCH_PARENT;
				videoviewholder.setLayoutParams(layoutParams);
				LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
				layoutParams1.height = LayoutParams.MATCH_PARENT;
				rl_error_info.setLayoutParams(layoutParams1);
				LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
				layoutParams2.height = LayoutParams.MATCH_PARENT;
				pb_refresh.setLayoutParams(layoutParams2);
				LayoutParams layoutParams3 = mVVContainer.getLayoutParams();
				layoutParams3.height = LayoutParams.MATCH_PARENT;
				mVVContainer.setLayoutParams(layoutParams3);
				showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
				which_orientation = BOTH_ORIENTATION;
			}
		} else if (x < -6.5) {
			// 反向横屏
			if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				LayoutParams layoutParams = videoviewholder.getLayoutParams();
				layoutParams.height = LayoutParams.MATCH_PARENT;
				videoviewholder.setLayoutParams(layoutParams);
				LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
				layoutParams1.height = LayoutParams.MATCH_PARENT;
				rl_error_info.setLayoutParams(layoutParams1);

				LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
				layoutParams2.height = LayoutParams.MATCH_PARENT;
				pb_refresh.setLayoutParams(layoutParams2);
				LayoutParams layoutParams3 = mVVContainer.getLayoutParams();
				layoutParams3.height = LayoutParams.MATCH_PARENT;
				mVVContainer.setLayoutParams(layoutParams3);
				showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
				which_orientation = BOTH_ORIENTATION;
			}

		} else if ((-6.5) < x && x < (6.5) && y > (6.5)) {
			// 竖屏
			if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
				// Portrait restores the fixed 202 dp height on the holder, error panel and
				// spinner; mVVContainer keeps MATCH_PARENT and so fills the 202 dp holder.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				LayoutParams layoutParams = videoviewholder.getLayoutParams();
				layoutParams.height = DensityUtil.dp2px(ctx, 202);
				videoviewholder.setLayoutParams(layoutParams);
				LayoutParams layoutParams1 = rl_error_info.getLayoutParams();
				layoutParams1.height = DensityUtil.dp2px(ctx, 202);
				rl_error_info.setLayoutParams(layoutParams1);
				LayoutParams layoutParams2 = pb_refresh.getLayoutParams();
				layoutParams2.height = DensityUtil.dp2px(ctx, 202);
				pb_refresh.setLayoutParams(layoutParams2);

				showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
				which_orientation = BOTH_ORIENTATION;
			}

		}
	}

	/**
	 * mDecorView is assigned only when AppUtil.isVirtualKeyShow was true in initPlayUI; otherwise
	 * this is a no-op. The flags hide both status and navigation bars in immersive mode.
	 */
	@Override
	protected void hideSystemUI() {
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
	 * The GL view is built on the application context and added to mVVContainer; its render handle
	 * is passed to the player, so the view must exist before the player is configured.
	 */
	private void initBVideoView() {
		mVideoView = new GL2RenderJNIView(this.getApplication());
		mVideoView.setStretch(2);
		mVVContainer.addView(mVideoView);

		mPlayerCtrl = new LivePlayerControl();
		mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
		mPlayerCtrl.setControllerListener(mPlayerListener);
		mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
		mPlayerCtrl.setPlayMode(1);
		// Target delay passed to the player in milliseconds.
		mPlayerCtrl
				.setTargetDelayMS(600);
		// Hardware decode maps to mode 0 and software decode to mode 1, based on mIsHwDecode from
		// the intent.
		mPlayerCtrl
				.setDecodeMode(mIsHwDecode ? 0
						: 1);

		// 设置触摸
		mVideoView.setOnTouchListener(new MyTouchListener(mVideoView,
				// 隐藏或显示控件
				() -> showOrHideControlBar()));
	}

	/**
	 * Restores the retry budget used by processReconnection; called from onResume, so every return
	 * to the screen allows a fresh round of retries.
	 */
	private void initInvalidInputCount() {
		// 合法的输入错误的次数
		invalidInputCount = 10;
	}

	/**
	 * Reads the decode mode before initBVideoView, because the player's decode mode is set only
	 * once, at creation.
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

	/**
	 * Shows the spinner, closes any running player under mLock, and posts a GetRtmpByDeviceEvent;
	 * the actual start happens later through RefreshUIEvent and EVENT_PLAY.
	 */
	private void laucherLivePlay() {
		rl_error_info.setVisibility(View.GONE);
		mVVContainer.setVisibility(View.GONE);
		pb_refresh.setVisibility(View.VISIBLE);

		// 关掉之前的播放器
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			// A close is only attempted when the player is not idle; if the lock is not obtained
			// within 2 s, the close is skipped rather than blocking longer.
			try {
				if (mLock.tryLock(2, TimeUnit.SECONDS)) {
					mPlayerCtrl.close();
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} finally {
				// tryLock may time out without acquiring the lock, and unlocking an unheld
				// ReentrantLock throws, hence the ownership check.
				if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
					mLock.unlock();
				}
			}
		}
	
		// The event carries the device and school IDs plus the lesson end time;
		// onEventBackgroundThread uses it to look up the stream.
		GetRtmpByDeviceEvent getRtmpByDeviceEvent = new GetRtmpByDeviceEvent(
				"deprecated_token", publicClassInfo.getDeviceID(),
				GlobalParam.mTeacherInfo.getSchoolId());
		getRtmpByDeviceEvent.setEndTime(publicClassInfo.getEndtime());
		EventBus.getDefault().post(getRtmpByDeviceEvent);
	}

	/**
	 * In portrait, back leaves the screen; in landscape it only returns to portrait and locks
	 * ONLY_PORTRAIT so the accelerometer does not immediately flip back.
	 */
	@OnClick({ R.id.iv_back,R.id.btn_back })
	public void onClickBackPortrait() {
		// 竖屏，返回上一个Activity
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			finish();
		} else {
			which_orientation = ONLY_PORTRAIT;
			iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			LayoutParams layoutParams = videoviewholder.getLayoutParams();
			layoutParams.height = DensityUtil.dp2px(ctx, 202);
			videoviewholder.setLayoutParams(layoutParams);
			showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@OnClick(R.id.ll_video_view)
	public void onClickBVideoView() {
		showOrHideControlBar();
	}

	/**
	 * Toggles between VISIBLE and INVISIBLE, so the bar keeps its layout space; in landscape the
	 * system bars follow the bar's visibility.
	 */
	private void showOrHideControlBar() {
		// 控制自控制面板的显示/隐藏
		rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE
				: View.VISIBLE);

		// 处理沉侵式状态栏，若是全屏，可以知道是否需要重新显示
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			if (this.rl_control_bar.getVisibility() == View.VISIBLE) {
				showSystemUI();
			} else {
				hideSystemUI();
			}
		}

		// 控制控制面板在规定时间后自动隐藏，原来的自动隐藏/显示计时线程需要释放
		mHandler.removeCallbacks(mBarShowSwitchRunnable);
		// Restarts the 5-second auto-hide, so each tap extends the time the controls stay visible.
		mHandler.postDelayed(mBarShowSwitchRunnable, 5000);
	}

	/**
	 * Switches orientation by hand and sets which_orientation to the chosen one, so
	 * gravityCallBack respects the choice until the device is physically rotated to match.
	 */
	@OnClick(R.id.iv_fullscreen)
	public void onClickFullscreen() {
		// 切换全屏/竖屏
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
			which_orientation = ONLY_LANDSCAPE;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			LayoutParams layoutParams = videoviewholder.getLayoutParams();
			layoutParams.height = LayoutParams.MATCH_PARENT;
			videoviewholder.setLayoutParams(layoutParams);
			LayoutParams layoutParams1 = mVVContainer.getLayoutParams();
			layoutParams1.height = LayoutParams.MATCH_PARENT;
			mVVContainer.setLayoutParams(layoutParams1);

			LayoutParams layoutParams2 = rl_error_info.getLayoutParams();
			layoutParams2.height = LayoutParams.MATCH_PARENT;
			rl_error_info.setLayoutParams(layoutParams2);
			LayoutParams layoutParams3 = pb_refresh.getLayoutParams();
			layoutParams3.height = LayoutParams.MATCH_PARENT;
			pb_refresh.setLayoutParams(layoutParams3);

			showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
			which_orientation = ONLY_PORTRAIT;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			LayoutParams layoutParams = videoviewholder.getLayoutParams();
			layoutParams.height = DensityUtil.dp2px(ctx, 202);
			videoviewholder.setLayoutParams(layoutParams);

			showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Mutes through the system media stream volume. The first use caches the current level, and
	 * unmuting restores it, falling back to 7 when the cached level is 0.
	 */
	@OnClick(R.id.iv_voice)
	public void onClickMute() {
		// 静音的实现，利用SDK不行，利用系统音量控制
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		// 获取当前播放音量
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
			// 这里获取的是媒体音量

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					0, AudioManager.FLAG_PLAY_SOUND);
			iv_voice.setImageResource(R.drawable.play_no_mute_style);
		} else {
			// currentPlayVolume is also refreshed by setVolumeUI, so it reflects the last level
			// seen by a volume key or by onResume.
			currentPlayVolume = (currentPlayVolume <= 0 ? 7
					: currentPlayVolume);
			audioManager
					.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentPlayVolume,
							AudioManager.FLAG_PLAY_SOUND);
			iv_voice.setImageResource(R.drawable.play_mute_style);
		}
	}


	/**
	 * Refuses paid courses without permission and ignores taps while preparing; otherwise it
	 * toggles currentIsPlaying and the icon.
	 */
	@OnClick(R.id.iv_play)
	public void onClickPlayPause() {

		// 播放暂停的实现
		if (!isFree && !isAllowPlay) {
			T.showShort(ctx, "此课程需要付费才可以观看");
			return;
		}
			
		// While PREPARING, onPrepared is about to set currentIsPlaying, so acting now would leave
		// the icon and the player out of step.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING) {
			return;
		}

		if (currentIsPlaying) {
			currentIsPlaying = false;
			T.showShort(this, "暂停");

			iv_play.setImageResource(R.drawable.play_play_style);
			// Recorded lessons can pause and resume in place, while a live stream is closed and
			// must be fetched again through processLiving.
			if ("1".equals(publicClassInfo.getMode())) {
				
				mPlayerCtrl.pause();
			} else if ("0".equals(publicClassInfo.getMode())) {
				mPlayerCtrl.close();
			}
		} else {
			currentIsPlaying = true;
			T.showShort(this, "播放");

			if ("1".equals(publicClassInfo.getMode())) {
				// mVideoSource is empty after the subscription countdown or before a first start,
				// so the pieces are fetched again instead of calling resume.
				if (TextUtils.isEmpty(mVideoSource)) {
					getVideoRealList(publicClassInfo.getDeviceID(), Long.parseLong(publicClassInfo.getBegintime()), Long.parseLong(publicClassInfo.getEndtime()));
				}else {
					mPlayerCtrl.resume();
				}
				
			} else if ("0".equals(publicClassInfo.getMode())) {
				processLiving();
			}
			iv_play.setImageResource(R.drawable.play_pause_style);
		}

	}

	/**
	 * Retries with the same flow a fresh start would use for the current lesson's mode.
	 */
	@OnClick(R.id.tv_clickTry_again)
	public void onClickTryAgain() {
		if ("0".equals(publicClassInfo.getMode())) {
			processLiving();
		} else if ("1".equals(publicClassInfo.getMode())) {
			getVideoRealList(publicClassInfo.getDeviceID(), Long.parseLong(publicClassInfo.getBegintime()), Long.parseLong(publicClassInfo.getEndtime()));
		}

	}

	/**
	 * Quits the event thread and cancels the load timeout, the countdown and the player; nulling
	 * mEventHandler makes any late onCompletion call to playVideoRecord do nothing.
	 */
	@Override
	protected void onDestroy() {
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

	/**
	 * Back mirrors onClickBackPortrait; the volume keys adjust the stream here and return true, so
	 * the system does not change the volume a second time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			int requestedOrientation = getRequestedOrientation();
			if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				LayoutParams layoutParams = videoviewholder.getLayoutParams();
				layoutParams.height = DensityUtil.dp2px(ctx, 202);
				videoviewholder.setLayoutParams(layoutParams);
				showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
				which_orientation = ONLY_PORTRAIT;
			} else {
				finish();
			}

			break;
		// Direction 1 or -1 is passed straight to adjustStreamVolume as raise or lower, and the
		// mute icon is then refreshed.
		case KeyEvent.KEYCODE_VOLUME_UP:
			setVolumeUI(1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			setVolumeUI(-1);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Clearing the run flag stops pending timeout ticks, retries and RefreshUIEvent playback while
	 * the screen is not visible.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		isLoadVideoTimeoutThreadCouldRun = false;
		removeUICallback(mLoadVideoTimeoutRunnable);
	}

	// 当这个活动的界面被重新更新时调用。
	@Override
	protected void onResume() {
		// Without a network the activity finishes; otherwise the play permission is re-checked
		// asynchronously, the mute icon is synced with the real volume, and the retry budget is
		// reset.
		super.onResume();
		if (!NetUtil.checkNetWork(this)) {
			T.showShort(this, R.string.prompt_network_open_please);
			finish();
		}
		checkPlayAuth();
		
		setVolumeUI(0);
		// 检查网络，移动网络弹出提示
		if (NetUtil.checkNetWorkIsMobile(this)) {
			T.showLong(this, "当前使用2G/3G/4G网络");
		}
		initInvalidInputCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (System.currentTimeMillis() - mTouchTime < 400) {
			}
		}
		// Returning true consumes every touch that reaches the activity itself.
		return true;
	}

	private long mTouchTime;

	/**
	 * Starts a live attempt together with a fresh timeout: stale ticks are removed first, then the
	 * counter restarts at 1 and the first tick runs synchronously.
	 */
	private void processLiving() {
		// 获取托管的直播源
		laucherLivePlay();

		removeUICallback(mLoadVideoTimeoutRunnable);
		isLoadVideoTimeoutThreadCouldRun = true;
		refreshTimeout = 1;
		mLoadVideoTimeoutRunnable.run();
	}

	/**
	 * 播放出错后的重连处理，重连次数用完后提示错误
	 */
	final boolean processReconnection() {
		// Returns whether budget remains after this attempt. With invalidInputCount at 10, a retry
		// is posted and the count drops to 9 (true); a retry is also posted at 0, which drops to
		// -1 (false); at -1 the player is closed and the error panel shown.
		boolean reconnect = false;
		if (isLoadVideoTimeoutThreadCouldRun) {
			if (invalidInputCount >= 0) {
				// Blocks the calling player-callback thread for one second before the retry is
				// posted, spacing out reconnect attempts.
				SystemClock.sleep(1000);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// 录播重新获取录像分段，直播重新获取直播源
						if ("1".equals(publicClassInfo.getMode())) {
							getVideoRealList(publicClassInfo.getDeviceID(), Long.parseLong(publicClassInfo.getBegintime()), Long.parseLong(publicClassInfo.getEndtime()));
						} else {
							processLiving();
						}
					}
				});
			} else {
				// Budget exhausted: the player is closed under mLock and the run flag cleared, so
				// pending timeout ticks stop as well.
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
				message.getData()
						.putString(
								"errorInfo",
								"乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
				message.what = NOTIFY_ERROR;
				mUIHandler.sendMessage(message);
			}
			if (--invalidInputCount >= 0) {
				reconnect = true;
			}
		}
		return reconnect;
	}

	/**
	 * 加载视频超时检测：每秒检查一次，超过10次后关闭播放器并提示错误
	 */
	Runnable mLoadVideoTimeoutRunnable = new Runnable() {
		// Ticks once a second on mUIHandler. Starting from 1, ticks at 0 s … 9 s raise the counter
		// to 10, and the tick that sees 10 gives up, so a stream that never prepares fails after
		// about nine seconds.
		@Override
		public void run() {
			// 检查当前线程是否有资格执行定时任务任务
			if (!isLoadVideoTimeoutThreadCouldRun) {
				return;
			} else if (refreshTimeout >= 10) {
				// The player is closed here and again in the posted runnable; both use tryLock
				// with ownership checks, so the second close runs even if the first could not get
				// the lock.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					try {
						if (mLock.tryLock(2, TimeUnit.SECONDS)) {
							mPlayerCtrl.close();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} finally {
						if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
							mLock.unlock();
						}
					}
				}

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
						message.getData()
								.putString(
										"errorInfo",
										"乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
						message.what = NOTIFY_ERROR;
						mUIHandler.sendMessage(message);
					}
				});
				// Resets the counter so a later processLiving starts from a clean count; no
				// further tick is scheduled after a timeout.
				refreshTimeout = 1;// 进入10秒计时
			} else {
				// Counts this second and reschedules itself; onPrepared stops the chain by
				// removing this runnable through UI_EVENT_UPDATE_CURRPOSITION.
				refreshTimeout++;
				mUIHandler.postDelayed(mLoadVideoTimeoutRunnable, 1000);
			}
		}
	};

	// 此handler收到消息后的主要作用是：同步播放暂停、播放状态UI、中间播放按钮
	Handler mUIHandler = new Handler() {
		// Main-thread handler that applies player outcomes to the UI: a successful prepare cancels
		// the timeout and schedules the control bar to hide, and NOTIFY_ERROR shows the error
		// panel.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				removeUICallback(mLoadVideoTimeoutRunnable);
				// 播放的时候将控制面板显示几秒钟
				mHandler.removeCallbacks(mBarShowSwitchRunnable);
				mHandler.postDelayed(mBarShowSwitchRunnable, 6000);

				iv_play.setImageResource(R.drawable.play_pause_style);
				break;
			// Sent with an "errorInfo" bundle by the timeout and retry paths, and without text by
			// launchVideoPlay failures, which fall back to the generic message.
			case NOTIFY_ERROR:
				pb_refresh.setVisibility(View.GONE);
				rl_error_info.setVisibility(View.VISIBLE);
				iv_error_back.setVisibility(View.VISIBLE);
				String errorInfo = msg.getData().getString("errorInfo");
				if (TextUtils.isEmpty(errorInfo)) {
					tv_error_info.setText("乐现君也不知道怎么了，重试下？");
				} else {
					tv_error_info.setText(errorInfo);
				}
				break;
			}
		}
	};

	/**
	 * Removes each non-null runnable from mUIHandler only; callbacks posted on mHandler or handler
	 * are not affected.
	 */
	public void removeUICallback(Runnable... runnables) {
		for (Runnable r : runnables) {
			if (r != null) {
				mUIHandler.removeCallbacks(r);
			}
		}
	}

	/**
	 * Runs each non-null runnable synchronously on the calling thread, in argument order.
	 */
	public void runUICallback(Runnable... runnables) {
		for (Runnable r : runnables) {
			if (r != null) {
				r.run();
			}
		}
	}

	/**
	 * tag 0 only reads the current media volume and updates the icon; non-zero values adjust the
	 * volume first, showing the system volume UI.
	 */
	private void setVolumeUI(int tag) {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}

		if (tag != 0) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, tag,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		// 获取当前播放音量
		currentPlayVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		iv_voice.setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style
				: R.drawable.play_mute_style);
	}

	/**
	 * 切换控制面板，主要是作用是控制横屏时候的显示/隐藏的动画扥
	 * 
	 * @param orientation
	 */
	private void showPlayControlBar(int orientation) {
		// Landscape makes the bar full-screen, shows the system bars and schedules the bar to hide
		// after 2 s; portrait restores a 202 dp bar matching videoviewholder.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			full(true);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// With on-screen navigation keys, the right margin is GlobalParams.virtualKey minus 20
			// px, keeping the controls clear of the key bar.
			if (AppUtil.isVirtualKeyShow(this)) {
				lp.setMargins(0, 0,
						GlobalParams.virtualKey - 20, 0);
			}
			rl_control_bar.setLayoutParams(lp);
			showSystemUI();

			fullscreen_title_rl.setVisibility(View.VISIBLE);
			iv_error_back.setVisibility(View.VISIBLE);

			mHandler.removeCallbacks(mBarShowSwitchRunnable);
			mHandler.postDelayed(mBarShowSwitchRunnable, 2000);
		} else {
			full(false);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
			lp.setMargins(0, 0, 0, 0);
			rl_control_bar.setLayoutParams(lp);

			fullscreen_title_rl.setVisibility(View.VISIBLE);
			iv_error_back.setVisibility(View.VISIBLE);

			showPortraitSystemUI();
		}
	}

	/**
	 * Start of the recorded flow: it shows the spinner, resets the video view, and asks
	 * checkUserLoginAuth; only result 0 continues to playVideo with the same device and time
	 * range.
	 */
	private void getVideoRealList(final String deviceId, final long startTimestamp, final long endTimestamp) {
		rl_error_info.setVisibility(View.GONE);
		mVVContainer.setVisibility(View.GONE);
		mVideoView.setVisibility(View.VISIBLE);
		pb_refresh.setVisibility(View.VISIBLE);
		// Only acts when a previous start has marked the view activated, so it does nothing before
		// the first playback.
		resetVideoView();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		Map<String, String> map = new HashMap<String, String>(3);
		map.put("APPID", "com.51joyshow.JoyBaby-Teacher");

		map.put("Token", tm.getDeviceId());
		map.put("userID", GlobalParam.mTeacherInfo.getRoleId());

		AVCloud.setProductionMode(true);
		// 调用云函数
		AVCloud.callFunctionInBackground("checkUserLoginAuth", map,
				new FunctionCallback() {
					@Override
					public void done(Object object, AVException e) {
						if (e == null && object != null) {
							// The result is converted through its string form, so it parses
							// whatever numeric type the cloud returns; a non-numeric value would
							// throw NumberFormatException here.
							int result = Integer.parseInt(String.valueOf(object));
							if (result == 0) {// 检测结果无异常，可以继续播放视频
								playVideo(deviceId, startTimestamp, endTimestamp);
							} else {
								T.showLong(ctx, "您的帐号已在其他终端登陆，导致您不能继续观看");
								rl_error_info.setVisibility(View.GONE);
								pb_refresh.setVisibility(View.GONE);
								
								mVideoView.setVisibility(View.GONE);
								mVVContainer.setVisibility(View.VISIBLE);
								mVVContainer.setBackgroundResource(android.R.color.black);
							}

						} else {
							T.showLong(ctx, "检查权限失败，请重试");
							rl_error_info.setVisibility(View.GONE);
							pb_refresh.setVisibility(View.GONE);
							
							mVideoView.setVisibility(View.GONE);
							mVVContainer.setVisibility(View.VISIBLE);
							mVVContainer.setBackgroundResource(android.R.color.black);
						}
					}
				});

	}

	/**
	 * getOpenCourseVideo returns the recording as a list of [start, end] pairs for the given time
	 * range, and each pair is resolved separately by launchVideoPlay.
	 */
	private void playVideo(final String deviceId, final long startTimestamp, final long endTimestamp) {
		// 播放视频实现
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceId", deviceId);
		map.put("st", startTimestamp);
		map.put("et", endTimestamp);

		AVCloud.setProductionMode(true);
		// 调用云函数
		AVCloud.callFunctionInBackground("getOpenCourseVideo", map,
				new FunctionCallback<ArrayList<ArrayList<Integer>>>() {
					@Override
					public void done(ArrayList<ArrayList<Integer>> result,
							AVException e) {
						// No pieces means nothing to play, so the spinner gives way to the error
						// panel.
						if (result == null || result.isEmpty()) {
							mVideoView.setVisibility(View.GONE);
							pb_refresh.setVisibility(View.GONE);
							rl_error_info.setVisibility(View.VISIBLE);
							mVVContainer.setVisibility(View.GONE);
							
							mVideoView.setVisibility(View.GONE);
						} else {
							// The expected count is stored and the old queue cleared before any
							// request is fired, so the completion check in launchVideoPlay
							// compares against this batch.
							videoPieceNum = result.size();
							// 清空原来集合
							if (!videoSourceList.isEmpty()) {
								videoSourceList.clear();
							}

							// 分段获取视频资源
							for (ArrayList<Integer> list : result) {
								// Elements go through String.valueOf before parsing, so boxed
								// numbers of any width become longs; every inner list needs at
								// least two entries.
								launchVideoPlay(deviceId, Long.parseLong(String.valueOf(list.get(0))), Long.parseLong(String.valueOf(list.get(1))));
							}
						}
					}
				});
	}

	// 分段获取视频资源
	private void launchVideoPlay(String deviceId, long startTime, long endTime) {
		// 播放视频实现
		Map<String, Object> map = new HashMap<String, Object>();
		// Resolves one piece into a playable "src" URL through getVideoHlsvod and queues it;
		// responses can arrive in any order.
		map.put("deviceId", deviceId);
		map.put("st", startTime);
		map.put("et", endTime);

		AVCloud.setProductionMode(true);
		// 调用云函数
		AVCloud.callFunctionInBackground("getVideoHlsvod", map,
				new FunctionCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void done(Object object, AVException e) {
						// Any failed or empty piece posts NOTIFY_ERROR, and the queue then never
						// reaches videoPieceNum, so playback does not start for that batch.
						if (e == null) {
							HashMap<String, String> srcMap = (HashMap<String, String>) object;

							// 没有获取到播放源时提示出错
							if (srcMap == null || srcMap.size() <= 0) {
								mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
								return;
							}
							String src = srcMap.get("src");// 播放Url

							CloudCourseVideoRecord cloudCourseVideoRecord = new CloudCourseVideoRecord(deviceId);
							cloudCourseVideoRecord.setSt(startTime);
							cloudCourseVideoRecord.setVideoSource(src);

							videoSourceList.add(cloudCourseVideoRecord);

							// Once all pieces are in, the queue is sorted by
							// CloudCourseVideoRecord's natural order and the first piece starts;
							// example: with 3 pieces, the third response triggers the sort.
							if (videoPieceNum == videoSourceList.size()) {
								// 视频分段都获取了之后，开始排序
								Collections.sort(videoSourceList);
								playVideoRecord();
							}

						} else {
							e.printStackTrace();
							mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
						}
					}
				});
	}

	// 播放视频
	final void playVideoRecord() {
		// Pops the next piece and asks EventHandler to play it; onCompletion calls this again, so
		// each piece plays once in queue order until the list is empty.
		if (mEventHandler != null) {
			if (videoSourceList.size() > 0) {
				CloudCourseVideoRecord cloudCourseVideoRecord = videoSourceList
						.remove(0);
				mVideoSource = Uri.parse(cloudCourseVideoRecord.getVideoSource()).toString();
				mVVContainer.setVisibility(View.VISIBLE);

				// 关闭前一次播放并重新打开
				if (mEventHandler.hasMessages(EVENT_PLAY)) {
					// Dropping a queued EVENT_PLAY means only the newest mVideoSource is started
					// if several requests pile up.
					mEventHandler.removeMessages(EVENT_PLAY);
				}
				mEventHandler.sendEmptyMessage(EVENT_PLAY);
			}

		}
	}
	
	/**
	 * Feeds two synthetic down/up pairs at the view's centre to its touch listener; both events
	 * are recycled after dispatch.
	 */
	private void resetVideoView() {
		if (mVideoView.isActivated()) {
			long downTime = SystemClock.uptimeMillis();
			MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
					MotionEvent.ACTION_DOWN, mVideoView.getWidth() / 2,
					mVideoView.getHeight() / 2, 0);
			MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
					mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);
			mVideoView.dispatchTouchEvent(downEvent);
			mVideoView.dispatchTouchEvent(upEvent);
			mVideoView.dispatchTouchEvent(downEvent);
			mVideoView.dispatchTouchEvent(upEvent);
			downEvent.recycle();
			upEvent.recycle();
		}
	}

	/**
	 * Opens the timetable screen for the current series.
	 */
	@OnClick({ R.id.open_time_tv, R.id.open_time_tv2 })
	public void onClickOpenTime() {
		Intent i = new Intent();
		i.putExtra("intent_cloudcouse_series_id", publicClassInfo.getSeriesId());
		Jump.toActivity(mActivity, i, CloudCourseOpenTimeActivity.class);
	}

	/**
	 * Starts the purchase screen with the series ID and price; a successful purchase returns here
	 * as BuyCloudCourseSuccessEvent.
	 */
	@OnClick(R.id.buy_tv)
	void onClickBuyCourse() {
		BuyServiceActivityCloudCourse_.intent(mActivity).extra("courseSeriesId", publicClassInfo.getSeriesId()).extra("classPrice",
				publicClassInfo.getPrice()).start();
	}

	/**
	 * After a purchase, fetches the series end time, shows it in place of the price, and records
	 * the series in GlobalParams so other screens see it as bought.
	 */
	public void onEventMainThread(@NonNull BuyCloudCourseSuccessEvent event) {
		AVCloud.setProductionMode(true);
		AVCloud.callFunctionInBackground("getSeriesCourseEndTime", new HashMap<String, String>() {
			{
				put("userId", GlobalParam.mTeacherInfo.getUserId());
				put("seriesId", publicClassInfo.getSeriesId());
			}
			
		}, new FunctionCallback<Map<String, Object>>() {
			@Override
			public void done(Map<String, Object> resultMap, AVException e) {
				if (resultMap != null && !resultMap.isEmpty()) {
					if ("ok".equals(resultMap.get("status"))) {
						price_rl.setVisibility(View.GONE);
						date_text_tv.setVisibility(View.VISIBLE);
						// endTime is in seconds and may arrive as any type, so it is converted
						// through its string form and multiplied by 1000 before formatting.
						date_tv.setText(new DateTime(Long.parseLong(resultMap.get("endTime") + "")*1000l).toString("yyyy年-MM月-dd日"));
					
						publicClassInfo.setSeriesEndTime(resultMap.get("endTime") + "");
						//添加到全局参数中
						GlobalParams.boughtCloudCourseList.add(publicClassInfo);
						GlobalParams.boughtMap.put(publicClassInfo.getSeriesId(),publicClassInfo);
					}
				} else {
					T.showShort(ctx, "云课堂购买信息保存失败");
				}
			}
		});
	}
	
	/**
	 * Result 0 grants playback and 11001 denies it; any other code leaves isAllowPlay unchanged,
	 * and a failed call denies it.
	 */
	private void checkPlayAuth() {
		AVCloud.setProductionMode(true);
		Map<String, String> params = new HashMap<>();
		params.put("userId", GlobalParam.mTeacherInfo.getUserId());
		params.put("seriesId", publicClassInfo.getSeriesId());
		
		AVCloud.callFunctionInBackground("checkUserSeriesAuth", params, new FunctionCallback<Integer>() {
			
			@Override
			public void done(Integer result, AVException e) {
				if (e == null) {
					if (result == 0) {
						//有权限播放
						isAllowPlay = true;
					} else if (11001 == result) {
						//没有权限播放
						isAllowPlay = false;
					}
				} else {
					//调用失败，默认没有权限
					isAllowPlay = false;
				}
				
			}
		});
	}
	
	/**
	 * Shows a progress dialog, then runs the blocking AVQuery work on the shared thread pool;
	 * every outcome closes the dialog on the UI thread.
	 */
	@OnClick(R.id.follow)
	public void followCourse() {
		PromptManager.showProgressDialog2(this, "处理中，请稍后");
		
		if (GlobalParams.followList.contains(publicClassInfo.getSeriesId())) {// 已经关注，取消关注
			GlobalParams.cachedThreadPool.execute(() -> {
				unfollowSeries();
			});
		} else {
			GlobalParams.cachedThreadPool.execute(() -> {
				followSeries();
			});
		}
	}
	
	/**
	 * Deletes this role's follow record for the series and removes the ID from the local cache
	 * before switching the icon; a missing record is reported as a failure.
	 */
	final void unfollowSeries() {
		AVQuery<AVObject> query = new AVQuery<>("JoyCampusFollow");
		query.whereEqualTo("roleId", GlobalParam.mTeacherInfo.getRoleId());
		query.whereEqualTo("followeeId", publicClassInfo.getSeriesId());//课程系列ID
		query.whereEqualTo("followeeTypeId", "100");// 100 云课堂课程 
		try {
			AVObject result = query.getFirst();
			if (result != null) {// 服务器里面存在，直接删除
				result.delete();
				
				GlobalParams.followList.remove(publicClassInfo.getSeriesId());
				handler.post(() -> {
					onUnfollowSuccess();
				});
			} else {
				handler.post(() -> {
					onUnfollowFailed();
				});
			}
		} catch (AVException e) {
			handler.post(() -> {
				onUnfollowError();
			});
			e.printStackTrace();
		}
	}
	
	final void onUnfollowSuccess(){
		changeFollowState(false);
		PromptManager.closeProgressDialog();
	}
	
	final void onUnfollowFailed(){
		T.showShort(mActivity, "操作失败，请稍后重试");
		PromptManager.closeProgressDialog();
	}
	
	final void onUnfollowError(){
		T.showShort(mActivity, "操作失败，请稍后重试");
		PromptManager.closeProgressDialog();
	}
	
	/**
	 * If a record already exists, only the local cache and icon are updated; otherwise a new
	 * follow record is saved first. Blocking calls, so it must run off the UI thread.
	 */
	final void followSeries() {
		AVQuery<AVObject> query = new AVQuery<>("JoyCampusFollow");
		query.whereEqualTo("roleId", GlobalParam.mTeacherInfo.getRoleId());
		query.whereEqualTo("followeeId", publicClassInfo.getSeriesId());//课程系列ID
		query.whereEqualTo("followeeTypeId", "100");// 100 云课堂课程系列
		try {
			AVObject result = query.getFirst();
			if (result != null) {// 服务器里面存在，直接更新本地cache
				GlobalParams.followList.add(publicClassInfo.getSeriesId());
				handler.post(() -> {
					onFollowSuccess();
				});
			} else {
				AVObject avObj = new AVObject("JoyCampusFollow");
				avObj.put("roleId", GlobalParam.mTeacherInfo.getRoleId());
				avObj.put("followeeId", publicClassInfo.getSeriesId());
				avObj.put("followeeTypeId", "100");// 100 云课堂课程系列
				avObj.save();
				
				GlobalParams.followList.add(publicClassInfo.getSeriesId());
				handler.post(() -> {
					onFollowSuccessToast();
				});
			}
		} catch (AVException e) {
			handler.post(() -> {
				onFollowFailed();
			});
			e.printStackTrace();
		}
	}
	
	final void onFollowSuccess(){
		changeFollowState(true);
		PromptManager.closeProgressDialog();
	}
	
	final void onFollowSuccessToast(){
		changeFollowState(true);
		PromptManager.closeProgressDialog();
		T.showShort(mActivity, "已关注");
	}
	
	final void onFollowFailed(){
		PromptManager.closeProgressDialog();
		T.showShort(mActivity, "操作失败，请稍后重试");
	}
	
	/**
	 * The divider is always the left drawable, and the top drawable switches between the followed
	 * and unfollowed icons.
	 */
	private void changeFollowState(boolean isFollow){
		Drawable dwline = ContextCompat.getDrawable(ctx, R.drawable.line_gray_vertical);
		Drawable followImg = ContextCompat.getDrawable(ctx, R.drawable.icon_followed);
		Drawable unFollowImg = ContextCompat.getDrawable(ctx, R.drawable.icon_unfollow);
		if (isFollow) {
			follow.setCompoundDrawablesWithIntrinsicBounds(dwline, followImg, null, null);
		} else {
			follow.setCompoundDrawablesWithIntrinsicBounds(dwline, unFollowImg, null, null);
		}
	}
	
	/**
	 * Lesson list adapter; headers group lessons by calendar day of their begin time.
	 */
	class CloudCourseRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter{
		
		private List<PublicClassInfo> cloudcourseList;

		public CloudCourseRecordAdapter(	List<PublicClassInfo> cloudcourseList) {
			this.cloudcourseList = cloudcourseList;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			final HeaderViewHolder headerViewHolder;
			if (convertView==null) {
				headerViewHolder = new HeaderViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.cloudcourse_videorecord_header, null);
				headerViewHolder.title = (TextView) convertView.findViewById(R.id.headDescText);
				convertView.setTag(headerViewHolder);
			} else {
				headerViewHolder = (HeaderViewHolder) convertView.getTag();
			}
			
			// begintime is in seconds, hence the multiplication by 1000 before computing the
			// weekday and date.
			long timeInMilliseconds = Long.parseLong(cloudcourseList.get(position).getBegintime())*1000;
		        String date = "周"+TimeUtil.getWeekDay(timeInMilliseconds)+"  "+TimeUtil.formatFromPattern("yyyy-MM-dd", timeInMilliseconds);

			headerViewHolder.title.setText(date);
			
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			long timeInMilliseconds = Long.parseLong(cloudcourseList.get(position).getBegintime())*1000;
			// Items on the same day produce the same "yyyy-MM-dd" string, and so the same hash and
			// the same shared sticky header.
			return new DateTime(timeInMilliseconds).toString("yyyy-MM-dd").hashCode();
		}
		
		class HeaderViewHolder {
			TextView title;
		}

		@Override
		public int getCount() {
			return cloudcourseList.size();
		}

		@Override
		public Object getItem(int position) {
			return cloudcourseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as IDs because the list is replaced, never edited, when a new
			// adapter is set.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (null == convertView) {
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
			
			// This local shadows the activity's publicClassInfo, so binding a row never changes
			// the current lesson.
			PublicClassInfo publicClassInfo = cloudcourseList.get(position);

			// 设值
			holder.prop.setVisibility(View.VISIBLE);
			if ("0".equals(publicClassInfo.getMode())) {
				//直播
				holder.prop.setBackgroundResource(R.drawable.icon_prop_live);
			} else if ("1".equals(publicClassInfo.getMode())) {
				//录播
				holder.prop.setBackgroundResource(R.drawable.icon_prop_record);
			}
			holder.thumbnail.setImageResource(R.drawable.cloudcourse_small_thum);
			
			long bTime = Long.parseLong(publicClassInfo.getBegintime());
			long eTime = Long.parseLong(publicClassInfo.getEndtime());
			holder.startTime.setText(new DateTime(bTime*1000).toString("HH:mm:ss"));
			
			// Duration in seconds, e.g. begin 1000 and end 4600 pass 3600 to TimeUtil.convertTime.
			holder.videoLength.setText(String.valueOf(TimeUtil.convertTime((int)(eTime-bTime))));

			return convertView;
		}
		
		class ChildViewHolder {
			ImageView prop;
			ImageView thumbnail;

			TextView startTime;
			TextView videoLength;
		}
		
	}

	// 后台线程处理播放请求
	class EventHandler extends Handler {
		/**
		 * Runs on mHandlerThread's looper, so its sleeps and lock waits stay off the UI thread.
		 */
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				// 等待上一次播放关闭
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					// Gives a close issued just before (which leaves the status unchanged) about
					// two seconds to finish before the player is reopened.
					SystemClock.sleep(2020);
				}
				try {
					// If mLock cannot be taken within 2 s, this request is dropped and the status
					// stays as it was.
					if (mLock.tryLock(2, TimeUnit.SECONDS)) {
						mPlayerCtrl.setVideoPath(mVideoSource);
						mPlayerCtrl.start();
						// mVideoView is touched only on the UI thread, so its activation is posted
						// to handler; the activated state is what lets resetVideoView act.
						handler.post(() -> mVideoView.setActivated(true));
						// Set after start() returns; onPrepared later moves it to PREPARED, and
						// onError or onCompletion back to IDLE.
						mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} finally {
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

}
