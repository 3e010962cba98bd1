/*
 * Covers publishing a news item: picking photos from a media store stub registered under
 * MediaStore.AUTHORITY, a camera capture whose output file the test writes itself, removing a
 * photo in the full-screen viewer, choosing recipients in the class picker, the input checks, and
 * the stored item shown in the feed. Screens started for a result are built or run separately, and
 * the test passes their result back with receiveResult. PHOTOS is static state that the photo test
 * fills before the provider is queried, and busy inspects live threads to check that no screen
 * left background work running.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.BigImgViewerActivity;
import com.torrevan.joycampus.teacher.ui.campus.CampusDynamicPublishActivity;
import com.torrevan.joycampus.teacher.ui.campus.CustomGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing a news item: photos from the gallery picker, recipients, the checks, and the item in the feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsPublishTest {
    /**
     * Absolute paths of the two PNG files. They are set in the photo test before Gallery is
     * queried, and Gallery reads them on every query.
     */
    static final String[] PHOTOS = new String[2];

    /** The phone's media store, holding the two photos. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri, selection or sort, gets the same two rows (path in
            // DATA, ids 1 and 2), so the gallery always lists exactly two photos.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            c.addRow(new Object[]{PHOTOS[0], 1});
            c.addRow(new Object[]{PHOTOS[1], 2});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static void choose(Activity p, boolean tick) {
        p.findViewById(R.id.rl_receiver).performClick();
        Activity dest = Screen.run(1000);
        CheckBox box = ((ListView) dest.findViewById(R.id.lv_my_class)).getChildAt(0).findViewById(R.id.ck_select_dest);
        // performClick toggles the box, so it is clicked only when its state differs from the one
        // wanted.
        if (box.isChecked() != tick) {
            box.performClick();
        }
        Screen.run(500);
        CheckBox school = dest.findViewById(R.id.ck_select_whole_school);
        // When nothing should be chosen, a ticked whole-school box is cleared too, leaving no
        // recipient at all.
        if (!tick && school.isChecked()) {
            school.performClick();
        }
        ((TopBarView) dest.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(300);
    }

    @Test
    public void publishWithPhotosToAClass() throws Exception {
        for (int i = 0; i < 2; i++) {
            PHOTOS[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".png").getAbsolutePath();
            try (FileOutputStream out = new FileOutputStream(PHOTOS[i])) {
                // A 40x30 bitmap saved as PNG, so each path holds a real, decodable image.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Fixture.put("BabyDyArticle", "[]");
        Activity news = NewsFeedTest.openNews();
        ((TopBarView) news.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Activity p = Screen.run(500);
        assertEquals(CampusDynamicPublishActivity.class, p.getClass());
        TopBarView bar = p.findViewById(R.id.topBarView);

        // An empty form is refused before anything else is checked.
        bar.getRightBtn().performClick();
        Screen.run(300);
        assertEquals("请输入发布的内容", ShadowToast.getTextOfLatestToast());

        // the "+" cell opens the menu; its gallery button asks for the picker by its action
        GridView grid = p.findViewById(R.id.gridGallery);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        p.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        // Resolving through the package manager shows that the intent's action leads to
        // CustomGalleryActivity.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0);
        assertEquals(CustomGalleryActivity.class.getName(), ri.activityInfo.name);
        Activity g = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(pick)).setup().get();
        Screen.run(500);
        GridView photos = g.findViewById(R.id.gridGallery);
        assertEquals(2, photos.getAdapter().getCount());
        assertFalse(busy(CustomGalleryActivity.class)); // the gallery left no thread behind
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        TopBarView gbar = g.findViewById(R.id.topBarView);
        // Two photos chosen, shown against a limit of three.
        assertEquals("完成(2/3)", gbar.getRightBtn().getText().toString());
        gbar.getRightBtn().performClick();
        // The gallery's result is handed to the form by hand.
        shadowOf(p).receiveResult(pick, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        Screen.run(300);
        // The grid has 2 photos plus the "+" cell.
        assertEquals(3, grid.getAdapter().getCount()); // two photos and the "+" cell

        // a photo taken with the camera joins them (three, no "+"); the first is removed in its preview
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("camera", "cam"));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        p.findViewById(R.id.btn_take_photo).performClick();
        Intent shot = shadowOf(p).getNextStartedActivityForResult().intent;
        // The screen chose the output file. The test puts a photo there itself, as a camera would.
        File out = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(PHOTOS[0]).toPath(), out.toPath());
        shadowOf(p).receiveResult(shot, Activity.RESULT_OK, null);
        // Polls for up to 10000 ms until the third item gets its path, since it is not filled as
        // soon as the result arrives.
        Screen.runUntil(() -> ((CustomGallery) grid.getAdapter().getItem(2)).sdcardPath != null, 10000);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((CustomGallery) grid.getAdapter().getItem(2)).sdcardPath.contains("Joybaby_Img_"));
        // Kept to check that the remaining photos move up after the first one is removed.
        String second = ((CustomGallery) grid.getAdapter().getItem(1)).sdcardPath;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity big = Screen.run(500);
        TopBarView vbar = big.findViewById(R.id.topBarView);
        // In the viewer, the right button removes the shown photo and the left button returns.
        vbar.getRightBtn().performClick();
        vbar.getLeftBtn().performClick();
        shadowOf(p).receiveResult(new Intent(p, BigImgViewerActivity.class), shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        Screen.run(300);
        assertEquals(3, grid.getAdapter().getCount()); // two photos and the "+" cell
        // With the first photo removed, the former second moves to 0, the camera photo to 1, and
        // the "+" cell comes back at 2.
        assertEquals(second, ((CustomGallery) grid.getAdapter().getItem(0)).sdcardPath);
        assertTrue(((CustomGallery) grid.getAdapter().getItem(1)).sdcardPath.contains("Joybaby_Img_"));

        // no recipient: a class list with none ticked
        ((EditText) p.findViewById(R.id.et_current_idea)).setText("运动会");
        choose(p, false);
        // Nothing is ticked, so the receiver text is empty.
        assertEquals("", ((TextView) p.findViewById(R.id.tv_receiver)).getText().toString().trim());
        bar.getRightBtn().performClick();
        Screen.run(300);
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(2), 2, 2); // the "+" cell still opens the menu, not the viewer
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_black).getVisibility());
        assertNull(shadowOf(p).getNextStartedActivity());
        // A second tap on "+" closes the menu again.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        choose(p, true);
        assertEquals("大一班", ((TextView) p.findViewById(R.id.tv_receiver)).getText().toString().trim());
        bar.getRightBtn().performClick();
        Screen.run(3000);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        String stored = Fixture.read(new File(Fixture.dir(), "BabyDyArticle.json"));
        com.alibaba.fastjson.JSONObject item = com.alibaba.fastjson.JSON.parseArray(stored).getJSONObject(0);
        assertEquals("[\"c1\"]", item.getJSONArray("joyclassId").toJSONString());
        assertEquals("运动会", item.getString("detail"));
        assertEquals("r1", item.getString("authorId"));
        // Both remaining photos are stored in imglist.
        assertEquals(2, item.getJSONArray("imglist").size());

        // the feed reloads and shows it; its photos open full screen and swipe
        shadowOf(news).receiveResult(new Intent(news, CampusDynamicPublishActivity.class), Activity.RESULT_OK, null);
        Screen.current = news;
        Screen.run(2000);
        assertTrue(Screen.text(NewsFeedTest.list(news)).contains("运动会"));
        NewsFeedTest.row(news, "运动会").findViewById(1).performClick();
        Activity v = Screen.run(1000);
        assertEquals(BigImgViewerActivity.class, v.getClass());
        TextView title = ((TopBarView) v.findViewById(R.id.topBarView)).getCenterTV();
        // The row's view with id 1 opens the viewer on the second of two photos.
        assertEquals("2/2", title.getText().toString());
        ((ViewPager) v.findViewById(R.id.view_pager)).setCurrentItem(0, true);
        Screen.run(1000);
        assertEquals("1/2", title.getText().toString());

        // saving the photo tells how it went and leaves no pool thread behind
        v.findViewById(R.id.btn_img_download).performClick();
        // Polls until a toast starting with the save message shows up, or 10000 ms pass.
        Screen.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存"), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片保存"));
        Screen.run(300);
        assertFalse(busy(BigImgViewerActivity.class));
    }

    /** Whether a thread is still running code of the given screen. */
    static boolean busy(Class<?> screen) {
        // Scans the stacks of every live thread. Only frames of the screen's nested or anonymous
        // classes count, since the name must start with the screen's name plus "$".
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(screen.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void receiverChoiceKeepsEachClass() {
        Fixture.put("BabyDyArticle", "[]");
        Activity news = NewsFeedTest.openNews();
        ((TopBarView) news.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Activity p = Screen.run(500);
        // a teacher of more classes than the screen shows
        for (int i = 2; i <= 16; i++) {
            ClassInfo ci = new ClassInfo();
            ci.setClassID("x" + i);
            ci.setClassName("班" + i);
            GlobalParam.mTeacherInfo.getClassList().add(ci);
        }
        p.findViewById(R.id.rl_receiver).performClick();
        Activity dest = Screen.run(1000);
        ListView lv = dest.findViewById(R.id.lv_my_class);
        // Fewer laid-out rows than classes means row views are reused as the list scrolls.
        assertTrue(lv.getChildCount() < lv.getAdapter().getCount());
        lv.getChildAt(0).findViewById(R.id.ck_select_dest).performClick();
        Screen.run(500);
        // scrolled a row at a time to the end and back, so row views show other classes
        int h = lv.getChildAt(0).getHeight();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            lv.scrollListBy(h);
            Screen.settle(20);
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            lv.scrollListBy(-h);
            Screen.settle(20);
        }
        assertEquals(0, lv.getFirstVisiblePosition());
        ((TopBarView) dest.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(300);
        // Only the first class is named, even though its row view showed other classes while
        // scrolling.
        assertEquals("大一班", ((TextView) p.findViewById(R.id.tv_receiver)).getText().toString().trim());
    }
}
