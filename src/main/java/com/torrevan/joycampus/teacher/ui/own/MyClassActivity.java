/*
 * Shows the teacher's classes with each class's head count and opens a detail screen for a tapped
 * class. Creation shows a progress dialog and posts a request event on the event bus. The
 * background-thread handler restores the teacher info if needed, builds the adapter over the
 * shared class list in the global teacher info, and then posts back to the main thread to close
 * the dialog and attach the adapter. A separate count event edits that same shared list and
 * refreshes the adapter.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.event.RefreshClassCountintEvent;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.GetClassCountEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyClassActivity extends MSwipeBackActivity {
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.lv_my_class)
    ListView lv_my_class;
    UniversalAdapter<ClassInfo> mAdapter;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        //显示等待对话框
        PromptManager.showProgressDialog2(ctx, "正在获取班级信息");
        //发送eventbus请求班级数据
        EventBus.getDefault().post(new GetClassCountEvent());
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

    /**
     * The event bus runs this off the main thread, so any widget updates are handed to the
     * handler.
     */
    public void onEventBackgroundThread(GetClassCountEvent event) {
        //获取老师信息
        if (GlobalParam.mTeacherInfo == null) {
            // If no stored teacher info can be restored either, the user is logged out and no list
            // is built.
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            //恢复老师信息失败则退出登录
            if (GlobalParam.mTeacherInfo == null) {
                logout();
                return;
            }
        }
        List<ClassInfo> classList = GlobalParam.mTeacherInfo.getClassList();
        // The adapter holds the same list object that lives in the global teacher info, so later
        // count edits to that list show up here.
        mAdapter = new UniversalAdapter<ClassInfo>(ctx, classList, R.layout.item_lv_my_class) {
            @Override
            public void convert(ViewHolder vh, ClassInfo item, int position) {
                vh.setText(R.id.tv_class_name, item.getClassName());
                // A count of 30 is displayed as "30人".
                vh.setText(R.id.tv_class_num_of_people, item.getCount() + "人");
            }
        };

        //设置点击事件
        lv_my_class.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent intent = new Intent();
            // The tapped class is sent to the detail screen as a parcelable extra under
            // "classInfo".
            intent.putExtra("classInfo", (Parcelable) classList.get(position));
            intent.setClass(ctx, MyClassDetailActivity.class);
            startActivity(intent);
        });

        // Closing the dialog and setting the adapter touch the UI, so they run on the main thread.
        handler.post(() -> {
            //关闭数据等待框
            PromptManager.closeProgressDialog();
            lv_my_class.setAdapter(mAdapter);
        });

    }

    public void onEventMainThread(@NonNull RefreshClassCountintEvent event) {
        //更新对应班级的人数
        List<ClassInfo> classList = GlobalParam.mTeacherInfo.getClassList();
        for (int i = 0; i < classList.size(); i++) {
            // Classes are matched by ID, and only the first match is updated before the loop
            // stops.
            if (classList.get(i).getClassID().equals(event.getClassId())) {
                classList.get(i).setCount(event.getCount());
                break;
            }
        }
        // The adapter is still null until the background load has built it, or if that load ended
        // in a logout. In that case only the shared list is changed.
        if (mAdapter != null) {
            mAdapter.setList(classList);
            mAdapter.notifyDataSetChanged();
        }
    }

}
