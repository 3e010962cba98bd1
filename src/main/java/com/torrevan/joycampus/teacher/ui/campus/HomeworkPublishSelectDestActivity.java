/*
 * Lets the teacher tick which of their classes a homework goes to. onStart first makes sure
 * teacher info is loaded, from local storage if needed, and logs out if there is none. It then
 * copies earlier ticks from the "classInfo" extra onto the shared class list, builds the list
 * adapter on a background thread and attaches it afterwards. Ticks are written straight into the
 * ClassInfo objects of GlobalParam.mTeacherInfo's class list. The right top button posts that
 * whole list in a PublishNotifySelectDestEvent on EventBus and closes; the left button closes
 * without posting, but the ticks stay on the shared objects.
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

@EActivity(R.layout.activity_homework_select_dest)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class HomeworkPublishSelectDestActivity extends MSwipeBackActivity {
    @ViewById
    TopBarView topBarView;
    @ViewById
    ListView lv_my_class;

    /**
     * Stays null until getClassCount first runs, and onStart uses that to tell a first showing
     * from a later one.
     */
    private UniversalAdapter<ClassInfo> mAdapter;

    @Override
    protected void onStart() {
        super.onStart();

        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            if (GlobalParam.mTeacherInfo == null) {
                logout();
                return;
            }
        }

        // Copies earlier ticks onto the shared class list by class id, so reopening the screen
        // keeps the earlier selection. Only before the list is first shown: a later onStart (back
        // from another app) keeps the ticks made here since.
        ArrayList<ClassInfo> oldClassInfo = getIntent().getParcelableArrayListExtra("classInfo");
        if (oldClassInfo != null && mAdapter == null) {
            // Classes are matched by id; a class ticked in the old list is ticked on the shared
            // list, and classes missing from the old list keep their current state.
            for (ClassInfo ci : oldClassInfo) {
                for (ClassInfo ci2 : GlobalParam.mTeacherInfo.getClassList()) {
                    if (ci.getClassID().equals(ci2.getClassID())) {
                        ci2.setIsSelect(ci.isSelect());
                    }
                }
            }
        }

        // The dialog is closed inside getClassCount; because this runs on every onStart, the
        // adapter is rebuilt each time.
        PromptManager.showProgressDialog2(ctx, "正在获取班级信息");
        getClassCount();

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                EventBus.getDefault().post(new PublishNotifySelectDestEvent(GlobalParam.mTeacherInfo.getClassList()));
                finish();
            }
        });
    }

    /**
     * Runs off the UI thread, waits 200 ms, then builds the adapter over the shared class list.
     * Closing the dialog and attaching the adapter are posted through handler rather than done
     * from this thread.
     */
    @Background
    public void getClassCount() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAdapter = new UniversalAdapter<ClassInfo>(ctx, GlobalParam.mTeacherInfo.getClassList(), R.layout.item_lv_select_dest_publish_notify) {
            @Override
            public void convert(ViewHolder vh, ClassInfo item, int position) {
                vh.setText(R.id.tv_class_name, item.getClassName());
                vh.setText(R.id.tv_class_num_of_people, item.getCount() + "人");
                // A recycled row still carries the listener of the class it showed before, which
                // setCheckbox would fire; it is dropped first.
                ((CheckBox) vh.getView(R.id.ck_select_dest)).setOnCheckedChangeListener(null);
                vh.setCheckbox(R.id.ck_select_dest, item.isSelect());
                CheckBox checkBox = vh.getView(R.id.ck_select_dest);
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        item.setIsSelect(isChecked);
                    }
                );

            }
        };
        handler.post(() -> {
            PromptManager.closeProgressDialog();
            lv_my_class.setAdapter(mAdapter);
        });
    }

}
