/*
 * Startup screen that decides between the login screen and the main screen. Each onStart sets the
 * API keys and device metrics, posts a version check, and then checks the session. With no AVUser
 * it clears everything and goes to login. Otherwise it takes the teacher info from memory, then
 * from local storage, and posts a lock check. The lock check runs on a background thread and, if
 * the account is usable, opens the main screen after two seconds and refreshes the teacher info;
 * otherwise it logs out. The version check saves its result and, for a newer version the user has
 * not been reminded of, shows a notification that starts UpdateService.
 */
package com.torrevan.joycampus.teacher.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfoResult;
import com.torrevan.joycampus.teacher.engine.system.JoyBabySystemEngine;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.ShowUpdateNotifyEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckNewVersionEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.teacher.ui.manager.MGeneralActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;
import com.torrevan.joycampus.teacher.utils.UrlFieldUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * 启动画面
 */
@EActivity(R.layout.activity_splash)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashActivity extends MGeneralActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackgroundDrawableNull();
	}

	@Override
	protected void onStart() {
		// onStart runs every time the activity becomes visible, so all of these checks repeat
		// after the app returns from the background.
		super.onStart();
		//设置APIKEY
		UrlFieldUtil.initLeancloudIDKEY(this);
		//获取设备信息
		com.torrevan.joycampus.common.GlobalParams.MODEL = Build.MODEL;
		com.torrevan.joycampus.common.GlobalParams.virtualKey = DensityUtil.getHeightDpi(this) - getResources().getDisplayMetrics().heightPixels;
		//检测更新
		EventBus.getDefault().post(new CheckNewVersionEvent("https://www.vendor.example/sysupdate.php?type=65"));
		// Without a current user, the push channel is unregistered, the session and local data are
		// cleared, and the activity finishes into the login screen.
		if (AVUser.getCurrentUser() == null) {
			CommonUtil.unregistLeanCloudChannel(mActivity);
			AVUser.logOut();
			clearLocalInfo();
			Jump.toActivityFinish(mActivity, LoginActivity_.class);
		}
		//用户的东西都存在GlobalParam里面
		else {
			//不存在则去数据库里拿,再不存在返回登录页
			if (GlobalParam.mTeacherInfo == null) {
				GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
				if (GlobalParam.mTeacherInfo == null) {
					// Neither memory nor local storage holds teacher info, so the session cannot
					// go on.
					logout();
				}else{
					EventBus.getDefault().post(new CheckUserIsLockEvent(GlobalParam.mTeacherInfo.getObjectId()));

				}
			}
			//内存里则直接拿取
			else{
				EventBus.getDefault().post(new CheckUserIsLockEvent(GlobalParam.mTeacherInfo.getObjectId()));
			}
		}
	}

	//////////////////////////////////////////////////////////////////////
	/**
	 * 检测当前的用户是否存在
	 * */
	UserEngine mUserEngine;
	/**
	 * This runs on an EventBus background thread, so the network call can block here and UI work
	 * goes through handler. An empty objectId returns without navigating.
	 */
	public void onEventBackgroundThread(CheckUserIsLockEvent event) {
		if (event == null || TextUtils.isEmpty(event.getmStr())) {
			return;
		}
		// Without network the user only gets a toast here. The version-check handler is what still
		// moves the app to the main screen in that case.
		if (!NetUtil.checkNetWork(this)) {
			CommonUtil.showShortToastOnNoneUI(this, handler, "请检查您的网络");
			return;
		}
		if (mUserEngine == null) {
			mUserEngine = BeanFactory.getImpl(UserEngine.class);
		}
		try {
			// A missing engine counts as locked, which leads to logout.
			boolean isNotLock = mUserEngine != null && mUserEngine.checkUserIsNotLock(event);
			if(isNotLock){
				//去首界面
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						goToMainActivity();
					}
				}, 2000);
				getTeacherInfo();
			}else{
				handler.post(new Runnable() {
					@Override
					public void run() {
						logout("账号不存在");
					}
				});
			}
		} catch (AVException e) {
			// A failed lock check is treated the same as a locked account.
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					logout("账号不存在");
				}
			});
		}
	}
	//获取用户最新信息
	@Background
	void getTeacherInfo() {
		// The engine is created lazily and shared with the lock check.
		if (mUserEngine == null) {
			mUserEngine = BeanFactory.getImpl(UserEngine.class);
		}
		try {
			TeacherInfoResult result = mUserEngine != null ? mUserEngine.getTeacherInfo() : null;
			// The cached and saved info are replaced only when the info is non-null and the status
			// is exactly "ok". Any other reply keeps the old info.
			if (result != null && result.getTeacherInfo() != null && !TextUtils.isEmpty(result.getStatus()) && result.getStatus().equals("ok")) {
				SPUtil.getInstance(ctx).put("teacherInfo", result.getTeacherInfo());
				GlobalParam.mTeacherInfo = result.getTeacherInfo();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	final void goToMainActivity(){
		// An ISCLEAR extra set to true makes the splash log out instead of opening the main
		// screen.
		if(getIntent().getBooleanExtra("ISCLEAR",false)){
			logout();
			return;
		}
		Jump.toActivityFinish(mActivity, MainActivity2.class);
	}

	///////////////////////////////////////////////////////////////////////////

	JoyBabySystemEngine mJoyBabySystemEngine;
	public void onEventBackgroundThread(@NonNull CheckNewVersionEvent event) {
		if (!NetUtil.checkNetWork(this)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					//启动时已转到登录页的，不再进首界面
					if (!isFinishing()) {
						goToMainActivity();
					}
				}
			});
			return;
		}
		if (mJoyBabySystemEngine == null) {
			mJoyBabySystemEngine = BeanFactory.getImpl(JoyBabySystemEngine.class);
		}
		try {
			// A missing engine or an empty reply skips the update check silently.
			String resultStr = mJoyBabySystemEngine != null ? mJoyBabySystemEngine.checkUpdate(event) : null;
			if (!TextUtils.isEmpty(resultStr)) {
				final CheckUpdateResult checkUpdateResult = GlobalParams.mGson.fromJson(resultStr, CheckUpdateResult.class);
				if (checkUpdateResult != null && !TextUtils.isEmpty(checkUpdateResult.getVersion())) {
					// The result is saved before the versions are compared, so it is stored even
					// when no newer version exists.
					SPUtil.getInstance(ctx).put("checkUpdateResult", checkUpdateResult);
					// Both versions become longs through AppUtil so they can be compared
					// numerically. trim drops surrounding whitespace from the server value.
					long latest = AppUtil.convertVersionToLong(checkUpdateResult.getVersion().trim());
					long local = AppUtil.getVersionNameLong(ctx);
					//新版本大于当前版本
					if (latest > local&&!checkUpdateResult.isHasRemindUser()) {
						// This is posted from a background thread and received on the main thread
						// by onEventMainThread below.
						EventBus.getDefault().post(new ShowUpdateNotifyEvent(checkUpdateResult));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(ShowUpdateNotifyEvent event) {
		// An empty APK url shows no notification at all.
		if (event == null || TextUtils.isEmpty(event.getCheckUpdateResult().getApkurl())) {
			return;
		}
		Intent intent = new Intent(this.ctx, UpdateService.class);
		intent.putExtra("apkUrl", event.getCheckUpdateResult().getApkurl());
		intent.putExtra("activityClassName", MainActivity2.class.getName());
		// With request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces the extras of
		// the existing PendingIntent.
		PendingIntent pendIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This object's fields only feed the Builder call below, which builds the notification
		// that is actually shown.
		Notification notify = new Notification();
		notify.icon = R.drawable.ic_launcher;
		notify.tickerText = "点击下载最新【乐现校园老师端】App";
		notify.when = System.currentTimeMillis();
		notify.defaults = Notification.DEFAULT_LIGHTS;
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify = new Notification.Builder(ctx).setSmallIcon(notify.icon).setTicker(notify.tickerText).setWhen(notify.when).setDefaults(notify.defaults).setAutoCancel(true)
				.setContentTitle("乐现校园老师端").setContentText("乐现校园老师端有了新版本，点击下载。").setContentIntent(pendIntent).build();
		// Reusing NOTIFY_ID replaces any earlier update notification instead of stacking a new
		// one.
		nm.notify(ConstantValue.NOTIFY_ID, notify);
	}

}
