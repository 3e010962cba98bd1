/*
 * Shows a pull-to-refresh list of campus posts for the logged-in teacher, backed by the shared
 * GlobalParams.babyStateList. A pull gesture calls getBabyDynamic, which posts a
 * GetBabyStateInfoEvent. Its background handler fetches through GardenEngine and answers with
 * FillListViewBabyDynamicEvent, which the main-thread handler merges into the shared list and
 * shows through the adapter, or with StopRefreshListViewEvent. The mIsStart flag, set by the
 * gesture, decides whether that merge replaces or extends the list, and index, taken from bound
 * rows, is where the next pull-up starts. Deleting one's own post goes from a dialog through
 * DeleteBabyDynamicEvent to a background call, and the row is then removed on the main thread.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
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
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.DeleteBabyDynamicEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewBabyDynamicEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.StopRefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.TokenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 校园动态
 */
public class CampusDynamicActivity extends MSwipeBackActivity {

    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.lv_campus_dynamic)
    PullToRefreshListView lv_campus_dynamic;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper; it receives the divider settings and
     * the adapter.
     */
    private ListView babyStateLv;
    /**
     * Created on the first fill; later fills only hand it the shared list again and notify it.
     */
    private UniversalAdapter<BabyStateInfo> babyStateAdapter;
    /**
     * True for a pull-down and for the first load, so the fill handler replaces the list. A
     * pull-up sets it false, so the new page is inserted at mCurIndex.
     */
    private boolean mIsStart = true;
    /**
     * Pull-up inserts new items at this position, then moves it on by 20 (the page size), up to
     * 500; a refresh sets it to the list size. For example, the first pull-up after a full page
     * inserts at 20 and sets it to 40.
     */
    private int mCurIndex = 20;//上拉加载时新数据插入列表的位置
    /**
     * The convert method overwrites this with the index of whichever row it bound last, and a
     * pull-up sends that value as its starting point.
     */
    String index = "0";//设置列表每次加载的起点
    ImageLoader imageLoader;
    /**
     * Parsed from the JSON stored under "teacherInfo". Its class list and school id feed each
     * request, and its role id decides which rows get the delete control.
     */
    TeacherInfo teacherInfo;
    /**
     * Obtained from BeanFactory on first use in either background handler and then reused.
     */
    private GardenEngine gardenEngine;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //发布成功之后，重新加载数据
        if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
            // A post published from the screen opened by the top bar's right button returns
            // RESULT_OK, and a pull-down refresh then reloads from the start so the new post
            // shows.
            lv_campus_dynamic.doPullRefreshing(true, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, or Android throws,
        // so it comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_state);
        // Fills the @InjectView fields through the generated injector; topBarView is used right
        // after this.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(mActivity, CampusDynamicPublishActivity.class);
                startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
            }
        });
        // Without a stored token no request can be made, so the screen logs out instead of
        // building the list.
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            logout();
        } else {
            imageLoader = ImageLoader.getInstance();
            initUI();
            // checkLocalTeacherInfo has already closed the screen when no teacher info is stored.
            if (teacherInfo != null) {
                processTeacherLogic();
            }
        }
    }

    /**
     * 校验教师数据，初始化ListView配置
     */
    private void initUI() {
        //校验教师数据-如果有问题，退出程序，并弹出吐司
        checkLocalTeacherInfo();
        // Pull-up loading is on and loading on scroll is off, so a new page is only requested when
        // the user pulls up at the end.
        lv_campus_dynamic.setPullLoadEnabled(true);
        lv_campus_dynamic.setScrollLoadEnabled(false);
        // The divider is transparent, so list rows are spaced by 10dp rather than separated by a
        // visible line.
        babyStateLv = lv_campus_dynamic.getRefreshableView();
        babyStateLv.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        babyStateLv.setDividerHeight(DensityUtil.dp2px(this, 10f));
    }

    /**
     * 从SharedPreference中获取登录教师信息
     * 如果有问题，强制退出
     */
    private void checkLocalTeacherInfo() {
        // The empty default makes a missing entry take the same error path as a blank one.
        String strTeacherInfo = SPUtil.getInstance(this).get("teacherInfo", "");
        if (TextUtils.isEmpty(strTeacherInfo)) {
            T.showShort(ctx, "程序内部异常，请退出后重试");
            finish();
        }
        teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        if (teacherInfo == null) {
            T.showShort(ctx, "程序内部异常，请退出后重试");
            finish();
        }
    }

    /**
     * 处理教师登录之后的业务逻辑
     */
    private void processTeacherLogic() {
        //判断list是否有数据，如果设置有数据显示之，如果没有数据，则发送一个events去获取数据
        if (GlobalParams.babyStateList != null && GlobalParams.babyStateList.size() > 0) {
            // The cached list is posted to this screen's own fill handler. Because mIsStart is
            // still true, that handler rebuilds the list from the event's copy and sets up the
            // adapter.
            EventBus.getDefault().post(new FillListViewBabyDynamicEvent(GlobalParams.babyStateList));
        } else {
            // With no cached rows, a pull-down refresh is started at once, which calls
            // onPullDownToRefresh for the first load.
            lv_campus_dynamic.doPullRefreshing(true, 0);
        }
        // 设置下拉刷新时的操作
        lv_campus_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新默认从头开始
                mIsStart = true;
                // A refresh always asks from index "0" with gesture "1" (pull-down), so the result
                // replaces the whole list.
                getBabyDynamic(teacherInfo, "0", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                // Pull-up continues from the index of the last bound row, with gesture "0".
                getBabyDynamic(teacherInfo, index, "0");
            }
        });
    }

    /**
     * 获取学校的宝贝动态数据
     *
     * @param teacherInfo  教师数据
     * @param dynamicIndex 动态索引
     * @param userGesture  用户手势，0表示上拉，1表示下拉
     */
    private void getBabyDynamic(TeacherInfo teacherInfo, String dynamicIndex, String userGesture) {
        // Without a network no event is posted, so both pull indicators are closed here to end the
        // spinner.
        if (NetUtil.checkNetWork(this)) {
            List<ClassInfo> classList = teacherInfo.getClassList();
            if (classList != null && classList.size() > 0) {
                // The class ids are collected in the order of the teacher's class list, so every
                // class the teacher has goes into one request.
                List<String> classIDs = new ArrayList<>();
                for (ClassInfo ci : classList) {
                    classIDs.add(ci.getClassID());
                }
                // Besides the start index and the gesture, the request carries the current size of
                // the shared list as a string. For example, with 20 rows shown it sends "20".
                GetBabyStateInfoEvent getBabyDynamicEvent = new GetBabyStateInfoEvent(TokenUtil.getToken(ctx), teacherInfo.getSchoolId(), classIDs, dynamicIndex, String.valueOf(GlobalParams.babyStateList.size()), userGesture);
                EventBus.getDefault().post(getBabyDynamicEvent);
            }
        } else {
            T.showShort(this, "请检查您的网络");
            lv_campus_dynamic.onPullDownRefreshComplete();
            lv_campus_dynamic.onPullUpRefreshComplete();
        }
    }

    /**
     * 从服务器中获取宝贝动态信息，并填充数据到口袋校园数据中
     *
     * @param event 获取宝贝动态events
     */
    public void onEventBackgroundThread(GetBabyStateInfoEvent event) {
        BabyStateResult babyStateResult = null;
        // A missing event or an empty garden id skips the fetch and only posts a "parameter error"
        // message.
        if (event != null && !TextUtils.isEmpty(event.getGartenID())) {
            // The token is checked again on this background thread, since it may have been cleared
            // since the request was posted.
            if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
                logout();
                return;
            } else {
                if (gardenEngine == null) {
                    gardenEngine = BeanFactory.getImpl(GardenEngine.class);
                }
            }
            try {
                if (gardenEngine != null) {
                    babyStateResult = gardenEngine.getBabyState(event);
                }
                // Only a result whose status is exactly "ok" and that holds at least one article
                // fills the list. An empty page or any other status takes the stop path below.
                if (babyStateResult != null && !TextUtils.isEmpty(babyStateResult.getStatus()) && babyStateResult.getStatus().equals("ok") && babyStateResult.getarticleList() != null && babyStateResult.getarticleList().size() > 0) {
                    EventBus.getDefault().post(new FillListViewBabyDynamicEvent(babyStateResult.getarticleList()));
                } else {
                    // An oper of "0" gets the "no more posts" toast; any other value gets the "no
                    // new posts" toast. In both cases the indicators are then stopped.
                    if (event.getOper().equals("0")) {
                        showShortToastOnNoneUI("没有更多的动态啦");
                    } else {
                        showShortToastOnNoneUI("没有获取到新的动态");
                    }
                    EventBus.getDefault().post(new StopRefreshListViewEvent());
                }
            } catch (IOException e) {
                e.printStackTrace();
                showShortToastOnNoneUI("请检查您的网络");
                EventBus.getDefault().post(new StopRefreshListViewEvent());
            }
        } else {
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        }
    }

    /**
     * 填充口袋校园数据到ListView中，并初始化BabyStateAdapter
     *
     * @param event Event
     */
    public void onEventMainThread(FillListViewBabyDynamicEvent event) {
        // Stays true unless a pull-up reaches the 500-row limit below.
        boolean hasMoreData = true;
        if (mIsStart) {
            // The event's list can be the shared list itself, as posted from processTeacherLogic,
            // so it is copied before the clear. Collections.copy needs a destination at least as
            // long as the source, hence the list pre-sized with nulls. For example, 12 incoming
            // rows need a 12-slot list.
            List<BabyStateInfo> list = new ArrayList<>(Arrays.asList(new BabyStateInfo[event.getmList().size()]));
            Collections.copy(list, event.getmList());
            GlobalParams.babyStateList.clear();
            GlobalParams.babyStateList.addAll(list);
            // The next page goes after the rows now shown.
            mCurIndex = GlobalParams.babyStateList.size();
        } else {
            // addAll throws when the index exceeds the size, so the insert point is clamped. With
            // mCurIndex 40 and only 33 rows held, the page is appended at 33.
            int start = Math.min(mCurIndex, GlobalParams.babyStateList.size());
            int end = mCurIndex + 20;
            // Worked example: with mCurIndex at 480, end becomes 500, the limit is reached, and
            // the list is marked as having no more data. The page is still inserted.
            if (end >= 500) {
                end = 500;
                hasMoreData = false;
            }
            GlobalParams.babyStateList.addAll(start, event.getmList());
            mCurIndex = end;
        }
        // Rebinding the adapter here covers both the first fill, which creates it, and later
        // fills, which refresh it.
        initBabyStateAdapter();
        lv_campus_dynamic.onPullDownRefreshComplete();
        lv_campus_dynamic.onPullUpRefreshComplete();
        lv_campus_dynamic.setHasMoreData(hasMoreData);
        // The label shows the month, day and time of this successful load.
        lv_campus_dynamic.setLastUpdatedLabel(TimeUtil.getCurrentFormatTime("MM-dd HH:mm:ss"));
    }

    /**
     * 初始化方法：为ListView复制adapter
     */
    private void initBabyStateAdapter() {
        // Later fills reuse the existing adapter; only the first call builds it and attaches it to
        // the ListView.
        if (babyStateAdapter != null) {
            if (GlobalParams.babyStateList != null) {
                babyStateAdapter.setList(GlobalParams.babyStateList);
            }
            babyStateAdapter.notifyDataSetChanged();
        } else {
            babyStateAdapter = new UniversalAdapter<BabyStateInfo>(this, GlobalParams.babyStateList, R.layout.item_lv_babystate) {
                @Override
                public void convert(ViewHolder vh, final BabyStateInfo item, int position) {
                    if (item != null) {
                        vh.setText(R.id.teacher_name, item.getAuthor());
                        // The item time is in seconds and is scaled to milliseconds for
                        // formatting. For example, "60" becomes 60000.
                        vh.setText(R.id.date, TimeUtil.formatFromPattern("MM-dd HH:mm", Long.parseLong(item.getTime()) * 1000L));
                        if (TextUtils.isEmpty(item.getDetail())) {
                            vh.setHideGone(R.id.des);
                        } else {
                            vh.setVisible(R.id.des);
                            vh.setText(R.id.des, item.getDetail());
                        }
                        vh.setHideGone(R.id.from);
                        // The delete control appears only when the teacher's role id equals the
                        // post's author id; on all other rows it is gone and takes no space.
                        if (!TextUtils.isEmpty(teacherInfo.getRoleId()) && teacherInfo.getRoleId().equals(item.getAuthorID())) {
                            vh.setVisible(R.id.time_or_del);
                            deleteBabyDynamic(vh, item);
                        } else {
                            vh.setHideGone(R.id.time_or_del);
                        }
                        CircularImageView headImgView = vh.getView(R.id.head_img);
                        if (!TextUtils.isEmpty(item.getAuthorImg())) {
                            // The URL is set as the tag before loading, tying the view to the
                            // image requested for this row.
                            headImgView.setTag(item.getAuthorImg());
                            imageLoader.displayImage(item.getAuthorImg(), headImgView);
                        } else {
                            headImgView.setImageResource(R.drawable.icon_default_portrait);
                        }
                        //进行图片控制
                        int[] imgArray = new int[]{R.id.img1, R.id.img2, R.id.img3};//3个图片imageview
                        List<ImageBean> imgUrlList = item.getImgurl();
                        if (imgUrlList != null && imgUrlList.size() > 0) {
                            //如果查找到图片，设置为可见
                            if (imgUrlList.size() == 1) {
                                vh.setVisible(R.id.img1);
                                vh.setHideInvisible(R.id.img2);
                                vh.setHideInvisible(R.id.img3);
                            } else if (imgUrlList.size() == 2) {
                                vh.setVisible(R.id.img1);
                                vh.setVisible(R.id.img2);
                                vh.setHideInvisible(R.id.img3);
                            } else if (imgUrlList.size() == 3) {
                                vh.setVisible(R.id.img1);
                                vh.setVisible(R.id.img2);
                                vh.setVisible(R.id.img3);
                            }
                            // Full-size URLs are gathered only for pictures with a thumbnail, in
                            // list order, and are shared by every click listener of this row.
                            final List<String> bigImgUrl = new ArrayList<>();
                            //设置图片可见并且设置标签
                            for (int i = 0; i < imgUrlList.size(); i++) {
                                if (!TextUtils.isEmpty(imgUrlList.get(i).getThum())) {
                                    final ImageView imageView = vh.getView(imgArray[i]);
                                    imageLoader.displayImage(imgUrlList.get(i).getThum(), imageView);
                                    imageView.setTag(imgUrlList.get(i) + item.getTime());
                                    bigImgUrl.add(imgUrlList.get(i).getImg());
                                    // The view id is overwritten with the picture's position, and
                                    // the click handler reads it back as the starting index for
                                    // the viewer.
                                    imageView.setId(i);
                                    vh.setOnClickListener(imgArray[i], new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //图片点击，并且调整招到指定的图片索引，并跳转到大图界面
                                            Intent intent = new Intent();
                                            // The viewer gets every full-size URL of the post,
                                            // plus the position of the picture that was tapped.
                                            intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) bigImgUrl);
                                            intent.putExtra("currentIndex", imageView.getId());
                                            Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
                                        }
                                    });
                                }
                            }
                        } else {
                            //如果没有图片，均设置为不可见
                            vh.setHideGone(R.id.img1);
                            vh.setHideGone(R.id.img2);
                            vh.setHideGone(R.id.img3);
                        }
                        index = item.getIndex();
                    }
                }


                // Fixes the listener on this row's delete control to the bound item, so a recycled
                // row always deletes the post it currently shows.
                private void deleteBabyDynamic(ViewHolder vh, final BabyStateInfo item) {
                    vh.setOnClickListener(R.id.time_or_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog dialog = new AlertDialog.Builder(ctx).create();
                            // show() comes before setContentView because AlertDialog installs its
                            // own layout when it is shown, which would replace custom content set
                            // earlier.
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dialog_delete_baby_dynamic);
                            Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
                            Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
                            btn_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            btn_positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request is only posted here; the row stays in the list
                                    // until the background delete reports success.
                                    deleteBabyDanymicByLeanCloudServer();
                                    dialog.dismiss();
                                }

                                /**
                                 * 通过joybaby服务器删除宝贝动态，当前未被调用
                                 */
                                private void deleteBabyDanymicByJoybabyServer() {
                                    String token = SPUtil.getInstance(ctx).get("token", "");
                                    if (TextUtils.isEmpty(token)) {
                                        T.showShort(ctx, "未获取到认真信息，请重新登录");
                                        clearLocalInfo();
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
                                    } else {
                                        if (TextUtils.isEmpty(item.getArticleID())) {
                                            T.showShort(ctx, "服务器异常，未获取到帖子ID");
                                        } else {
                                            EventBus.getDefault().post(new DeleteBabyDynamicEvent(token, item.getArticleID()));
                                        }
                                    }
                                }

                                /**
                                 * 该方法在LeanCloud上删除宝贝动态
                                 */
                                private void deleteBabyDanymicByLeanCloudServer() {
                                    // An empty token clears local data and opens the login screen
                                    // with the task cleared, so the user cannot navigate back into
                                    // this screen.
                                    String token = SPUtil.getInstance(ctx).get("token", "");
                                    if (TextUtils.isEmpty(token)) {
                                        T.showShort(ctx, "未获取到认真信息，请重新登录");
                                        clearLocalInfo();
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
                                    } else {
                                        // Without an article id the server cannot identify the
                                        // post, so only a toast is shown and nothing is posted.
                                        if (TextUtils.isEmpty(item.getArticleID())) {
                                            T.showShort(ctx, "服务器异常，未获取到帖子ID");
                                        } else {
                                            EventBus.getDefault().post(new DeleteBabyDynamicEvent(token, item.getArticleID()));
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            };
            babyStateLv.setAdapter(babyStateAdapter);
        }
    }

    /**
     * 获取全部动态结束
     *
     * @param event Event
     */
    public void onEventMainThread(StopRefreshListViewEvent event) {
        // Ends both indicators and marks the list as having no more data. A later fill with rows
        // turns loading back on through setHasMoreData.
        lv_campus_dynamic.onPullDownRefreshComplete();
        lv_campus_dynamic.onPullUpRefreshComplete();
        lv_campus_dynamic.setHasMoreData(false);
    }

    /**
     * 删除宝贝动态事件--leanCloud服务器上删除宝贝动态
     *
     * @param event Event
     */
    public void onEventBackgroundThread(DeleteBabyDynamicEvent event) {
        if (event == null) {
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        } else {
            // Runs on a background thread, so the blocking delete call never runs on the main
            // thread.
            if (gardenEngine == null) {
                gardenEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            try {
                boolean deleteBabyDynamicResult = false;
                if (gardenEngine != null) {
                    deleteBabyDynamicResult = gardenEngine.deleteBabyDynamic(event);
                }
                if (deleteBabyDynamicResult) {
                    // The list is scanned from the end, and only the last row whose article id
                    // matches is removed. For example, if rows 3 and 7 match, row 7 goes.
                    for (int j = GlobalParams.babyStateList.size() - 1; j >= 0; j--) {
                        BabyStateInfo babyStateInfo = GlobalParams.babyStateList.get(j);
                        if (babyStateInfo != null && !TextUtils.isEmpty(babyStateInfo.getArticleID()) && babyStateInfo.getArticleID().equals(event.getArticleID())) {
                            // The shared list backs the adapter, so the row is removed on the main
                            // thread, and the adapter refreshed there.
                            handler.post(() -> {
                                GlobalParams.babyStateList.remove(babyStateInfo);
                                EventBus.getDefault().post(new RefreshListViewEvent());
                            });
                            break;
                        }
                    }
                    // The success message is posted once the server accepts the delete, whether or
                    // not a matching row was found.
                    EventBus.getDefault().post(new ShortMsgEvent("删除成功"));
                } else {
                    EventBus.getDefault().post(new ShortMsgEvent("删除失败"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除宝贝动态成功之后-删除列表中的宝贝动态信息
     *
     * @param event Event
     */
    public void onEventMainThread(RefreshListViewEvent event) {
        // The adapter gets the shared list again before it is notified, so the row removed on the
        // main thread disappears from view.
        babyStateAdapter.setList(GlobalParams.babyStateList);
        babyStateAdapter.notifyDataSetChanged();
    }
}
