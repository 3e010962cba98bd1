package com.torrevan.joycampus.teacher.photo;

import android.app.Activity;
import android.widget.ListView;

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
public class PhotoExploreTest {
    @Test
    public void explore() throws Exception {
        Activity a = Fixture.login();
        Fixture.put("Album", "[{objectId:'a1',albumName:'春游',schoolId:'s1',joyClassId:'c1',albumSize:3,isDefault:false,createdAt:'2026-01-01T00:00:00.000Z'},{objectId:'a2',albumName:'其他',schoolId:'s1',joyClassId:'c2'}]");
        Fixture.put("Photo", "[{objectId:'p1',schoolId:'s1',albumId:'a1',joyClassId:'c1',photoImage:{__type:'File',url:'http://127.0.0.1:1/a.jpg'},createdAt:'2026-01-02T03:04:05.000Z'},"
                + "{objectId:'p2',schoolId:'s1',albumId:'a1',joyClassId:'c1',photoImage:{__type:'File',url:'http://127.0.0.1:1/b.jpg'},createdAt:'2026-01-03T03:04:05.000Z'},"
                + "{objectId:'p3',schoolId:'s1',albumId:'a1',joyClassId:'c1',photoImage:{__type:'File',url:'http://127.0.0.1:1/c.jpg'},createdAt:'2026-01-03T05:04:05.000Z'}]");
        System.out.println("MAIN: " + a + "\n" + Screen.text(a.getWindow().getDecorView()));
        a.findViewById(R.id.tv_class_photo_album).performClick();
        a = Screen.run(1500);
        System.out.println("CLASS: " + a + "\n" + Screen.text(a.getWindow().getDecorView()));
        ListView lv = a.findViewById(R.id.lv_my_class);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        a = Screen.run(1500);
        System.out.println("ALBUMS: " + a + "\n" + Screen.text(a.getWindow().getDecorView()));
        Screen.png(a, new File("/tmp/photo-albums.png"));
        lv = a.findViewById(R.id.lv_my_class_album);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        a = Screen.run(1500);
        System.out.println("DETAIL: " + a + "\n" + Screen.text(a.getWindow().getDecorView()));
        Screen.png(a, new File("/tmp/photo-detail.png"));
    }
}
