/*
 * Tests two broadcast receivers. An UPDATE_REMAND_TIMES push changes the remandTimes of the
 * matching camera in GlobalParams.mCameras and refreshes the adapter of the open camera list once.
 * Boot-completed and user-present broadcasts each start JoycampusService. remandTimes() reads the
 * value from the camera's Gson JSON tree by its serialized name, and fails with the device id when
 * no camera matches.
 */
package com.torrevan.joycampus.teacher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.service.JoycampusService;
import com.torrevan.joycampus.teacher.ui.campus.InteractCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The camera remaining-times push and the keep-alive broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static int remandTimes(String deviceId) {
        for (ClassCamera c : GlobalParams.mCameras) {
            if (c.getDeviceID().equals(deviceId)) {
                return GlobalParams.mGson.toJsonTree(c).getAsJsonObject().get("remandTimes").getAsInt();
            }
        }
        throw new AssertionError(deviceId);
    }

    @Test
    public void remandTimesPushUpdatesItsCameraAndRefreshesTheOpenList() {
        // The static camera list is cleared so that only the two cameras from the stubbed
        // getLiveList answer are present.
        GlobalParams.mCameras.clear();
        Activity main = Fixture.login();
        Fixture.function("getLiveList", "[{deviceID:'d1',desc:'教室',classID:'c1'},{deviceID:'d2',desc:'操场',classID:'c1'}]");
        // Tapping tv_liveplay opens InteractCameraActivity, which loads the camera list. After 1.5
        // s of run time it is the current screen.
        main.findViewById(R.id.tv_liveplay).performClick();
        Activity a = Screen.run(1500);
        assertEquals(InteractCameraActivity.class, a.getClass());
        ListView list = (ListView) ((PullToRefreshListView)
                a.findViewById(R.id.lv_cameras)).getRefreshableView();
        AtomicInteger refreshed = new AtomicInteger();
        // Counts the adapter's onChanged calls, so the test can tell how many refreshes each push
        // caused.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed.incrementAndGet();
            }
        });
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.torrevan.joycampus.UPDATE_REMAND_TIMES")
                .putExtra("com.avos.avoscloud.Data", "{\"deviceId\":\"d2\",\"cnt\":3}"));
        Screen.settle(300);
        assertEquals(3, remandTimes("d2"));
        // d1 keeps its default of 0, so only the named camera changed.
        assertEquals(0, remandTimes("d1"));
        assertEquals(1, refreshed.get());

        // An unknown camera changes nothing and refreshes nothing.
        app.sendBroadcast(new Intent("com.torrevan.joycampus.UPDATE_REMAND_TIMES")
                .putExtra("com.avos.avoscloud.Data", "{\"deviceId\":\"d9\",\"cnt\":5}"));
        Screen.settle(300);
        assertEquals(3, remandTimes("d2"));
        // The unknown id caused no further refresh, so the count stays at 1.
        assertEquals(1, refreshed.get());
    }

    @Test
    public void keepAliveBroadcastsStartTheService() {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            app.sendBroadcast(new Intent(action));
            // A settle of 0 delivers the broadcast before the started-service queue is read.
            Screen.settle(0);
            // getNextStartedService consumes one entry. The final null check therefore shows each
            // broadcast started exactly one service.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(JoycampusService.class.getName(), started.getComponent().getClassName());
        }
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }
}
