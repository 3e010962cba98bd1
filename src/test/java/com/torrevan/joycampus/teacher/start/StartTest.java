package com.torrevan.joycampus.teacher.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loginOpensTheMainScreen() {
        Activity a = Fixture.login();
        assertEquals(MainActivity2.class, a.getClass());
    }
}
