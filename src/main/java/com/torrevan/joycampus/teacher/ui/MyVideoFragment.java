/*
 * Shows the recorded videos for one tab page of a pager as a list. The view is inflated only once
 * and reused, and it is detached from any old parent before it is returned. Loading is lazy:
 * lazyLoad shows a refresh indicator once the view is prepared, visible and not yet loaded. The
 * list itself arrives in a FillListViewMyVideoEvent on the main thread, and the event is ignored
 * unless its position matches this page's pager position. Each row's thumbnail is fetched on its
 * own from the AVCloud function getVideoThumbnail, and tapping a row posts a
 * PlayVideoByPositionEvent.
 */
package com.torrevan.joycampus.teacher.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.bean.clazz.ViewVideo;
import com.torrevan.joycampus.common.event.PlayVideoByPositionEvent;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewMyVideoEvent;
import com.torrevan.joycampus.teacher.ui.manager.BasicVideoFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 视频Fragamanger
 */
public class MyVideoFragment extends BasicVideoFragment {
	View mVideoFragment;
	TextView tv_no_videos;
	LinearLayout ll_refresh_video;
	ListView lv_view_video;
	UniversalAdapter<ViewVideo> mAdapter = null;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	/****
	 * 初始化ViewPager当前页面的包裹;
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated hierarchy and its listeners are cached in the field, so later onCreateView
		// calls from the pager skip inflation and return the same view.
		if (mVideoFragment == null) {
			mVideoFragment = inflater.inflate(R.layout.fragment_my_video, container, false);
			tv_no_videos=(TextView)mVideoFragment.findViewById(R.id.tv_no_videos);
			ll_refresh_video =(LinearLayout)mVideoFragment.findViewById(R.id.ll_refresh_video);
			lv_view_video = (ListView) mVideoFragment.findViewById(R.id.lv_view_video);
			lv_view_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the row index is sent, so the receiver must resolve it against the same
					// list the adapter currently holds.
					EventBus.getDefault().post(new PlayVideoByPositionEvent(position));
				}
			});
			//初始化的时候去加载数据
			isPrepared = true;
			// isPrepared has to be true before this call, otherwise lazyLoad returns early and the
			// refresh view never appears.
			lazyLoad();
		}
		//因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
		ViewGroup parent = (ViewGroup) mVideoFragment.getParent();
		if (parent != null) {
			// A view may have only one parent, and Android throws IllegalStateException if it is
			// added again while still attached.
			parent.removeView(mVideoFragment);
		}
		return mVideoFragment;
	}
	/**
	 * EventBus calls this on the main thread, so view visibility can be changed directly here.
	 */
	public void onEventMainThread(FillListViewMyVideoEvent event) {
		// This flag and the hidden refresh view are set before the position check, so an event
		// meant for any page marks this page as loaded.
		mHasLoadedOnce = true;
		ll_refresh_video.setVisibility(View.GONE);
		// Every tab receives the same event type, so the page index from the fragment arguments
		// picks out the events meant for this page.
		if (event == null || event.getPosition() != FragmentPagerItem.getPosition(getArguments())) {
			return;
		}
		// A null or empty list shows the empty-state text and keeps the old adapter and its
		// contents.
		if (event.getmList() == null || event.getmList().size() <= 0) {
			tv_no_videos.setVisibility(View.VISIBLE);
			lv_view_video.setVisibility(View.GONE);
			return;
		}else{
			lv_view_video.setVisibility(View.VISIBLE);
			tv_no_videos.setVisibility(View.GONE);
		}
		// The first non-empty list builds the adapter. Later lists only swap the data and call
		// notifyDataSetChanged.
		if (mAdapter == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter = new UniversalAdapter<ViewVideo>(getActivity(), event.getmList(), R.layout.view_video_camera_listview_item) {
						@Override
						public void convert(ViewHolder vh, ViewVideo item, int position) {
							if (item == null) {
								return;
							}
							// getSt() is passed to DateTime(long), so it is read as epoch
							// milliseconds.
							vh.setText(R.id.tv_video_startTime, new DateTime(item.getSt()).toString("yyyy-MM-dd HH:mm:ss"));
							// Each end is truncated to whole seconds before subtracting. For
							// example, st=1000500 and et=1062000 give 1062 - 1000 = 62 seconds.
							int timelong = (int) ((item.getEt()/1000) - (item.getSt()/1000));
							vh.setText(R.id.tv_video_length, "时长：" + TimeUtil.convertTime(timelong));
							// This fires a new cloud call every time a row is bound, including
							// when the row is bound again while scrolling.
							showThumbnail(vh, item);
						}
					};
					lv_view_video.setAdapter(mAdapter);
				}
			});

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter.setList(event.getmList());
					mAdapter.notifyDataSetChanged();
				}
			});
		}

	}
	private void showThumbnail(final ViewHolder vvholder,ViewVideo viewVideo){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceId", viewVideo.getDeviceId());
		// The cloud function receives st and et in whole seconds, not milliseconds.
		map.put("st", viewVideo.getSt() / 1000);
		map.put("et", viewVideo.getEt() / 1000);
		AVCloud.setProductionMode(true);
		AVCloud.callFunctionInBackground("getVideoThumbnail", map, new FunctionCallback() {
			@Override
			public void done(Object object, AVException e) {
				if (e == null) {
					ArrayList<HashMap<String, String>> thumbnails = (ArrayList) object;
					if (thumbnails != null && thumbnails.size() > 0) {
						// When several thumbnails come back, the last entry's url is the one
						// shown.
						String url = thumbnails.get(thumbnails.size() - 1).get("url");
						vvholder.setImageByUrl(R.id.iv_video_thumbnail, url);
					}else{
						vvholder.setImageResource(R.id.iv_video_thumbnail,R.drawable.campus_no_camera);
					}
				} else {
					// On error the image is left as it was and the stack trace is printed.
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {
		//显示加载的进度视图
		if (!isPrepared || !isVisible ||mHasLoadedOnce) {
			// If any of the three conditions fails, nothing happens. The inherited isVisible is
			// one of them.
			return;
		}
		// The indicator stays visible until the first FillListViewMyVideoEvent hides it.
		ll_refresh_video.setVisibility(View.VISIBLE);
	}
}
