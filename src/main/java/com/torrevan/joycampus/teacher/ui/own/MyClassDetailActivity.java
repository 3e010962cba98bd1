/*
 * Shows one class's students in paid and unpaid sections under sticky headers. onCreate reads the
 * ClassInfo extra, posts a GetClassDetailEvent for its class ID, and sets up the title and row
 * clicks. The background event handler then queries the class's Baby records and decides for each
 * student whether they are paid, using Camauth, ParentRole and Order queries. It counts both
 * groups. The sorted list is handed to the inner adapter through handler, and the title shows the
 * new total. On destroy, if the query finished with students, the total is posted as a
 * RefreshClassCountintEvent.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.event.RefreshClassCountintEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.clasz.StudentInfo;
import com.torrevan.joycampus.teacher.event.GetClassDetailEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyClassDetailActivity extends MSwipeBackActivity {
    @InjectView(R.id.lv_my_class_detail)
    StickyListHeadersListView lv_my_class_detail;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    /**
     * Comes from the "classInfo" intent extra. When it is null the activity finishes and no query
     * is sent.
     */
    ClassInfo classInfo;
    StickyMyClassDetailAdapter mAdapter;
    /**
     * Counts of students judged unpaid and paid in the latest query. They are reset to 0 at the
     * start of each run and read by the section headers and onDestroy.
     */
    private int unpaidCount = 0;
    private int paidCount = 0;
    /**
     * Set only when the query produced at least one student. It gates the count refresh in
     * onDestroy, so an empty or failed query posts none.
     */
    private boolean isQueryFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_detail);
        // Fills the @InjectView fields. It must follow setContentView because the views are looked
        // up in the inflated layout.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        checkInputParam();
        // checkInputParam may call finish, but finish does not stop onCreate, so this return keeps
        // the later steps from dereferencing a null classInfo.
        if (classInfo == null) {
            return;
        }
        // The query is posted before the UI is wired. Its results arrive later through
        // onEventBackgroundThread.
        getClassDetailInfo();
        initUI();
    }

    private void initUI() {
        // The first title uses the count carried in ClassInfo. After a query that returns
        // students, it is replaced with paidCount + unpaidCount.
        topBarView.setCenterText(classInfo.getClassName() + " " + getResources().getString(R.string.class_count_desc2, classInfo.getCount()));
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // Opens the parent-info screen for the tapped student, passing its StudentInfo under the
        // "studentInfo" extra.
        lv_my_class_detail.setOnItemClickListener((parent, view, position, id) -> {
            StudentInfo studentInfo = (StudentInfo) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("studentInfo", studentInfo);
            Jump.toActivity(mActivity, intent, MyClassDetailParentInfoActivity.class);
        });
    }

    /**
     * An empty class ID finishes the screen. With no network it returns without posting, which
     * leaves the list empty and shows no dialog, because only the event handler opens the dialog.
     */
    private void getClassDetailInfo() {
        // 检查参数是否传递成功
        if (TextUtils.isEmpty(classInfo.getClassID())) {
            T.showShort(ctx, "程序内部错误");
            finish();
        } else {
            // 检查网络是否良好
            if (!NetUtil.checkNetWork(this)) {
                T.showShort(this, "请检查您的网络");
                return;
            }
            // 用EventBus向后台发送查询请求
            EventBus.getDefault().post(new GetClassDetailEvent(classInfo.getClassID()));
        }
    }

    /**
     * Reads the Parcelable "classInfo" extra. finish() here returns normally, so onCreate checks
     * the field again afterwards.
     */
    private void checkInputParam() {
        classInfo = getIntent().getParcelableExtra("classInfo");
        if (classInfo == null) {
            T.showShort(ctx, "程序内部错误");
            finish();
        }
    }

    /**
     * Under the EventBus naming convention this runs on a background thread. That is where the
     * blocking find() and callFunction calls are made, and every view change is posted through
     * handler instead of being done here.
     */
    public void onEventBackgroundThread(GetClassDetailEvent event) {
        long t = System.currentTimeMillis();
        unpaidCount = 0;
        paidCount = 0;
        AVQuery<AVObject> baby_query = new AVQuery<>("Baby");
        // Fetches the rows for this class only, and excludes rows whose isLock equals 1.
        baby_query.whereEqualTo("joyclassId", event.getJoyclassId());
        // 未锁定
        baby_query.whereNotEqualTo("isLock", 1);
        // A fallback in seconds from the device clock, used if the server-time cloud call throws.
        long time = System.currentTimeMillis() / 1000;
        AVCloud.setProductionMode(true);
        try {
            // The returned value is cast to long and divided by 1000, for example 5000 becomes 5.
            // The result is compared with endTime in the checks below.
            time = (long) AVCloud.callFunction("getServerTime", null);
            time = time / 1000;
        } catch (AVException e) {
            e.printStackTrace();
        }
        // Stays null if the Baby query throws or returns null, which sends control to the branch
        // that only closes the dialog.
        List<StudentInfo> mBabyInfos = null;
        try {
            List<AVObject> avObjectList = baby_query.find();
            if (avObjectList != null) {
                // The dialog is shown only when the query returned a list and the screen is still
                // open; both result branches below close it.
                handler.post(() -> {
                    if (!isFinishing()) PromptManager.showProgressDialog2(ctx, "正在获取班级的学生列表");
                });
                mBabyInfos = new ArrayList<>(avObjectList.size());
                // i runs from 1 so the progress text can show a 1-based position. The element is
                // read at i - 1.
                for (int i = 1; i <= avObjectList.size(); i++) {
                    AVObject baby = avObjectList.get(i - 1);
                    //改变提示Dialog的loading状态
                    if (PromptManager.tv_loading_desc != null) {
                        int finalI = i;
                        handler.post(() -> PromptManager.tv_loading_desc.setText("正在查询第 " + (finalI) + " 位学生的信息"));
                    }
                    StudentInfo student = new StudentInfo();
                    // The student is added before its fields are filled. The same object is then
                    // filled in place, so the list entry sees every later change.
                    mBabyInfos.add(student);
                    // img
                    AVFile avFile = (AVFile) baby.get("img");
                    if (avFile != null && !TextUtils.isEmpty(avFile.getUrl())) {
                        student.setImageUrl(avFile.getUrl());
                    }
                    // name
                    String name = (String) baby.get("name");
                    student.setName(name);
                    // objectId
                    student.setObjectId(baby.getObjectId());
                    // phone
                    student.setPhone(baby.getString("mobilePhoneNumber"));
                    // activeTime
                    student.setActiveTime(baby.getInt("activeTime"));
                    // isPay
                    student.setIsPay(false);

                    // 根据babyId查询Camauth记录以判定是否已付费
                    AVQuery<AVObject> studentAVQuery = new AVQuery<>("Camauth");
                    studentAVQuery.whereEqualTo("babyId", student.getObjectId()); // babyId
                    studentAVQuery.whereGreaterThan("startTime", 0);
                    studentAVQuery.whereGreaterThan("endTime", 0);
                    studentAVQuery.whereNotEqualTo("isLock", 1);
                    List<AVObject> studentAVObjects = studentAVQuery.find();
                    // A baby can have several Camauth rows. The loop stops at the first row that
                    // marks the student paid.
                    if (studentAVObjects != null && studentAVObjects.size() > 0) { // maybe more than one parent setup
                        for (AVObject feature : studentAVObjects) {
                            if (student.isPay()) { // 已判定为付费，跳出循环
                                break;
                            }
                            String parentId = ((String) feature.getString("parentId"));
                            // A missing number counts as 0, which fails the positive-time check
                            // below and skips the row.
                            Integer startTime = feature.getNumber("startTime") == null ? 0 : ((Integer) feature.getNumber("startTime"));
                            Integer endTime = feature.getNumber("endTime") == null ? 0 : ((Integer) feature.getNumber("endTime"));

                            if (startTime > 0 && endTime > 0 && endTime >= startTime) {
                                // A row whose parentId equals the baby's own ID is checked against
                                // an Order for that same ID. Otherwise the parent must first exist
                                // as a matching ParentRole.
                                if (student.getObjectId().equals(parentId)) { // parentId 与 babyId 相同
                                    // Paid requires a span longer than the teacher's free time and
                                    // an end after the server time. For example, startTime 100,
                                    // endTime 400 and free time 200 give a span of 300 > 200, so
                                    // an Order with payStatus 2 is then looked up.
                                    if (endTime > startTime && endTime - startTime > GlobalParam.mTeacherInfo.getFreeTime()
                                            && endTime > time) { // 时长超过免费时长且尚未到期
                                        AVQuery<AVObject> orderAVQuery = new AVQuery<>("Order");
                                        orderAVQuery.whereEqualTo("babyId", student.getObjectId());
                                        orderAVQuery.whereEqualTo("parentId", student.getObjectId());
                                        orderAVQuery.whereEqualTo("payStatus", 2); // 已支付
                                        List<AVObject> orderAVObjects = orderAVQuery.find();
                                        if (orderAVObjects != null && orderAVObjects.size() > 0) {
                                            student.setIsPay(true);
                                        }
                                    }

                                    // When not in offline-pay mode, the Order result above is
                                    // overwritten, and the student counts as paid exactly when
                                    // activeTime is above 0.
                                    if (!GlobalParam.mTeacherInfo.isOffLinePay()) { // 线上付费模式，就只根据激活时间来判定是否已付费
                                        student.setIsPay(student.getActiveTime() > 0);
                                    }
                                } else { // parentId 与 babyId 不同
                                    // An AVException from this lookup is caught here, so a failing
                                    // parent row skips only that row instead of ending the whole
                                    // query.
                                    try {
                                        AVQuery<AVObject> parentAVQuery = new AVQuery<>("ParentRole");
                                        parentAVQuery.whereNotEqualTo("isLock", 1);
                                        // In online-pay mode the parent must also have an
                                        // activeTime above 0. In offline-pay mode only the lock
                                        // flag filters it.
                                        if (!GlobalParam.mTeacherInfo.isOffLinePay()) {
                                            parentAVQuery.whereGreaterThan("activeTime", 0); // 激活时间
                                        }
                                        AVObject avObject = parentAVQuery.get(parentId);
                                        if (avObject != null) {
                                            if (endTime > startTime && endTime - startTime > GlobalParam.mTeacherInfo.getFreeTime()
                                                    && endTime > time) { // 时长超过免费时长且尚未到期
                                                AVQuery<AVObject> orderAVQuery = new AVQuery<>("Order");
                                                orderAVQuery.whereEqualTo("babyId", student.getObjectId());
                                                orderAVQuery.whereEqualTo("parentId", parentId);
                                                orderAVQuery.whereEqualTo("payStatus", 2); // 已支付
                                                List<AVObject> orderAVObjects = orderAVQuery.find();
                                                if (orderAVObjects != null && orderAVObjects.size() > 0) {
                                                    student.setIsPay(true);
                                                }
                                            }
                                        }
                                    } catch (AVException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // Each student that reaches this point is added to exactly one of the two
                    // counters.
                    if (student.isPay()) {
                        paidCount++;
                    } else {
                        unpaidCount++;
                    }
                }
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
        // Elapsed query time in whole seconds, written to the log.
        long spend_time = (System.currentTimeMillis() - t) / 1000;
        Log.e("xxxxx", spend_time + "s");
        if (mBabyInfos != null && mBabyInfos.size() > 0) {
            // StudentInfo's natural order decides the row order. The sticky headers merge only
            // adjacent rows with the same header id, so the sections depend on this sort.
            Collections.sort(mBabyInfos); // StudentInfo 实现了 Comparable
            mAdapter = new StickyMyClassDetailAdapter(ctx, mBabyInfos);
            // Set on the background thread before the UI post, so onDestroy can send the refresh
            // even if the post has not run yet.
            isQueryFinished = true;
            handler.post(() -> {
                PromptManager.closeProgressDialog();
                lv_my_class_detail.setAdapter(mAdapter);
                // Replaces the first count from ClassInfo with the number of students processed in
                // this run.
                topBarView.setCenterText(classInfo.getClassName() + " " + getResources().getString(R.string.class_count_desc2, unpaidCount + paidCount));
            });
        } else {
            // Runs for a null, empty or failed Baby query. The dialog is closed and the title
            // keeps the count from ClassInfo.
            handler.post(() -> PromptManager.closeProgressDialog());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case the screen is left while the query is still running.
        PromptManager.closeProgressDialog();
        // Only a query that produced students posts the new total, keyed by this class ID.
        if (isQueryFinished) {
            EventBus.getDefault().post(new RefreshClassCountintEvent(paidCount + unpaidCount, classInfo.getClassID()));
        }
    }

    /**
     * An inner class, so the headers can read the activity's paidCount and unpaidCount directly.
     */
    class StickyMyClassDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        final List<StudentInfo> mBabyInfos;
        private final LayoutInflater inflater;

        public StickyMyClassDetailAdapter(Context context, List<StudentInfo> mBabyInfos) {
            inflater = LayoutInflater.from(context);
            this.mBabyInfos = mBabyInfos;
        }

        @Override
        public int getCount() {
            return mBabyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mBabyInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_lv_my_class_detail and stores its views in a ViewHolder tag.
            // A recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_lv_my_class_detail, parent, false);
                holder.iv_baby_portrait = (CircularImageView) convertView.findViewById(R.id.iv_baby_portrait);
                holder.tv_baby_name = (TextView) convertView.findViewById(R.id.tv_baby_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row could still show the previous student's portrait, so the start and
            // failure callbacks both reset it to the default image. An empty URL sets the default
            // directly.
            if (!TextUtils.isEmpty(mBabyInfos.get(position).getImageUrl())) {
                final ViewHolder finalHolder = holder;
                ImageLoader.getInstance().displayImage(mBabyInfos.get(position).getImageUrl(), holder.iv_baby_portrait, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        finalHolder.iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        finalHolder.iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                holder.iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
            }
            holder.tv_baby_name.setText(mBabyInfos.get(position).getName());
            // An empty or null phone shows a placeholder text instead.
            holder.tv_phone.setText(TextUtils.isEmpty(mBabyInfos.get(position).getPhone()) ? "无电话号码" : mBabyInfos.get(position).getPhone());
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_header_my_class_detail, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text_head);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            String headerText;
            // The header text shows the group total from the last event run, not a count of the
            // rows visible on screen.
            if (mBabyInfos.get(position).isPay()) {
                headerText = "已付费 (" + paidCount + "人)";
            } else {
                headerText = "未付费 (" + unpaidCount + "人)";
            }
            if (holder.text != null) {
                holder.text.setText(headerText);
            }
            return convertView;
        }

        // 按是否已付费分组
        @Override
        public long getHeaderId(int position) {
            // Paid rows get header id 1 and unpaid rows 0, so at most two sections appear.
            return mBabyInfos.get(position).isPay() ? 1 : 0;
        }

        class ViewHolder {
            CircularImageView iv_baby_portrait;
            TextView tv_baby_name;
            TextView tv_phone;
        }

        class HeaderViewHolder {
            TextView text;
        }
    }
}
