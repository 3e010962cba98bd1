/*
 * Shows the public courses of the selected school as one featured pager page above a sticky-header
 * grid grouped by price, both placed inside the refreshable web view. Course lists are cached per
 * school id in the shared GlobalParams.publicClassInfoMap. initData either draws from that cache
 * or starts a pull-down refresh, whose listener fetches on a worker thread in
 * getCloudCourseBySchoolId and posts back to redraw through fillCloudCourseUI. On activity
 * creation it also loads the teacher's bought courses and followees into other shared GlobalParams
 * collections through background cloud calls.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.FolloweeInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.IStickyGridHeadersGridView;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshWebView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.RefreshLastSelectedSchoolEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCloudCourse;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCloudCourseBySchoolId;
import com.torrevan.joycampus.teacher.ui.adapter.SimpleViewPagerAdapter;
import com.torrevan.joycampus.teacher.ui.manager.BasicFragment;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.view.custom.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 云课堂fragment
 */
public class CloudCourseFragment extends BasicFragment {
    private View cloudCourseView;//自定义web视图
    private View cloudCouseViewDetail;//自定义的轮播图和Gridview的视图
    private int clickPosition;
    @InjectView(R.id.pull_to_refresh_web_view)
    PullToRefreshWebView pullToRefreshWebView;//刷新视图
    ViewPager recVp;//轮播图控件
    IStickyGridHeadersGridView stickyGridHeadersGridView;//自定义的悬停的GridView
    private List<View> itemViewList = new ArrayList<View>();//轮播的视图数据
    private TextView warnView;//警告文本
    /**
     * getInstance hands out this one static instance, so its fields, including itemViewList,
     * outlive each destroyed view and are reused when the view is created again.
     */
    private static final CloudCourseFragment fragment = new CloudCourseFragment();//单例
    private int CloudCourseFragmentIndex = 2;//云课堂fragment标示

    public static CloudCourseFragment getInstance() {
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cloudCourseView = inflater.inflate(R.layout.fragment_cloud_course, container, false);
        // Injection fills pullToRefreshWebView, which the following lines read, so it has to come
        // before getRefreshableView.
        ButterKnife.inject(this, cloudCourseView);
        // Inflated without a parent because it is attached to the web view further down, not to
        // the fragment container.
        cloudCouseViewDetail = inflater.inflate(R.layout.fragment_cloud_course1, null);
        final WebView webView = pullToRefreshWebView.getRefreshableView();
        recVp = (ViewPager) cloudCouseViewDetail.findViewById(R.id.rec_vp);
        stickyGridHeadersGridView = (IStickyGridHeadersGridView) cloudCouseViewDetail.findViewById(R.id.class_gv);
        stickyGridHeadersGridView.setViewParent(webView);
        // Posted so the sizes are read after the first layout pass; read directly here, both
        // heights would still be 0.
        cloudCourseView.post(new Runnable() {
            @Override
            public void run() {
                int webHeight = cloudCourseView.getHeight();
                int vpHeight = recVp.getHeight();
                Timber.w("------webHeight--------" + webHeight);
                Timber.w("------vpHeight--------" + vpHeight);
                ViewGroup.LayoutParams params = stickyGridHeadersGridView.getLayoutParams();
                // The grid fills what the pager leaves: with a root of 1200 px and a pager of 400
                // px, the grid gets 800 px.
                params.height = webHeight - vpHeight;
                stickyGridHeadersGridView.setLayoutParams(params);
            }
        });
        warnView = (TextView) cloudCouseViewDetail.findViewById(R.id.tv_warn);
        // The detail views become children of the refreshable web view, not of the root layout.
        webView.addView(cloudCouseViewDetail);
        return cloudCourseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loaders return at once; their callbacks fill GlobalParams.boughtCloudCourseList,
        // boughtMap and followList later, independently of the course display.
        initBoughtCourseData(GlobalParam.mTeacherInfo.getUserId());
        initFollowedCourseList(GlobalParam.mTeacherInfo.getRoleId());
        initData();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 下拉刷新的事件监听
     */
    private void initListener() {
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // With no school to query, the refresh ends immediately instead of waiting for a
                // fetch.
                if (GlobalParams.lastSeletedSchoolInfo == null) {
                    EventBus.getDefault().post(new RefreshLastSelectedSchoolEvent());
                    pullToRefreshWebView.onPullDownRefreshComplete();
                } else {
                    // The fetch does blocking network I/O, so it runs on the shared thread pool;
                    // getCloudCourseBySchoolId posts its UI work back through handler.
                    GlobalParams.cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The school id is read when the task runs and becomes the event's
                            // string, which later serves as the cache key and the stale-result
                            // check.
                            getCloudCourseBySchoolId(new GetCloudCourseBySchoolId(GlobalParams.lastSeletedSchoolInfo.getSchoolId()));
                        }
                    });
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });
    }

    /**
     * 初始化界面和数据
     */
    private void initData() {
        // Checks run in order: offline shows a toast and draws nothing; no selected school only
        // shows the warning; an absent or empty cache entry starts a refresh; otherwise the cached
        // list is drawn without a network call.
        if (!NetUtil.checkNetWork(ctx)) {
            T.showShort(mActivity, "连接失败，请检查您的网络");
            return;
        } else if (GlobalParams.lastSeletedSchoolInfo == null) {
            warnView.setVisibility(View.VISIBLE);
        } else if (GlobalParams.publicClassInfoMap != null && GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()) == null || GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()).size() <= 0) {
            // A refresh is started rather than a redraw, since there is no usable cached list for
            // this school yet.
            pullToRefreshWebView.doPullRefreshing(true, 0);//模拟下拉刷新
        } else {
            fillCloudCourseUI();
        }


    }


    /**
     * 请求字段为schoolId，返回的是该校园的所有公开课
     *
     * @param event
     */
    public void getCloudCourseBySchoolId(final GetCloudCourseBySchoolId event) {
        // Runs on a worker thread, so every toast goes through CommonUtil with handler and every
        // view call is posted to handler.
        if (!NetUtil.checkNetWork(ctx)) {
            CommonUtil.showShortToastOnNoneUI(mActivity, handler, "请检查您的网络");
            // The refresh indicator still has to be closed on the offline path, or it would stay
            // shown.
            handler.post(() -> pullToRefreshWebView.onPullDownRefreshComplete());
            return;
        }
        if (event == null) {
            CommonUtil.showShortToastOnNoneUI(mActivity, handler, "程序内部错误");
            return;
        }
        // Only logs; the request itself uses the id carried by event.
        Timber.w("选择的学校id-------->" + GlobalParams.lastSeletedSchoolInfo.getSchoolId());
        GardenEngine gardenEngine = BeanFactory.getImpl(GardenEngine.class);

        try {
            // Blocking call; an IOException skips both the cache update and the redraw and lands
            // in the catch below.
            PublicClassResult publicClassResult = gardenEngine.getPublicClass(event);
            // Only a non-null result with status exactly "ok" and at least one course is cached; a
            // failed status or an empty list both count as having no courses.
            if (publicClassResult != null && !TextUtils.isEmpty(publicClassResult.getStatus()) && publicClassResult.getStatus().equals("ok") && publicClassResult.getPublicClassInfoList() != null && publicClassResult.getPublicClassInfoList().size() > 0) {
                GlobalParams.publicClassInfoMap.put(event.getmStr(), publicClassResult.getPublicClassInfoList());
            } else {
                // Dropping the old entry makes the next fillCloudCourseUI show the warning rather
                // than a list the server no longer returned.
                if (GlobalParams.publicClassInfoMap.containsKey(event.getmStr())) {
                    GlobalParams.publicClassInfoMap.remove(event.getmStr());
                }
            }

            //主线程中操作UI
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If another school was picked while this request was in flight, the result is
                    // not drawn: the refresh is closed and restarted for the new school. Example:
                    // a request for school A returns while B is selected; A's list stays cached,
                    // but the screen refreshes for B.
                    if (!event.getmStr().equals(GlobalParams.lastSeletedSchoolInfo.getSchoolId())) {
                        pullToRefreshWebView.onPullDownRefreshComplete();
                        pullToRefreshWebView.doPullRefreshing(true, 0);
                    } else {
                        fillCloudCourseUI();
                        setLastUpdateTime();
                        pullToRefreshWebView.onPullDownRefreshComplete();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is reported and the indicator closed; the cache keeps whatever it held
            // before.
            CommonUtil.showShortToastOnNoneUI(mActivity, handler, "连接失败，请检查您的网络");
            handler.post(() -> pullToRefreshWebView.onPullDownRefreshComplete());
        }
    }

    /**
     * 填充页面数据
     */
    private void fillCloudCourseUI() {
        // The pager gets at most one page, the first course of the selected school's list. This
        // relies on a non-empty entry, and getCloudCourseBySchoolId only stores non-empty lists.
        List<PublicClassInfo> vpDataList = new ArrayList<PublicClassInfo>();
        if (GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()) != null) {
            vpDataList.add(GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()).get(0));
            warnView.setVisibility(View.GONE);
        } else {
            // Without an entry, the pager and grid are still rebuilt and end up empty.
            warnView.setVisibility(View.VISIBLE);
        }
        generateViewPagerItem(vpDataList);
        fillViewPagerData();
        fillGridViewData();
    }

    /**
     * 制造viewpager里面的各个页面
     */
    private void generateViewPagerItem(List<PublicClassInfo> publicClassInfoList) {
        // Old pages are dropped so repeated refreshes don't stack pages; the adapter built
        // afterwards reads this same list.
        if (itemViewList != null) {
            itemViewList.clear();
        }
        for (int i = 0; i < publicClassInfoList.size(); i++) {
            clickPosition = i;
            // Each page captures its own info in the click listener, so a tap opens
            // CloudCourseDetailActivity with that course under the selectPublicCamera extra.
            final PublicClassInfo info = publicClassInfoList.get(i);
            View item = View.inflate(mActivity, R.layout.public_class_item_layout, null);
            item.findViewById(R.id.class_thum_iv).setBackgroundResource(R.drawable.cloudcourse_big_thum);
            item.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
            TextView title = (TextView) item.findViewById(R.id.title_tv);
            title.setText(info.getTitle());

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("selectPublicCamera", info);
                    Jump.toActivity(mActivity, intent, CloudCourseDetailActivity.class);
                }
            });
            itemViewList.add(item);
        }
    }

    /**
     * 填充viewpager的数据
     */
    private void fillViewPagerData() {
        // A new adapter is made each time so the pager picks up the rebuilt itemViewList.
        recVp.setAdapter(new SimpleViewPagerAdapter(itemViewList));
    }

    /**
     * 填充gridview的数据
     */
    private void fillGridViewData() {
        // A separate list is filled so that removing the featured item and sorting leave the
        // cached list untouched.
        List<PublicClassInfo> list = new ArrayList<PublicClassInfo>();
        list.clear();
        if (GlobalParams.publicClassInfoMap != null && GlobalParams.lastSeletedSchoolInfo != null && GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()) != null) {
            list.addAll(GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()));
        }
        if (!list.isEmpty()) {
            // With only one cached course, the grid ends up empty.
            list.remove(0);//去掉轮播的那一项
        }
        //按价格升序排列，没有价格的按0计
        Comparator<PublicClassInfo> priceAsc = new Comparator<PublicClassInfo>() {
            @Override
            public int compare(PublicClassInfo lhs, PublicClassInfo rhs) {
                // Prices are rounded to two decimals before comparing, so "1.004" and "1.001" both
                // become 1.00 and compare equal. A non-numeric price other than empty or "null"
                // makes Float.parseFloat throw NumberFormatException.
                DecimalFormat df = new DecimalFormat("0.00");
                String lhsPrice = df.format(TextUtils.isEmpty(lhs.getPrice()) || "null".equals(lhs.getPrice()) ? 0F : Float.parseFloat(lhs.getPrice()));
                String rhsPrice = df.format(TextUtils.isEmpty(rhs.getPrice()) || "null".equals(rhs.getPrice()) ? 0F : Float.parseFloat(rhs.getPrice()));
                return Float.parseFloat(lhsPrice) > Float.parseFloat(rhsPrice) ? 1 : (Float.parseFloat(lhsPrice) < Float.parseFloat(rhsPrice) ? -1 : 0);
            }
        };
        // Sorting ascending puts every header-1 course (zero or missing price) before every
        // header-0 course (positive price), so each header's items are contiguous. For example,
        // prices "12.5", "", "3" become "", "3", "12.5" with headers 1, 0, 0.
        Collections.sort(list, priceAsc);
        stickyGridHeadersGridView.setAdapter(new StickyHeaderGridViewAdapter(list));
    }

    /**
     * 显示刷新时间
     */
    private void setLastUpdateTime() {
        // Stamps the refresh label with the current month, day, hour and minute; it is called only
        // after a successful redraw for the selected school.
        String text = TimeUtil.formatFromPattern("MM-dd HH:mm", System.currentTimeMillis());
        pullToRefreshWebView.setLastUpdatedLabel(text);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pages belong to the destroyed hierarchy; since this single instance survives,
        // clearing them avoids holding those views until the next fill.
        itemViewList.clear();
    }

    /**
     * EventBus calls this on the main thread for GetCloudCourse posts; it reruns the same
     * cache-or-refresh decision as activity creation.
     */
    public void onEventMainThread(GetCloudCourse event) {
        initData();
    }

    class StickyHeaderGridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        List<PublicClassInfo> list;

        public StickyHeaderGridViewAdapter(List<PublicClassInfo> list) {
            this.list = list;
        }

        @Override
        public long getHeaderId(int position) {
            // Header 0 groups courses with a positive price. Header 1 groups the rest: empty,
            // "null", zero, negative, or any price that rounds to 0.00, such as "0.004".
            long headerId = 0;
            String price = list.get(position).getPrice();
            if (TextUtils.isEmpty(price) || "null".equals(price)) {
                headerId = 1;
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(Float.parseFloat(price));
                headerId = Float.parseFloat(format) > 0 ? 0 : 1;
            }
            return headerId;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HearderViewHolder holder;
            // Header views are reused through the holder stored as the tag, so the layout lookup
            // happens once per inflated view.
            if (convertView == null) {
                holder = new HearderViewHolder();
                convertView = View.inflate(mActivity, R.layout.cloudcourse_header_layout, null);
                holder.courseCategory = (TextView) convertView.findViewById(R.id.category_name);
                convertView.setTag(holder);
            } else {
                holder = (HearderViewHolder) convertView.getTag();
            }
            // The label follows the id: 0 is the paid group, 1 the free group.
            if (getHeaderId(position) == 0) {
                holder.courseCategory.setText("热门推荐");
            } else {
                holder.courseCategory.setText("免费推荐");
            }
            return convertView;
        }

        class HearderViewHolder {
            TextView courseCategory;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(mActivity, R.layout.public_class_gridview_item, null);
                holder.courseName = (TextView) convertView.findViewById(R.id.title_tv);
                holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name_tv);
                holder.videoThum = (ImageView) convertView.findViewById(R.id.class_thum_iv);
                holder.propIcon = (ImageView) convertView.findViewById(R.id.iv_prop);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final PublicClassInfo info = list.get(position);

            holder.videoThum.setBackgroundResource(R.drawable.cloudcourse_small_thum);
            holder.teacherName.setText(info.getPresenter());
            holder.courseName.setText(info.getTitle());
            // The listener is set on every bind, replacing the one for the recycled view's earlier
            // course, so a tap opens the course now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("selectPublicCamera", info);
                    Jump.toActivity(mActivity, intent, CloudCourseDetailActivity.class);
                }
            });
            return convertView;
        }

        class ChildViewHolder {
            TextView courseName;
            TextView teacherName;
            ImageView videoThum;
            ImageView propIcon;
        }
    }

    private void initBoughtCourseData(String userId) {
        // Switches the cloud SDK to production mode before the call; initFollowedCourseList does
        // the same.
        AVCloud.setProductionMode(true);//切换到正式发布阶段
        // Calls the cloud function with the user id in the request map; the callback runs later,
        // when the SDK delivers the result.
        AVCloud.callFunctionInBackground("getBoughtCloudCourseList", new HashMap<String, Object>() {
            {
                put("userId", userId);
            }
        }, new FunctionCallback<List<HashMap<String, Object>>>() {
            @Override
            public void done(List<HashMap<String, Object>> result, AVException e) {
                // The error argument is not inspected; only a non-null, non-empty result changes
                // boughtCloudCourseList and boughtMap.
                if (result != null && !result.isEmpty()) {
                    List<PublicClassInfo> publicClassInfoList = new ArrayList<PublicClassInfo>();
                    for (HashMap<String, Object> reMap : result) {
                        PublicClassInfo info = new PublicClassInfo();
                        // Each value is concatenated onto an empty string, so a missing key
                        // becomes the text "null" rather than a null field.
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
                        // Keyed by series id, so when two courses share a series only the later
                        // one stays in boughtMap, while the list keeps both. Entries are never
                        // removed here.
                        GlobalParams.boughtMap.put("" + reMap.get("seriesId"), info);
                        publicClassInfoList.add(info);
                    }
                    // The shared list's contents are replaced rather than the list itself, so
                    // anything holding that list object sees the new courses.
                    if (!GlobalParams.boughtCloudCourseList.isEmpty()) {
                        GlobalParams.boughtCloudCourseList.clear();
                    }
                    GlobalParams.boughtCloudCourseList.addAll(publicClassInfoList);
                }
            }
        });
    }/**
     * 拉取已关注的数据
     *
     * @param roleId
     */
    private void initFollowedCourseList(String roleId) {

        AVCloud.setProductionMode(true);
        AVQuery<AVObject> query = new AVQuery<AVObject>("JoyCampusFollow");
        // Matches JoyCampusFollow rows whose roleId equals the teacher's role id; the callback
        // runs after the query completes.
        query.whereEqualTo("roleId", roleId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Failures and empty results change nothing, and followList is never cleared here,
                // so ids only accumulate.
                if (list != null && !list.isEmpty()) {
                    for (AVObject follow : list) {
                        FolloweeInfo followeeInfo = new FolloweeInfo();
                        followeeInfo.setFolloweeId(follow.getString("followeeId"));
                        followeeInfo.setFollowTypeId(follow.getString("followeeTypeId"));
                        // Only the followee id is stored, and only once; the type id set above is
                        // not kept.
                        if (!GlobalParams.followList.contains(followeeInfo.getFolloweeId())) {
                            GlobalParams.followList.add(followeeInfo.getFolloweeId());
                        }
                    }
                }
            }
        });
    }

}
