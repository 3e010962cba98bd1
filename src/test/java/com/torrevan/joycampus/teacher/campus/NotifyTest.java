package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.CampusNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    static final String D = "{__type:'Date',iso:'2026-01-0%sT03:04:05.000Z'}";

    static String row(String id, String author, String classes, int status, boolean receipt, int day) {
        return "{objectId:'" + id + "',schoolId:'s1',authorId:'" + author + "',title:'标题" + id + "',detail:'内容" + id + "',"
                + (classes == null ? "" : "joyclassId:" + classes + ",") + "status:" + status + ",needReceipt:" + receipt
                + ",createdAt:'2026-01-0" + day + "T03:04:05.000Z',updatedAt:'2026-01-0" + day + "T03:04:05.000Z'}";
    }

    static Activity openList() {
        GlobalParams.kinNotiList.clear();
        Activity main = Fixture.login();
        Fixture.put("SchoolDyArticle", "[" + row("n1", "r2", null, 1, false, 1) + "," + row("n2", "r2", "['c1']", 1, false, 2) + ","
                + row("n3", "r2", "['c2']", 1, false, 3) + "," + row("n4", "r2", null, 0, false, 4) + ","
                + row("n5", "r1", "['c1']", 0, true, 5) + "]");
        Fixture.put("Receipt", "[{objectId:'x1',articleId:'n5',joyClassId:'c1',babyId:'b1'},{objectId:'x2',articleId:'n1',joyClassId:'c1',babyId:'b1'}]");
        main.findViewById(R.id.tv_garden_notify).performClick();
        return Screen.run(2000);
    }

    @Test
    public void browse() {
        Activity a = openList();
        assertEquals(CampusNotifyActivity.class, a.getClass());
        String t = Screen.text(a.getWindow().getDecorView());
        System.out.println(t);
    }
}
