/*
 * Shows the teacher's class cameras in a pull-to-refresh list and lets the teacher switch a camera
 * on or off. A load starts on the main thread in getClassCameras, goes through EventBus to a
 * background handler that calls GardenEngine, refills the shared GlobalParams.mCameras list, and
 * returns as a FillListViewInteractCameraEvent that builds or refreshes the adapter over that
 * list. A toggle first checks a RoleAuth record with AVQuery on the cached pool, then asks the
 * server whether opening is allowed, then sends the toggle request and fetches the list again. The
 * token, schoolId, roleId and classIDs read from the saved teacher info in onCreate feed every
 * fetch.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.user.RoleAuth;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.toggle.ToggleButton;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent2;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewInteractCameraEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckOpenAuthEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_view_event.ToggleVideoEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TokenUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * 校园直播 Activity 显示校园摄像头列表
 */
public class InteractCameraActivity extends MSwipeBackActivity {
    /**
     * Bound by the view injector; its inner ListView is the one the camera adapter is set on.
     */
    @InjectView(R.id.lv_cameras)
    PullToRefreshListView pullToRefreshLV;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    /**
     * Created on the first fill event and bound to GlobalParams.mCameras itself, so later fills
     * only re-sort and notify; set back to null in onDestroy.
     */
    UniversalAdapter<ClassCamera> mCameraAdapter;
    /**
     * Inner ListView of pullToRefreshLV, taken in initListview or in the fill handler if that runs
     * first.
     */
    ListView mListView;

    /**
     * One id per class in the teacher's saved class list, in list order; stays null when the
     * teacher has no classes, and getClassCameras then posts a parameter error instead of
     * fetching.
     */
    String[] classIDs = null;
    String roleId;
    String schoolId;
    String token;

    /**
     * Taken from BeanFactory on first use by whichever of the fetch, server-check or toggle paths
     * needs it first.
     */
    GardenEngine gardenEngine;
    List<RoleAuth> mAuthes; 

    /**
     * Records which gesture started the last fetch: true for pull-down, false for pull-up.
     */
    boolean mIsStart = true;

    /**
     * A zero timestamp gives an empty string; any other millisecond value is formatted in the
     * default time zone.
     */
    private String formatDateTime(long timeStamp) {
        if (0 == timeStamp) {
            return "";
        }
        return new DateTime(timeStamp).toString("MM-dd HH:mm");
    }

    /**
     * Runs on the calling thread and only validates; the fetch itself happens in the
     * GetClassCamerasEvent2 handler. Without a network it ends the pull-down indicator at once,
     * because no fill event will follow.
     */
    private void getClassCameras(String token, String gartenID, String[] classID, final String roleId, final String roleType) {
        if (!NetUtil.checkNetWork(InteractCameraActivity.this)) {
            T.showShort(InteractCameraActivity.this, "请检查您的网络");
            pullToRefreshLV.onPullDownRefreshComplete();
            return;
        }
        // An empty school id or a null class array posts a parameter-error message and fetches
        // nothing.
        if (TextUtils.isEmpty(gartenID) || null == classID) {
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        } else {
            EventBus.getDefault().post(new GetClassCamerasEvent2(token, gartenID, roleId, roleType, classID));
        }
    }

    /**
     * Delivered by EventBus on a background thread, so the blocking engine call can run here. The
     * failure paths below end both refresh indicators through handler and report a message, except
     * the invalid-token case, which logs out instead.
     */
    public void onEventBackgroundThread(GetClassCamerasEvent2 event2) {
        if (event2 == null) {
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        } else {
            // Copies the same five values into the request type the engine's getClassCameras
            // takes.
            GetClassCamerasEvent event = new GetClassCamerasEvent(event2.getToken(), event2.getGartenID(), event2.getRoleId(), event2.getRoleType(), event2.getClassID());
            if (gardenEngine == null) {
                gardenEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            try {
                ClassCameraResult result = null;
                // If BeanFactory yields no engine, result stays null and the 801 failure path is
                // taken.
                if (gardenEngine != null) {
                    result = gardenEngine.getClassCameras(event);
                }
                if (result == null) {
                    handler.post(() -> {
                        pullToRefreshLV.onPullDownRefreshComplete();
                        pullToRefreshLV.onPullUpRefreshComplete();
                    });
                    showShortToastOnNoneUI("获取班级摄像头列表失败(801)");
                    return;
                } else {
                    // Only "ok" and "error" are acted on; an empty or null status is handled like
                    // a null result.
                    String retStatus = result.getStatus();
                    if (!TextUtils.isEmpty(retStatus)) {
                        if (retStatus.equals("ok")) { //成功
                            // The adapter is bound to this same shared list, so the list is
                            // cleared and refilled in place rather than replaced, on the main
                            // thread that the adapter reads it from. An empty livePlay leaves it
                            // empty and the empty view shows.
                            List<ClassCamera> livePlay = result.getLivePlay();
                            handler.post(() -> {
                                // Under the list's lock, as the campus tab reads it on a pool thread.
                                synchronized (GlobalParams.mCameras) {
                                    if (GlobalParams.mCameras != null && GlobalParams.mCameras.isEmpty() == false) {
                                        GlobalParams.mCameras.clear();
                                    }
                                    if (null != livePlay && !livePlay.isEmpty()) {
                                        GlobalParams.mCameras.addAll(livePlay);
                                    }
                                }

                                // Closes the progress dialog, including one opened by a camera
                                // toggle, once the refetch that follows the toggle succeeds.
                                PromptManager.closeProgressDialog();

                                // Posted after the list is refilled, inside the same main-thread
                                // task, so the fill handler sees the new contents.
                                EventBus.getDefault().post(new FillListViewInteractCameraEvent());
                            });

                        } else if (retStatus.equals("error")) { //error
                            switch (result.getRetCode()) {
                                // An invalid token ends the session and sends the user to log in again.
                                // Any other error code only reports that no cameras were found.
                                case ConstantValue.ERROR_CODE_DB_USER_TOKEN_INVALID:
                                    logout("授权超时，请重新登录");
                                    break;

                                // 失败

                                default:
                                    handler.post(() -> {
                                        pullToRefreshLV.onPullDownRefreshComplete();
                                        pullToRefreshLV.onPullUpRefreshComplete();
                                    });

                                    showShortToastOnNoneUI("没有获取到班级摄像头");
                                    break;
                            }
                        }

                    } else {
                        handler.post(() -> {
                            pullToRefreshLV.onPullDownRefreshComplete();
                            pullToRefreshLV.onPullUpRefreshComplete();
                        });
                        showShortToastOnNoneUI("获取班级摄像头列表失败(801)");
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    pullToRefreshLV.onPullDownRefreshComplete();
                    pullToRefreshLV.onPullUpRefreshComplete();
                });
                showShortToastOnNoneUI("获取班级摄像头列表失败(801)");
            }
        }
    }

    /**
     * On the first fill it sorts the shared list by ClassCamera's natural order and builds the
     * adapter over that same list; on later fills it re-sorts in place and notifies. In both cases
     * it ends the refresh indicators and updates the last-update label.
     */
    public void onEventMainThread(FillListViewInteractCameraEvent event) {
        if (mCameraAdapter == null) {
            if (GlobalParams.mCameras != null && GlobalParams.mCameras.size() > 0) {
                Collections.sort(GlobalParams.mCameras);
            }
            mCameraAdapter = new UniversalAdapter<ClassCamera>(InteractCameraActivity.this, GlobalParams.mCameras,
                    R.layout.item_lv_camera2) {
                @Override
                public void convert(final ViewHolder vh, final ClassCamera item, int pos) {
                    if (item == null)
                        return;
                    if (!TextUtils.isEmpty(item.getThumbnail())) {//有的摄像头没有缩略图
                        vh.setImageByUrl(R.id.iv_camera_thumbnail, item.getThumbnail(), R.drawable.default_thumbnail2, R.drawable.default_thumbnail2);
                    } else {
                        vh.setImageResource(R.id.iv_camera_thumbnail, R.drawable.default_thumbnail2);
                    }
                    // 直播中：在线图标
                    if (item.isOnoff() && item.getStatus() > 1) {
                        // Live needs both the switch on and a status above 1; a camera that is on
                        // with status 1 still gets the record icon.
                        vh.setImageResource(R.id.iv_device_status, R.drawable.icon_device_online);
                    } else {
                        // 否则：录像图标
                        vh.setImageResource(R.id.iv_device_status, R.drawable.icon_device_record);
                    }

                    String timeBegin = item.getBeginTime();
                    String timeEnd = item.getEndTime();
                    // Times are shown only when both are non-empty and neither is "-1" or "0";
                    // otherwise the label is set invisible.
                    if (!TextUtils.isEmpty(timeBegin) && !TextUtils.isEmpty(timeEnd) && !"-1".equals(timeBegin) && !"-1".equals(timeEnd)
                            && !"0".equals(timeBegin) && !"0".equals(timeEnd)) {
                        // 时间戳（秒为单位）转成 DateTime
                        DateTime timeBeginTmp = new DateTime(Long.parseLong(timeBegin) * 1000L);
                        // The end time is used only for its hour and minute in the labels below.
                        DateTime timeEndTmp = new DateTime(Long.parseLong(timeEnd) * 1000L);

                        // The calendar exists only to pick the weekday for the date suffix.
                        Calendar cal = timeBeginTmp.toCalendar(Locale.CHINA);

                        // Suffix shared by every timed label: a full-width space, the weekday from
                        // TimeUtil, then month/day of the begin time.
                        String openTime = "　周" + TimeUtil.getWeekDay(cal) + " " + timeBeginTmp.toString("MM/dd");

                        if (item.isOnoff() && item.getStatus() > 1) {
                            String srcStr = timeBeginTmp.toString("HH:mm") + "--" + timeEndTmp.toString("HH:mm");
                            // A local 00:00 to 23:59 window reads as all-day live with no date;
                            // otherwise TimeUtil.isDaoKe, then TimeUtil.isLiKe, is checked on the
                            // begin time to pick the label, and anything else counts as an open
                            // class.
                            if ("00:00--23:59".equals(srcStr)) {
                                vh.setText(R.id.open_time, "全天直播中");
                            } else if (TimeUtil.isDaoKe(Long.parseLong(timeBegin) * 1000L)) {
                                vh.setText(R.id.open_time, "到课直播中：" + timeBeginTmp.toString("HH:mm") + "-" + timeEndTmp.toString("HH:mm") + openTime);
                            } else if (TimeUtil.isLiKe(Long.parseLong(timeBegin) * 1000L)) {
                                vh.setText(R.id.open_time, "离课直播中：" + timeBeginTmp.toString("HH:mm") + "-" + timeEndTmp.toString("HH:mm") + openTime);
                            } else {
                                vh.setText(R.id.open_time, "公开课直播中：" + timeBeginTmp.toString("HH:mm") + "-" + timeEndTmp.toString("HH:mm") + openTime);
                            }
                        } else {
                            // When not live, the same window and date are shown as the next
                            // opening time.
                            vh.setText(R.id.open_time, "下一直播开放时间：" + timeBeginTmp.toString("HH:mm") + "-" + timeEndTmp.toString("HH:mm") + openTime);
                        }
                    } else {
                        vh.setHideInvisible(R.id.open_time);
                    }
                    // The switch appears only for cameras the teacher may open, and
                    // processToggleLogic wires it only then.
                    if (item.isCouldOpenCamera()) {
                        vh.setVisible(R.id.toggle_btn);
                        processToggleLogic(vh, item);
                    } else {
                        vh.setHideInvisible(R.id.toggle_btn);
                    }

                    // Public cameras show their description alone; other cameras get a class-time
                    // word and 直播 or 录像 by the same live rule, so a description "A" that is live
                    // with an arrival-time begin becomes "A到课直播".
                    if (item.isPublic()) {
                        vh.setText(R.id.tv_classname, item.getDesc());
                    } else {
                        String suffix = "录像";
                        if (item.isOnoff() && item.getStatus() > 1) {
                            suffix = "直播";
                        }
                        // Only the begin time decides the word here, so a camera with a begin time
                        // but no end time still gets one.
                        if (!TextUtils.isEmpty(timeBegin) && !"0".equals(timeBegin) && !"-1".equals(timeBegin)) {
                            long b = Long.parseLong(timeBegin) * 1000L;
                            if (TimeUtil.isDaoKe(b)) {
                                vh.setText(R.id.tv_classname, item.getDesc() + "到课" + suffix);
                            } else if (TimeUtil.isLiKe(b)) {
                                vh.setText(R.id.tv_classname, item.getDesc() + "离课" + suffix);
                            } else {
                                vh.setText(R.id.tv_classname, item.getDesc() + "公开课" + suffix);
                            }
                        } else {
                            vh.setText(R.id.tv_classname, item.getDesc() + suffix);
                        }
                    }
                    // The check-time link opens the camera's opening-time screen with its device
                    // id and public flag.
                    vh.getView(R.id.tv_check_time).setOnClickListener(v -> Jump.toActivity(mActivity, new Intent() {{
                        putExtra("deviceId", item.getDeviceID());
                        putExtra("isPublic", item.isPublic());
                    }}, ClassCameraOpenTimeActivity_.class));
                }
            };
            // The fill event can arrive before initListview has run, so the inner view is fetched
            // here if needed.
            if (mListView == null) {
                mListView = pullToRefreshLV.getRefreshableView();
            }
            mListView.setAdapter(mCameraAdapter);

        } else { //the adapter refresh
            // Re-sorts because the background refill adds cameras in the order the server returned
            // them.
            Collections.sort(GlobalParams.mCameras);
            mCameraAdapter.notifyDataSetChanged();
        }
        mCameraAdapter.notifyDataSetChanged();

        // Both indicators are ended because a fill can follow either a pull-down or a pull-up.
        pullToRefreshLV.onPullDownRefreshComplete();
        pullToRefreshLV.onPullUpRefreshComplete();

        setLastUpdateTime();
    }

    /**
     * Sets the switch to the camera's current state, then on each user change opens a progress
     * dialog and checks permission on the cached pool, off the main thread. A RoleAuth record
     * whose values field is "0" refuses the change and hides the switch; no record, or any other
     * value, passes on to checkOpenAuthByServer.
     */
    void processToggleLogic(final ViewHolder vh, final ClassCamera item) {
        ToggleButton toggleButton = (ToggleButton) vh.getView(R.id.toggle_btn);
        if (item.isOnoff()) {
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
        toggleButton.setOnToggleChanged(on -> {
            PromptManager.showProgressDialog2(ctx, "正在处理，请稍后...");
            GlobalParams.cachedThreadPool.execute(() -> {
                AVQuery<AVObject> query = new AVQuery<>("RoleAuth");
                // Matches the teacher's role id, role type 2, school id, and the camera's joyclass
                // id as both class and manage id; only the first match is read.
                query.whereEqualTo("roleId", GlobalParam.mTeacherInfo.getRoleId());
                query.whereEqualTo("roleType", Integer.parseInt("2"));
                query.whereEqualTo("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
                query.whereEqualTo("classId", item.getJoyclassId());
                query.whereEqualTo("manageId", item.getJoyclassId());
                try {
                    List<AVObject> list = query.find();
                    if (null != list && list.size() > 0) {
                        AVObject avObject = list.get(0);
                        Object authValue = avObject.get("values");
                        // Only the exact value "0" refuses; the rest runs on the main thread
                        // because it touches the dialog and views.
                        if (null != authValue && String.valueOf(authValue).equals("0")) {
                            handler.post(() -> {
                                PromptManager.closeProgressDialog();
                                Timber.e("检查【摄像头开关权限】的结果是：您没有权限");
                                T.showShort(ctx, "您没有权限开关摄像头!");
                                hideToggleBtn(vh, item);
                            });
                            return;
                        }
                    }
                    // Called on the pool thread; it only posts an event, so the server check goes
                    // on in the CheckOpenAuthEvent handler.
                    checkOpenAuthByServer(item, toggleButton, on);
                } catch (AVException e) {
                    // If the query fails, the switch is flipped back to undo the user's change,
                    // since nothing was sent to the camera.
                    handler.post(() -> {
                        PromptManager.closeProgressDialog();
                        T.showShort(ctx, "校验权限异常，请重试！");
                        if (toggleButton.isToggleOn()) {
                            toggleButton.setToggleOff();
                        } else {
                            toggleButton.setToggleOn();
                        }
                    });
                    Timber.e("检查【摄像头开关权限】出现异常：");
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Hides the switch in this row and, if the camera is in the shared list, clears its could-open
     * flag and refills, so the switch stays hidden when the row is drawn again.
     */
    void hideToggleBtn(final ViewHolder vh, final ClassCamera item) {
        vh.setHideInvisible(R.id.toggle_btn);
        if (null != GlobalParams.mCameras && !GlobalParams.mCameras.isEmpty()) {
            if (GlobalParams.mCameras.contains(item)) {
                item.setCouldOpenCamera(false);
                EventBus.getDefault().post(new FillListViewInteractCameraEvent());
            }
        }
    }

    /**
     * Reads the saved teacher info again and sends the id of the teacher's first class with the
     * camera's device id and requested state; with no classes, or a first class without an id, no
     * event is posted.
     */
    private void checkOpenAuthByServer(ClassCamera item, final ToggleButton toggleButton, boolean isToggleOn) {
        if (gardenEngine == null) {
            gardenEngine = BeanFactory.getImpl(GardenEngine.class);
        }
        //获取老师信息
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        TeacherInfo teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        List<ClassInfo> classList = teacherInfo.getClassList();
        if (null != classList && classList.size() > 0) {
            ClassInfo classInfo = classList.get(0);
            if (null != classInfo && !TextUtils.isEmpty(classInfo.getClassID())) {
                EventBus.getDefault().post(new CheckOpenAuthEvent(classInfo.getClassID(), item.getDeviceID(), toggleButton, isToggleOn));
            }
        }
    }

    /**
     * Redraws rows from the shared list as it stands, without sorting or fetching.
     */
    public void onEventMainThread(RefreshListViewEvent event) {
        if (mCameraAdapter != null) {
            mCameraAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless the event has a switch and a device id. Turning off skips the server
     * check and goes straight to the toggle request; turning on first asks the engine whether
     * opening is allowed now.
     */
    public void onEventBackgroundThread(CheckOpenAuthEvent event) {
        if (null != event && null != event.getToggleButton() && !TextUtils.isEmpty(event.getDeviceId())) {
            if (!event.isFlag()) {
                EventBus.getDefault().post(new ToggleVideoEvent(event.getToggleButton(), event.getDeviceId(), event.isFlag(), event.getDeviceId()));
                return;
            }
            boolean couldOpen = gardenEngine.checkOpenAuth(event);
            if (couldOpen) {
                EventBus.getDefault().post(new ToggleVideoEvent(event.getToggleButton(), event.getDeviceId(), event.isFlag(), event.getDeviceId()));
            } else {
                // A refusal closes the dialog and sets the switch back off on the main thread.
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                    T.showShort(ctx, "非公开时间不允许打开");
                    event.getToggleButton().setToggleOff();
                });
            }
        }
    }

    // 打开、关闭摄像头
    public void onEventBackgroundThread(ToggleVideoEvent event) {
        // Sends the open or close request, reverts the switch if it fails, and refetches the list
        // whether or not it succeeded, so the rows show the cameras' new state.
        if (event != null) {
            if (gardenEngine == null) {
                gardenEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            boolean result = false;
            if (gardenEngine != null) {
                result = gardenEngine.toggleVideo(event);
            }
            ToggleButton toggleButton = (ToggleButton) event.getView();
            if (!result) {
                // On failure the toggle goes back to its state before the request: a failed open
                // shows off, a failed close shows on. The view is changed on the main thread.
                handler.post(() -> {
                    if (event.isVideoFlag()) { //打开摄像头失败，则将toggleButton的状态设置为原来的
                        toggleButton.setToggleOff();
                    } else {
                        toggleButton.setToggleOn();
                    }
                });
            }
            // The refetch is posted to the main thread because getClassCameras may end the refresh
            // indicator when offline.
            handler.post(() -> getClassCameras(token, schoolId, classIDs, roleId, "2"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView; the views are then injected
        // so topBarView and pullToRefreshLV exist for all later steps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_campus);
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        // Without a token or saved teacher info the user is logged out and setup stops before any
        // view logic is wired.
        token = TokenUtil.getToken(ctx);
        if (TextUtils.isEmpty(token)) {
            logout();
            return;
        }
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        if (TextUtils.isEmpty(strTeacherInfo)) {
            logout();
            return;
        }
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void rightClick() {
            }

            @Override
            public void leftClick() {
                finish();
            }
        });

        // roleId, schoolId and classIDs are set once here and used by every later fetch.
        TeacherInfo teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        roleId = teacherInfo.getRoleId();
        schoolId = teacherInfo.getSchoolId();

        List<ClassInfo> classList = teacherInfo.getClassList();
        // Copies class ids in order, so two classes with ids c1 and c2 give classIDs {c1, c2}.
        if (null != classList && classList.size() > 0) {
            classIDs = new String[classList.size()];
            for (int i = 0; i < classIDs.length; i++) {
                classIDs[i] = classList.get(i).getClassID();
            }
        }
        processTeacherLogic();
    }

    /**
     * If the shared list already holds cameras, they are shown at once and refetched in the
     * background; if it is empty, a pull-down refresh is started on the list instead.
     */
    private void processTeacherLogic() {
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        if (TextUtils.isEmpty(strTeacherInfo)) {
            logout();
            return;
        }

        if (GlobalParams.mCameras != null && GlobalParams.mCameras.size() > 0) {
            EventBus.getDefault().post(new FillListViewInteractCameraEvent());
            getClassCameras(token, schoolId, classIDs, roleId, "2");

        } else {
            pullToRefreshLV.doPullRefreshing(true, 0);
        }

        // Captures the ids as parameters, so the refresh listener fetches with the values read in
        // onCreate.
        initListview(schoolId, classIDs, roleId);
    }

    private void initListview(final String gardenID, final String[] classIDs, final String roleId) {
        // Pull-up and scroll loading are turned off; the whole list comes in one fetch.
        pullToRefreshLV.setPullLoadEnabled(false);
        pullToRefreshLV.setScrollLoadEnabled(false);
        mListView = pullToRefreshLV.getRefreshableView();

        // Shown in place of the list whenever the adapter has no cameras, including after an empty
        // livePlay.
        CommonUtil.setEmptyView(ctx, mListView, R.drawable.icon_empty_video, "还没有任何视频", false, null, null);

        mListView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        // A 10 dp transparent gap between rows, converted to pixels for the device's density.
        mListView.setDividerHeight(DensityUtil.dp2px(this, 10.0F));
        // The clicked camera is passed whole as the selected_classcamera extra to the detail
        // screen.
        mListView.setOnItemClickListener((adapterView, view, position, id) -> {
            ClassCamera camera = (ClassCamera) adapterView.getItemAtPosition(position);
            if (camera != null) {
                Intent intent = new Intent();
                intent.putExtra("selected_classcamera", camera);
                Jump.toActivity(mActivity, intent, ClassCameraDetailActivity.class);
            }
        });

        // Both gestures run the same fetch; they differ only in the mIsStart flag.
        pullToRefreshLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                getClassCameras(token, gardenID, classIDs, roleId, "2");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                getClassCameras(token, gardenID, classIDs, roleId, "2");

            }
        });

        setLastUpdateTime();
    }

    /**
     * Labels the list with the current time, so a refresh at 14:05 on 3 March shows "03-03 14:05".
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshLV.setLastUpdatedLabel(text);
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter so the next fill event builds a new one; the shared camera list is
        // kept, and processTeacherLogic shows it at once on the next visit.
        super.onDestroy();
        mCameraAdapter = null;
    }
}
