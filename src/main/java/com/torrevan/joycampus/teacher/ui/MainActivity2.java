/*
 * Hosts the teacher app's main screen as three tabs driven by a RadioGroup: the checked button
 * decides which fragment showFragment reveals, and selectTab checks a button from the launching
 * intent's extras. All three fragments are added once and then switched by hide and show, with
 * currentFragment tracking the shown one; after recreation they are found again by tag. It also
 * handles two EventBus events, one that sets the selected school from the stored teacher info and
 * asks for the cloud course, and one that closes the screen.
 */
package com.torrevan.joycampus.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioGroup;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.RefreshLastSelectedSchoolEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCloudCourse;
import com.torrevan.joycampus.teacher.ui.campus.CampusFragment;
import com.torrevan.joycampus.teacher.ui.cloudcourse.CloudCourseFragment;
import com.torrevan.joycampus.teacher.ui.manager.MGeneralActivity;
import com.torrevan.joycampus.teacher.ui.own.SettingFragment;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

/**
 * 主界面：校园、云课堂、我的三个Tab。三个Fragment一开始就都加上，切换Tab时只显示/隐藏，
 * 所以隐藏的Tab也保持注册，能收到事件。
 */
public class MainActivity2 extends MGeneralActivity {
    /**
     * Tab numbers as the extra "to_fragment_position" gives them. The cloud course tab is 2, as
     * CloudCourseFragment numbers itself; 1 is the message list, which this app does not have, so
     * it and any other number open the campus tab.
     */
    private static final int TAB_CAMPUS = 0;
    private static final int TAB_CLOUD_COURSE = 2;
    private static final int TAB_SETTING = 3;

    /**
     * Tags under which the fragments are added, so that onCreate can find the same instances again
     * after the activity is recreated instead of adding duplicates.
     */
    private static final String TAG_CAMPUS = "campus";
    private static final String TAG_CLOUD_COURSE = "cloud_course";
    private static final String TAG_SETTING = "setting";

    private Fragment campusFragment;
    private Fragment cloudCourseFragment;
    private Fragment settingFragment;
    /**
     * The fragment currently shown; showFragment hides it before showing another, so at most one
     * tab is visible.
     */
    private Fragment currentFragment;
    private RadioGroup rg_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, as a window feature can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setBackgroundDrawableNull();

        FragmentManager fm = getSupportFragmentManager();
        // Only a fresh start creates and adds the fragments; on recreation the FragmentManager has
        // already restored them with their hidden state.
        if (savedInstanceState == null) {
            campusFragment = CampusFragment.newInstance();
            cloudCourseFragment = CloudCourseFragment.getInstance();
            settingFragment = SettingFragment.newInstance();
            // 校园Tab放在最前：它会从本地恢复教师信息，云课堂Tab要用
            fm.beginTransaction()
                    .add(R.id.fl_container, campusFragment, TAG_CAMPUS)
                    .add(R.id.fl_container, cloudCourseFragment, TAG_CLOUD_COURSE)
                    .add(R.id.fl_container, settingFragment, TAG_SETTING)
                    .hide(cloudCourseFragment)
                    .hide(settingFragment)
                    .commit();
            currentFragment = campusFragment;
        } else {
            campusFragment = fm.findFragmentByTag(TAG_CAMPUS);
            cloudCourseFragment = fm.findFragmentByTag(TAG_CLOUD_COURSE);
            settingFragment = fm.findFragmentByTag(TAG_SETTING);
            // The restored visible tab is the one that is not hidden; with three tabs and
            // hide/show switching this is at most one, so the loop just picks it.
            for (Fragment f : new Fragment[]{campusFragment, cloudCourseFragment, settingFragment}) {
                if (f != null && !f.isHidden()) {
                    currentFragment = f;
                }
            }
        }

        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        // Every tab change goes through this listener, including the ones selectTab makes by
        // calling check, so showFragment is the only place that swaps fragments.
        rg_tabs.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_cloud_course) {
                showFragment(cloudCourseFragment);
            } else if (checkedId == R.id.rb_setting) {
                showFragment(settingFragment);
            } else if (checkedId == R.id.rb_campus) {
                showFragment(campusFragment);
            }
        });

        // A restored activity keeps the tab the user had; only a fresh start reads the intent,
        // while later intents come through onNewIntent.
        if (savedInstanceState == null) {
            selectTab(getIntent());
        }
        CommonUtil.registLeanCloudChannel(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent that last selected a
        // tab.
        setIntent(intent);
        selectTab(intent);
    }

    /**
     * 点击消息通知进入时跳到指定的Tab，否则显示校园Tab
     */
    private void selectTab(Intent intent) {
        int position = TAB_CAMPUS;
        // The position extra counts only when the notification flag is set, so a stray position on
        // a normal launch still opens the campus tab. Example: flag true with position 3 checks
        // rb_setting; flag true with 1 or 7 falls to the default and checks rb_campus.
        if (intent.getBooleanExtra("is_jump_from_msg_notification", false)) {
            position = intent.getIntExtra("to_fragment_position", TAB_CAMPUS);
        }
        switch (position) {
            case TAB_CLOUD_COURSE:
                rg_tabs.check(R.id.rb_cloud_course);
                break;
            case TAB_SETTING:
                rg_tabs.check(R.id.rb_setting);
                break;
            default:
                rg_tabs.check(R.id.rb_campus);
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Showing the current fragment again would commit an empty transaction, and a null
        // fragment would fail in show, so both return early.
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        ft.show(fragment).commit();
        currentFragment = fragment;
    }

    /**
     * 刷新上次选择的学校：教师端的学校就是登录教师所在的学校。
     * 设置好之后通知云课堂Tab去加载该校的云课堂。
     */
    public void onEventBackgroundThread(RefreshLastSelectedSchoolEvent event) {
        // EventBus 2 runs onEventBackgroundThread methods off the main thread, so reading stored
        // teacher info here does not block the UI.
        TeacherInfo teacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
        if (teacherInfo != null) {
            GlobalParams.lastSeletedSchoolInfo = teacherInfo;
            // Posted only after lastSeletedSchoolInfo is set, so the cloud course subscriber reads
            // the new school; with no stored teacher info nothing is set and nothing is posted.
            EventBus.getDefault().post(new GetCloudCourse());
        }
    }

    public void onEventMainThread(FinishMainActivityEvent event) {
        finish();
    }
}
