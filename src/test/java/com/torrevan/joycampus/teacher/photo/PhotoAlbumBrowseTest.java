/*
 * Drives the teacher app's photo album screens end to end under Robolectric, with records seeded
 * through Fixture.put and images served from the base URL of Png.serve. The tests browse a class's
 * albums, open an album detail whose grid groups photos under day headers, open the full-size
 * viewer and save to PhoneMedia, then batch download and delete. cellOf and tick turn a photo's
 * position among photos into a grid cell by skipping cells whose adapter item is null. waitToast
 * polls until an expected toast shows, because saves and deletes finish on background work.
 */
package com.torrevan.joycampus.teacher.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ui.campus.BigImgViewerActivity;
import com.torrevan.joycampus.teacher.ui.campus.PhotoAlbumDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test calls PhoneMedia.install before acting, so PhoneMedia.saved starts empty and the save
 * counts asserted below are exact.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumBrowseTest {

    /**
     * Builds one Photo row in album a1 of class c1 with unquoted keys and single quotes; its
     * createdAt decides which day header the photo falls under.
     */
    private static String photo(String id, String url, String iso) {
        return "{objectId:'" + id + "',schoolId:'s1',albumId:'a1',joyClassId:'c1',photoImage:{__type:'File',url:'" + url
                + "'},createdAt:'" + iso + "'}";
    }

    /** Cell of the grid that shows the photo at the given data position. */
    static int cellOf(GridView grid, int dataPosition) {
        ListAdapter cells = grid.getAdapter();
        int seen = -1;
        for (int c = 0; c < cells.getCount(); c++) {
            if (cells.getItem(c) != null && ++seen == dataPosition) {
                return c;
            }
        }
        throw new AssertionError("no cell for " + dataPosition);
    }

    /**
     * getChildAt takes an index among attached child views, so the adapter position is shifted by
     * the first visible one; the cell must be on screen or cell is null.
     */
    static void tick(GridView grid, int dataPosition) {
        View cell = grid.getChildAt(cellOf(grid, dataPosition) - grid.getFirstVisiblePosition());
        cell.findViewById(R.id.cb_photo).performClick();
    }

    @Test
    public void browseClassAlbumsPhotosViewerSaveAndBatchActions() throws Exception {
        // Base URL for the cover and photo images seeded below.
        String web = Png.serve();
        // No phone images are needed here; the call still resets PhoneMedia.saved so the later
        // counts start at zero.
        PhoneMedia.install();
        Activity a = Fixture.login();
        // Two albums of class c1 plus one of class c2 that the class list must leave out; the
        // second album has no albumSize and must show a count of zero.
        Fixture.put("Album", "[{objectId:'a1',albumName:'春游',schoolId:'s1',joyClassId:'c1',albumSize:3,albumImage:{__type:'File',url:'"
                + web + "cover.png'},createdAt:'2026-01-01T00:00:00.000Z'},"
                + "{objectId:'a2',albumName:'空相册',schoolId:'s1',joyClassId:'c1',createdAt:'2026-01-05T00:00:00.000Z'},"
                + "{objectId:'a3',albumName:'别班相册',schoolId:'s1',joyClassId:'c2'}]");
        // p2 and p3 share the later day and p1 is alone on the earlier day, so the detail shows
        // two headers.
        Fixture.put("Photo", "[" + photo("p1", web + "p1.png", "2026-01-02T03:04:05.000Z") + ","
                + photo("p2", web + "p2.png", "2026-01-03T03:04:05.000Z") + ","
                + photo("p3", web + "p3.png", "2026-01-03T05:04:05.000Z") + "]");

        // campus tab -> my classes -> the class's albums
        a.findViewById(R.id.tv_class_photo_album).performClick();
        // Screen.run follows each click so the started screen is created and its loads get time to
        // finish; its return value is used as the screen now in front.
        a = Screen.run(1500);
        assertTrue(Screen.text(a.getWindow().getDecorView()).contains("大一班"));
        ListView classes = a.findViewById(R.id.lv_my_class);
        // Opens the first class row, the one for the logged-in teacher's class.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        a = Screen.run(1500);
        String albums = Screen.text(a.getWindow().getDecorView());
        // Albums are listed in the seeded order, each name followed by its photo count.
        assertTrue(albums, albums.contains("春游\n3张\n空相册\n0张"));
        assertFalse(albums.contains("别班相册"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_album).getVisibility());

        // album detail: one header per day, newest day first
        ListView list = a.findViewById(R.id.lv_my_class_album);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Screen.run(1500);
        String shown = Screen.text(detail.getWindow().getDecorView());
        // The later day's header text appears before the earlier day's.
        assertTrue(shown, shown.indexOf("2026-01-03") >= 0 && shown.indexOf("2026-01-03") < shown.indexOf("2026-01-02"));
        GridView grid = detail.findViewById(R.id.gridView_photo_album);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_no_photo).getVisibility());

        // the oldest photo opens the viewer on its own page
        grid.performItemClick(null, cellOf(grid, 2), 0);
        Activity viewer = Screen.run(1000);
        assertEquals(BigImgViewerActivity.class, viewer.getClass());
        TopBarView bar = viewer.findViewById(R.id.topBarView);
        assertEquals("3/3", bar.getCenterTV().getText().toString());
        // The viewer receives all three urls through the imgUrl extra, in grid order.
        assertTrue(viewer.getIntent().getStringArrayListExtra("imgUrl").get(2).endsWith("p1.png"));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0, true);
        // Moving the pager to page 0 updates the counter in the top bar.
        assertEquals("1/3", bar.getCenterTV().getText().toString());
        // Saves the page now shown through PhoneMedia.insert, which should leave one non-empty
        // file.
        viewer.findViewById(R.id.btn_img_download).performClick();
        waitToast("图片保存成功");
        assertEquals(1, PhoneMedia.saved.size());
        assertTrue(PhoneMedia.saved.get(0).length() > 0);
        // Finishing the viewer returns to the detail; the test keeps holding the detail's grid and
        // top bar.
        viewer.finish();

        // manage -> batch: nothing ticked, then download two, then delete one
        TopBarView top = detail.findViewById(R.id.topBarView);
        // The right button opens the manage menu; batch mode then shows checkboxes and the bottom
        // actions.
        top.getRightBtn().performClick();
        detail.findViewById(R.id.btn_batch_manager_photo).performClick();
        Screen.settle(300);
        // Delete with nothing ticked only shows the choose-photo toast and deletes nothing.
        detail.findViewById(R.id.rl_batch_delete_photo).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        tick(grid, 0);
        tick(grid, 1);
        detail.findViewById(R.id.rl_batch_download_photo).performClick();
        waitToast("下载成功");
        // The two ticked photos add two files to the one saved from the viewer, giving 3.
        assertEquals(3, PhoneMedia.saved.size());

        // Batch mode is entered again before deleting.
        top.getRightBtn().performClick();
        detail.findViewById(R.id.btn_batch_manager_photo).performClick();
        Screen.settle(300);
        tick(grid, 0);
        detail.findViewById(R.id.rl_batch_delete_photo).performClick();
        waitToast("删除成功");
        Screen.settle(1000);
        // Deletion is checked against the stored Photo rows: p3, the newest and so at data
        // position 0, is gone while p1 and p2 stay.
        String rows = Fixture.read(new java.io.File(Fixture.dir(), "Photo.json"));
        assertFalse(rows.contains("p3"));
        assertTrue(rows.contains("p1") && rows.contains("p2"));
        // After subtracting null-item cells, two photo cells remain in the grid.
        assertEquals(2, grid.getAdapter().getCount() - countEmpty(grid));
    }

    @Test
    public void batchDownloadSkipsAPhotoWithoutImageFile() throws Exception {
        // p2 is seeded without photoImage; ticking both photos still ends in the success toast,
        // but only p1 reaches the phone store.
        String web = Png.serve();
        PhoneMedia.install();
        Activity main = Fixture.login();
        Fixture.put("Album", "[{objectId:'a1',albumName:'春游',schoolId:'s1',joyClassId:'c1'}]");
        Fixture.put("Photo", "[" + photo("p1", web + "p1.png", "2026-01-02T03:04:05.000Z") + ","
                + "{objectId:'p2',schoolId:'s1',albumId:'a1',joyClassId:'c1',createdAt:'2026-01-02T04:04:05.000Z'}]");
        // Opens the album detail directly with the extras that the class album list passes to it.
        Activity detail = Screen.start(new Intent(main, PhotoAlbumDetailActivity_.class)
                .putExtra("classId", "c1").putExtra("albumId", "a1").putExtra("albumName", "春游"));
        Screen.run(1000);
        GridView grid = detail.findViewById(R.id.gridView_photo_album);
        ((TopBarView) detail.findViewById(R.id.topBarView)).getRightBtn().performClick();
        detail.findViewById(R.id.btn_batch_manager_photo).performClick();
        Screen.settle(300);
        tick(grid, 0);
        tick(grid, 1);
        detail.findViewById(R.id.rl_batch_download_photo).performClick();
        waitToast("下载成功");
        assertEquals(1, PhoneMedia.saved.size());
    }

    /** Lets the app run until the toast appears (background work takes real time). */
    static void waitToast(String text) {
        // Polls for at most 100 rounds of 100 ms; if the toast never appears, the assert below
        // fails and shows the latest toast instead.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Screen.settle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts adapter items that are null, the non-photo cells that cellOf also skips.
     */
    private static int countEmpty(GridView grid) {
        int n = 0;
        for (int c = 0; c < grid.getAdapter().getCount(); c++) {
            if (grid.getAdapter().getItem(c) == null) {
                n++;
            }
        }
        return n;
    }
}
