/*
 * Checks the receipt screens for notice n5 using NotifyTest's login and seeded data: the count per
 * class, then pupils split into received and not received. From the list, n5's receipt button
 * opens the class counts, and a class row opens that class's pupils. A bare notice with only an id
 * is then given to the class screen directly, to show that it counts every class of the teacher.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.CampusNotifyActivity;
import com.torrevan.joycampus.teacher.ui.campus.ReceiptClassActivity;
import com.torrevan.joycampus.teacher.ui.campus.ReceiptDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    @Test
    public void countsPerClassAndPupilsWhoHaveAndHaveNot() {
        NotifyTest.login();
        NotifyTest.notices();
        Activity a = NotifyTest.open(CampusNotifyActivity.class);
        ListView lv = NotifyTest.list(a);
        // n5 asked receipts for c1: one of its two pupils acknowledged (the c3 receipt is not mine)
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.receipt).performClick();
        // Row 1 of the list is n5, the only seeded notice that asks for receipts.
        Activity c = Screen.run(2000);
        assertEquals(ReceiptClassActivity.class, c.getClass());
        String t = NotifyTest.shown(c, "receipt-class");
        // "(1/2)" is one receipt from c1 (x1) out of two pupils. The c3 receipt is not counted,
        // and c2 does not appear because n5 targets c1 only.
        assertTrue(t, t.contains("大一班") && t.contains("(1/2)人") && !t.contains("大二班"));
        ListView classes = (ListView) c.findViewById(R.id.lv_receipt_class);
        // Row 0 is c1, the only class listed.
        classes.performItemClick(null, 0, 0);
        Activity d = Screen.run(2000);
        assertEquals(ReceiptDetailActivity.class, d.getClass());
        t = NotifyTest.shown(d, "receipt-detail");
        // each row is drawn with its group's header: received first
        assertTrue(t, t.contains("小明\n无电话号码\n已收到 (1人)") && t.contains("小红\n无电话号码\n未收到 (1人)")
                && t.indexOf("已收到") < t.indexOf("未收到"));

        // a whole-school notice lists every class of mine
        GartenNotifyInfo all = new GartenNotifyInfo();
        // With no class list set, the class screen treats the notice as whole-school and lists
        // both of r1's classes. c2 has no pupils and no receipts, which gives "(0/0)".
        all.setArticleID("n5");
        Screen.start(new Intent(a, ReceiptClassActivity.class).putExtra("article", all));
        c = Screen.run(2000);
        t = NotifyTest.shown(c, "receipt-class-all");
        assertTrue(t, t.contains("大一班") && t.contains("(1/2)人") && t.contains("大二班") && t.contains("(0/0)人"));
    }
}
