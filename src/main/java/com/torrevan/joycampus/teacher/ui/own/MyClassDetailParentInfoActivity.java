/*
 * Shows one student's details and the parents linked to that student, each with a payment status.
 * onCreate reads the StudentInfo from the intent, fills the header and top bar on the main thread,
 * and posts events. Their handlers run on a background thread and make blocking cloud queries.
 * Every UI change from those handlers goes back through handler.post. ParentInfo holds one row of
 * the parent list, and CheckStudentPayStatusEvent carries ids to the student payment check.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.clasz.StudentInfo;
import com.torrevan.joycampus.teacher.event.base_object_event.GetParentPayStatusEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我所在班级详情--学生（家长）列表点击学生进入的学生详情页，包含学生姓名、手机号，家长的不同关系等
 */
public class MyClassDetailParentInfoActivity extends MSwipeBackActivity {

    /**
     * These fields are filled by ButterKnife.inject in onCreate, so none may be read before that
     * call.
     */
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.iv_baby_portrait)
    CircularImageView iv_baby_portrait;
    @InjectView(R.id.tv_baby_name)
    TextView tv_baby_name;
    @InjectView(R.id.tv_phone)
    TextView tv_phone;
    @InjectView(R.id.tv_payment_status)
    TextView tv_payment_status;
    @InjectView(R.id.tv_relation_parent)
    TextView tv_relation_parent;
    @InjectView(R.id.lv_my_class_detail_parent_info)
    ListView lv_my_class_detail_parent_info;

    /**
     * Set once in onCreate. The background payment check also changes its pay flag.
     */
    StudentInfo studentInfo;//从上一页传递而来的学生信息，包含姓名等

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_detail_parent_info);
        // Injection runs after setContentView so the ids resolve inside the inflated layout.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        // The previous screen must put a StudentInfo under the key "studentInfo". Without it, the
        // screen shows an error toast and closes before any query starts.
        studentInfo = (StudentInfo) getIntent().getSerializableExtra("studentInfo");
        if (studentInfo == null) {
            T.showShort(ctx, "程序内部错误");
            finish();
            return;
        }
        // This dialog is dismissed from getParentInfo through handler.post, after the returned
        // relations are processed or when a query throws.
        PromptManager.showProgressDialog2(ctx, "正在获取家长信息...");
        // Handled by onEventBackgroundThread(GetParentPayStatusEvent), which runs getParentInfo
        // off the main thread while the header below is filled on the main thread.
        EventBus.getDefault().post(new GetParentPayStatusEvent(studentInfo));
        initTopBar(studentInfo);
        initStudentInfo(studentInfo);
    }

    /**
     * The top bar shows the student's name. The left button closes the screen and the right button
     * does nothing.
     */
    private void initTopBar(@NonNull StudentInfo studentInfo) {
        topBarView.setCenterText(studentInfo.getName());
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    private void initStudentInfo(@NonNull StudentInfo studentInfo) {
        // With a null or empty URL, the bundled default portrait is set instead of calling the
        // image loader.
        if (!TextUtils.isEmpty(studentInfo.getImageUrl())) {
            ImageLoader.getInstance().displayImage(studentInfo.getImageUrl(), iv_baby_portrait);
        } else {
            iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
        }
        tv_baby_name.setText(studentInfo.getName());
        // A null or empty phone number shows the fixed placeholder text instead.
        tv_phone.setText(TextUtils.isEmpty(studentInfo.getPhone()) ? "无电话号码" : studentInfo.getPhone());
        // Starts the background payment check, which later sets the text and colour of
        // tv_payment_status.
        EventBus.getDefault().post(new CheckStudentPayStatusEvent(studentInfo.getObjectId(), studentInfo.getObjectId()));
    }

    /**
     * Decides the student's paid flag with up to three blocking cloud calls: a paid-order lookup
     * (payStatus 2), then the newest unlocked Camauth record, then the server time. The label is
     * set in the finally block, so it updates even when a query throws, using whatever flag
     * studentInfo holds at that point.
     */
    public void onEventBackgroundThread(CheckStudentPayStatusEvent event) {
        if (event != null) {
            AVQuery<AVObject> queryOrder = new AVQuery<AVObject>("Order");
            queryOrder.whereEqualTo("babyId", event.getBabyId());
            queryOrder.whereEqualTo("parentId", event.getBabyId());
            queryOrder.whereEqualTo("payStatus", 2);
            try {
                List<AVObject> avObjectsOrder = queryOrder.find();
                // No matching paid order means unpaid, which the else branch sets directly.
                if (avObjectsOrder != null && avObjectsOrder.size() > 0) {
                    AVQuery<AVObject> queryCamauth = new AVQuery<AVObject>("Camauth");
                    queryCamauth.whereEqualTo("parentId", event.getBabyId());
                    queryCamauth.whereEqualTo("babyId", event.getBabyId());
                    // Rows with isLock 1 are excluded, and ordering by createdAt descending makes
                    // get(0) the most recent grant.
                    queryCamauth.whereNotEqualTo("isLock", 1);
                    queryCamauth.orderByDescending("createdAt");
                    // Reset before the Camauth lookup, so the flag stays false unless a record
                    // below turns it true.
                    studentInfo.setIsPay(false);
                    try {
                        List<AVObject> camauthList = queryCamauth.find();
                        if (camauthList != null && camauthList.size() > 0) {
                            AVObject camauth = camauthList.get(0);
                            // Missing times default to 0. When both are absent, endTime >
                            // startTime is 0 > 0, which fails.
                            Integer endTime = camauth.getNumber("endTime") == null ? 0 : (Integer) camauth.getNumber("endTime");
                            Integer startTime = camauth.getNumber("startTime") == null ? 0 : (Integer) camauth.getNumber("startTime");
                            AVCloud.setProductionMode(true); // true 线上 ; false 线下
                            Long aLong = AVCloud.callFunction("getServerTime", null);
                            // Paid needs three things: server time divided by 1000 (integer
                            // division) below endTime, endTime after startTime, and a window
                            // longer than the teacher's free time. Example: startTime 1000,
                            // endTime 5000 and free time 3000 give a window of 4000, which passes
                            // while aLong / 1000 is under 5000.
                            if ((aLong / 1000 < endTime) && (endTime > startTime) && ((endTime - startTime) > GlobalParam.mTeacherInfo.getFreeTime())) {
                                studentInfo.setIsPay(true);
                            }
                            // 如果是线上支持，通过getActiveTime()判断激活时间来设置
                            if (!GlobalParam.mTeacherInfo.isOffLinePay()) {
                                // When offline payment is off, this replaces the time-window
                                // result: any activeTime above 0 counts as paid.
                                studentInfo.setIsPay(studentInfo.getActiveTime() > 0);
                            }
                        }
                    } catch (AVException e) {
                        // A failed Camauth query leaves the flag false from the reset above, and
                        // the finally block still updates the label.
                        e.printStackTrace();
                    }
                } else {
                    studentInfo.setIsPay(false);
                }
            } catch (AVException e) {
                e.printStackTrace();
            } finally {
                // The views are changed through handler.post because this method runs off the main
                // thread.
                handler.post(() -> {
                    tv_payment_status.setText(studentInfo.isPay() ? "已付费" : "未付费");
                    tv_payment_status.setTextColor(studentInfo.isPay() ? getResources().getColor(R.color.payment_status_yes) : getResources().getColor(R.color.payment_status_no));
                });
            }
        }
    }

    /**
     * Background handler for the event posted in onCreate. It runs the blocking parent lookup.
     */
    public void onEventBackgroundThread(@NonNull GetParentPayStatusEvent event) {
        getParentInfo(event.getStudentInfo());
    }

    /**
     * Assigned on the background thread inside getParentInfo and attached to the list through
     * handler.post.
     */
    UniversalAdapter<ParentInfo> mAdapter;
    /**
     * 查询学生关联的家长及其付费状态、头像，并刷新家长列表
     *
     * @param studentInfo
     */
    private void getParentInfo(StudentInfo studentInfo) {
        // Each BabyRelation row for the student becomes one ParentInfo. Per row, up to five
        // blocking calls follow: ParentRole by id, Order, Camauth, server time, and ParentRole
        // again for the image.
        AVQuery<AVObject> babyRelation = new AVQuery<AVObject>("BabyRelation");
        babyRelation.whereEqualTo("babyId", studentInfo.getObjectId());
        try {
            List<AVObject> parents = babyRelation.find();
            // A null result shows the no-parents text. An empty list reaches the same text through
            // the size check below.
            if (parents == null) {
                handler.post(() -> tv_relation_parent.setText("无关联的家长信息"));
            } else {
                int size = parents.size();
                if (size > 0) {
                    List<ParentInfo> mParentsList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // size is never reassigned, so it is effectively final, which the lambda
                        // requires. It fills the count placeholder of the string resource, for
                        // example 3 for three relations.
                        handler.post(() -> tv_relation_parent.setText(getResources().getString(R.string.tv_my_class_detail_parent_info, size)));
                        ParentInfo myParentInfo = new ParentInfo();
                        AVObject avObject = parents.get(i);
                        // A missing parentId or relation becomes an empty string, so the later
                        // setters and the row text get no null from here.
                        String parentId = avObject.getString("parentId") == null ? "" : avObject.getString("parentId");
                        String relation = avObject.getString("relation") == null ? "" : avObject.getString("relation");
                        boolean isMaster = avObject.getBoolean("isMaster");
                        String mobilePhoneNumber = "";
                        String nickname = "";
                        int activeTime = 0;
                        // A failed ParentRole lookup is only logged. The row is still added with
                        // an empty name and phone and an activeTime of 0.
                        try {
                            AVQuery<AVObject> parentRole = new AVQuery<AVObject>("ParentRole");
                            parentRole.whereNotEqualTo("isLock", 1);
                            AVObject parent = parentRole.get(parentId);
                            mobilePhoneNumber = parent.getString("mobilePhoneNumber") == null ? "" : parent.getString("mobilePhoneNumber");
                            nickname = parent.getString("nickname") == null ? "" : parent.getString("nickname");
                            activeTime = parent.getInt("activeTime");
                        } catch (AVException e) {
                            e.printStackTrace();
                        }
                        myParentInfo.setParentRoleId(parentId);
                        myParentInfo.setParentName(nickname);
                        myParentInfo.setRelation(relation);
                        myParentInfo.setActiveTime(activeTime);
                        myParentInfo.setIsMaster(isMaster);
                        myParentInfo.setMobilePhoneNumber(mobilePhoneNumber);

                        AVQuery<AVObject> queryOrder = new AVQuery<AVObject>("Order");
                        queryOrder.whereEqualTo("babyId", studentInfo.getObjectId());
                        queryOrder.whereEqualTo("parentId", myParentInfo.getParentRoleId());
                        queryOrder.whereEqualTo("payStatus", 2);
                        queryOrder.orderByDescending("createdAt");
                        // Unlike the lookup above, this find is not wrapped. Its AVException, and
                        // those of the Camauth, server-time and image queries, go to the outer
                        // catch and abandon the whole list.
                        List<AVObject> avObjectsOrder = queryOrder.find();
                        // Defaults to unpaid. Only a paid order together with an unlocked Camauth
                        // row can change it.
                        myParentInfo.setIsPay(false);
                        if (avObjectsOrder != null && avObjectsOrder.size() > 0) {
                            AVQuery<AVObject> camauth = new AVQuery<AVObject>("Camauth");
                            camauth.whereEqualTo("babyId", studentInfo.getObjectId());
                            camauth.whereEqualTo("parentId", parentId);
                            camauth.whereNotEqualTo("isLock", 1);
                            List<AVObject> babyCamauthList = camauth.find();
                            if (babyCamauthList != null && babyCamauthList.size() > 0) {
                                AVObject babyCamauth = babyCamauthList.get(0);
                                long endTime = babyCamauth.getLong("endTime");
                                AVCloud.setProductionMode(true); // true 线上 ; false 线下
                                Long aLong = AVCloud.callFunction("getServerTime", null);
                                // Only the end time is checked here: the parent counts as paid
                                // while server time / 1000 is below endTime. Unlike the student
                                // check, there is no start-time or free-time condition.
                                if ((aLong / 1000 < endTime)) {
                                    myParentInfo.setIsPay(true);
                                }
                                // 如果不支持线下支付，通过getActiveTime()判断激活时间来设置
                                if (!GlobalParam.mTeacherInfo.isOffLinePay()) {
                                    // With offline payment off, activeTime above 0 decides paid
                                    // and replaces the time-window result.
                                    myParentInfo.setIsPay(activeTime > 0);
                                }
                            }
                        }
                        // 家长列表的家长头像
                        AVQuery<AVObject> user = new AVQuery<AVObject>("ParentRole");
                        // A second ParentRole query, by objectId, used only to read the userImage
                        // file.
                        user.whereEqualTo("objectId", parentId);
                        List<AVObject> userObj = user.find();
                        if (userObj != null && userObj.size() > 0) {
                            AVFile userImage = userObj.get(0).getAVFile("userImage");
                            if (userImage != null) {
                                String url = userImage.getUrl();
                                myParentInfo.setImageUrl(url);
                            } else {
                                // A null URL makes convert show the default portrait for this row.
                                myParentInfo.setImageUrl(null);
                            }
                        } else {
                            // No ParentRole match also leaves the URL null, so the row gets the
                            // default portrait.
                            myParentInfo.setImageUrl(null);
                        }
                        mParentsList.add(myParentInfo);
                    }
                    // The adapter is built off the main thread from the finished list. convert
                    // binds one ParentInfo to a row view each time the adapter asks for a
                    // position.
                    mAdapter = new UniversalAdapter<ParentInfo>(ctx, mParentsList, R.layout.item_lv_my_class_detail_parent_info) {
                        @Override
                        public void convert(ViewHolder vh, ParentInfo item, int position) {
                            if (TextUtils.isEmpty(item.getImageUrl())) {
                                vh.setImageResource(R.id.iv_baby_portrait, R.drawable.icon_default_portrait);
                            } else {
                                vh.setImageByUrl(R.id.iv_baby_portrait, item.getImageUrl());
                            }
                            vh.setText(R.id.tv_baby_name, item.getParentName());
                            // The relation is wrapped in full-width brackets, so an empty relation
                            // shows only the brackets.
                            vh.setText(R.id.tv_relation, "（" + item.getRelation() + "）");
                            vh.setText(R.id.tv_phone, item.getMobilePhoneNumber());
                            vh.setText(R.id.tv_payment_status, item.isPay() ? "已付费" : "未付费");
                            vh.setTextColor(R.id.tv_payment_status, item.isPay() ? MyClassDetailParentInfoActivity.this.getResources().getColor(R.color.payment_status_yes) : MyClassDetailParentInfoActivity.this.getResources().getColor(R.color
                                    .payment_status_no));
                        }
                    };
                    // setAdapter is posted because a ListView must be changed on the UI thread.
                    handler.post(() -> lv_my_class_detail_parent_info.setAdapter(mAdapter));
                } else {
                    handler.post(() -> tv_relation_parent.setText("无关联的家长信息"));
                }
                // Closes the dialog opened in onCreate, both when the list was built and when the
                // relation list was empty.
                handler.post(() -> PromptManager.closeProgressDialog());
            }
        } catch (AVException e) {
            // Reached when the relation query or any of the unwrapped per-parent queries throws.
            // The dialog is closed and a retry toast is shown, with no adapter set.
            e.printStackTrace();
            handler.post(() -> {
                PromptManager.closeProgressDialog();
                T.showShort(ctx, "获取家长信息失败，请重试");
            });
        }
    }

    /**
     * One row of the parent list, filled in getParentInfo and read by the adapter's convert.
     */
    class ParentInfo {
        private String imageUrl;
        private String parentName;
        private boolean isPay;//true 已付费，false 未付费
        private String parentRoleId;
        private String relation;
        private String mobilePhoneNumber;
        private boolean isMaster;
        private int activeTime;//激活时间，线上支付时通过这个时间做支付判断

        public int getActiveTime() {
            return activeTime;
        }

        public void setActiveTime(int activeTime) {
            this.activeTime = activeTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public boolean isPay() {
            return isPay;
        }

        public void setIsPay(boolean isPay) {
            this.isPay = isPay;
        }

        public String getParentRoleId() {
            return parentRoleId;
        }

        public void setParentRoleId(String parentRoleId) {
            this.parentRoleId = parentRoleId;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getMobilePhoneNumber() {
            return mobilePhoneNumber;
        }

        public void setMobilePhoneNumber(String mobilePhoneNumber) {
            this.mobilePhoneNumber = mobilePhoneNumber;
        }

        public boolean isMaster() {
            return isMaster;
        }

        public void setIsMaster(boolean isMaster) {
            this.isMaster = isMaster;
        }

        @Override
        public String toString() {
            return "姓名：" + parentName +
                    "，关系：" + relation +
                    "，电话号码：" + mobilePhoneNumber +
                    "，" + (isPay ? "已付费 " : "未付费 " +
                    "，头像：" + imageUrl);
        }
    }

    /**
     * Immutable pair of ids posted from initStudentInfo to the background payment check.
     */
    private class CheckStudentPayStatusEvent {
        private final String parentId;
        private final String babyId;

        public CheckStudentPayStatusEvent(String parentId, String babyId) {
            this.parentId = parentId;
            this.babyId = babyId;
        }

        public String getParentId() {
            return parentId;
        }

        public String getBabyId() {
            return babyId;
        }
    }

}
