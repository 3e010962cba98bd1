/*
 * Drives the cloud-course features end to end under Robolectric: the tab's course grid, the course
 * detail with follow, schedule and playback, the "me" tab's paid and followed lists, and buying
 * through an order server. Server calls are stubbed by name with Fixture.function and stored rows
 * with Fixture.put, and a real HttpServer answers the order post. Each test seeds its stubs before
 * login so the screens read them on open. GlobalParams holds the shared course state, which setUp
 * and tearDown reset, and private fields of the screens are read through field().
 */
package com.torrevan.joycampus.teacher.cloudcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshWebView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.cloudcourse.BuyServiceActivityCloudCourse_;
import com.torrevan.joycampus.teacher.ui.cloudcourse.CloudCourseDetailActivity;
import com.torrevan.joycampus.teacher.ui.cloudcourse.CloudCourseFragment;
import com.torrevan.joycampus.teacher.ui.cloudcourse.CloudCourseOpenTimeActivity;
import com.torrevan.joycampus.teacher.ui.own.MyAttentionActivity_;
import com.torrevan.joycampus.teacher.ui.own.MyPaidCloudCourseActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CloudCourseTest {
    /**
     * Four courses for the tab. p1 has price '0' and p3 has no price, and both are expected in the
     * free group; p2 costs 30 and p4 costs 20.
     */
    private static final String COURSES = "[{objectId:'p1',title:'开学第一课',presenter:'王老师',price:'0',seriesId:'se1',mode:'1',deviceId:'d1',beginTime:1000,endTime:2000,schoolName:'阳光学校',className:'大一班'},"
            + "{objectId:'p2',title:'英语课',presenter:'李老师',price:'30',seriesId:'se2',mode:'1',deviceId:'d2',beginTime:1000,endTime:2000,schoolName:'阳光学校',className:'大一班'},"
            + "{objectId:'p3',title:'美术课',presenter:'赵老师',seriesId:'se3',mode:'0',deviceId:'d3',beginTime:1000,endTime:2000,schoolName:'阳光学校',className:'大二班'},"
            + "{objectId:'p4',title:'数学课',presenter:'孙老师',price:'20',seriesId:'se4',mode:'1',deviceId:'d4',beginTime:1000,endTime:2000,schoolName:'阳光学校',className:'大二班'}]";

    @Before
    public void setUp() {
        // These globals outlive a test, so each one is emptied so that bought, followed and camera
        // state starts clean.
        GlobalParams.lastSeletedSchoolInfo = null;
        GlobalParams.publicClassInfoMap.clear();
        GlobalParams.boughtMap.clear();
        GlobalParams.boughtCloudCourseList.clear();
        GlobalParams.followList.clear();
        GlobalParams.followedCloudCourseList.clear();
        GlobalParams.mCameras.clear();
        // a cached camera keeps the campus tab from pulling itself; the cloud tab is then pulled by hand
        GlobalParams.mCameras.add(new ClassCamera());
        // The PayTask hook is set so that payment answers "not paid" until a test says otherwise.
        PayTask.setAnswerPaidForTest(false);
    }

    @After
    public void tearDown() {
        PayTask.setAnswerPaidForTest(false);
        // One test installs MainThreadList instances in these globals, so fresh lists are put back
        // for the tests that follow.
        GlobalParams.boughtCloudCourseList = new java.util.ArrayList<>();
        GlobalParams.followedCloudCourseList = new java.util.ArrayList<>();
        // the tab is one fragment per process; this test's main screen is never destroyed, so take it off there
        android.support.v4.app.Fragment tab = CloudCourseFragment.getInstance();
        // The fragment is removed only while it is attached to a manager; a test that never opened
        // the tab leaves it detached.
        if (tab.getFragmentManager() != null) {
            tab.getFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
        }
    }

    /** Tab → detail (a priced course's record can't be watched) → follow → schedule. */
    @Test
    public void tabShowsTheSchoolsCoursesAndTheDetailFollowsAndSchedules() {
        Fixture.teacher();
        // The tab's grid and the course detail read these stubbed answers. se2 is returned as
        // bought, and the schedule has three day groups, the middle one empty.
        Fixture.function("getOpenCourseBySchoolId", COURSES);
        Fixture.function("getBoughtCloudCourseList", "[{seriesId:'se2',seriesEndTime:1893499200,price:'30',title:'英语课'}]");
        Fixture.function("checkUserSeriesAuth", "11001");
        Fixture.function("getCloudCourseRecordList", "[{objectId:'v1',title:'第一讲',mode:'1',deviceId:'d4',beginTime:1000,endTime:2000,price:'20',seriesId:'se4'}]");
        Fixture.function("getSeriesNewCourse", "[[{beginTime:1767258000,endTime:1767260700},{beginTime:1767265200,endTime:1767267900}],[],[{beginTime:1767344400,endTime:1767347100}]]");
        Fixture.put("JoyCampusFollow", "[]");
        Activity main = Fixture.login();
        main.findViewById(R.id.rb_cloud_course).performClick();
        Screen.run(500);
        View tab = main.findViewById(R.id.pull_to_refresh_web_view);
        ((PullToRefreshWebView) tab).doPullRefreshing(true, 0);
        // The pull is started by hand because setUp's cached camera keeps the tab from loading
        // itself.
        Screen.run(2000);

        // The grid's cells are built through its adapter and added to the tab's text, so course
        // titles that are not laid out still count.
        String text = Screen.text(tab) + cells(main);
        assertEquals("s1", GlobalParams.lastSeletedSchoolInfo.getSchoolId());
        assertTrue(text, text.contains("开学第一课") && text.contains("热门推荐") && text.contains("免费推荐"));
        assertTrue(text.indexOf("美术课") < text.indexOf("热门推荐")); // free first, then priced
        // se2 is in the bought answer, so it must end up in boughtMap, which the detail uses to
        // show the end date instead of a price.
        assertTrue(GlobalParams.boughtMap.containsKey("se2"));

        // no network: the pull says so and closes
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored and the later loads here still
        // succeed.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the pull must show the network toast and close without loading.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ((PullToRefreshWebView) tab).doPullRefreshing(true, 0);
        Screen.run(1000);
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(((PullToRefreshWebView) tab).isRefreshingOrLoading());
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);

        // bought course: its end date, no price
        Activity detail = open(main, "英语课");
        assertTrue(detail instanceof CloudCourseDetailActivity);
        String d = Screen.text(detail.getWindow().getDecorView());
        // For the bought se2 the detail shows the end date from the bought answer and no "￥30"
        // price.
        assertTrue(d, d.contains("2030年-01月-01日") && !d.contains("￥30"));
        detail.finish();

        // priced, not bought, not allowed: price shown, a record can't be watched
        detail = open(main, "数学课");
        d = Screen.text(detail.getWindow().getDecorView());
        assertTrue(d, d.contains("￥20/一学期"));
        // p4 is priced and not bought, so the detail shows its per-term price; its record list has
        // one row.
        assertEquals(1, ((StickyListHeadersListView) field(detail, "lv_rec_course")).getAdapter().getCount());
        // Tapping that record must refuse playback with the "needs payment" toast.
        clickRecord(detail, 0);
        assertEquals("此课程需要付费才可以观看", ShadowToast.getTextOfLatestToast());

        // follow, then unfollow
        detail.findViewById(R.id.follow).performClick();
        Screen.run(1000);
        String rows = Fixture.read(new File(Fixture.dir(), "JoyCampusFollow.json"));
        // Following writes a row that holds the series se4, the teacher r1 and the value "100",
        // the same followeeTypeId value the stored follow row in a later test carries.
        assertTrue(rows, rows.contains("se4") && rows.contains("r1") && rows.contains("\"100\""));
        assertTrue(GlobalParams.followList.contains("se4"));
        // The follow button's top drawable switches between the followed and unfollowed icons.
        assertEquals(R.drawable.icon_followed, icon(detail));
        detail.findViewById(R.id.follow).performClick();
        Screen.run(1000);
        assertFalse(Fixture.read(new File(Fixture.dir(), "JoyCampusFollow.json")).contains("se4"));
        assertFalse(GlobalParams.followList.contains("se4"));
        assertEquals(R.drawable.icon_unfollow, icon(detail));

        // schedule: one row a day, empty days dropped
        detail.findViewById(R.id.open_time_tv).performClick();
        Activity plan = Screen.run(1000);
        assertTrue(plan instanceof CloudCourseOpenTimeActivity);
        String p = Screen.text(plan.getWindow().getDecorView());
        // The three stubbed groups give two day rows with times shown around "--"; the empty group
        // is dropped and the no-plan text stays hidden.
        assertTrue(p, p.contains("2026-01-01") && p.contains("2026-01-02") && p.contains("--"));
        assertFalse(p.contains("此课程还没有计划"));
        plan.finish();
        // With no groups at all, the schedule has no rows and shows the no-plan text.
        Fixture.function("getSeriesNewCourse", "[]");
        detail.findViewById(R.id.open_time_tv).performClick();
        plan = Screen.run(1000);
        assertEquals(0, ((android.widget.ListView) field(plan, "open_time_lv")).getAdapter().getCount());
        assertTrue(Screen.text(plan.getWindow().getDecorView()).contains("此课程还没有计划"));
    }

    /** A free course's recording plays its pieces in order; live ends by its countdown; an empty stream says so. */
    @Test
    public void freeCoursePlaysRecordingAndLive() throws Exception {
        Fixture.teacher();
        // The playlist file stands in for every recorded piece, since the source answer is the
        // same for each request.
        File piece1 = playlist("a.m3u8");
        Fixture.function("checkUserSeriesAuth", "11001");
        Fixture.function("checkUserLoginAuth", "0");
        Fixture.function("getCloudCourseRecordList", "[{objectId:'v1',title:'第一讲',mode:'1',deviceId:'d1',beginTime:1000,endTime:2000,price:'0',seriesId:'se1'},"
                + "{objectId:'v2',title:'直播',mode:'0',deviceId:'d1',beginTime:1000,endTime:2000,price:'0',seriesId:'se1'}]");
        // Two pieces cover the record's span back to back, so the player queues the second piece
        // behind the first.
        Fixture.function("getOpenCourseVideo", "[[1000,1500],[1500,2000]]");
        Fixture.function("getVideoHlsvod", "{src:'file://" + piece1.getPath() + "'}");
        Fixture.login();
        Activity detail = Screen.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                CloudCourseDetailActivity.class).putExtra("selectPublicCamera", course("se1", "0", "1")));
        Screen.run(1000);
        assertTrue(Screen.text(detail.getWindow().getDecorView()).contains("免费"));

        String piece = "file://" + piece1.getPath();
        // videoSourceList is the detail's queue of pieces still to play, and mVideoSource is the
        // source now loaded.
        List<?> queue = (List<?>) field(detail, "videoSourceList");
        LivePlayerControl player = (LivePlayerControl) field(detail, "mPlayerCtrl");
        clickRecord(detail, 0);
        // The player starts asynchronously, so the wait is up to 5 s for the first piece to load
        // and play.
        Screen.runUntil(() -> piece.equals(field(detail, "mVideoSource")) && player.isPlaying(), 5000);
        assertEquals(piece, field(detail, "mVideoSource"));
        // One piece is left in the queue while the first plays.
        assertEquals(1, queue.size()); // the second piece waits for the first's end
        // The first piece's end takes the second off the queue, and playback continues.
        Screen.runUntil(() -> queue.isEmpty() && player.isPlaying(), 5000);
        assertTrue(queue.isEmpty() && player.isPlaying());

        // An empty stream address must give the network or cancelled toast rather than playback.
        Fixture.function("getOpenCourseLive", "{rtmp:'',leftTime:3}");
        clickRecord(detail, 1);
        Screen.run(1500);
        assertEquals("乐现君也不知怎么了，网络太慢或者视频分享已被取消", ShadowToast.getTextOfLatestToast());

        // the player's own waits (SystemClock.sleep) move the app's clock too: the end is far enough off to see the stream first
        Fixture.function("getOpenCourseLive", "{rtmp:'rtmp://live.example/s/d1',leftTime:10}");
        // With a real address the stream loads first, and the 10 s leftTime countdown later ends
        // it with the "course ended" toast; the wait allows up to 15 s.
        clickRecord(detail, 1);
        Screen.runUntil(() -> "rtmp://live.example/s/d1".equals(field(detail, "mVideoSource")), 5000);
        assertEquals("rtmp://live.example/s/d1", field(detail, "mVideoSource"));
        Screen.runUntil(() -> "课程播放结束".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("课程播放结束", ShadowToast.getTextOfLatestToast());
    }

    /** A recorded piece without a source shows the error panel; a piece the player can't open fetches the recording again. */
    @Test
    public void recordingFailuresShowTheErrorAndRetryTheRecording() throws Exception {
        Fixture.teacher();
        File piece1 = playlist("a.m3u8");
        Fixture.function("checkUserSeriesAuth", "11001");
        Fixture.function("checkUserLoginAuth", "0");
        Fixture.function("getCloudCourseRecordList", "[{objectId:'v1',title:'第一讲',mode:'1',deviceId:'d1',beginTime:1000,endTime:2000,price:'0',seriesId:'se1'}]");
        Fixture.function("getOpenCourseVideo", "[[1000,1500]]");
        // An answer with no src leaves the piece without a source, and the detail shows the error
        // panel with the spinner hidden.
        Fixture.function("getVideoHlsvod", "{}");
        Fixture.function("getOpenCourseLive", "{rtmp:'rtmp://live.example/s/d1',leftTime:10}");
        Fixture.login();
        Activity detail = Screen.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                CloudCourseDetailActivity.class).putExtra("selectPublicCamera", course("se1", "0", "1")));
        Screen.run(1000);

        clickRecord(detail, 0);
        Screen.run(1000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_error_info).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_refresh).getVisibility());

        // Points at a file that is never written, so the player cannot open it.
        String broken = "file://" + new File(Fixture.dir(), "none.m3u8").getPath();
        String piece = "file://" + piece1.getPath();
        Fixture.function("getVideoHlsvod", "{src:'" + broken + "'}");
        // "Try again" fetches the recording again and this time gets the unopenable source.
        detail.findViewById(R.id.tv_try_again).performClick();
        Screen.runUntil(() -> broken.equals(field(detail, "mVideoSource")), 5000);
        assertEquals(broken, field(detail, "mVideoSource"));
        // The stub is switched only after the bad source has loaded, so the refetch that follows
        // the player's failure gets the good file.
        Fixture.function("getVideoHlsvod", "{src:'" + piece + "'}");
        LivePlayerControl player = (LivePlayerControl) field(detail, "mPlayerCtrl");
        // Up to 8 s for that failure, the refetch and playback of the good piece.
        Screen.runUntil(() -> piece.equals(field(detail, "mVideoSource")) && player.isPlaying(), 8000);
        assertEquals(piece, field(detail, "mVideoSource"));
        assertTrue(player.isPlaying());
    }

    /** Followed and bought courses from the "me" tab: empty, then with rows that open the detail; the detail's buy button shows the price. */
    @Test
    public void paidAndFollowedListsAndBuyScreen() {
        // These lists record any add, addAll or clear made off the main thread while the screens
        // fill them.
        MainThreadList<com.torrevan.joycampus.common.bean.clazz.PublicClassInfo> paidRows = new MainThreadList<>();
        MainThreadList<com.torrevan.joycampus.common.bean.clazz.PublicClassInfo> followedRows = new MainThreadList<>();
        // They are installed as the globals the paid and followed screens read, and tearDown puts
        // plain lists back.
        GlobalParams.boughtCloudCourseList = paidRows;
        GlobalParams.followedCloudCourseList = followedRows;
        Fixture.teacher();
        Fixture.function("checkUserSeriesAuth", "11001");
        Fixture.function("getCloudCourseRecordList", "[]");
        Fixture.function("getBoughtCloudCourseList", "[]");
        Fixture.function("getFollowedCloudCourseList", "[]");
        Fixture.put("JoyCampusFollow", "[]");
        Activity main = Fixture.login();

        // The "me" tab holds the entries for the paid and followed screens.
        main.findViewById(R.id.rb_setting).performClick();
        Screen.run(300);
        main.findViewById(R.id.tv_paid_cloud_course).performClick();
        Activity paid = Screen.run(1500);
        assertTrue(paid instanceof MyPaidCloudCourseActivity_);
        // Both bought and followed answers start empty, so each screen shows its empty text.
        assertTrue(Screen.text(paid.getWindow().getDecorView()).contains("您还没有购买过任何课程"));
        paid.finish();
        main.findViewById(R.id.tv_attention_cloud_course).performClick();
        Activity followed = Screen.run(1500);
        assertTrue(followed instanceof MyAttentionActivity_);
        assertTrue(Screen.text(followed.getWindow().getDecorView()).contains("您还没有关注任何课程"));
        followed.finish();

        // The stubs are switched to one bought course and one followed course before the screens
        // are reopened, so the screens fetch again when they are opened.
        Fixture.function("getBoughtCloudCourseList", "[{seriesId:'se4',seriesEndTime:1893499200,price:'20',title:'数学课',subject:'数学',presenter:'孙老师',mode:'1'}]");
        Fixture.put("JoyCampusFollow", "[{objectId:'f1',roleId:'r1',followeeId:'se5',followeeTypeId:'100'}]");
        Fixture.function("getFollowedCloudCourseList", "[{seriesId:'se5',price:'20',title:'语文课',subject:'语文',presenter:'周老师',mode:'1'}]");
        main.findViewById(R.id.tv_paid_cloud_course).performClick();
        paid = Screen.run(1500);
        String pt = Screen.text(paid.getWindow().getDecorView());
        assertTrue(pt, pt.contains("孙老师") && !pt.contains("您还没有购买过任何课程"));
        android.widget.ListView list = paid.findViewById(R.id.listview);
        // A row view is made through the adapter and clicked, and the bought course's detail shows
        // its end date.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = Screen.run(500);
        assertTrue(detail instanceof CloudCourseDetailActivity);
        assertTrue(Screen.text(detail.getWindow().getDecorView()).contains("2030年-01月-01日"));
        detail.finish();

        main.findViewById(R.id.tv_attention_cloud_course).performClick();
        followed = Screen.run(1500);
        // The followed ids come from the stored follow rows, so followList is exactly [se5].
        assertEquals(Collections.singletonList("se5"), GlobalParams.followList);
        assertTrue(Screen.text(followed.getWindow().getDecorView()).contains("周老师"));
        list = followed.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        detail = Screen.run(500);
        assertTrue(Screen.text(detail.getWindow().getDecorView()).contains("￥20/一学期"));
        detail.findViewById(R.id.buy_tv).performClick();
        Activity buy = Screen.run(500);
        assertTrue(buy instanceof BuyServiceActivityCloudCourse_);
        assertTrue(Screen.text(buy.getWindow().getDecorView()).contains("20"));

        // the course is no longer followed: its id goes with it
        buy.finish();
        detail.finish();
        followed.finish();
        // Emptying the stored follow rows and reopening the screen must empty followList as well.
        Fixture.put("JoyCampusFollow", "[]");
        main.findViewById(R.id.tv_attention_cloud_course).performClick();
        Screen.run(1500);
        // This check covers every change made during the test, including the reloads at the end.
        assertTrue(GlobalParams.followList.isEmpty());
        // the lists the adapters read change only on the main thread
        assertFalse(paidRows.changedOffMain || followedRows.changedOffMain);
    }

    /** Notes a change made off the main thread. */
    private static class MainThreadList<E> extends java.util.ArrayList<E> {
        /**
         * volatile, so that a write from a background thread is seen by the test thread.
         */
        volatile boolean changedOffMain;

        private void check() {
            // Looper.myLooper() is null on a thread with no looper, and that also counts as off
            // the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                changedOffMain = true;
            }
        }

        @Override
        public boolean add(E e) {
            check();
            return super.add(e);
        }

        @Override
        public boolean addAll(Collection<? extends E> c) {
            check();
            return super.addAll(c);
        }

        @Override
        public void clear() {
            check();
            super.clear();
        }
    }

    /** Buying: the order is posted to the order server; unpaid, an order error, then paid → the detail shows bought. */
    @Test
    public void buyCourseThroughTheOrderServer() throws Exception {
        Fixture.teacher();
        Fixture.function("checkUserSeriesAuth", "11001");
        Fixture.function("getCloudCourseRecordList", "[]");
        Fixture.function("getSeriesCourseEndTime", "{status:'ok',endTime:1893499200}");
        Fixture.put("orderSeries", "[{objectId:'o1',payStatus:2}]");
        // An order answer with a signature and order info, which the pay step passes on to
        // PayTask.
        String ok = "{\"status\":\"ok\",\"zfbSign\":\"s+g=\",\"zfbOrderInfo\":{\"out_trade_no\":\"\\\"o1\\\"\",\"subject\":\"数学课\","
                + "\"body\":\"一学期\",\"total_fee\":\"20\",\"notify_url\":\"http://www.vendor.example/notify.php\"}}";
        // Held in an array so the server's lambda reads whichever answer the test puts in later.
        String[] answer = {ok};
        List<String> posted = new java.util.ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Records each posted body and answers with the current answer as JSON, with its length
        // known ahead of time.
        server.createContext("/createorder.php", ex -> {
            posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            Fixture.login();
            Activity detail = Screen.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    CloudCourseDetailActivity.class).putExtra("selectPublicCamera", course("se4", "20", "1")));
            Screen.run(500);
            detail.findViewById(R.id.buy_tv).performClick();
            Activity buy = Screen.run(500);
            assertTrue(buy instanceof BuyServiceActivityCloudCourse_);

            buy.findViewById(R.id.btn_buy).performClick();
            Screen.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            // Exactly one post went out, with the user, pay mode and series as form fields.
            assertEquals(Collections.singletonList("userId=u1&payMode=zfb&seriesId=se4"), posted);

            // An error answer must stop before payment, with the "create order failed" toast.
            answer[0] = "{\"status\":\"error\",\"retCode\":1}";
            buy.findViewById(R.id.btn_buy).performClick();
            Screen.runUntil(() -> "创建订单失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());

            answer[0] = ok;
            // With the hook answering paid, the buy screen finishes and se4 is added to boughtMap.
            PayTask.setAnswerPaidForTest(true);
            buy.findViewById(R.id.btn_buy).performClick();
            Screen.runUntil(() -> buy.isFinishing() && GlobalParams.boughtMap.containsKey("se4"), 8000);
            assertEquals("服务购买成功", ShadowToast.getTextOfLatestToast());
            assertTrue(buy.isFinishing());
            String d = Screen.text(detail.getWindow().getDecorView());
            // The detail behind now shows the bought end date and no price.
            assertTrue(d, d.contains("2030年-01月-01日") && !d.contains("￥20/一学期"));
        } finally {
            PayTask.setAnswerPaidForTest(false);
            // The server is stopped and the hook reset even when an assertion fails, so port 80
            // and PayTask are free for the next test.
            server.stop(0);
        }
    }

    /**
     * Builds the course the detail screens open. Only series, price and mode vary between tests;
     * the title, presenter, device and times are fixed.
     */
    private static com.torrevan.joycampus.common.bean.clazz.PublicClassInfo course(String seriesId, String price, String mode) {
        com.torrevan.joycampus.common.bean.clazz.PublicClassInfo i = new com.torrevan.joycampus.common.bean.clazz.PublicClassInfo();
        i.setSeriesId(seriesId);
        i.setPrice(price);
        i.setMode(mode);
        i.setTitle("数学课");
        i.setPresenter("孙老师");
        i.setDeviceID("d1");
        i.setBegintime("1000");
        i.setEndtime("2000");
        return i;
    }

    private static int icon(Activity detail) {
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top icon. Its
        // shadow gives the resource it was loaded from.
        return org.robolectric.Shadows.shadowOf(((TextView) detail.findViewById(R.id.follow)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static File playlist(String name) throws IOException {
        File f = new File(Fixture.dir(), name);
        // A minimal one-entry HLS playlist with an end marker.
        Files.write(f.toPath(), "#EXTM3U\n#EXTINF:1,\nseg.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The grid's cells (headers and courses) as its adapter makes them. */
    private static List<View> cellViews(Activity main) {
        // Each cell is made fresh through the adapter with no view to reuse, so this holds whether
        // or not the grid is laid out.
        android.widget.GridView grid = main.findViewById(R.id.class_gv);
        List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(grid.getAdapter().getView(i, null, grid));
        }
        return out;
    }

    private static String cells(Activity main) {
        StringBuilder sb = new StringBuilder();
        for (View v : cellViews(main)) {
            sb.append(Screen.text(v));
        }
        return sb.toString();
    }

    /**
     * Finds the cell that holds a TextView with exactly this title, clicks it, and returns the
     * screen that comes up.
     */
    private static Activity open(Activity main, String title) {
        for (View cell : cellViews(main)) {
            View v = find(cell, title);
            if (v != null) {
                // The click is handled by the nearest ancestor with a listener. The climb stops at
                // the cell itself, which is then clicked even if it has no listener.
                while (!v.hasOnClickListeners() && v != cell) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return Screen.run(1500);
            }
        }
        // No cell shows this title.
        throw new AssertionError(title);
    }

    private static View find(View v, String text) {
        // contentEquals compares a CharSequence, so styled text matches as well.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void clickRecord(Activity detail, int position) {
        StickyListHeadersListView lv = (StickyListHeadersListView) field(detail, "lv_rec_course");
        // The item click goes to the wrapped list, and the position doubles as the row id.
        lv.getWrappedList().performItemClick(null, position, position);
        Screen.run(300);
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // on that exact class and not a superclass.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
