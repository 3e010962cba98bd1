/*
 * Lists the cloud courses the current teacher follows. AndroidAnnotations sets the layout and
 * window feature, binds listview and topBarView, runs getData on a background thread and runs
 * setAdapter on the UI thread. It also sends row clicks to followedCourseItemClicked. On each
 * resume, cached courses in GlobalParams.followedCloudCourseList are shown at once. getData then
 * rebuilds GlobalParams.followList from the JoyCampusFollow rows matching roleId and passes those
 * ids to the getFollowedCloudCourseList cloud function. The rows it returns become PublicClassInfo
 * objects for setAdapter. Both lists are static fields on GlobalParams, so the refreshed data
 * stays there after this activity closes.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.FolloweeInfo;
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
 * 我关注的课程
 */
@EActivity(R.layout.activity_attention)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyAttentionActivity extends MSwipeBackActivity {
	@ViewById
	ListView listview;
	@ViewById
	TopBarView topBarView;
	
	private UniversalAdapter<PublicClassInfo> adapter;
	/**
	 * Set in onStart from GlobalParam, a different class from GlobalParams. onStart runs before
	 * onResume, so the value is ready when getData reads it.
	 */
	String roleId;
	
	@Override
	protected void onStart() {
		super.onStart();
		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
			
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void rightClick() {
			}
		});
		
		roleId = GlobalParam.mTeacherInfo.getRoleId();
		
		// onStart runs again each time the activity returns to view, so this check adds the
		// warning view only once.
		if(listview.getEmptyView() == null) {
			initWarnText();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With cached rows, setAdapter(null) shows them right away without changing the list; the
		// refresh below then replaces them.
		if(GlobalParams.followedCloudCourseList != null && !GlobalParams.followedCloudCourseList.isEmpty()) {
			setAdapter(null);
		}
		
		getData();
	}

	/**
	 * Runs on the UI thread, so getData can call it from the background. New rows (null keeps the
	 * cached ones) are put into the shared GlobalParams list here, in place, never replacing it. The
	 * first call builds the adapter over that list; later calls only notify.
	 */
	@UiThread
	void setAdapter(List<PublicClassInfo> publicClassInfoList){
		if(publicClassInfoList != null) {
			GlobalParams.followedCloudCourseList.clear();
			GlobalParams.followedCloudCourseList.addAll(publicClassInfoList);
		}
		if(adapter == null) {
			adapter = new UniversalAdapter<PublicClassInfo>(this, GlobalParams.followedCloudCourseList,
					R.layout.cloudcourse_item) {
				@Override
				public void convert(ViewHolder vh, PublicClassInfo item,
						int position) {
					vh.setHideGone(R.id.iv_play);
					
					vh.setImageResource(R.id.iv_video, R.drawable.cloudcourse_small_thum);
					// Mode "0" gets the live icon and "1" the record icon; for any other mode this
					// code sets no image on iv_prop.
					if("0".equals(item.getMode())) {
						vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_live);
					}else if("1".equals(item.getMode())){
						vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_record);
					}
					// School and class names are joined with no separator, so "A" and "B" display
					// as "AB".
					vh.setText(R.id.class_name, item.getSchoolName() + item.getJoyClassName());
					vh.setText(R.id.teacher_name, item.getPresenter());
					vh.setText(R.id.course_name, item.getSubject());
				}
			};
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initWarnText(){
		TextView warnText = (TextView) getLayoutInflater().inflate(R.layout.warn_layout, null);
		warnText.setText("您还没有关注任何课程");
		warnText.setVisibility(View.GONE);
        ((ViewGroup)listview.getParent()).addView(warnText);
		// AdapterView shows the empty view whenever its adapter is null or empty, so the warning
		// is visible from here until rows arrive.
		listview.setEmptyView(warnText);
	}
	
	@Background
	void getData(){
		// Makes AVCloud.callFunction target the production cloud environment; the setting applies
		// to the whole SDK, not just this call.
		AVCloud.setProductionMode(true);
		AVQuery<AVObject> query = new AVQuery<AVObject>("JoyCampusFollow");
		query.whereEqualTo("roleId", roleId);
		try {
			// find() blocks on the network, which is why getData runs in the background.
			List<AVObject> resultList = query.find();
			// followList is cleared whenever the query answers, so an empty result drops the
			// previous ids; a failed query keeps them.
			if(!GlobalParams.followList.isEmpty()) {
				GlobalParams.followList.clear();
			}
			if(resultList != null && !resultList.isEmpty()) {
				for(AVObject follow : resultList) {
					FolloweeInfo info = new FolloweeInfo();
					info.setFolloweeId(follow.getString("followeeId"));
					info.setFollowTypeId(follow.getString("followeeTypeId"));
					GlobalParams.followList.add(info.getFolloweeId());
				}
			}
		} catch (AVException e) {
			e.printStackTrace();
		}

		// This step runs even when the follow query failed; in that case it sends the followee ids
		// left from the last successful query.
		try {
			//获取关注课程信息
			List<HashMap<String, Object>> resultList = AVCloud.callFunction("getFollowedCloudCourseList", new HashMap<String, Object>(){{
				put("followeeIdList", GlobalParams.followList);
			}});
			List<PublicClassInfo> publicClassInfoList = new ArrayList<PublicClassInfo>();
			if(resultList != null) {
				if(resultList != null && !resultList.isEmpty()) {
					PublicClassInfo info;
					// Each field is copied with + "", so a missing key becomes the text "null"
					// rather than a null reference. teacherId feeds presenterId, and className
					// feeds joyClassName.
					for(HashMap<String, Object> reMap : resultList) {
						info = new PublicClassInfo();
						info.setBegintime(reMap.get("beginTime") + "");
						info.setEndtime(reMap.get("endTime") + "");
						info.setDesc(reMap.get("desc") + "");
						info.setDeviceID(reMap.get("deviceId") + "");
						info.setEndtime(reMap.get("endTime") + "");
						info.setMode(reMap.get("mode") + "");
						info.setObjectID(reMap.get("objectId") + "");
						info.setPresenter(reMap.get("presenter") + "");
						info.setThumbnail(reMap.get("thumbnail") + "");
						info.setTitle(reMap.get("title") + "");
						info.setStatus(reMap.get("status") + "");
						info.setSubject(reMap.get("subject") + "");
						info.setSchoolName(reMap.get("schoolName") + "");
						info.setSchoolId(reMap.get("schoolId") + "");
						info.setJoyClassName(reMap.get("className") + "");
						info.setSubjectId(reMap.get("subjectId") + "");
						info.setPresenterId(reMap.get("teacherId") + "");
						info.setSeriesId(reMap.get("seriesId") + "");
						info.setSeriesEndTime(reMap.get("seriesEndTime") + "");
						info.setPrice(reMap.get("price") + "");
						publicClassInfoList.add(info);
					}
				}
			}
			
			// Also runs when the result is empty, so the list is cleared and the empty view shows.
			setAdapter(publicClassInfoList);
		} catch (AVException e) {
			// On failure setAdapter is not called, so the list keeps whatever rows it showed
			// before.
			e.printStackTrace();
		}
	
	}
	
	/**
	 * AndroidAnnotations passes the adapter item at the clicked position, which the detail screen
	 * receives as the selectPublicCamera extra.
	 */
	@ItemClick(R.id.listview)
	void followedCourseItemClicked(PublicClassInfo info){
		Jump.toActivity(mActivity, new Intent().putExtra("selectPublicCamera", info), CloudCourseDetailActivity.class);
	}
}
