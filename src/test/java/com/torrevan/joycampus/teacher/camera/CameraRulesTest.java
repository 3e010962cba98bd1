/*
 * Checks two rules under the video screens with Robolectric: recording pieces sort by their start
 * value, and the TLView timeline turns a tap or a drag into a timestamp for its listener. The sort
 * test builds pieces out of order and reads their sources back after Collections.sort. The
 * timeline test lays the view out and fixes its base time. It then feeds it touch events and
 * compares what the listener got, allowing one second of slack.
 */
package com.torrevan.joycampus.teacher.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torrevan.joycampus.common.bean.clazz.CloudCourseVideoRecord;
import com.torrevan.joycampus.common.view.timeline.TLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules the video screens rest on: the order of a recording's pieces and the time under the timeline's cursor. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void piecesPlayInStartOrder() {
        List<CloudCourseVideoRecord> pieces = new ArrayList<>();
        long[] starts = {300, 100, 200};
        for (long st : starts) {
            // Each piece's st and the constructor's two ints come from the same value, and its
            // source names that value, so the sources read back show the order.
            CloudCourseVideoRecord r = new CloudCourseVideoRecord("d1", (int) st, (int) st + 100);
            r.setSt(st);
            r.setVideoSource("src" + st);
            pieces.add(r);
        }
        // The pieces' own ordering must turn the input 300, 100, 200 into 100, 200, 300.
        Collections.sort(pieces);
        assertEquals("src100", pieces.get(0).getVideoSource());
        assertEquals("src200", pieces.get(1).getVideoSource());
        assertEquals("src300", pieces.get(2).getVideoSource());
    }

    @Test
    public void timelineTapLoadsTheTimeUnderTheTap() {
        TLView tl = new TLView(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(tl);
        tl.layout(0, 0, 400, 60);
        // A one-slot array lets the lambda store the timestamp it is handed.
        long[] loaded = new long[1];
        tl.setmOnTLViewListener(ts -> loaded[0] = ts);
        tl.setBasicTimestamp(1_000_000_000L);
        // Milliseconds per pixel at this density; at density 1 that is 20000, so the tap below
        // expects 1,000,000,000 + 100 × 20000 = 1,002,000,000.
        float msPerPx = 20000f / RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // a tap 100 px right of the cursor (at x=200) asks for the time 100 px later
        tl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0));
        tl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 30, 0));
        long expected = 1_000_000_000L + (long) (100 * msPerPx);
        assertTrue(loaded[0] + " vs " + expected, Math.abs(loaded[0] - expected) < 1000);
        // a drag to the right moves back in time by the dragged distance, then loads there
        tl.setBasicTimestamp(1_000_000_000L);
        // The base is set again first so the drag is measured from the same time; at density 1 its
        // 50 px come to 1,000,000 ms earlier.
        tl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 30, 0));
        tl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 30, 0));
        tl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 30, 0));
        assertTrue(Math.abs(loaded[0] - (1_000_000_000L - (long) (50 * msPerPx))) < 1000);
    }
}
