/*
 * Shows a teacher's timetable for one class on one chosen day, with a horizontal strip of the
 * month's days above the lesson list. onCreate binds the views and starts a background fetch of
 * the server time, which sets the selected day, today and the month calendar. It then posts back
 * to the main thread to build the day strip and request lessons. Each request travels as a
 * GetCurriculumEvent: onEventBackgroundThread loads the week through GardenEngine, takes the list
 * for the chosen weekday and posts a FillListViewCurriculumEvent, which onEventMainThread turns
 * into a new list adapter. Picking a day, a class or another month resets state and posts a fresh
 * request, and a null mHorizontalAdapter means the server time has not arrived yet.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CurriculumInfo;
import com.torrevan.joycampus.common.bean.clazz.CurriculumResult;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.custom.FlowLayout;
import com.torrevan.joycampus.common.view.horizontall_istview.HorizontalListView;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewCurriculumEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCurriculumEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 课表
 */
public class CurriculumActivity extends MSwipeBackActivity {

    @InjectView(R.id.mTopBar)
    TopBarView mTopBar;
    @InjectView(R.id.hlvCustomList)
    HorizontalListView mHlvCustomList;
    @InjectView(R.id.lv_curriculum)
    PullToRefreshListView lv_curriculum;
    @InjectView(R.id.tv_month)
    TextView tv_month;
    @InjectView(R.id.flowlayout_choose_class)
    FlowLayout flowlayout_choose_class;
    @InjectView(R.id.fl_choose_class)
    FrameLayout fl_choose_class;
    /**
     * Recreated on every fill event and shared by all rows of that list to format lesson times as
     * hours and minutes.
     */
    SimpleDateFormat sdf;
    private long timestamp;
    /**
     * Stays null until initUI first runs after the server time arrives; the click handlers treat
     * null as "not ready".
     */
    UniversalAdapter<CustomData> mHorizontalAdapter;
    /**
     * Replaced with a new adapter on every fill event, and null until the first lesson list
     * arrives.
     */
    UniversalAdapter<CurriculumInfo> mCurriculumAdapter;

    //当前日历
    Calendar currentCalendar;
    // 当前时间
    private long currentTimeStamp;
    // 选中日期
    private long selectDay = -1;
    // 当前日期
    private long currentDay = -1;
    //每一天的宽度
    private int perDayWidth;

    /**
     * Holds one entry per day of the shown month, in day order, so day number n sits at index n -
     * 1; resetDayStyle and the month handlers rely on that mapping.
     */
    private final List<CustomData> mCustomData = new ArrayList<>();

    //老师信息
    private TeacherInfo mTeacherInfo;
    //老师当前班级id
    private String currentClassId;
    //老师当前班级名
    private String currentClassName;
    //每周的课程
    private List<List<CurriculumInfo>> weekCourseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);
        // Injection needs the content view set above, and every init step below uses the injected
        // views. initTeacherInfo runs before initTopbar and initChooseClass because both read the
        // class fields it sets.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        initData();
        initListview();
        initTeacherInfo();
        initTopbar();
        initChooseClass();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // callFunction blocks on the network, so the server time is fetched on the thread pool
        // rather than the main thread.
        GlobalParams.cachedThreadPool.execute(() -> {
            AVCloud.setProductionMode(true);
            try {
                // On AVException the device clock is used instead, so selectDay, currentDay and
                // currentCalendar are set before the finally block runs in either case.
                currentTimeStamp = (Long) AVCloud.callFunction("getServerTime", null);
                selectDay = currentTimeStamp;
                currentDay = currentTimeStamp;
                currentCalendar = TimeUtil.getCalendar(currentTimeStamp);
            } catch (AVException e) {
                e.printStackTrace();
                selectDay = System.currentTimeMillis();
                currentDay = selectDay;
                currentCalendar = TimeUtil.getCalendar(System.currentTimeMillis());
            } finally {
                // Seven days fill the screen width; for example 1080 px gives 154 px per day, and
                // the integer division drops the 2 px left over.
                perDayWidth = getResources().getDisplayMetrics().widthPixels / 7;//每一天的宽度
                // The strip and the first request touch views, so they run on the main thread, and
                // since they sit in finally they run after a fallback too.
                handler.post(() -> {
                    initUI();
                    getCurriculum();
                });
            }
        });
    }

    private void initListview() {
        // 禁止上拉、下拉
        lv_curriculum.setPullLoadEnabled(false);
        // The list only shows one day's lessons, so pull-to-refresh and load-more are both
        // switched off.
        lv_curriculum.setScrollLoadEnabled(false);
        lv_curriculum.setPullLoadEnabled(false);
        lv_curriculum.setPullRefreshEnabled(false);
    }

    private void initTeacherInfo() {
        //初始化老师班级信息
        String teacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        // Gson yields null for the empty default string, so mTeacherInfo is null when nothing was
        // stored, which the null checks below allow for.
        mTeacherInfo = GlobalParams.mGson.fromJson(teacherInfo, TeacherInfo.class);
        //保存默认班级ID
        List<ClassInfo> classList = mTeacherInfo != null ? mTeacherInfo.getClassList() : null;
        // Only the first class becomes the default, and only when both its ID and name are
        // non-empty; otherwise currentClassId stays null and getCurriculum shows the "no class"
        // toast instead of fetching.
        if (classList != null && classList.size() > 0 && classList.get(0) != null && !TextUtils.isEmpty(classList.get(0).getClassID()) && !TextUtils.isEmpty(classList.get(0).getClassName())) {
            currentClassId = mTeacherInfo.getClassList().get(0).getClassID();
            currentClassName = mTeacherInfo.getClassList().get(0).getClassName();
        }
    }


    private void initChooseClass() {
        // A touch anywhere on the overlay closes it and is consumed, so it never reaches the views
        // beneath.
        fl_choose_class.setOnTouchListener((view, motionEvent) -> {
            fl_choose_class.setVisibility(View.GONE);
            return true;
        });
        if (mTeacherInfo != null && mTeacherInfo.getClassList() != null) {
            //加载班级列表
            LayoutInflater mInflater = LayoutInflater.from(this);
            for (int i = 0; i < mTeacherInfo.getClassList().size(); i++) {
                // Inflating against the flow layout without attaching gives the child that
                // layout's params, and addView below attaches it.
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, flowlayout_choose_class, false);
                ClassInfo classInfo = mTeacherInfo.getClassList().get(i);
                tv.setText(classInfo.getClassName());
                // The class ID stored as the tag is what setTextViewStyle compares with
                // currentClassId to highlight the chosen class.
                tv.setTag(classInfo.getClassID());
                flowlayout_choose_class.addView(tv);
                // Each listener captures its own classInfo, so a tap switches to exactly that
                // class.
                tv.setOnClickListener(view -> {
                    fl_choose_class.setVisibility(View.GONE);
                    currentClassId = classInfo.getClassID();
                    currentClassName = classInfo.getClassName();
                    mTopBar.setCenterText(classInfo.getClassName());
                    // The previous class's week is dropped before the new class's week is fetched.
                    if (weekCourseList != null) {
                        weekCourseList.clear();
                    }
                    // Before the server time is back there is no day to fetch yet; initData's own
                    // fetch, still to come, takes the class chosen here.
                    if (mHorizontalAdapter == null) {
                        return;
                    }
                    PromptManager.showProgressDialog2(ctx, "正在获取课表...");
                    getCurriculum(currentClassId);
                });
            }
        }
    }

    /**
     * The no-argument form is reached only from initData, after the server time is set; without a
     * class it shows a toast and sends no request.
     */
    private void getCurriculum() {
        if (!TextUtils.isEmpty(currentClassId)) {
            PromptManager.showProgressDialog2(ctx, "正在获取课表...");
            getCurriculum(currentClassId);
        } else {
            T.showShort(ctx, "您当前没有带任何班级");
        }

    }

    /**
     * 初始化topbar
     */
    private void initTopbar() {
        //topbar
        mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            // The left button closes the screen.
            @Override
            public void leftClick() {
                finish();
            }

            // The right button toggles the class chooser. On opening, it first restyles the class
            // labels so the current class shows as selected, then plays a 200 ms animation scaling
            // from 0.95 to 1 and fading alpha from 0.8 to 1.
            @Override
            public void rightClick() {
                if (fl_choose_class.getVisibility() == View.VISIBLE) {
                    fl_choose_class.setVisibility(View.GONE);
                } else {
                    fl_choose_class.setVisibility(View.VISIBLE);
                    setTextViewStyle();
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(fl_choose_class, "scaleY", 0.95f, 1f);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(fl_choose_class, "scaleX", 0.95f, 1f);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fl_choose_class, "alpha", 0.8f, 1f);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(scaleY).with(scaleX).with(fadeIn);
                    animSet.setDuration(200);
                    animSet.start();
                }
            }

        });
        // currentClassName is still null here when the stored teacher has no valid first class.
        mTopBar.setCenterText(currentClassName);

    }

    /**
     * 设置班级被选择后的样式
     */
    private void setTextViewStyle() {
        // Every child is a TextView tagged with a class ID as added by initChooseClass; the
        // current class gets the green background and white text, and all others get the plain
        // background and black text.
        int childCount = flowlayout_choose_class.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) flowlayout_choose_class.getChildAt(i);
            String tag = (String) childAt.getTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(currentClassId)) {
                childAt.setBackgroundResource(R.drawable.corners_four_bg_green);
                childAt.setTextColor(Color.WHITE);
            } else {
                childAt.setBackgroundResource(R.drawable.corners_four_bg);
                childAt.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * 界面初始化
     */
    private void initUI() {
        //显示月份标题
        setMonthTitle(currentCalendar);
        //初始化月列表
        initMonthList(currentCalendar);
        //初始化横向listview
        initHorizontalListView();
    }

    //显示月份标题
    private void setMonthTitle(Calendar c) {
        // c is currentCalendar, so after initMonthList has run it shows the month that the strip
        // lists.
        tv_month.setText(TimeUtil.getCurrentMonth(c));
    }

    //初始化月列表
    private void initMonthList(Calendar c) {
        // c is mutated: each pass sets its day of month, so afterwards currentCalendar sits on the
        // month's last day with its time of day unchanged. A 30-day month yields 30 entries,
        // indices 0 to 29.
        for (int i = 1; i <= TimeUtil.getDaysOfMonth(c); i++) {
            //循环写入月份中每一天的一整行数据
            c.set(Calendar.DATE, i);
            int textColor = Color.BLACK;
            // 周六、周日显示为灰色
            if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK) || Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
                // Saturdays and Sundays get grey labels, weekdays black.
                textColor = Color.GRAY;
            }
            CustomData customData = new CustomData(textColor, TimeUtil.getWeekDay(c), i);
            // Each day's time keeps the calendar's time of day, so entries differ by whole days.
            customData.setTime(c.getTime().getTime());
            mCustomData.add(customData);
        }
    }

    //初始化横向listview
    private void initHorizontalListView() {
        //创建适配器
        mHorizontalAdapter = new UniversalAdapter<CustomData>(ctx, mCustomData, R.layout.item_curriculum_day) {
            // Each cell is forced to perDayWidth so exactly seven days fit across. The day's time
            // goes into the day view's tag, and it is handed to the ViewHolder with selectDay and
            // currentDay to choose the day's highlight.
            @Override
            public void convert(ViewHolder vh, CustomData item, int position) {
                if (item == null) {
                    return;
                }
                if (vh == null) {
                    return;
                }
                LinearLayout ll = vh.getView(R.id.item_curriculum_time);
                ll.setLayoutParams(new LinearLayout.LayoutParams(perDayWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                vh.setText(R.id.textView, item.getText());
                vh.setTextColor(R.id.textView, item.getmTextColor());
                vh.setText(R.id.tv_day, String.valueOf(item.getmDay()));
                vh.setTextColor(R.id.tv_day, item.getmTextColor());
                vh.getView(R.id.tv_day).setTag(item.getTime());
                //选择器
                vh.setTextBackgroundResource(R.id.tv_day, item.getTime(), selectDay,currentDay);

            }
        };
        //给横向listview设置适配器
        mHlvCustomList.setAdapter(mHorizontalAdapter);
        //设置横向listview的项点击事件
        mHlvCustomList.setOnItemClickListener((adapterView, view, position, id) -> {
            // Tapping a day marks it as selected, restyles the visible cells and drops the old
            // week.
            selectDay = mCustomData.get(position).getTime();
            resetDayStyle();
            weekCourseList.clear();
            CustomData cd = mCustomData.get(position);
            //获取当前时间戳
            GlobalParams.cachedThreadPool.execute(() -> {
                // The refresh only updates currentTimeStamp, which the lesson rows use to grey out
                // lessons that have ended.
                AVCloud.setProductionMode(true);
                try {
                    currentTimeStamp = (Long) AVCloud.callFunction("getServerTime", null);
                } catch (AVException e) {
                    e.printStackTrace();
                }
            });
            // The request is posted at once and does not wait for the time refresh above.
            EventBus.getDefault().post(new GetCurriculumEvent(currentClassId, cd.getTime()));
        });
    }


    //重置每个日期的样式
    private void resetDayStyle() {
        // Only cells currently laid out are restyled; others take their style from convert when
        // they are drawn. Dates are compared as yyyy-MM-dd strings, so differences in time of day
        // don't matter.
        int childCount = mHlvCustomList.getChildCount();
        //当前真实日期
        String todayDate = new DateTime(currentDay).toString("yyyy-MM-dd");
        //点击选择的日期
        String selectDate = new DateTime(selectDay).toString("yyyy-MM-dd");
        // The text is first set to white, which the selected branches below keep.
        for (int i = 0; i < childCount; i++) {
            View childAt = mHlvCustomList.getChildAt(i);
            if (childAt != null) {
                TextView tv_day = (TextView) childAt.findViewById(R.id.tv_day);
                tv_day.setTextColor(Color.WHITE);
                // The cell's day number locates its entry: a label "15" maps to index 14.
                int position = Integer.parseInt(tv_day.getText().toString().trim()) - 1;
                long time = mCustomData.get(position).getTime();
                DateTime dt = new DateTime(time);
                String mCurrentDate = dt.toString("yyyy-MM-dd");
                // Today shows the selected icon when it is also the selected day, and otherwise
                // red text with no background; another selected day gets the non-today selected
                // icon.
                if (mCurrentDate.equals(todayDate)) {
                    if (todayDate.equals(selectDate)) {
                        tv_day.setBackgroundResource(R.drawable.icon_curriculum_day_selected);
                        tv_day.setTextColor(Color.WHITE);
                    } else {
                        tv_day.setBackgroundColor(0);
                        tv_day.setTextColor(Color.RED);
                    }
                } else {
                    if (mCurrentDate.equals(selectDate)) {
                        tv_day.setBackgroundResource(R.drawable.icon_curriculum_uncurrent_day_selected);
                    } else {
                        tv_day.setBackgroundColor(0);
                        // Joda numbers Monday as 1, so 6 and 7 are Saturday and Sunday, which get
                        // grey text when not selected.
                        if (dt.getDayOfWeek() == 6 || dt.getDayOfWeek() == 7) {
                            tv_day.setTextColor(Color.GRAY);
                        } else {
                            tv_day.setTextColor(Color.BLACK);
                        }
                    }
                }
            }
        }
    }


    /**
     * The strip is scrolled so the selected day sits in about the fourth column, then a request
     * for selectDay is posted.
     */
    private void getCurriculum(String classId) {
        //滚动到当前日期位置
        DateTime dt = new DateTime(selectDay);
        int today = dt.getDayOfMonth();
        // The selected day itself is fetched, which need not lie in the month being shown (a
        // class chosen after paging to another month).
        if (today > 7) {
            // Worked example for a 30-day month at 154 px per day: lastWeek is 23. Day 10 scrolls
            // to 6 * 154 = 924, so days 7 to 13 show with day 10 fourth. Day 28 is past 23 and
            // scrolls to 23 * 154, showing days 24 to 30. Days 1 to 7 leave the scroll untouched.
            int lastWeek = TimeUtil.getDaysOfMonth(currentCalendar) - 7;
            if (today > lastWeek) {
                mHlvCustomList.scrollTo(perDayWidth * lastWeek);
            } else {
                mHlvCustomList.scrollTo((today - 4) * perDayWidth);
            }
        }
        EventBus.getDefault().post(new GetCurriculumEvent(classId, selectDay));
    }

    /**
     * 获取老师班级课表
     */
    public void onEventBackgroundThread(GetCurriculumEvent event) {
        // EventBus runs this on a background thread, so every UI step goes through the handler. A
        // missing GardenEngine leaves the result null, which takes the empty branch.
        handler.post(() -> PromptManager.showProgressDialog2(ctx, ""));
        GardenEngine gardenEngine = BeanFactory.getImpl(GardenEngine.class);
        CurriculumResult curriculumResult = null;
        try {
            if (gardenEngine != null) {
                curriculumResult = gardenEngine.getCurriculum(event);
            }
            final CurriculumResult finalCurriculumResult = curriculumResult;
            handler.post(() -> PromptManager.closeProgressDialog());
            // Only a non-empty week list is used; a null or empty one falls through to the
            // clearing branch.
            if (finalCurriculumResult != null && finalCurriculumResult.getCurriculumInfoList() != null
                    && finalCurriculumResult.getCurriculumInfoList().size() > 0) {
                // The server's week replaces weekCourseList, one inner list per weekday.
                weekCourseList = finalCurriculumResult.getCurriculumInfoList();
                DateTime dt = new DateTime(event.getDate());
                // Joda's day of week runs from 1 for Monday to 7 for Sunday, so a Wednesday
                // request reads index 2; this indexing expects all seven days to be present.
                List<CurriculumInfo> curriculumInfos = weekCourseList.get(dt.getDayOfWeek() - 1);
                // The fill event is handled by onEventMainThread on the main thread.
                EventBus.getDefault().post(new FillListViewCurriculumEvent(curriculumInfos));
            } else {
                // A null or empty result clears the lesson list on the main thread; a failed fetch
                // (status "error") also says so.
                handler.post(() -> {
                    if (mCurriculumAdapter != null) {
                        mCurriculumAdapter.setList(null);
                        mCurriculumAdapter.notifyDataSetChanged();
                    }
                    if (finalCurriculumResult != null && "error".equals(finalCurriculumResult.getStatus())) {
                        T.showShort(ctx, "获取课表失败，请重试");
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            // As for an empty result: the lessons shown before (another class's) are cleared, and
            // the failure is shown.
            handler.post(() -> {
                if (mCurriculumAdapter != null) {
                    mCurriculumAdapter.setList(null);
                    mCurriculumAdapter.notifyDataSetChanged();
                }
                T.showShort(ctx, "请检查您的网络");
            });
        }
        // The dialog is closed on every path, including after an IOException.
        handler.post(() -> PromptManager.closeProgressDialog());
    }

    /**
     * 填充数据
     */
    public void onEventMainThread(FillListViewCurriculumEvent event) {
        // A new adapter is built for each event instead of updating the old one. The builder is
        // shared across rows and emptied at the start of each row.
        sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        StringBuilder sb = new StringBuilder();
        ListView mLvCurriculum = lv_curriculum.getRefreshableView();
        mLvCurriculum.setDivider(null);
        mCurriculumAdapter = new UniversalAdapter<CurriculumInfo>(ctx, event.getmList(), R.layout.item_lv_curriculum) {
            @Override
            public void convert(ViewHolder vh, CurriculumInfo item, int position) {
                if (item == null) {
                    return;
                }
                if (vh == null) {
                    return;
                }
                // Without the reset, each row would show the previous rows' times ahead of its
                // own.
                sb.setLength(0);
                if (!TextUtils.isEmpty(item.getBeginTime()) && !TextUtils.isEmpty(item.getEndTime())) {
                    try {
                        // Begin and end are strings of seconds, turned into milliseconds and
                        // formatted in the device's time zone. Both are parsed before anything is
                        // appended, so a bad number leaves the time text empty.
                        long beginTime = Long.parseLong(item.getBeginTime()) * 1000;
                        long endTime = Long.parseLong(item.getEndTime()) * 1000;
                        sb.append(sdf.format(new Date(beginTime))).append("-").append(sdf.format(new Date(endTime)));
                        // A lesson whose end is before the last server time is shown in grey, and
                        // any other in black.
                        if (currentTimeStamp > endTime) {
                            vh.setTextColor(R.id.tv_time, getResources().getColor(R.color.font_gray_a));
                            vh.setTextColor(R.id.tv_teacher, getResources().getColor(R.color.font_gray_a));
                            vh.setTextColor(R.id.tv_curriculum_name, getResources().getColor(R.color.font_gray_a));
                        } else {
                            vh.setTextColor(R.id.tv_time, getResources().getColor(R.color.black));
                            vh.setTextColor(R.id.tv_teacher, getResources().getColor(R.color.black));
                            vh.setTextColor(R.id.tv_curriculum_name, getResources().getColor(R.color.black));
                        }
                    } catch (NumberFormatException | Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // The time text is empty when either bound is missing.
                vh.setText(R.id.tv_time, sb.toString());
                vh.setText(R.id.tv_teacher, item.getTeacherName());
                vh.setText(R.id.tv_curriculum_name, item.getContents());
                // The open-lesson marker is shown for public live lessons and hidden for all
                // others.
                if (item.isPublicLive()) {
                    vh.setVisible(R.id.iv_open_curriculum);
                } else {
                    vh.setHideInvisible(R.id.iv_open_curriculum);
                }
            }
        };
        mLvCurriculum.setAdapter(mCurriculumAdapter);
    }

    /**
     * Paging is ignored until the server time has built the strip. Otherwise the day list and
     * lessons are cleared, the calendar moves back one month and the strip is rebuilt. selectDay
     * itself is not moved.
     */
    @OnClick(R.id.iv_previous_month)
    public void onClickPreviousMonth() {
        // The strip and currentCalendar exist only once initData's server-time call has come back.
        if (mHorizontalAdapter == null) {
            return;
        }
        // initMonthList appends, so without clearing, the new month's days would follow the old
        // ones, for example 31 + 30 entries.
        clearCustomData();
        if (mCurriculumAdapter != null) {
            mCurriculumAdapter.setList(null);
            mCurriculumAdapter.notifyDataSetChanged();
        }
        // The calendar sits on the old month's last day, and Calendar clamps it: 31 March minus a
        // month becomes the end of February.
        currentCalendar.add(Calendar.MONTH, -1);
        initUI();
        DateTime selectDateTime = new DateTime(this.selectDay);
        String selectDate = selectDateTime.toString("yyyy-MM-dd");
        CustomData cd;
        // The index is clamped to the new month: a selected 31st in a 30-day month picks the last
        // entry.
        if (selectDateTime.getDayOfMonth() - 1 <= 0) {
            cd = mCustomData.get(0);
        } else if (selectDateTime.getDayOfMonth() - 1 >= mCustomData.size()) {
            cd = mCustomData.get(mCustomData.size() - 1);
        } else {
            cd = mCustomData.get(selectDateTime.getDayOfMonth() - 1);
        }
        // A request goes out only when the selected date lies in the newly shown month; in that
        // case cd is that very day. Otherwise the lesson list stays empty until the user pages
        // back or taps a day.
        for (CustomData mData : mCustomData) {
            if (mData == null) {
                continue;
            }
            String mDateTime = new DateTime(mData.getTime()).toString("yyyy-MM-dd");
            if (selectDate.equals(mDateTime)) {
                EventBus.getDefault().post(new GetCurriculumEvent(currentClassId, cd.getTime()));
                break;
            }
        }
    }

    /**
     * Does the same as onClickPreviousMonth but one month forward: it clears the days and lessons,
     * rebuilds the strip and requests the selected day only if it falls in the new month.
     */
    @OnClick(R.id.iv_next_month)
    public void onClickNextMonth() {
        if (mHorizontalAdapter == null) {
            return;
        }
        clearCustomData();
        if (mCurriculumAdapter != null) {
            mCurriculumAdapter.setList(null);
            mCurriculumAdapter.notifyDataSetChanged();
        }
        currentCalendar.add(Calendar.MONTH, 1);
        initUI();
        DateTime selectDateTime = new DateTime(this.selectDay);
        String selectDate = selectDateTime.toString("yyyy-MM-dd");
        CustomData cd;
        // The selected day of month is at least 1, so only the upper bound needs clamping.
        if (selectDateTime.getDayOfMonth() - 1 >= mCustomData.size()) {
            cd = mCustomData.get(mCustomData.size() - 1);
        } else {
            cd = mCustomData.get(selectDateTime.getDayOfMonth() - 1);
        }
        for (CustomData mData : mCustomData) {
            if (mData == null) {
                continue;
            }
            String mDateTime = new DateTime(mData.getTime()).toString("yyyy-MM-dd");
            if (selectDate.equals(mDateTime)) {
                EventBus.getDefault().post(new GetCurriculumEvent(currentClassId, cd.getTime()));
                break;
            }
        }
    }

    /**
     * Must run before initUI on a month change, since initMonthList appends to mCustomData.
     */
    private void clearCustomData() {
        //清除原数据
        mCustomData.clear();
    }

    /**
     * One cell of the day strip holds the label colour, the weekday text, the day number and the
     * timestamp of that day, which setTime fills in after construction.
     */
    class CustomData {
        private int mTextColor;
        private String mText;
        private int mDay;
        private long time;

        public CustomData(int mTextColor, String mText, int mDay) {
            this.mTextColor = mTextColor;
            this.mText = mText;
            this.mDay = mDay;
        }

        public int getmDay() {
            return mDay;
        }

        public int getmTextColor() {
            return mTextColor;
        }

        public String getText() {
            return mText;
        }

        public void setmTextColor(int mTextColor) {
            this.mTextColor = mTextColor;
        }

        public String getmText() {
            return mText;
        }

        public void setmText(String mText) {
            this.mText = mText;
        }

        public void setmDay(int mDay) {
            this.mDay = mDay;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
