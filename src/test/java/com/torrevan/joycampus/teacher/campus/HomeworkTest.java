/*
 * Drives the teacher's homework screens under Robolectric: the list, the detail, the publish form
 * and its class picker. Each test logs in through NotifyTest, seeds Homework records and then
 * walks the screens by clicking views and calling Screen.run, whose returned activity the test
 * keeps using. Where a screen has to survive being left, the test builds it with an
 * ActivityController so it can pause, stop and restart it by hand in the order a device would.
 * Outcomes are checked on the views, in GlobalParams.homeworkInfoList and in the stored records
 * read back through NotifyTest.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.HomeworkActivity_;
import com.torrevan.joycampus.teacher.ui.campus.HomeworkDetailActivity_;
import com.torrevan.joycampus.teacher.ui.campus.HomeworkPublishActivity_;
import com.torrevan.joycampus.teacher.ui.campus.HomeworkPublishSelectDestActivity_;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * Seeds three records in school s1. The author r1 has h1 (class c1) and h2 (classes c2 then
     * c1), and r2 has h3 with no joyclassId. The updatedAt values rise from h1 to h3, so h2 is the
     * newest of r1's records, and the list test expects it on top.
     */
    static void homework() {
        Fixture.put("Homework", "[{objectId:'h1',authorId:'r1',schoolId:'s1',title:'作业一',detail:'抄写',joyclassId:['c1'],status:1,"
                + "updatedAt:'2026-01-01T03:04:05.000Z'},{objectId:'h2',authorId:'r1',schoolId:'s1',title:'作业二',detail:'背诵',"
                + "joyclassId:['c2','c1'],status:1,updatedAt:'2026-01-02T03:04:05.000Z'},{objectId:'h3',authorId:'r2',schoolId:'s1',"
                + "title:'别人的',detail:'x',status:1,updatedAt:'2026-01-03T03:04:05.000Z'}]");
    }

    /** The intent as a started screen gets it on a device: crossed through a parcel, its extras are copies. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start of what was just written; without it createFromParcel would read
        // from the end and get nothing.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Unparcelling ClassInfo extras, such as the picker's classInfo list, needs a class loader
        // that can load ClassInfo.
        copy.setExtrasClassLoader(ClassInfo.class.getClassLoader());
        return copy;
    }

    static ListView list(Activity a) {
        // Rows and the adapter live on the ListView wrapped by the PullToRefreshListView, not on
        // the wrapper itself.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_campus_dynamic)).getRefreshableView();
    }

    @Test
    public void listDetailDeleteAndEdit() {
        NotifyTest.login();
        homework();
        Activity a = NotifyTest.open(HomeworkActivity_.class);
        ListView lv = list(a);
        // h3 is missing because it belongs to r2, so only r1's two records are listed.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("作业二", GlobalParams.homeworkInfoList.get(0).getTitle());
        // With h2 first, position 1 is h1. A fresh row view from the adapter is enough for
        // performItemClick.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Activity d = Screen.run(1000);
        assertEquals(HomeworkDetailActivity_.class, d.getClass());
        String t = NotifyTest.text(d);
        assertTrue(t, t.contains("作业一") && t.contains("抄写"));
        d.findViewById(R.id.tv_delete).performClick();
        NotifyTest.confirm();
        Screen.run(1500);
        // After a confirmed delete the detail closes itself, and h1 is gone from the store.
        assertTrue(d.isFinishing());
        assertFalse(NotifyTest.store("Homework").contains("h1"));

        // edit from the list: text and classes pre-filled; typed text outlives a visit to the class picker; saved back
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.edit).performClick();
        // Built by hand from the intent the list started, so the test holds the controller and can
        // stop the form while the picker covers it and restart it afterwards.
        ActivityController<HomeworkPublishActivity_> c = Robolectric.buildActivity(HomeworkPublishActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity e = Screen.current = c.get();
        Screen.run(1000);
        assertEquals("作业二", ((EditText) e.findViewById(R.id.et_title)).getText().toString());
        // h2 is for both classes, listed in another order than mine
        assertEquals("大一班 大二班", ((TextView) e.findViewById(R.id.tv_receiver)).getText().toString().trim());
        ((EditText) e.findViewById(R.id.et_content)).setText("背诵全文");
        e.findViewById(R.id.viewReceiver).performClick();
        // Stops the form as the picker covers it. The typed content must still be there after it
        // is restarted.
        c.pause().stop();
        Activity s = Screen.run(1500);
        assertEquals(HomeworkPublishSelectDestActivity_.class, s.getClass());
        ((TopBarView) s.findViewById(R.id.topBarView)).getRightBtn().performClick();
        // Brings the form back after the picker's confirm, the way it would come back on a device.
        c.restart().start().resume();
        // The picker was the last screen run, so Screen.current is pointed back at the form before
        // running again.
        Screen.current = e;
        Screen.run(300);
        assertEquals("背诵全文", ((EditText) e.findViewById(R.id.et_content)).getText().toString());
        ((TopBarView) e.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(2000);
        JSONObject h2 = NotifyTest.find("Homework", "作业二");
        assertEquals("背诵全文", h2.getString("detail"));
        // h2 was stored with c2 then c1 but is saved as c1 then c2, so the save does not simply
        // echo the record's order.
        assertEquals("[\"c1\",\"c2\"]", h2.getJSONArray("joyclassId").toJSONString());

        // delete from the list
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.del).performClick();
        NotifyTest.confirm();
        Screen.run(1500);
        assertFalse(NotifyTest.store("Homework").contains("h2"));
        // The list data in GlobalParams shrinks along with the store: only h1 is left.
        assertEquals(1, GlobalParams.homeworkInfoList.size());
        assertEquals("作业一", GlobalParams.homeworkInfoList.get(0).getTitle());
    }

    @Test
    public void publishKeepsTheClassesChosenInThePicker() {
        NotifyTest.login();
        homework();
        // A plain intent with no extras, so the form starts empty, as for new homework rather than
        // an edit.
        ActivityController<HomeworkPublishActivity_> c = Robolectric.buildActivity(HomeworkPublishActivity_.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeworkPublishActivity_.class)).setup();
        Activity p = c.get();
        Screen.current = p;
        TopBarView bar = (TopBarView) p.findViewById(R.id.topBarView);
        ((EditText) p.findViewById(R.id.et_title)).setText("周末作业");
        // A title alone is refused with a toast because the content is empty. Nothing is saved and
        // the form stays open.
        bar.getRightBtn().performClick();
        Screen.run(500);
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_content)).setText("练字");
        p.findViewById(R.id.viewReceiver).performClick();
        c.pause().stop();
        Activity s = Screen.run(1500);
        assertEquals(HomeworkPublishSelectDestActivity_.class, s.getClass());
        ListView classes = (ListView) s.findViewById(R.id.lv_my_class);
        ((CheckBox) classes.getAdapter().getView(1, null, classes).findViewById(R.id.ck_select_dest)).setChecked(true);
        // scrolling hands c2's row to another class: c2 stays ticked
        classes.getAdapter().getView(0, classes.getAdapter().getView(1, null, classes), classes);
        ((TopBarView) s.findViewById(R.id.topBarView)).getRightBtn().performClick();
        c.restart().start().resume();
        Screen.current = p;
        Screen.run(300);
        // Only the class ticked in the picker is shown, and nothing was pre-filled.
        assertEquals("大二班", ((TextView) p.findViewById(R.id.tv_receiver)).getText().toString().trim());
        // the picker again: c1 ticked too, then the app left for a moment; the new tick stays
        p.findViewById(R.id.viewReceiver).performClick();
        c.pause().stop();
        // The picker is rebuilt from a parcelled copy of its intent, so the classes it receives
        // are copies, as on a device. It cannot tick the form's own objects through shared
        // references.
        ActivityController<HomeworkPublishSelectDestActivity_> sc = Robolectric.buildActivity(HomeworkPublishSelectDestActivity_.class,
                parcelled(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup();
        Screen.current = sc.get();
        Screen.run(1500);
        classes = (ListView) sc.get().findViewById(R.id.lv_my_class);
        ((CheckBox) classes.getAdapter().getView(0, null, classes).findViewById(R.id.ck_select_dest)).setChecked(true);
        // A full stop and restart of the picker, as when the app is briefly left. The tick on c1
        // made before it must survive.
        sc.pause().stop().restart().start().resume();
        Screen.run(1500);
        ((TopBarView) sc.get().findViewById(R.id.topBarView)).getRightBtn().performClick();
        c.restart().start().resume();
        Screen.current = p;
        Screen.run(300);
        // Here the expected names are separated by two spaces, while the edit pre-fill expected
        // one.
        assertEquals("大一班  大二班", ((TextView) p.findViewById(R.id.tv_receiver)).getText().toString().trim());
        bar.getRightBtn().performClick();
        Screen.run(2000);
        // A valid save closes the form.
        assertTrue(p.isFinishing());
        JSONObject saved = NotifyTest.find("Homework", "周末作业");
        assertEquals("[\"c1\",\"c2\"]", saved.getJSONArray("joyclassId").toJSONString());
        // authorId is the logged-in teacher, r1.
        assertEquals("r1", saved.getString("authorId"));
    }

    @Test
    public void detailKeepsEditsAndOpensById() {
        NotifyTest.login();
        homework();
        Activity a = NotifyTest.open(HomeworkActivity_.class);
        ListView lv = list(a);
        // edit h2 from its detail, then leave the detail for a moment (the image viewer): the edit stays, and a second edit starts from it
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The detail is built from a parcelled intent, so the homework it shows is a copy. An edit
        // saved in the form reaches it only through the result it is handed.
        ActivityController<HomeworkDetailActivity_> dc = Robolectric.buildActivity(HomeworkDetailActivity_.class,
                parcelled(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup();
        Activity d = Screen.current = dc.get();
        Screen.run(500);
        d.findViewById(R.id.tv_edit).performClick();
        dc.pause().stop();
        Activity e = Screen.run(1000);
        ((EditText) e.findViewById(R.id.et_title)).setText("新作业二");
        ((TopBarView) e.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(2000);
        // The result, with code 201, is delivered between start and resume, the order in which an
        // activity gets a result when it comes back.
        dc.restart().start();
        NotifyTest.result(e, d, 201);
        dc.resume();
        // A further pause-to-resume cycle, standing in for a visit to the image viewer. The edited
        // title must not revert to the original.
        dc.pause().stop().restart().start().resume();
        Screen.current = d;
        Screen.run(300);
        assertEquals("新作业二", ((TextView) d.findViewById(R.id.notify_title)).getText().toString());
        d.findViewById(R.id.tv_edit).performClick();
        e = Screen.run(1000);
        // The second edit starts from the edited title, not from the record the detail was opened
        // with.
        assertEquals("新作业二", ((EditText) e.findViewById(R.id.et_title)).getText().toString());

        // opened by id: a record not found closes the screen and its dialog
        Screen.start(new Intent(RuntimeEnvironment.getApplication(), HomeworkDetailActivity_.class).putExtra("whereComeFrom", "push")
                .putExtra("notifycationId", "hx"));
        d = Screen.run(1000);
        assertTrue(d.isFinishing());
        // Closing on a missing record also leaves PromptManager's dialog hidden.
        assertFalse(PromptManager.getDialog2().isShowing());
        // a record found can be deleted
        Screen.start(new Intent(RuntimeEnvironment.getApplication(), HomeworkDetailActivity_.class).putExtra("whereComeFrom", "push")
                .putExtra("notifycationId", "h1"));
        d = Screen.run(1000);
        assertTrue(NotifyTest.text(d).contains("作业一"));
        d.findViewById(R.id.tv_delete).performClick();
        NotifyTest.confirm();
        Screen.run(1500);
        assertTrue(d.isFinishing());
        assertFalse(NotifyTest.store("Homework").contains("h1"));
        // offline nothing loads; a delete tap only says so
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline, so the record for h2 is not loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screen.start(new Intent(RuntimeEnvironment.getApplication(), HomeworkDetailActivity_.class).putExtra("whereComeFrom", "push")
                .putExtra("notifycationId", "h2"));
        d = Screen.run(1000);
        d.findViewById(R.id.tv_delete).performClick();
        NotifyTest.confirm();
        Screen.run(500);
        // The delete only shows this toast, and h2 stays in the store.
        assertEquals("服务器异常，未获取到帖子ID", ShadowToast.getTextOfLatestToast());
        assertTrue(NotifyTest.store("Homework").contains("h2"));
    }

    @Test
    public void pickerWithoutTeacherLogsOut() {
        Fixture.teacher();
        ClassInfo c1 = new ClassInfo();
        c1.setClassID("c1");
        Screen.start(new Intent(RuntimeEnvironment.getApplication(), HomeworkPublishSelectDestActivity_.class)
                .putParcelableArrayListExtra("classInfo", new ArrayList<>(Arrays.asList(c1))));
        Screen.settle(300);
        // The expected outcome is that the next started activity is the login screen.
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
