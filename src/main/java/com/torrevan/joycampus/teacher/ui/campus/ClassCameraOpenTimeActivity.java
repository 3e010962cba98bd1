/*
 * Shows the open time slots returned by the getNextWeekOpenTime cloud function for the device
 * whose id comes from the launching intent. onStart checks the network, wires the top bar,
 * attaches an empty-list hint once and starts initData on a background thread. initData fetches
 * the days, drops empty ones, sorts each day by beginTime, then hands the days to addDays and
 * setAdapter on the UI thread. timeDataList is the one list shared by the loader and the adapter,
 * and a fetch happens only while it is empty.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_cloudcourse_open_time)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class ClassCameraOpenTimeActivity extends MSwipeBackActivity {

    @ViewById
    TopBarView mTopBar;

    @ViewById
    ListView open_time_lv;

    // Sent to the cloud function as the "deviceID" parameter; null if the intent lacks the extra.
    private String deviceId;
    // Chooses between the two label sets in the adapter; false when the extra is absent.
    private boolean isPublic;

    // One inner list per day, each holding slot maps whose beginTime and endTime are second-based
    // timestamps; the adapter reads this same object, so it is filled in place rather than
    // replaced.
    ArrayList<ArrayList<HashMap<String, Object>>> timeDataList = new ArrayList<>();
    // Created once by setAdapter; later calls only notify it.
    UniversalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = this.getIntent().getStringExtra("deviceId"); // 网络摄像头的deviceID
        isPublic = this.getIntent().getBooleanExtra("isPublic",false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a network nothing else in onStart runs: the top bar stays unwired and no load
        // starts until a later onStart finds a connection.
        if(!NetUtil.checkNetWork(ctx)){
            T.showShort(ctx,"请检查网络");
            return;
        }
        mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                ClassCameraOpenTimeActivity.this.finish();
            }
        });
        mTopBar.setCenterText("直播开放时间");
        // onStart runs on every return to the activity, so this check keeps the hint view from
        // being added to the parent more than once.
        if(open_time_lv.getEmptyView()==null){
            initWarnText();
        }

        initData();
    }

    private void initWarnText() {
        // Inflated with a null parent, so layout params are set by hand before it is added beside
        // the list.
        TextView warnText = (TextView)getLayoutInflater().inflate(R.layout.warn_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        warnText.setLayoutParams(lp);
        warnText.setText("此课程还没有计划");
        // Starts hidden; setEmptyView lets the ListView show it only while the adapter has no
        // rows.
        warnText.setVisibility(View.GONE);
        ((ViewGroup)open_time_lv.getParent()).addView(warnText);
        open_time_lv.setEmptyView(warnText);
    }

    @Background
    void initData(){
        try {
            // Fetches only while nothing is loaded; once days are present, later onStart calls
            // skip the network and only refresh the adapter, and after onDestroy the list is null
            // so nothing is fetched.
            if(timeDataList!=null&&timeDataList.isEmpty()){
                AVCloud.setProductionMode(true);

                // callFunction blocks until the cloud function answers, which is why initData runs
                // in the background; an AVException skips setAdapter entirely.
                ArrayList<ArrayList<HashMap<String, Object>>> timeList = AVCloud.callFunction("getNextWeekOpenTime", new HashMap<String,String>(){
                    {
                        put("deviceID", deviceId);
                    }
                });

                // beginTime is parsed from its string form, so it may arrive as a number or a
                // string; slots end up in ascending start order, e.g. 1700000000 before
                // 1700003600.
                Comparator<HashMap<String, Object>> comparator = (lhs, rhs) -> {
                    if(Long.parseLong(""+lhs.get("beginTime")) < Long.parseLong(""+rhs.get("beginTime"))){
                        return -1;
                    }else if(Long.parseLong(""+lhs.get("beginTime")) > Long.parseLong(""+rhs.get("beginTime"))){
                        return 1;
                    }

                    return 0;
                };

                // Walking from the end lets remove(i) run without shifting the indices still to
                // visit; dropping empty days is what lets the adapter read list.get(0) without a
                // bounds check.
                for (int i=timeList.size()-1;i>=0;i--){
                    if(timeList.get(i).isEmpty()){
                        timeList.remove(i);
                    }else{
                        Collections.sort(timeList.get(i), comparator);
                    }
                }
                addDays(timeList);

            }
            // Runs whether or not a fetch happened, so a repeated onStart only notifies the
            // existing adapter.
            setAdapter();
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    // The days are added on the UI thread, which the adapter reads the list from, and only to a
    // list that is still empty, so a second load that overlapped the first adds nothing.
    @UiThread
    void addDays(ArrayList<ArrayList<HashMap<String, Object>>> timeList){
        if(timeDataList!=null&&timeDataList.isEmpty()){
            timeDataList.addAll(timeList);
        }
    }

    @UiThread
    void setAdapter(){
        if(adapter ==null) {
            // The adapter is given timeDataList itself, so rows added to it appear after
            // notifyDataSetChanged.
            adapter = new UniversalAdapter<ArrayList<HashMap<String, Object>>>(ctx, timeDataList, R.layout.item_cloudcourse_opentime) {
                @Override
                public void convert(ViewHolder vh, ArrayList<HashMap<String, Object>> list, int position) {
                    HashMap<String,Object> firstSlot = list.get(0);
                    // Stored times are seconds; multiplying by 1000 gives the milliseconds
                    // TimeUtil and Joda DateTime expect, and the day title comes from the earliest
                    // slot after sorting.
                    long beginTime = Long.parseLong(""+firstSlot.get("beginTime"))*1000;
                    String title = "周" + TimeUtil.getWeekDay(beginTime)+"  "+new DateTime(beginTime).toString("yyyy-MM-dd");
                    Spannable sp = new SpannableString(title);
                    // The first two characters of the title get 28px dark grey and the rest,
                    // including the yyyy-MM-dd date, 24px light grey; single-argument
                    // AbsoluteSizeSpan sizes are in pixels.
                    sp.setSpan(new AbsoluteSizeSpan(28),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(24),2,title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),2,title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    TextView titleTV = (TextView)vh.getView(R.id.title);
                    titleTV.setText(sp);
                    String content = "";
                    for (HashMap map:list
                            ) {
                        // Every slot after the first starts on a new line of the content text.
                        if(!TextUtils.isEmpty(content)){
                            content += "\n";
                        }
                        String timeStr = new DateTime(Long.parseLong(""+map.get("beginTime"))*1000).toString("HH:mm") + "--" + new DateTime(Long.parseLong(""+map.get("endTime"))*1000).toString("HH:mm");
                        // A slot running from 00:00 to 23:59 in the default time zone shows only
                        // the whole-day text, with no time range.
                        if("00:00--23:59".equals(timeStr)){
                            content += "全天直播";
                            continue;
                        }
                        long bt = Long.parseLong(""+map.get("beginTime"))*1000;
                        // The label depends on the TimeUtil.isDaoKe and TimeUtil.isLiKe checks of
                        // the start time; in public mode those two cases share one label and only
                        // the remaining case differs.
                        if(isPublic){
                            if(TimeUtil.isDaoKe(bt)){
                                content += "直播时间：";
                            }else if(TimeUtil.isLiKe(bt)){
                                content += "直播时间：";
                            }else {
                                content += "公开直播：";
                            }
                        }else {

                            if(TimeUtil.isDaoKe(bt)){
                                content += "到课直播：";
                            }else if(TimeUtil.isLiKe(bt)){
                                content += "离课直播：";
                            }else {
                                content += "公开课直播：";
                            }
                        }
                        content += timeStr;
                    }
                    vh.setText(R.id.content, content);
                }
            };
            open_time_lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list makes the null checks in initData and addDays discard a fetch that
        // finishes after the activity is gone.
        timeDataList =null;
    }
}
