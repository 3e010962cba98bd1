/*
 * Lets a teacher send a notification either to chosen classes or to the whole school. onStart
 * loads the teacher info, copies selection flags from the "classInfo" intent extra onto the shared
 * class list in GlobalParam, and ticks the whole-school box when no class is selected.
 * getClassCount builds the list adapter on a background thread and attaches it on the UI thread.
 * The right top-bar button posts a PublishNotifySelectDestEvent and closes the screen.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_object_event.PublishNotifySelectDestEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_publish_baby_dynamic_select_dest)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CampusDynamicSelectDestActivity extends MSwipeBackActivity {

    /**
     * Assigned by getClassCount off the UI thread and attached to lv_my_class on the UI thread.
     */
    private UniversalAdapter<ClassInfo> mAdapter;
    @ViewById
    TopBarView topBarView;
    @ViewById
    ListView lv_my_class;
    @ViewById
    CheckBox ck_select_whole_school;


    @Override
    protected void onStart() {
        super.onStart();
        // The in-memory teacher info can be empty, so it is read back from storage; if that fails
        // there is no class list to show, so the user is logged out.
        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            if (GlobalParam.mTeacherInfo == null) {
                logout();
                return;
            }
        }
        boolean isSchoolNotify = true;
        // Flags are matched by class ID, so classes absent from either list keep their current
        // state; e.g. an extra holding class A selected makes A selected and leaves B unchanged.
        ArrayList<ClassInfo> oldClassInfos = getIntent().getParcelableArrayListExtra("classInfo");
        if (oldClassInfos != null) {
            for (ClassInfo oldItem : oldClassInfos) {
                for (ClassInfo classInfo : GlobalParam.mTeacherInfo.getClassList()) {
                    if (oldItem.getClassID().equals(classInfo.getClassID())) {
                        classInfo.setIsSelect(oldItem.isSelect());

                    }
                }
            }
            // Applied once: a later onStart keeps the changes made on this screen.
            getIntent().removeExtra("classInfo");
        }
        //判断是否当前是幼儿园通知
        for (ClassInfo classInfo : GlobalParam.mTeacherInfo.getClassList()) {
            // One selected class means the notification targets classes, so the whole-school box
            // is ticked only when none is selected.
            if (classInfo.isSelect()) {
                isSchoolNotify = false;
                break;
            }
        }
        if (isSchoolNotify) {
            ck_select_whole_school.setChecked(true);
        }

        // getClassCount closes this dialog once the adapter is attached.
        PromptManager.showProgressDialog2(ctx, "正在获取班级信息");
        getClassCount();

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                if (ck_select_whole_school.isChecked()) {
                    // A null list tells the subscriber the destination is the whole school.
                    EventBus.getDefault().post(new PublishNotifySelectDestEvent(null));
                } else {
                    // The full list is sent, and each class's isSelect flag marks whether it is
                    // chosen.
                    EventBus.getDefault().post(new PublishNotifySelectDestEvent(GlobalParam.mTeacherInfo.getClassList()));
                }
                finish();
            }
        });

        // Ticking whole school clears every class flag, while unticking it leaves the flags as
        // they are.
        ck_select_whole_school.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                for (ClassInfo classInfo : GlobalParam.mTeacherInfo.getClassList()) {
                    classInfo.setIsSelect(false);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    @Background
    public void getClassCount() {


        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The adapter wraps the shared GlobalParam list, so row checkboxes write their state
        // straight into it.
        mAdapter = new UniversalAdapter<ClassInfo>(ctx, GlobalParam.mTeacherInfo.getClassList(), R.layout.item_lv_select_dest_publish_notify) {
            @Override
            public void convert(ViewHolder vh, final ClassInfo item, int position) {
                vh.setText(R.id.tv_class_name, item.getClassName());
                vh.setText(R.id.tv_class_num_of_people, item.getCount() + "人");
                // A recycled row still holds the listener of the class it showed before.
                ((CheckBox) vh.getView(R.id.ck_select_dest)).setOnCheckedChangeListener(null);
                // The state is set while no listener is attached, so showing a row does not call
                // setIsSelect on its class.
                vh.setCheckbox(R.id.ck_select_dest, item.isSelect());
                final CheckBox checkBox = vh.getView(R.id.ck_select_dest);
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    item.setIsSelect(isChecked);
                    if (isChecked) {
                        //打开班级的时候,关闭全幼儿园通知
                        handler.postDelayed(() -> {
                            ck_select_whole_school.setChecked(false);
                        }, 200);

                    }
                });
            }
        };

        // The dialog and the ListView are touched only on the UI thread, so both steps are posted
        // to the handler.
        handler.post(() -> {
            PromptManager.closeProgressDialog();
            lv_my_class.setAdapter(mAdapter);
        });


    }
}
