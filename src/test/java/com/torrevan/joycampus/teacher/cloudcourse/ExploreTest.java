package com.torrevan.joycampus.teacher.cloudcourse;

import android.app.Activity;

import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        Fixture.teacher();
        Fixture.function("getOpenCourseBySchoolId", "[{objectId:'p1',title:'数学公开课',presenter:'王老师',price:'0',seriesId:'se1',mode:'1',deviceId:'d1',beginTime:1000,endTime:2000},"
                + "{objectId:'p2',title:'英语课',presenter:'李老师',price:'30',seriesId:'se2',mode:'1',deviceId:'d2',beginTime:1000,endTime:2000},"
                + "{objectId:'p3',title:'美术课',presenter:'赵老师',price:'0',seriesId:'se3',mode:'0',deviceId:'d3',beginTime:1000,endTime:2000}]");
        Fixture.function("getBoughtCloudCourseList", "[]");
        Activity a = Fixture.login();
        System.out.println("SCREEN " + a.getClass());
        a.findViewById(R.id.rb_cloud_course).performClick();
        a = Screen.run(3000);
        System.out.println("TEXT\n" + Screen.text(a.getWindow().getDecorView()));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("SCHOOL " + com.torrevan.joycampus.common.GlobalParams.lastSeletedSchoolInfo);
    }
}
