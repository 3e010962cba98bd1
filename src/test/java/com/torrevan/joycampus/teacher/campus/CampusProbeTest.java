package com.torrevan.joycampus.teacher.campus;

import android.app.Activity;
import android.view.View;

import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampusProbeTest {
    @Test(timeout = 240000)
    public void probe() throws Exception {
        Fixture.function("getLiveList", "[{className:'大一班',deviceID:'d1',status:1,desc:'大一班门口',thumbnail:'',onoff:false,isPublic:false,classID:'c1',nextOpenTime:{beginTime:1767225600,endTime:1767232800}},"
                + "{className:'大一班',deviceID:'d2',status:2,desc:'大一班教室',thumbnail:'',onoff:true,isPublic:false,classID:'c1',nextOpenTime:{}},"
                + "{className:'公开',deviceID:'d3',status:2,desc:'公开课',onoff:true,isPublic:true}]");
        Fixture.put("BabyDyArticle", "[{objectId:'a1',authorId:'r1',schoolId:'s1',detail:'全校新闻',updatedAt:'2026-01-02T03:04:05.000Z',createdAt:'2026-01-02T03:04:05.000Z'},"
                + "{objectId:'a2',authorId:'r9',schoolId:'s1',joyclassId:['c1'],detail:'班级新闻',updatedAt:'2026-01-03T03:04:05.000Z',createdAt:'2026-01-03T03:04:05.000Z'},"
                + "{objectId:'a3',authorId:'r9',schoolId:'s1',joyclassId:['c2'],detail:'别班新闻',updatedAt:'2026-01-04T03:04:05.000Z',createdAt:'2026-01-04T03:04:05.000Z'}]");
        Fixture.put("TorrevanComment", "[{objectId:'m1',sourceId:'a2',sourceTypeId:'1',comment:'好',replyerId:'r1',replyerRoleType:'2',commentTypeId:'1',createdAt:'2026-01-03T04:00:00.000Z'}]");
        Activity a = Fixture.login();
        System.out.println("SCREEN1 " + a.getClass() + "\n" + Screen.text(a.getWindow().getDecorView()));
        Screen.png(a, new File("/tmp/campus1.png"));
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + Fixture.PHONE + "',nickname:'张老师',isLock:0},{objectId:'r9',nickname:'李老师'}]");
        a.findViewById(R.id.tv_baby_trend).performClick();
        a = Screen.run(3000);
        System.out.println("SCREEN2 " + a.getClass() + "\n" + Screen.text(a.getWindow().getDecorView()));
        Screen.png(a, new File("/tmp/campus2.png"));
    }
}
