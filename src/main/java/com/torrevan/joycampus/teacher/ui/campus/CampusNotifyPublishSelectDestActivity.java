/*
 * Lets the teacher send a campus notification to chosen classes or to the whole school. onCreate
 * copies earlier selection flags from the "classInfo" extra onto the shared
 * GlobalParam.mTeacherInfo class list, ticks whole-school when no class is selected, shows a
 * progress dialog and posts GetClassCountEvent. onEventBackgroundThread then builds the row
 * adapter over that list and hands it to the UI. Confirming posts PublishNotifySelectDestEvent and
 * finishes. The whole-school box and the row boxes keep each other consistent: ticking whole
 * school clears every class, and ticking a class unticks whole school.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.GetClassCountEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.PublishNotifySelectDestEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 教育通知-选择发布的对象班级对话框
 */
public class CampusNotifyPublishSelectDestActivity extends MSwipeBackActivity {
    /********************************************* View ****************************************************/
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    @InjectView(R.id.lv_my_class)
    ListView lv_my_class;

    @InjectView(R.id.ck_select_whole_school)
    CheckBox ck_select_whole_school;


    /**
     * Created in onEventBackgroundThread, not in onCreate, so the list has no adapter until that
     * handler's posted runnable runs.
     */
    private UniversalAdapter<ClassInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_notify_dynamic_select_dest);

        ButterKnife.inject(this);
        setBackgroundDrawableNull();

        // If teacher info is missing both in memory and in storage, there is no class list to read
        // below, so the screen logs out and returns early.
        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            if (GlobalParam.mTeacherInfo == null) {
                // 数据有问题,强制退出登录
                logout();
                return;
            }
        }


        {
            // 选择了指定班级的类型，旧的班级信息保留其 选择状态
            boolean isSchoolNotify = true;// 表示全校通知

            // Flags are matched by class ID onto the shared list entries. Example: extras [A
            // selected], shared [A, B] gives A selected while B keeps its current flag; IDs not in
            // the shared list are ignored.
            ArrayList<ClassInfo> oldClassInfo = getIntent().getParcelableArrayListExtra("classInfo");
            if (oldClassInfo != null) {
                for (ClassInfo ci : oldClassInfo) {
                    for (ClassInfo ci2 : GlobalParam.mTeacherInfo.getClassList()) {
                        if (ci.getClassID().equals(ci2.getClassID())) {
                            ci2.setIsSelect(ci.isSelect());
                        }
                    }
                }
            }

            // 判断是否是全校通知
            for (ClassInfo ci2 : GlobalParam.mTeacherInfo.getClassList()) {
                // Any single selected class means the notification targets classes, so whole
                // school stays as it is.
                if (ci2.isSelect()) {
                    isSchoolNotify = false;
                    break;
                }
            }

            if (isSchoolNotify) {
                ck_select_whole_school.setChecked(true);
            }
        }

        // Closed by the runnable that onEventBackgroundThread posts once the adapter is ready.
        PromptManager.showProgressDialog2(ctx, "正在获取班级信息");
        // Passes the shared list itself, so row checkboxes later edit these same objects.
        EventBus.getDefault().post(new GetClassCountEvent(GlobalParam.mTeacherInfo.getClassList()));


        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // A null list stands for the whole school. Otherwise every class is sent, selected
                // or not, and the receiver has to read each isSelect.
                if (ck_select_whole_school.isChecked()) {
                    EventBus.getDefault().post(new PublishNotifySelectDestEvent(null));
                } else {
                    EventBus.getDefault().post(new PublishNotifySelectDestEvent(GlobalParam.mTeacherInfo.getClassList()));
                }
                finish();
            }
        });


        // Only ticking acts; unticking whole school leaves class selections unchanged.
        ck_select_whole_school.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clears every class and redraws so the row checkboxes show it.
                    for (ClassInfo info : GlobalParam.mTeacherInfo.getClassList()) {
                        info.setIsSelect(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }

    public void onEventBackgroundThread(GetClassCountEvent event) {
        try {
            // Adapter creation waits 200 ms; an interrupt only prints the trace and goes on.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        mAdapter = new UniversalAdapter<ClassInfo>(ctx, event.getmClass(), R.layout.item_lv_select_dest_publish_notify) {
            @Override
            public void convert(ViewHolder vh, final ClassInfo item, int position) {
                vh.setText(R.id.tv_class_name, item.getClassName());
                // Example: a count of 35 shows as "35人".
                vh.setText(R.id.tv_class_num_of_people, item.getCount() + "人");
                // A recycled row still carries the listener of the class it showed before, which
                // setCheckbox would fire; it is dropped first.
                ((CheckBox) vh.getView(R.id.ck_select_dest)).setOnCheckedChangeListener(null);
                vh.setCheckbox(R.id.ck_select_dest, item.isSelect());


                CheckBox checkBox = vh.getView(R.id.ck_select_dest);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes straight into the shared ClassInfo, which is what rightClick
                        // later sends.
                        item.setIsSelect(isChecked);

                        if (isChecked) {
                            // Unticks whole school 200 ms later; since that listener ignores
                            // unticking, the class just chosen stays selected.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ck_select_whole_school.setChecked(false);
                                }
                            }, 200);
                        }

                    }


                });


            }
        };


        // Views may only be changed on the UI thread, so closing the dialog and setAdapter go
        // through handler instead of running on this background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PromptManager.closeProgressDialog();


                lv_my_class.setAdapter(mAdapter);
            }
        });


    }
}
