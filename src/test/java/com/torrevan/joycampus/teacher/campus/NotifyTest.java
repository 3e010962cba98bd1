/*
 * Exercises the teacher app's campus notice screens under Robolectric against fixture data: a real
 * login, then the notice list, its detail, deletion, paging and the publish and edit screen. Each
 * test calls login() first and notices() to seed the stored notices and receipts that the screens
 * read when they open. GlobalParams.kinNotiList is the list the screens share, and ids() renders
 * it for assertions; store() and find() read back what the app wrote to the fixture's JSON files.
 * Screens are started by Intent and stepped with Screen.run, and result() hands one screen's
 * result to another by hand.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import android.widget.CheckBox;
import android.widget.TextView;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.toggle.ToggleButton;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import org.robolectric.util.ReflectionHelpers;
import de.greenrobot.event.EventBus;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.ui.campus.BigImgViewerActivity;
import com.torrevan.joycampus.teacher.ui.campus.CampusNotifyActivity;
import com.torrevan.joycampus.teacher.ui.campus.CampusNotifyDetailActivity;
import com.torrevan.joycampus.teacher.ui.campus.CampusNotifyPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    /**
     * Logs the teacher in on the real login screen and stops where the main screen would start; the campus tab's
     * buttons start the screens with a plain Intent, which the tests then start.
     */
    static void login() {
        // Both lists are process-wide statics, so they are emptied first; otherwise rows from an
        // earlier test would still show in the next one.
        GlobalParams.kinNotiList.clear();
        GlobalParams.homeworkInfoList.clear();
        Fixture.teacher();
        // Teacher r1 teaches classes c1 and c2 in school s1, and the notice filtering and the
        // receiver names in the tests depend on this. A notice aimed at c3 belongs to neither
        // class.
        Fixture.put("TeacherRelation", "[{objectId:'tr1',teacherId:'r1',classId:'c1',schoolId:'s1'},"
                + "{objectId:'tr2',teacherId:'r1',classId:'c2',schoolId:'s1'}]");
        Screen.launch();
        Activity a = Screen.run(1000);
        ((EditText) a.findViewById(R.id.et_phoneNumber)).setText(Fixture.PHONE);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(Fixture.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Waits on the wall clock for up to 30 s, settling 100 ms each round, for the Intent that
        // starts MainActivity2; the main screen itself is never started.
        long end = System.currentTimeMillis() + 30000;
        Intent next = null;
        while (System.currentTimeMillis() < end) {
            Screen.settle(100);
            // getNextStartedActivity removes the Intent it returns, so any Intent that is not for
            // MainActivity2 is dropped while polling.
            next = shadowOf(app).getNextStartedActivity();
            // A component can be null for an implicit Intent, so it is checked before its class
            // name is read.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity2.class.getName())) {
                return;
            }
        }
        // Reports the last Intent popped, which is null if nothing was started at all.
        throw new AssertionError("not logged in: " + next);
    }

    /**
     * Starts the given screen on its own, outside any flow, and returns whatever activity is in
     * front after 2 s of running.
     */
    static Activity open(Class<?> cls) {
        Screen.start(new Intent(RuntimeEnvironment.getApplication(), cls));
        return Screen.run(2000);
    }

    /**
     * Builds one notice in the lenient JSON that fastjson accepts, with single quotes and bare
     * keys. With null classes the joyclassId key is left out, which makes the notice whole-school.
     * day is placed after a fixed "0", so only 1 to 9 keep the timestamp valid; createdAt and
     * updatedAt are always equal.
     */
    static String row(String id, String author, String classes, int status, boolean receipt, int day) {
        return "{objectId:'" + id + "',schoolId:'s1',authorId:'" + author + "',title:'标题" + id + "',detail:'内容" + id + "',"
                + (classes == null ? "" : "joyclassId:" + classes + ",") + "status:" + status + ",needReceipt:" + receipt
                + ",createdAt:'2026-01-0" + day + "T03:04:05.000Z',updatedAt:'2026-01-0" + day + "T03:04:05.000Z'}";
    }

    static void notices() {
        // Seeds seven notices. n3 targets c3, which is not one of r1's classes; n7 is in school
        // s2. n4 is another author's with status 0, and n5 and n6 are r1's own. n2's classes
        // argument also carries an imglist with two files, spliced into the object. For r1 the
        // expected list is n6, n5, n2, n1, with the larger day first.
        Fixture.put("SchoolDyArticle", "[" + row("n1", "r2", null, 1, false, 1) + "," + row("n2", "r2",
                "['c1'],imglist:[{__type:'File',url:'file:///tmp/n2a.png'},{__type:'File',url:'file:///tmp/n2b.png'}]", 1, false, 2) + ","
                + row("n3", "r2", "['c3']", 1, false, 3) + "," + row("n4", "r2", null, 0, false, 4) + ","
                + row("n5", "r1", "['c1']", 0, true, 5) + "," + row("n6", "r1", null, 2, false, 6)
                + ",{objectId:'n7',schoolId:'s2',title:'x',detail:'y',status:1}]");
        // Two receipts on n5, one from c1 and one from c3. Only the c1 one falls in r1's classes.
        Fixture.put("Receipt", "[{objectId:'x1',articleId:'n5',joyClassId:'c1',babyId:'b1'},"
                + "{objectId:'x2',articleId:'n5',joyClassId:'c3',babyId:'b9'}]");
    }

    /** Lays the screen out (saving a PNG of it) and returns its visible text. */
    static String shown(Activity a, String name) {
        try {
            Screen.png(a, new File(System.getProperty("java.io.tmpdir"), name + ".png"));
        } catch (Exception e) {
            // A failed PNG write fails the test rather than being passed over.
            throw new IllegalStateException(e);
        }
        return text(a);
    }

    static String text(Activity a) {
        return Screen.text(a.getWindow().getDecorView());
    }

    static ListView list(Activity a) {
        // The view id holds the pull-to-refresh wrapper; the rows and their clicks live on the
        // ListView inside it.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_notification)).getRefreshableView();
    }

    static void result(Activity from, Activity to, int request) {
        // onActivityResult is protected, so it is called by reflection. It receives the request
        // code the caller chooses and the result code and Intent that from recorded when it
        // finished. The 1500 ms run lets any reload it starts complete.
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, request),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(from).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
        Screen.run(1500);
    }

    static String store(String cls) {
        // Reads the whole fixture file for one stored class as text, so assertions see exactly
        // what the app saved.
        return Fixture.read(new File(Fixture.dir(), cls + ".json"));
    }

    static void confirm() {
        // Needs a dialog to have been shown; the latest one's positive button is the confirm in
        // every delete path here.
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void browseOpenAndDeleteFromDetail() {
        login();
        notices();
        Activity a = open(CampusNotifyActivity.class);
        String t = text(a);
        // whole school by others (published), others' for my classes, all of mine; newest first
        assertEquals("[n6, n5, n2, n1]", ids());
        // The texts cover a title, a body, each status label and the "(1)" count, which matches
        // n5's single receipt in r1's classes.
        assertTrue(t, t.contains("标题n6") && t.contains("内容n2") && t.contains("审核中") && t.contains("退回")
                && t.contains("已发布") && t.contains("(1)"));
        ListView lv = list(a);
        // another's notice: no delete
        lv.performItemClick(null, 2, 0);
        Activity d = Screen.run(1000);
        assertEquals(CampusNotifyDetailActivity.class, d.getClass());
        assertTrue(text(d).contains("标题n2") && text(d).contains("内容n2"));
        assertFalse(d.findViewById(R.id.tv_delete).isShown());
        // its photos: a tap opens the full-screen viewer at that photo
        assertTrue(d.findViewById(R.id.img2).isShown());
        assertFalse(d.findViewById(R.id.img3).isShown());
        d.findViewById(R.id.img2).performClick();
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BigImgViewerActivity.class.getName(), big.getComponent().getClassName());
        // currentIndex is zero-based, so tapping img2 opens the viewer at 1, the second of n2's
        // two photos.
        assertEquals(1, big.getIntExtra("currentIndex", -1));
        assertEquals("[file:///tmp/n2a.png, file:///tmp/n2b.png]", big.getStringArrayListExtra("imgUrl").toString());
        // mine: delete from the detail, the list reloads
        Screen.start(new Intent(a, CampusNotifyDetailActivity.class).putExtra("position", 1)
                .putExtra("notifyDetailCouldShowDeleteIcon", true));
        // The detail is started with only a position, 1, which is n5 in kinNotiList, plus the flag
        // that lets it show delete. It reads the notice from the shared list by that index.
        d = Screen.run(500);
        assertTrue(text(d).contains("标题n5"));
        d.findViewById(R.id.tv_delete).performClick();
        confirm();
        Screen.run(1500);
        assertTrue(d.isFinishing());
        assertFalse(store("SchoolDyArticle").contains("n5"));
        // Hands the finished detail's result to the list with request code 203; the list then
        // reloads without n5.
        result(d, a, 203);
        assertEquals("[n6, n2, n1]", ids());
    }

    @Test
    public void deleteFromListAndPaging() {
        login();
        notices();
        Activity a = open(CampusNotifyActivity.class);
        ListView lv = list(a);
        // only my own rows carry edit/delete
        assertFalse(lv.getAdapter().getView(2, null, lv).findViewById(R.id.edit_ll).getVisibility() == android.view.View.VISIBLE);
        // Row 0 is n6, r1's own. A fresh row view is made so that its delete button can be clicked
        // directly.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.del).performClick();
        confirm();
        Screen.run(1500);
        assertEquals("[n5, n2, n1]", ids());
        // The stored file may quote ids either way, so both quote styles are checked for n6.
        assertFalse(store("SchoolDyArticle").contains("'n6'") || store("SchoolDyArticle").contains("\"n6\""));
        assertEquals(3, lv.getAdapter().getCount());
        // pull up after the delete: an older notice joins the end of the shorter list
        com.alibaba.fastjson.JSONArray left = JSON.parseArray(store("SchoolDyArticle"));
        // n0 has an updatedAt older than every stored notice, so a pull-up must add it after n1.
        left.add(JSON.parseObject("{objectId:'n0',schoolId:'s1',authorId:'r2',title:'t',detail:'d',status:1,updatedAt:'2025-12-31T00:00:00.000Z'}"));
        Fixture.put("SchoolDyArticle", left.toJSONString());
        // startLoading is not public, so the pull-up load is triggered by reflection, as a user's
        // pull-up would.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, a.findViewById(R.id.lv_notification), "startLoading");
        Screen.run(1500);
        assertEquals("[n5, n2, n1, n0]", ids());

        // paging: 20 a page, newest first; pull up adds the rest, then says there is no more
        StringBuilder rows = new StringBuilder("[");
        // i from 10 to 32 gives 23 rows, p10 to p32, with day i - 9 padded to two digits (01 to
        // 23), so p32 is the newest and p10 the oldest.
        for (int i = 10; i < 33; i++) {
            rows.append(i > 10 ? "," : "").append("{objectId:'p").append(i).append("',schoolId:'s1',authorId:'r2',title:'t',detail:'d',status:1,"
                    + "updatedAt:'2026-02-").append(String.format("%02d", i - 9)).append("T00:00:00.000Z'}");
        }
        Fixture.put("SchoolDyArticle", rows.append("]").toString());
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_notification);
        // A pull-down reload replaces the list with the first page: 20 rows, p32 down to p13.
        ptr.doPullRefreshing(true, 0);
        Screen.run(1500);
        assertEquals(20, GlobalParams.kinNotiList.size());
        assertEquals("p32", GlobalParams.kinNotiList.get(0).getArticleID());
        // The next pull-up brings the remaining 3, p12 to p10, which gives 23 rows with p10 at
        // index 22.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, ptr, "startLoading");
        Screen.run(1500);
        assertEquals(23, GlobalParams.kinNotiList.size());
        assertEquals("p10", GlobalParams.kinNotiList.get(22).getArticleID());
        // A third pull-up finds nothing older: the size stays at 23 and the "no more" toast
        // appears.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, ptr, "startLoading");
        Screen.run(1500);
        assertEquals(23, GlobalParams.kinNotiList.size());
        assertEquals("没有更多的校园通知啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishChecksThenSavesAndEditSavesBack() {
        login();
        Activity list = open(CampusNotifyActivity.class);
        // No notices are seeded yet and login() emptied the shared list, so the list opens with
        // nothing in it.
        assertEquals(0, GlobalParams.kinNotiList.size());
        Activity p = open(CampusNotifyPublishActivity.class);
        // the list behind, still empty, hears the refresh that a taken photo (or a reminder push) posts
        EventBus.getDefault().post(new RefreshListViewEvent());
        // The refresh event is posted while the store is still empty, and only afterwards are the
        // notices seeded; the later reload after saving is what brings them in.
        Screen.run(100);
        notices();
        TopBarView bar = (TopBarView) p.findViewById(R.id.topBarView);
        // Saving with no title stops at the title toast, and with a title but no body at the body
        // toast; the order of the two checks is fixed.
        bar.getRightBtn().performClick();
        Screen.run(300);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_title)).setText("运动会");
        bar.getRightBtn().performClick();
        Screen.run(300);
        assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_notify_content)).setText("周五开运动会");
        // recipients: class c2 only
        p.findViewById(R.id.rl_receiver).performClick();
        // Tapping the receiver row opens the class picker, and the activity in front is taken as
        // that picker.
        Activity s = Screen.run(1500);
        ListView classes = (ListView) s.findViewById(R.id.lv_my_class);
        ((CheckBox) classes.getAdapter().getView(1, null, classes).findViewById(R.id.ck_select_dest)).setChecked(true);
        // Row 1 is c2, which the picker names 大二班.
        Screen.run(500);
        // scrolling hands c2's row to another class: c2 stays ticked
        classes.getAdapter().getView(0, classes.getAdapter().getView(1, null, classes), classes);
        ((TopBarView) s.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(300);
        // After the picker's confirm, the receiver text on the publish screen shows only c2's
        // name.
        assertEquals("大二班", ((TextView) p.findViewById(R.id.tv_receiver)).getText().toString().trim());
        ((ToggleButton) p.findViewById(R.id.receipt_btn)).toggleOn();
        bar.getRightBtn().performClick();
        // Saving finishes the publish screen and writes a new row to the store.
        Screen.run(2000);
        assertTrue(p.isFinishing());
        JSONObject saved = find("SchoolDyArticle", "运动会");
        // The stored row keeps the one chosen class, the receipt toggle as true, status 1, and r1
        // as author.
        assertEquals("[\"c2\"]", saved.getJSONArray("joyclassId").toJSONString());
        assertEquals(true, saved.getBoolean("needReceipt"));
        assertEquals(1, saved.getIntValue("status"));
        assertEquals("r1", saved.getString("authorId"));
        // The list reloads through request code 201. The new notice is the newest, so it comes
        // first, ahead of n6.
        result(p, list, 201);
        assertEquals(saved.getString("objectId"), GlobalParams.kinNotiList.get(0).getArticleID());

        // edit n5 (mine, receipts asked), here for both my classes listed in another order:
        // pre-filled, saved back, its receipts dropped
        GartenNotifyInfo n5 = GlobalParams.kinNotiList.get(2);
        // After that reload the list is the new notice, n6, n5, n2, n1, so index 2 is n5.
        assertEquals("n5", n5.getArticleID());
        // The classes are given in reverse order to check that the edit screen lists and saves
        // them in the picker's order, c1 then c2.
        n5.setClassIdList(new ArrayList<>(Arrays.asList("c2", "c1")));
        // The edit screen receives the notice itself as an extra, together with the whereComeFrom
        // value 202.
        Screen.start(new Intent(list, CampusNotifyPublishActivity.class).putExtra("whereComeFrom", 202).putExtra("gartenNotify", n5));
        Activity e = Screen.run(1000);
        assertEquals("标题n5", ((EditText) e.findViewById(R.id.et_title)).getText().toString());
        assertEquals("内容n5", ((EditText) e.findViewById(R.id.et_notify_content)).getText().toString());
        // The receivers read c1's name then c2's, although the notice listed c2 first.
        assertEquals("大一班 大二班", ((TextView) e.findViewById(R.id.tv_receiver)).getText().toString().trim());
        assertTrue(((ToggleButton) e.findViewById(R.id.receipt_btn)).isToggleOn());
        ((EditText) e.findViewById(R.id.et_title)).setText("新标题");
        ((ToggleButton) e.findViewById(R.id.receipt_btn)).toggleOff();
        ((TopBarView) e.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(2000);
        JSONObject edited = find("SchoolDyArticle", "新标题");
        assertEquals("n5", edited.getString("objectId"));
        // The edit saves back over n5 rather than adding a row, and the class order becomes c1,
        // c2.
        assertEquals("[\"c1\",\"c2\"]", edited.getJSONArray("joyclassId").toJSONString());
        assertEquals(false, edited.getBoolean("needReceipt"));
        // Turning receipts off removes every receipt of n5 from the store, the c3 one included.
        assertFalse(store("Receipt").contains("n5"));
    }

    /**
     * Returns the first stored row with that exact title. When none matches, the failure message
     * shows the whole file.
     */
    static JSONObject find(String cls, String title) {
        for (Object o : JSON.parseArray(store(cls))) {
            if (title.equals(((JSONObject) o).getString("title"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(title + " not in " + store(cls));
    }

    /**
     * Renders the shared list's article ids like List.toString, for example "[n6, n5, n2, n1]", so
     * that assertions compare one string.
     */
    static String ids() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < GlobalParams.kinNotiList.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(GlobalParams.kinNotiList.get(i).getArticleID());
        }
        return sb.append("]").toString();
    }
}
