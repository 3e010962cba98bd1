/*
 * Lists the cloud courses the signed-in teacher has bought, and opens a course's detail screen
 * when a row is tapped. When a cached list exists, each onResume shows the rows already held in
 * GlobalParams.boughtCloudCourseList straight away. getData then calls the
 * getBoughtCloudCourseList cloud function off the UI thread, turns each returned map into a
 * PublicClassInfo, indexes it in GlobalParams.boughtMap by seriesId, and passes the new list to
 * setAdapter on the UI thread. The shared cached list and the adapter use one list instance, so
 * the screen refreshes by rewriting that list and notifying the adapter.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.cloudcourse.CloudCourseDetailActivity;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 已购买课程
 */
@EActivity(R.layout.activity_paid_cloud_course)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyPaidCloudCourseActivity extends MSwipeBackActivity {


    @ViewById
    ListView listview;
    @ViewById
    TopBarView topBarView;


    /**
     * Null until the first setAdapter call; that null check decides between building the adapter
     * and only notifying it.
     */
    private UniversalAdapter adapter;
    /**
     * Set in onResume before getData starts, so the background call sends the current teacher's
     * id.
     */
    private String userId;


    @Override
    protected void onStart() {
        super.onStart();
        // The left button closes this screen; the right button does nothing.
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // onStart runs each time the screen becomes visible again; this check keeps the warning
        // view from being added to the parent a second time.
        if (listview.getEmptyView() == null) {
            initWarnText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = GlobalParam.mTeacherInfo.getUserId();

        // Shows the rows cached by an earlier load at once, before the fresh network result
        // arrives.
        if (GlobalParams.boughtCloudCourseList != null) {
            setAdapter(null);
        }
        getData();
    }

    /**
     * Can be called from getData's background thread. New rows (null keeps the cached ones) refill
     * the shared list here, in place rather than replacing it, because the adapter holds that same
     * instance. The first call binds the adapter to it, and later calls only notify.
     */
    @UiThread
    void setAdapter(List<PublicClassInfo> publicClassInfoList) {
        if (publicClassInfoList != null) {
            if (!GlobalParams.boughtCloudCourseList.isEmpty()) {
                GlobalParams.boughtCloudCourseList.clear();
            }
            GlobalParams.boughtCloudCourseList.addAll(publicClassInfoList);
            Log.e("xxxxxx", GlobalParams.boughtCloudCourseList.toString());
        }
        if (adapter == null) {
            adapter = new UniversalAdapter<PublicClassInfo>(this, GlobalParams.boughtCloudCourseList, R.layout.cloudcourse_item) {
                @Override
                public void convert(ViewHolder vh, PublicClassInfo publicClassInfo, int position) {
                    vh.setHideGone(R.id.iv_play);
                    vh.setImageResource(R.id.iv_video, R.drawable.cloudcourse_small_thum);
                    // Mode "0" gets the live badge and "1" the recorded badge; any other value,
                    // including the "null" string a missing field yields, sets no badge here.
                    if ("0".equals(publicClassInfo.getMode())) {
                        vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_live);
                    } else if ("1".equals(publicClassInfo.getMode())) {
                        vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_record);
                    }
                    vh.setText(R.id.course_name, publicClassInfo.getSubject());
                    vh.setText(R.id.teacher_name, publicClassInfo.getPresenter());
                    // School name and class name are joined with no separator.
                    vh.setText(R.id.class_name, publicClassInfo.getSchoolName() + publicClassInfo.getJoyClassName());
                }
            };
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.listview)
    void myPaidCourseItemClicked(PublicClassInfo publicClassInfo){
        // The tapped row's PublicClassInfo reaches the detail screen under the extra key
        // selectPublicCamera.
        Jump.toActivity(mActivity,new Intent().putExtra("selectPublicCamera",publicClassInfo),CloudCourseDetailActivity.class);
    }
    private void initWarnText() {
        TextView text = (TextView) getLayoutInflater().inflate(R.layout.warn_layout, null);
        text.setText("您还没有购买过任何课程");
        // Starts hidden; once it is the empty view, the ListView shows it only while there is no
        // adapter or the adapter has no rows.
        text.setVisibility(View.GONE);
        ((ViewGroup) listview.getParent()).addView(text);
        listview.setEmptyView(text);
    }


    @Background
    void getData() {
        // Points cloud calls at the production environment before the blocking call below.
        AVCloud.setProductionMode(true);
        try {
            // Synchronous call, which is acceptable because this method runs on a background
            // thread.
            final List<HashMap<String, Object>> resultList = AVCloud.callFunction("getBoughtCloudCourseList", new HashMap<String, Object>() {
                {
                    put("userId", userId);
                }
            });
            // An empty or null result returns early and leaves the cached rows on screen
            // unchanged.
            if (resultList == null || resultList.isEmpty()) {
                return;
            }
            List<PublicClassInfo> publicClassInfoList = new ArrayList<>();
            for (HashMap<String, Object> reMap : resultList) {
                PublicClassInfo info = new PublicClassInfo();
                // Concatenating with "" turns each value into text, so a missing key becomes the
                // string "null" rather than Java null.
                info.setBegintime("" + reMap.get("beginTime"));
                info.setEndtime("" + reMap.get("endTime"));
                info.setDesc("" + reMap.get("desc"));
                info.setDeviceID("" + reMap.get("deviceId"));
                info.setEndtime("" + reMap.get("endTime"));
                info.setMode("" + reMap.get("mode"));
                info.setObjectID("" + reMap.get("objectId"));
                info.setPresenter("" + reMap.get("presenter"));
                info.setThumbnail("" + reMap.get("thumbnail"));
                info.setTitle("" + reMap.get("title"));
                info.setStatus("" + reMap.get("status"));
                info.setSubject("" + reMap.get("subject"));
                info.setSchoolName("" + reMap.get("schoolName"));
                info.setSchoolId("" + reMap.get("schoolId"));
                info.setJoyClassName("" + reMap.get("className"));
                info.setSubjectId("" + reMap.get("subjectId"));
                info.setPresenterId("" + reMap.get("teacherId"));
                info.setSeriesId("" + reMap.get("seriesId"));
                info.setSeriesEndTime("" + reMap.get("seriesEndTime"));
                info.setPrice("" + reMap.get("price"));

                // Keyed by seriesId, so when two rows share a series only the later one stays in
                // the map; entries from earlier loads are not removed here.
                GlobalParams.boughtMap.put("" + reMap.get("seriesId"), info);
                publicClassInfoList.add(info);
            }
            // Runs on the UI thread through the @UiThread method, even though it is called from
            // this background thread.
            setAdapter(publicClassInfoList);
        } catch (AVException e) {
            // A failed call is only logged, and the list keeps its earlier contents.
            e.printStackTrace();
        }
    }
}
