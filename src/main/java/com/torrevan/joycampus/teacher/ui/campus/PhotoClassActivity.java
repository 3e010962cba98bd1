/*
 * Shows the teacher's classes in a list, and tapping a class opens its album screen with that
 * class's id. Each start first renders the teacher info already held in GlobalParam, loading a
 * stored copy if the field is null. It then fetches fresh teacher info in the background, saves it
 * to preferences and to GlobalParam, and renders again. GlobalParam.mTeacherInfo is shared state
 * that the render path and the fetch path both read, and the fetch path also writes it.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfoResult;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_my_class)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PhotoClassActivity extends MSwipeBackActivity {
    @ViewById
    TopBarView topBarView;
    @ViewById
    ListView lv_my_class;

    /**
     * Stays null until a class list has been seen. After that the same instance is cleared and
     * refilled, because the adapter keeps a reference to it and notifyDataSetChanged alone
     * refreshes the rows.
     */
    List<ClassInfo> mClassInfo = null;
    UniversalAdapter<ClassInfo> mAdapter;
    UserEngine mUserEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundDrawableNull();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Renders the cached list right away, then updateMyClassInfo replaces it when the network
        // answer arrives.
        showMyClass();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        updateMyClassInfo();
    }

    @UiThread
    void showMyClass() {
        // If there is no in-memory copy, the stored one is used; if that is also absent, the user
        // is logged out and nothing is rendered.
        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            if (GlobalParam.mTeacherInfo == null) {
                logout();
                return;
            }
        }

        if (GlobalParam.mTeacherInfo.getClassList() != null) {
            if (mClassInfo == null) {
                mClassInfo = new ArrayList<>(GlobalParam.mTeacherInfo.getClassList().size());
            } else {
                mClassInfo.clear();
            }

            mClassInfo.addAll(GlobalParam.mTeacherInfo.getClassList());
        }

        // This is null only when no class list has ever arrived. An empty list shows an empty
        // ListView and no toast.
        if (mClassInfo== null) {
            T.showShort(ctx,"您还没有带班!");
        } else {
            // The adapter and click listener are built on the first render only; later renders
            // just notify.
            if (mAdapter == null) {
                mAdapter = new UniversalAdapter<ClassInfo>(ctx, mClassInfo, R.layout.item_lv_my_class) {
                    @Override
                    public void convert(ViewHolder vh, ClassInfo item, int position) {
                        vh.setText(R.id.tv_class_name, item.getClassName());
                        // The per-class head count is hidden on this screen.
                        vh.setHideInvisible(R.id.tv_class_num_of_people);
                    }
                };

                lv_my_class.setAdapter(mAdapter);

                // The tapped row's position indexes GlobalParam's class list to find the class id
                // sent as the "classId" extra.
                lv_my_class.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long id) -> {
                    PhotoClassAlbumActivity_
                            .intent(mActivity)
                            .extra("classId", GlobalParam.mTeacherInfo.getClassList().get(position).getClassID())
                            .start();
                });
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Background
    void updateMyClassInfo() {
        // The engine is looked up once; if BeanFactory returns null, no request is made and the
        // screen keeps the cached list.
        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }

        try {
            TeacherInfoResult teacherInfoResult = null;

            if (mUserEngine != null) {
                teacherInfoResult = mUserEngine.getTeacherInfo();
            }

            // A result is accepted only when teacher info is present and the status is exactly
            // "ok".
            if (teacherInfoResult != null && teacherInfoResult.getTeacherInfo() != null
                    && !TextUtils.isEmpty(teacherInfoResult.getStatus())
                    && teacherInfoResult.getStatus().equals("ok")) {

                // The new info is saved under the "teacherInfo" key before the global copy is
                // replaced.
                SPUtil.getInstance(ctx).put("teacherInfo", teacherInfoResult.getTeacherInfo());
                GlobalParam.mTeacherInfo = teacherInfoResult.getTeacherInfo();

                // Re-renders on the UI thread; the existing list instance is refilled from the new
                // class list.
                showMyClass();
            }
        } catch (IOException e) {
            // A network failure is only logged, and the screen keeps showing the cached classes.
            e.printStackTrace();
        }
    }
}
