/*
 * Shows the upcoming sessions of one course series, grouped by day. onCreate reads the series id
 * from the intent, and initData asks the getSeriesNewCourse cloud function for that series. The
 * callback stores the reply in timeList and calls initAdapter. initAdapter drops empty days and
 * binds one row per day, with a weekday-and-date title and one line of start and end times per
 * session. A warning text serves as the list's empty view.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class CloudCourseOpenTimeActivity extends MSwipeBackActivity {
    UniversalAdapter adapter;
    @InjectView(R.id.mTopBar)
    TopBarView mTopBar;
    @InjectView(R.id.open_time_lv)
    ListView open_time_lv;

    /**
     * Each inner list is one row, and every map in it needs numeric beginTime and endTime values
     * in seconds.
     */
    private List<List<Map>> timeList = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudcourse_open_time);
        ButterKnife.inject(this);
        this.mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            public void leftClick() {
                CloudCourseOpenTimeActivity.this.finish();
            }

            public void rightClick() {
            }
        });
        final String seriesId = getIntent().getStringExtra("intent_cloudcouse_series_id");
        // Without a series id no request is made and the list never gets an adapter, so only the
        // empty view is visible.
        if (!TextUtils.isEmpty(seriesId)) {
            initData(seriesId);
        }
        initWarnText();
    }

    private void initWarnText() {
        TextView warnText = (TextView) getLayoutInflater().inflate(R.layout.warn_layout, null);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        warnText.setLayoutParams(lp);
        warnText.setText("此课程还没有计划");
        warnText.setVisibility(View.GONE);
        ((ViewGroup) this.open_time_lv.getParent()).addView(warnText);
        // AdapterView shows the empty view while the adapter is missing or empty, so the warning
        // also appears before the cloud reply arrives.
        this.open_time_lv.setEmptyView(warnText);
    }

    private void initData(final String seriesId) {
        // Selects the production environment for cloud function calls made after this point.
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getSeriesNewCourse", new HashMap<String, Object>() {
            {
                put("seriesId", seriesId);
            }
        }, new FunctionCallback<ArrayList>() {
            public void done(ArrayList results, AVException avException) {
                // A null reply leaves timeList empty and sets no adapter, so the warning stays on
                // screen.
                if (results != null) {
                    CloudCourseOpenTimeActivity.this.timeList = results;
                    CloudCourseOpenTimeActivity.this.initAdapter();
                }
            }
        });
    }

    private void initAdapter() {
        // Walking backwards means remove(i) shifts only entries already checked. Going forwards
        // would skip the entry after each removed one.
        for (int i = this.timeList.size() - 1; i >= 0; i--) {
            if (this.timeList.get(i).isEmpty()) {
                this.timeList.remove(i);
            }
        }
        this.adapter = new UniversalAdapter<List<Map>>(this.ctx, this.timeList, R.layout.item_cloudcourse_opentime) {
            public void convert(ViewHolder holder, List<Map> data, int pos) {
                if (data != null && !data.isEmpty()) {
                    // The server values are seconds and DateTime wants milliseconds, so 90 becomes
                    // 90000. The first session's start sets the row's date.
                    long beginTime = Long.parseLong(String.valueOf(data.get(0).get("beginTime"))) * 1000;
                    String title = "周" + TimeUtil.getWeekDay(beginTime) + "  " + new DateTime(beginTime).toString("yyyy-MM-dd");
                    Spannable sp = new SpannableString(title);
                    // Range 0 to 2 covers "周" plus the weekday, which assumes the weekday is one
                    // character. That part is larger and dark, and the rest is smaller and grey.
                    sp.setSpan(new AbsoluteSizeSpan(28), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(24), 2, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    ((TextView) holder.getView(R.id.title)).setText(sp);
                    String content = "";
                    for (Map map : data) {
                        // A newline goes before every entry except the first. Sessions 08:00 to
                        // 08:45 and 09:00 to 09:45 become the two lines "08:00--08:45" and
                        // "09:00--09:45", shown in the device's default time zone.
                        if (!TextUtils.isEmpty(content)) {
                            content = content + "\n";
                        }
                        content = ((content + new DateTime(Long.parseLong("" + map.get("beginTime")) * 1000).toString("HH:mm")) + "--") + new DateTime(Long.parseLong("" + map.get("endTime")) * 1000).toString("HH:mm");
                    }
                    holder.setText(R.id.content, content);
                }
            }
        };
        this.open_time_lv.setAdapter(this.adapter);
    }
}
