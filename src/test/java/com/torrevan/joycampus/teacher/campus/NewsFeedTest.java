/*
 * Exercises the campus news feed (CampusDynamicActivity2) under Robolectric, opened from the
 * campus tab after Fixture.login. The feed shows BabyDyArticle records seeded as lenient JSON
 * strings and loads them a page at a time. It offers delete and comment controls per row and
 * writes deletions and comments back to the JSON files under Fixture.dir(). The helpers build
 * records, open the feed with a second teacher r9 whose nickname names other authors, and find
 * rows by their text among the list's laid-out children. Paging is driven by calling the hidden
 * startLoading by reflection, and refresh by doPullRefreshing.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.CampusDynamicActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Campus news (CampusDynamicActivity2) opened from the campus tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    static String article(String id, String author, String classes, String detail, int day) {
        // %02d pads the day, so day 3 gives "...-03T...". updatedAt and createdAt share the value,
        // and a larger day is a newer item.
        String t = String.format("'2026-01-%02dT03:04:05.000Z'", day);
        // A null classes leaves out joyclassId. Otherwise the value is inserted verbatim, so it
        // must already be an array literal such as "['c1']". Single quotes and unquoted keys rely
        // on the parser accepting lenient JSON.
        return "{objectId:'" + id + "',authorId:'" + author + "',schoolId:'s1'," + (classes == null ? "" : "joyclassId:" + classes + ",")
                + "detail:'" + detail + "',updatedAt:" + t + ",createdAt:" + t + "}";
    }

    /** Logs in and opens the news from the campus tab; TeacherRole also holds a second teacher r9. */
    static Activity openNews() {
        Activity a = Fixture.login();
        // r1 is the logged-in teacher, matched by the fixture phone. r9 has only a nickname and is
        // used as the author of other teachers' items and comments.
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + Fixture.PHONE
                + "',nickname:'张老师',isLock:0},{objectId:'r9',nickname:'李老师'}]");
        a.findViewById(R.id.tv_baby_trend).performClick();
        a = Screen.run(2000);
        assertEquals(CampusDynamicActivity2.class, a.getClass());
        return a;
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_campus_dynamic)).getRefreshableView();
    }

    static View row(Activity a, String text) {
        ListView lv = list(a);
        // Only children that are laid out are searched, so a row that is deleted or scrolled away
        // gives null, which the tests use to show that an item is gone.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Screen.text(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void browsePagesNewestFirst() throws Exception {
        // A newer item meant only for c2. The teacher's feed must not show it even though it would
        // sort first.
        StringBuilder sb = new StringBuilder("[" + article("x", "r9", "['c2']", "别班", 30));
        for (int i = 1; i <= 25; i++) {
            // Even-numbered items carry c1 and odd ones carry no class. All are visible, so 25
            // items qualify.
            sb.append(',').append(article("a" + i, "r9", i % 2 == 0 ? "['c1']" : null, "第" + i + "条", i));
        }
        Fixture.put("BabyDyArticle", sb.append(']').toString());
        Activity a = openNews();
        ListView lv = list(a);
        // The first load shows one page of 20, out of 25 items.
        assertEquals(20, lv.getAdapter().getCount());
        // Newest first: the item from day 25 is on top, and its author r9 is shown by nickname.
        assertTrue(Screen.text(lv.getChildAt(0)).contains("第25条"));
        assertTrue(Screen.text(lv.getChildAt(0)).contains("李老师"));
        assertFalse(Screen.text(lv).contains("别班"));

        PullToRefreshListView ptr = a.findViewById(R.id.lv_campus_dynamic);
        // startLoading is declared on the list's superclass and is not reachable from here, so the
        // pull-up load is started through reflection.
        Method up = ptr.getClass().getSuperclass().getDeclaredMethod("startLoading");
        up.setAccessible(true);
        up.invoke(ptr);
        Screen.run(2000);
        // The second page appends the remaining 5 items: 20 + 5 = 25.
        assertEquals(25, lv.getAdapter().getCount());
        // pull down: the first page again; then a pull up appends the rest once more
        ptr.doPullRefreshing(true, 0);
        Screen.run(2000);
        // A pull-down replaces the list with the first page instead of adding to it.
        assertEquals(20, lv.getAdapter().getCount());
        up.invoke(ptr);
        Screen.run(2000);
        assertEquals(25, lv.getAdapter().getCount());
    }

    @Test
    public void emptyFeedOffersPublish() {
        Fixture.put("BabyDyArticle", "[]");
        Activity a = openNews();
        View empty = list(a).getEmptyView();
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(Screen.text(empty).contains("发布动态"));
    }

    @Test
    public void deleteMineAndComment() {
        // a1 is by r1, the logged-in teacher, and has no class. a2 is by r9 for c1. The one seeded
        // comment, m1, is a plain comment (type "1") by r9 on a2.
        Fixture.put("BabyDyArticle", "[" + article("a1", "r1", null, "我的新闻", 1) + "," + article("a2", "r9", "['c1']", "别人的新闻", 2) + "]");
        Fixture.put("TorrevanComment", "[{objectId:'m1',sourceId:'a2',sourceTypeId:'1',comment:'你好',replyerId:'r9',replyerRoleType:'2',commentTypeId:'1',createdAt:'2026-01-03T04:00:00.000Z'}]");
        Activity a = openNews();
        View other = row(a, "别人的新闻");
        // The delete control time_or_del shows only on the teacher's own items.
        assertEquals(View.GONE, other.findViewById(R.id.time_or_del).getVisibility());
        View mine = row(a, "我的新闻");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.time_or_del).getVisibility());
        mine.findViewById(R.id.time_or_del).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The delete is confirmed in the dialog the control opens.
        d.findViewById(R.id.btn_positive).performClick();
        Screen.run(2000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(a, "我的新闻"));
        // The item is removed from the stored file as well as from the list.
        assertFalse(Fixture.read(new java.io.File(Fixture.dir(), "BabyDyArticle.json")).contains("a1"));

        // a new comment on the other item
        EditText et = a.findViewById(R.id.et_comment_really);
        // The comment field in a row only opens the shared input bar at the bottom of the screen,
        // where the text is typed.
        row(a, "别人的新闻").findViewById(R.id.et_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_comment_really).getVisibility());
        et.setText("写得好");
        a.findViewById(R.id.tv_send_comment_really).performClick();
        Screen.run(1000);
        other = row(a, "别人的新闻");
        // The count goes from 1 to 2: m1 plus the new comment.
        assertEquals("2", ((TextView) other.findViewById(R.id.tv_comment_count)).getText().toString());
        assertTrue(Screen.text(other).contains("张老师 : 写得好"));

        // a reply to the other teacher's comment
        ListView comments = other.findViewById(R.id.lv_comment);
        // Tapping r9's comment turns the next send into a reply to him, which the hint shows.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        assertEquals("回复李老师:", et.getHint().toString());
        et.setText("谢谢");
        a.findViewById(R.id.tv_send_comment_really).performClick();
        Screen.run(1000);
        other = row(a, "别人的新闻");
        assertTrue(Screen.text(other).contains("张老师 回复 李老师 : 谢谢"));
        String stored = Fixture.read(new java.io.File(Fixture.dir(), "TorrevanComment.json"));
        assertTrue(stored.contains("\"replyeeId\":\"r9\""));
        // The reply is stored with replyeeId r9 and commentTypeId "2", where a plain comment uses
        // "1".
        assertTrue(stored.contains("\"commentTypeId\":\"2\""));

        // copy, then delete my first comment
        comments = other.findViewById(R.id.lv_comment);
        // Child 1 is the teacher's plain comment: m1 comes first, then the new comment, then the
        // reply.
        comments.performItemClick(comments.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("写得好", cm.getPrimaryClip().getItemAt(0).getText().toString());
        comments.performItemClick(comments.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Screen.run(1000);
        other = row(a, "别人的新闻");
        // The count stays 2 after the delete: m1 plus the reply.
        assertEquals("2", ((TextView) other.findViewById(R.id.tv_comment_count)).getText().toString());
        assertFalse(Screen.text(other).contains("写得好"));
        assertFalse(Fixture.read(new java.io.File(Fixture.dir(), "TorrevanComment.json")).contains("写得好"));

        // a newer item without comments takes the top row: it shows no count of its own
        Fixture.put("BabyDyArticle", "[" + article("a2", "r9", "['c1']", "别人的新闻", 2) + "," + article("a3", "r9", null, "新的新闻", 5) + "]");
        ((PullToRefreshListView) a.findViewById(R.id.lv_campus_dynamic)).doPullRefreshing(true, 0);
        Screen.run(2000);
        // The new item's row shows the placeholder "评论" and not a count left over from the item
        // that row showed before.
        assertEquals("评论", ((TextView) row(a, "新的新闻").findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("2", ((TextView) row(a, "别人的新闻").findViewById(R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void commentsNameTheirReplyees() {
        Fixture.put("BabyDyArticle", "[" + article("a1", "r9", null, "运动会", 1) + "]");
        // a reply to a pupil, and a reply whose role type is stored as a number
        Fixture.put("TorrevanComment", "[{objectId:'m1',sourceId:'a1',sourceTypeId:'1',comment:'真棒',replyerId:'r9',replyerRoleType:'2',"
                + "replyeeId:'p1',replyeeRoleType:'16',replyeeBabyRoleId:'b1',commentTypeId:'2',createdAt:'2026-01-03T04:00:00.000Z'},"
                + "{objectId:'m2',sourceId:'a1',sourceTypeId:'1',comment:'谢谢',replyerId:'r9',replyerRoleType:'2',"
                + "replyeeId:'r1',replyeeRoleType:2,commentTypeId:'2',createdAt:'2026-01-03T05:00:00.000Z'}]");
        Activity a = openNews();
        View r = row(a, "运动会");
        assertNotNull(r);
        assertTrue(Screen.text(r).contains("李老师 回复 小明 : 真棒"));
        // A replyeeRoleType stored as the number 2 still names the teacher r1, like the string
        // "2".
        assertTrue(Screen.text(r).contains("李老师 回复 张老师 : 谢谢"));
    }

    @Test
    public void rowsShowTheirOwnText() {
        // a1 has an empty detail, and as the older item it is in the second row.
        Fixture.put("BabyDyArticle", "[" + article("a1", "r9", null, "", 1) + "," + article("a2", "r9", null, "第二条", 2) + "]");
        Activity a = openNews();
        ListView lv = list(a);
        // a newer item: the row that showed the item without text now shows one with text
        Fixture.put("BabyDyArticle", "[" + article("a1", "r9", null, "", 1) + "," + article("a2", "r9", null, "第二条", 2) + ","
                + article("a3", "r9", null, "第三条", 3) + "]");
        ((PullToRefreshListView) a.findViewById(R.id.lv_campus_dynamic)).doPullRefreshing(true, 0);
        Screen.run(2000);
        assertEquals(3, lv.getAdapter().getCount());
        // Before the refresh, the second row showed a1, which has no text. Now a3 is on top, so
        // that row shows a2 and its text view must be filled and visible again.
        TextView des = lv.getChildAt(1).findViewById(R.id.des);
        assertEquals("第二条", des.getText().toString());
        assertEquals(View.VISIBLE, des.getVisibility());
    }

    @Test
    public void pagesFollowTheListShownAgain() throws Exception {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= 45; i++) {
            // item i on day i of the year
            String t = String.format("'2026-%02d-%02dT03:04:05.000Z'", 1 + (i - 1) / 28, 1 + (i - 1) % 28);
            // The record is built for day 1 and its timestamp text is then swapped, which depends
            // on the exact string article writes for day 1.
            sb.append(i == 1 ? "" : ",").append(article("a" + i, "r9", null, "第" + i + "条", 1).replace("'2026-01-01T03:04:05.000Z'", t));
        }
        Fixture.put("BabyDyArticle", sb.append(']').toString());
        Activity main = Fixture.login();
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + Fixture.PHONE
                + "',nickname:'张老师',isLock:0},{objectId:'r9',nickname:'李老师'}]");
        main.findViewById(R.id.tv_baby_trend).performClick();
        Activity a = Screen.run(2000);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_campus_dynamic);
        Method up = ptr.getClass().getSuperclass().getDeclaredMethod("startLoading");
        up.setAccessible(true);
        up.invoke(ptr);
        Screen.run(2000);
        // Two pages are loaded: 20 + 20 = 40 of the 45.
        assertEquals(40, list(a).getAdapter().getCount());

        // back to the campus tab and into the news again: the 40 shown, then the last page after them
        ((com.torrevan.joycampus.common.view.topview.TopBarView) a.findViewById(R.id.topBarView)).getLeftBtn().performClick();
        assertTrue(a.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a); // as the host does
        Screen.current = main;
        Screen.run(500);
        main.findViewById(R.id.tv_baby_trend).performClick();
        a = Screen.run(2000);
        assertEquals(CampusDynamicActivity2.class, a.getClass());
        ListView lv = list(a);
        // Coming back shows the 40 already loaded, not just a first page of 20.
        assertEquals(40, lv.getAdapter().getCount());
        ptr = a.findViewById(R.id.lv_campus_dynamic);
        up.invoke(ptr);
        Screen.run(2000);
        // The next page starts after item 40 and adds exactly the last 5.
        assertEquals(45, lv.getAdapter().getCount());
        for (int i = 0; i < 45; i++) {
            // Position i holds item 45 - i, so there is no gap or repeat across the two visits.
            assertEquals("第" + (45 - i) + "条", ((com.torrevan.joycampus.common.bean.clazz.BabyStateInfo) lv.getAdapter().getItem(i)).getDetail());
        }
    }

    @Test
    public void newsWithoutStoredTeacherCloses() {
        Activity main = Fixture.login();
        // An empty teacherInfo entry stands for a teacher record that cannot be read.
        com.torrevan.joycampus.common.util.SPUtil.getInstance(main).put("teacherInfo", "");
        main.findViewById(R.id.tv_baby_trend).performClick();
        Activity a = Screen.run(2000);
        assertEquals(CampusDynamicActivity2.class, a.getClass());
        assertTrue(a.isFinishing());
        // The feed closes itself straight away and tells why in a toast.
        assertEquals("程序内部异常，请退出后重试", ShadowToast.getTextOfLatestToast());
    }
}
