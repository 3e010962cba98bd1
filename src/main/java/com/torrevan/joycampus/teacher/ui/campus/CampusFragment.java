/*
 * Shows the non-public class cameras of the signed-in teacher in a pull-to-refresh list and opens
 * the campus feature screens from six buttons. onCreateView binds the views, restores the teacher
 * info or logs out, sets up the refresh header and handler, and collects the class IDs. It then
 * starts a refresh when the shared camera cache is empty. A refresh fetches cameras on the shared
 * cached thread pool through GardenEngine and rewrites GlobalParams.mCameras under that list's
 * lock. filterCamera and fillListViewCampusFragment then pass the result to the screen through
 * posts to the main-thread handler, and those posts run in the order they were made. onResume
 * repeats the filter-and-fill step from the cached list without a network call.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.custom.ListViewForScrollView;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.RefreshLastSelectedSchoolEvent;
import com.torrevan.joycampus.teacher.ui.manager.BasicFragment;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import timber.log.Timber;

public class CampusFragment extends BasicFragment {
    /**
     * The generated injector fills these fields in onCreateView, and its reset sets them back to
     * null.
     */
    @InjectView(R.id.ll_no_camera)
    LinearLayout ll_no_camera;
    @InjectView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @InjectView(R.id.rotate_header_list_view)
    ListViewForScrollView rotate_header_list_view;
    @InjectView(R.id.rl_campus)
    RelativeLayout rl_campus;
    @InjectView(R.id.tv_liveplay)
    TextView tv_liveplay;

    /**
     * Holds the teacher's class IDs in the order of the class list. It is only assigned when the
     * teacher has at least one class, so for a teacher with no classes it stays null and the
     * camera request receives null.
     */
    private String[] classIDs;

    /**
     * mList holds the non-public cameras, and mFilterList holds the copy that the adapter displays
     * and that is sorted in place. Both are created on the first filter and reused after that.
     */
    private List<ClassCamera> mList = null;
    private List<ClassCamera> mFilterList = null;
    /**
     * Built once, on the first fill that has cameras, over mFilterList itself. Later fills only
     * reattach it and notify it.
     */
    private UniversalAdapter<ClassCamera> mCameraAdapter;

    /**
     * Looked up from BeanFactory on a pool thread at the first fetch. If it is still null, the
     * result stays null and the fetch reports an internal error.
     */
    private GardenEngine mClassEngine;

    public static CampusFragment newInstance() {
        return new CampusFragment();
    }

    @OnClick(R.id.tv_liveplay)
    public void onClickLiveplay() {
        Jump.toActivity(getActivity(), InteractCameraActivity.class);
    }

    @OnClick(R.id.tv_baby_trend)
    public void onClickBabyState() {
        Jump.toActivity(getActivity(), CampusDynamicActivity2.class);
    }

    @OnClick(R.id.tv_garden_notify)
    public void onClickKindergardenNotification() {
        // 记录一下隐藏界面的提示小红点
        SPUtil.getInstance(getActivity()).put("has_new_garten_notify", false);
        Jump.toActivity(getActivity(), CampusNotifyActivity.class);
    }

    @OnClick(R.id.tv_class_photo_album)
    public void onClickClassPhotoAlbum() {
        Jump.toActivity(getActivity(), PhotoClassActivity_.class);
    }

    @OnClick(R.id.tv_curriculum)
    public void onClickCurriculum() {
        Jump.toActivity(getActivity(), CurriculumActivity.class);
    }

    @OnClick(R.id.tv_homework)
    public void onClickHomework() {
        Jump.toActivity(getActivity(), HomeworkActivity_.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mList, mFilterList, mCameraAdapter and classIDs across
        // configuration changes, while onCreateView runs again for each new view hierarchy.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View campusView = inflater.inflate(R.layout.fragment_campus, container, false);
        // Binding must happen before any step that uses the annotated view fields.
        ButterKnife.inject(this, campusView);
        checkLocalTeacherInfo();
        // Without teacher info checkLocalTeacherInfo has started the logout; nothing more is set up.
        if (GlobalParam.mTeacherInfo == null) {
            return campusView;
        }
        setHeader();
        initPtrFrame();
        initListview();
        // classIDs must be set before autoGetCamera, because the refresh it starts passes classIDs
        // to the request.
        setClassIDs();
        autoGetCamera();
        return campusView;
    }

    /**
     * 内存中没有教师信息时从本地恢复，仍然没有则退出登录
     */
    void checkLocalTeacherInfo() {
        if (GlobalParam.mTeacherInfo == null) {
            // Restores the teacher info from local storage when it is missing from memory.
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            if (GlobalParam.mTeacherInfo == null) {
                CommonUtil.logout(getActivity(), new BasicFragment.MyHandler(getActivity()), "程序异常，请重新登录");
            }
        }
    }

    /**
     * 没有已缓存的摄像头数据时自动刷新
     */
    void autoGetCamera() {
        // Refreshes only when the shared cache is null or empty. Otherwise onResume shows the
        // cached cameras.
        if (GlobalParams.mCameras == null || GlobalParams.mCameras.size() <= 0) {
            // autoRefresh runs after a 100 ms delay and reaches onRefreshBegin through the handler
            // that initPtrFrame installs.
            mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
        }
    }

    void setClassIDs() {
        // Example: classes with IDs "c1" and "c2" give classIDs = {"c1", "c2"}.
        List<ClassInfo> classList = GlobalParam.mTeacherInfo.getClassList();
        if (classList != null && classList.size() > 0) {
            classIDs = new String[classList.size()];
            for (int i = 0; i < classList.size(); i++) {
                classIDs[i] = classList.get(i).getClassID();
            }
        }
    }

    void initPtrFrame() {
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The event asking for the last selected school is only posted, and the camera
                // fetch goes ahead without waiting for its result.
                if (GlobalParams.lastSeletedSchoolInfo == null) {
                    EventBus.getDefault().post(new RefreshLastSelectedSchoolEvent());
                }
                // Uses the school and role of the teacher info, the class IDs collected earlier,
                // and the fixed role type "2".
                getClassCameras(GlobalParam.mTeacherInfo.getSchoolId(), classIDs, GlobalParam.mTeacherInfo.getRoleId(), "2");
            }
        });
    }

    private void setHeader() {
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.logo_green_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header gets 15 dp of top padding and 10 dp of bottom padding, converted to pixels
        // for the screen density.
        header.setPadding(0, DensityUtil.dp2px(getActivity(), 15.0F), 0, DensityUtil.dp2px(getActivity(), 10.0F));

        header.setPtrFrameLayout(mPtrFrame);

        // Once shown, the loading header stays for at least 1000 ms even if refreshComplete is
        // called sooner.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull and refresh states of the
        // frame.
        mPtrFrame.addPtrUIHandler(header);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the cache only when it holds cameras; an empty cache is left to
        // the refresh that autoGetCamera starts.
        if (GlobalParams.mCameras != null && GlobalParams.mCameras.size() > 0) {
            GlobalParams.cachedThreadPool.execute(() -> {
                // Runs on a pool thread. Both calls post their screen work to the handler in
                // order, so the display step reads lists that are already refilled.
                filterCamera();
                fillListViewCampusFragment();
            });
        }
    }

    /**
     * 从全局摄像头列表中筛选出非公开的摄像头
     */
    private void filterCamera() {
        // The cameras are picked on the calling pool thread; both lists are refilled on the main
        // thread, where the adapter reads mFilterList, ahead of fillListViewCampusFragment's post.
        // Both lists are cleared and refilled in place rather than replaced. The adapter was built
        // around mFilterList, so a new list object would never reach the screen. The shared list
        // is read under its own lock, which its writers also hold, as onResume and a refresh run
        // on different pool threads.
        List<ClassCamera> picked = new ArrayList<ClassCamera>();
        synchronized (GlobalParams.mCameras) {
            for (ClassCamera cc : GlobalParams.mCameras) {
                if (!cc.isPublic()) {
                    picked.add(cc);
                }
            }
        }
        handler.post(() -> {
            if (mList != null) {
                mList.clear();
            } else {
                mList = new ArrayList<ClassCamera>();
            }
            mList.addAll(picked);
            if (mFilterList != null) {
                mFilterList.clear();
            } else {
                // Sized to mList, which already holds every camera picked.
                mFilterList = new ArrayList<>(mList.size());
            }
            mFilterList.addAll(mList);
        });
    }

    private void initListview() {
        rotate_header_list_view.setOnItemClickListener((adapterView, view, position, id) -> {
            // The item is read through the adapter view, so the camera opened matches the row as
            // displayed after sorting.
            ClassCamera camera = (ClassCamera) adapterView.getItemAtPosition(position);
            if (camera != null) {
                Intent intent = new Intent();
                // The chosen camera travels to the detail screen as the extra
                // "selected_classcamera".
                intent.putExtra("selected_classcamera", camera);
                Jump.toActivity(mActivity, intent, ClassCameraDetailActivity.class);
            }
        });
    }

    /**
     * 获取班级摄像头
     *
     * @param gartenID  学校ID
     * @param classID   班级ID
     * @param roleId    角色ID
     * @param roleType  角色类型
     */
    private void getClassCameras(@NonNull String gartenID,  String[] classID, @NonNull String roleId, @NonNull String roleType) {
        // The network is checked first. With no network, the toast is shown and the refresh header
        // closes at once. With an empty school ID, only the toast is shown and no request is sent.
        if (NetUtil.checkNetWork(getActivity())) {
            if (!TextUtils.isEmpty(gartenID)) {
                GetClassCamerasEvent event = new GetClassCamerasEvent("deprecated_token", gartenID, roleId, roleType, classID);
                getClassCameras(event);

            } else {
                T.showShort(getActivity(), "程序内部异常");
            }
        } else {
            T.showShort(getActivity(), "请检查您的网络");
            mPtrFrame.refreshComplete();
        }
    }

    public void getClassCameras(GetClassCamerasEvent event) {
        // The whole request, including the engine lookup, runs on the shared cached thread pool.
        // Any view changes are posted to the handler.
        GlobalParams.cachedThreadPool.execute(() -> {
            if (null == event) {
                CommonUtil.showShortToastOnNoneUI(getActivity(), new BasicFragment.MyHandler(getActivity()), "程序内部异常");
                return;
            }
            if (mClassEngine == null) {
                mClassEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            ClassCameraResult classCameras = null;
            try {
                if (mClassEngine != null) {
                    classCameras = mClassEngine.getClassCameras(event);
                }

                // A missing result or an empty status ends the fetch with an internal-error toast.
                if (classCameras == null || TextUtils.isEmpty(classCameras.getStatus())) {
                    CommonUtil.showShortToastOnNoneUI(getActivity(), handler, "程序内部错误");
                    return;
                }

                if (classCameras.getStatus().equals("ok")) {
                    // The cache is cleared and refilled under its own lock. A successful reply
                    // with an empty live-play list therefore leaves the cache empty.
                    synchronized (GlobalParams.mCameras) {
                        if (GlobalParams.mCameras != null && !GlobalParams.mCameras.isEmpty()) {
                            GlobalParams.mCameras.clear();
                        }
                        if (classCameras.getLivePlay() != null && classCameras.getLivePlay().size() > 0) {
                            GlobalParams.mCameras.addAll(classCameras.getLivePlay());
                        }
                    }
                    filterCamera();
                    fillListViewCampusFragment();
                } else {
                    // Any status other than "ok" closes the progress dialog, hides the list and
                    // shows the no-camera view.
                    handler.post(() -> {
                        PromptManager.closeProgressDialog();
                        rotate_header_list_view.setVisibility(View.INVISIBLE);
                        ll_no_camera.setVisibility(View.VISIBLE);
                    });
                    // Only "error" is examined further. Any other status stops after the views are
                    // switched.
                    if (classCameras.getStatus().equals("error")) {
                        switch (classCameras.getRetCode()) {
                            // An invalid token logs the user out with the authorization-timeout message.
                            case ConstantValue.ERROR_CODE_DB_USER_TOKEN_INVALID:
                                CommonUtil.logout(getActivity(), new BasicFragment.MyHandler(getActivity()), "授权超时，请重新登录");
                                break;
                            default:
                                // For other error codes, the cache is emptied, the adapter is told
                                // about it and the refresh header is closed on the main thread.
                                handler.post(() -> {
                                    synchronized (GlobalParams.mCameras) {
                                        if (GlobalParams.mCameras != null && !GlobalParams.mCameras.isEmpty()) {
                                            GlobalParams.mCameras.clear();
                                        }
                                    }
                                    if (mCameraAdapter != null) {
                                        mCameraAdapter.notifyDataSetChanged();
                                    }
                                    mPtrFrame.refreshComplete();
                                    rotate_header_list_view.setVisibility(View.INVISIBLE);
                                    ll_no_camera.setVisibility(View.VISIBLE);
                                });
                                break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The toast also closes the progress dialog.
                CommonUtil.showShortToastOnNoneUI(getActivity(), handler, "请检查您的网络");
                // The refresh header is closed on the main thread so the pull view does not stay
                // in the loading state.
                handler.post(() -> mPtrFrame.refreshComplete());
            }


        });
    }

    public void fillListViewCampusFragment() {
        // Every view change runs on the main thread through the handler. The refresh header and
        // the progress dialog are closed whether or not any cameras are found.
        handler.post(() -> {
            mPtrFrame.refreshComplete();
            PromptManager.closeProgressDialog();

            if (null != mFilterList && mFilterList.size() > 0) {
                // 对摄像头列表进行排序
                Collections.sort(mFilterList);
                ll_no_camera.setVisibility(View.GONE);
                rotate_header_list_view.setVisibility(View.VISIBLE);
                rotate_header_list_view.setFocusable(false);
                rotate_header_list_view.setFocusableInTouchMode(false);
                rl_campus.setFocusable(true);
                rl_campus.setFocusableInTouchMode(true);
                if (mCameraAdapter != null) {
                    // After the retained fragment's view is recreated, the existing adapter has to
                    // be attached to the new list view.
                    rotate_header_list_view.setAdapter(mCameraAdapter);
                    mCameraAdapter.notifyDataSetChanged();
                } else {
                    mCameraAdapter = new UniversalAdapter<ClassCamera>(getActivity(), mFilterList, R.layout.item_lv_camera2) {
                        @Override
                        public void convert(@NonNull ViewHolder vh,@NonNull final ClassCamera item,int position) {
                            if (item != null) {
                                vh.setHideGone(R.id.toggle_btn);
                                if (!TextUtils.isEmpty(item.getThumbnail())) {
                                    Timber.e(item.getDesc() + " ---- " + item.getThumbnail());
                                    vh.setImageByUrl(R.id.iv_camera_thumbnail, item.getThumbnail());
                                } else {
                                    vh.setImageResource(R.id.iv_camera_thumbnail, R.drawable.default_thumbnail2);
                                }

                                // The camera counts as live when it is switched on and its status
                                // is above 1. Example: on with status 2 gets the online icon, and
                                // on with status 1 gets the record icon.
                                if (item.isOnoff() && item.getStatus() > 1) {
                                    vh.setImageResource(R.id.iv_device_status, R.drawable.icon_device_online);
                                } else {
                                    vh.setImageResource(R.id.iv_device_status, R.drawable.icon_device_record);
                                }

                                // The time line is shown only when both times are present and
                                // neither is "-1" or "0".
                                if (!TextUtils.isEmpty(item.getBeginTime()) && !TextUtils.isEmpty(item.getEndTime())
                                        && !"-1".equals(item.getBeginTime()) && !"-1".equals(item.getEndTime()) && !"0".equals(item.getBeginTime()) && !"0".equals(item.getEndTime())) {
                                    vh.setVisible(R.id.open_time);
                                    // 使用的是Joda time
                                    DateTime beginDt = new DateTime(Long.parseLong(item.getBeginTime()) * 1000);
                                    DateTime endDt = new DateTime(Long.parseLong(item.getEndTime()) * 1000);
                                    // The suffix holds a weekday label and the MM/dd of the begin
                                    // time, after a full-width space.
                                    String s = "　周" + TimeUtil.getWeekDay(beginDt.toCalendar(Locale.CHINA)) + " " + beginDt.toString("MM/dd");
                                    if (item.isOnoff()&&item.getStatus()>1) {
                                        String timeStr = beginDt.toString("HH:mm") + "--" + endDt.toString("HH:mm");
                                        // A window that formats as 00:00 to 23:59 in the device's
                                        // default time zone is shown as all-day live.
                                        if ("00:00--23:59".equals(timeStr)) {
                                            vh.setText(R.id.open_time, "全天直播中");
                                        } else {
                                            // The first TimeUtil check that matches the begin time
                                            // picks the prefix. If neither check matches, the last
                                            // prefix is used.
                                            if (TimeUtil.isDaoKe(Long.parseLong(item.getBeginTime()) * 1000)) {
                                                vh.setText(R.id.open_time, "到课直播中：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                            } else if (TimeUtil.isLiKe(Long.parseLong(item.getBeginTime()) * 1000)) {
                                                vh.setText(R.id.open_time, "离课直播中：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                            } else {
                                                vh.setText(R.id.open_time, "公开课直播中：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                            }
                                        }
                                    } else {
                                        // A camera that is not live shows its window as the next
                                        // opening time.
                                        vh.setText(R.id.open_time, "下一直播开放时间：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                    }
                                } else {
                                    vh.setHideInvisible(R.id.open_time);
                                }

                                if (item.isPublic()) {
                                    vh.setText(R.id.tv_classname, item.getDesc());
                                } else {
                                    // The suffix starts as "录像" and becomes "直播" when the camera
                                    // is live. A begin time that is missing, "0" or "-1" gives the
                                    // description with the suffix alone.
                                    String s = "录像";
                                    if (item.isOnoff() && item.getStatus() > 1) {
                                        s = "直播";
                                    }

                                    if (!TextUtils.isEmpty(item.getBeginTime()) && !"0".equals(item.getBeginTime()) && !"-1".equals(item.getBeginTime())) {
                                        long bt = Long.parseLong(item.getBeginTime()) * 1000;
                                        if (TimeUtil.isDaoKe(bt)) {
                                            vh.setText(R.id.tv_classname, item.getDesc() + "到课" + s);
                                        } else if (TimeUtil.isLiKe(bt)) {
                                            vh.setText(R.id.tv_classname, item.getDesc() + "离课" + s);
                                        } else {
                                            vh.setText(R.id.tv_classname, item.getDesc() + "公开课" + s);
                                        }

                                    }else {
                                        vh.setText(R.id.tv_classname, item.getDesc() + s);
                                    }

                                }
                                // The listener is set again on each bind and captures the current
                                // item, so a reused row opens the right device's open-time screen.
                                vh.getView(R.id.tv_check_time).setOnClickListener(v -> {
                                    Jump.toActivity(CampusFragment.this.mActivity, new Intent() {
                                        {
                                            putExtra("deviceId", item.getDeviceID());
                                        }
                                    }, ClassCameraOpenTimeActivity_.class);
                                });
                            }
                        }
                    };
                    rotate_header_list_view.setAdapter(mCameraAdapter);
                }
            } else {
                ll_no_camera.setVisibility(View.VISIBLE);
                if (mCameraAdapter != null) {
                    mCameraAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
