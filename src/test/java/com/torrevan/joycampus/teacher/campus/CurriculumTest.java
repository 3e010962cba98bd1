/*
 * Checks the curriculum screen with a server time of Wednesday 7 January 2026, 10:00 local. The
 * canned getCurriculum answer holds seven day lists, Monday first as the test shows. The test
 * walks the day strip, month arrows and class chooser, checking which lessons show and how past
 * lessons are coloured. It also checks that a chosen day survives a month change and a class
 * switch, and that a failed fetch empties the list and shows a toast.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.CurriculumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CurriculumTest {
    /** Wednesday 2026-01-07 10:00 on this machine's clock, and 08:00 that day in seconds. */
    static final long NOW = new GregorianCalendar(2026, Calendar.JANUARY, 7, 10, 0).getTimeInMillis();
    /**
     * NOW is in milliseconds; subtracting two hours from its seconds gives 08:00 that Wednesday in
     * seconds.
     */
    static final long EIGHT = NOW / 1000 - 2 * 3600;

    static String lesson(long begin, String what) {
        // Lessons last 2700 s, 45 minutes, so one starting at 08:00 shows 08:00-08:45.
        return "{beginTime:" + begin + ",endTime:" + (begin + 2700) + ",contents:'" + what + "',detail:'',teacherName:'张老师',isPublicLive:false}";
    }

    @Test
    public void todayDaysMonthsAndClasses() {
        NotifyTest.login();
        // The server time is given in milliseconds, which makes the app's today Wednesday the 7th.
        Fixture.function("getServerTime", String.valueOf(NOW));
        // Only list 2, Wednesday, has lessons: 08:00 and 14:00.
        Fixture.function("getCurriculum", "{curriculumList:[[],[],[" + lesson(EIGHT, "语文") + "," + lesson(EIGHT + 6 * 3600, "数学")
                + "],[],[],[],[]]}");
        Activity a = NotifyTest.open(CurriculumActivity.class);
        ListView lessons = ((PullToRefreshListView) a.findViewById(R.id.lv_curriculum)).getRefreshableView();
        assertEquals(2, lessons.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for each position.
        View past = lessons.getAdapter().getView(0, null, lessons);
        View next = lessons.getAdapter().getView(1, null, lessons);
        assertEquals("08:00-08:45", ((TextView) past.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("语文", ((TextView) past.findViewById(R.id.tv_curriculum_name)).getText().toString());
        // The 08:00 lesson has passed by 10:00 and is grey; the 14:00 one is still ahead and is
        // black.
        assertEquals(a.getResources().getColor(R.color.font_gray_a), ((TextView) past.findViewById(R.id.tv_time)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.black), ((TextView) next.findViewById(R.id.tv_time)).getCurrentTextColor());
        assertEquals("2026年1月", ((TextView) a.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("大一班", ((TopBarView) a.findViewById(R.id.mTopBar)).getCenterTV().getText().toString());

        // Thursday has no lessons
        android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) a.findViewById(R.id.hlvCustomList);
        // One strip item per day of January.
        assertEquals(31, strip.getAdapter().getCount());
        // Position 7 is the 8th, a Thursday, whose list 3 is empty.
        strip.performItemClick(null, 7, 0);
        Screen.run(1000);
        lessons = ((PullToRefreshListView) a.findViewById(R.id.lv_curriculum)).getRefreshableView();
        assertEquals(0, lessons.getAdapter().getCount());

        // next month: February's 28 days, nothing fetched; back: January again with the chosen day's lessons
        a.findViewById(R.id.iv_next_month).performClick();
        Screen.run(1000);
        assertEquals("2026年2月", ((TextView) a.findViewById(R.id.tv_month)).getText().toString());
        assertEquals(28, strip.getAdapter().getCount());
        a.findViewById(R.id.iv_previous_month).performClick();
        Screen.run(1000);
        assertEquals("2026年1月", ((TextView) a.findViewById(R.id.tv_month)).getText().toString());
        assertEquals(31, strip.getAdapter().getCount());

        // switch class
        ((TopBarView) a.findViewById(R.id.mTopBar)).getRightBtn().performClick();
        ViewGroup chips = (ViewGroup) a.findViewById(R.id.flowlayout_choose_class);
        // Two classes are offered; the second becomes current and closes the chooser.
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(1).performClick();
        Screen.run(1000);
        assertEquals("大二班", ((TopBarView) a.findViewById(R.id.mTopBar)).getCenterTV().getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.fl_choose_class).getVisibility());
        lessons = ((PullToRefreshListView) a.findViewById(R.id.lv_curriculum)).getRefreshableView();
        assertEquals(0, lessons.getAdapter().getCount());

        // Saturday the 31st chosen, then February shown, then the other class: the 31st's lessons of that class
        Fixture.function("getCurriculum", "{curriculumList:[[],[],[],[],[],[" + lesson(EIGHT, "美术") + "],[]]}");
        // Position 30 is the 31st, a Saturday.
        strip.performItemClick(null, 30, 0);
        Screen.run(1000);
        a.findViewById(R.id.iv_next_month).performClick();
        Screen.run(1000);
        ((TopBarView) a.findViewById(R.id.mTopBar)).getRightBtn().performClick();
        chips.getChildAt(0).performClick();
        Screen.run(1000);
        assertEquals("大一班", ((TopBarView) a.findViewById(R.id.mTopBar)).getCenterTV().getText().toString());
        lessons = ((PullToRefreshListView) a.findViewById(R.id.lv_curriculum)).getRefreshableView();
        // Going back to the first class fetches and shows the 31st's lesson even though February
        // was on screen.
        assertEquals(1, lessons.getAdapter().getCount());

        // the other class's fetch fails: the lessons shown go, and the failure is said
        Fixture.function("getCurriculum", "{__error:{code:1,error:'offline'}}");
        ((TopBarView) a.findViewById(R.id.mTopBar)).getRightBtn().performClick();
        chips.getChildAt(1).performClick();
        Screen.run(1000);
        // After the failed fetch the list holds nothing, not the previous class's lesson.
        assertEquals(0, lessons.getAdapter().getCount());
        assertEquals("获取课表失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
