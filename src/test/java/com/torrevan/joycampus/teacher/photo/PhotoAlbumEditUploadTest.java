/*
 * Covers writing album data end to end: creating, editing and deleting an album, then uploading
 * phone pictures into the class's default album or into a chosen one, and saving an uploaded
 * picture back to the phone. Two failure cases follow, where the local copy or the server's file
 * store cannot be written. Robolectric does not carry out start-for-result by itself, so
 * pickInGallery and the preview step take the recorded request, start the target screen by hand
 * and feed its result back with receiveResult. rows reads what the fixture server stored for a
 * class, which is how saved albums and photos are checked. PhoneMedia supplies the gallery's
 * pictures and counts saves.
 */
package com.torrevan.joycampus.teacher.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.CustomGalleryActivity;
import com.torrevan.joycampus.teacher.ui.campus.PhotoAlbumDetailActivity_;
import com.torrevan.joycampus.teacher.ui.campus.PhotoAlbumPublishActivity;
import com.torrevan.joycampus.teacher.ui.campus.PhotoClassAlbumActivity_;
import com.torrevan.joycampus.teacher.ui.campus.PhotoCreateClassAlbumActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumEditUploadTest {

    /**
     * A missing file means the class has no rows yet, so an empty array is returned rather than
     * failing.
     */
    private static JSONArray rows(String className) {
        File f = new File(Fixture.dir(), className + ".json");
        return f.exists() ? JSON.parseArray(Fixture.read(f)) : new JSONArray();
    }

    private static TopBarView bar(Activity a) {
        return a.findViewById(R.id.topBarView);
    }

    /** Delivers the result of the activity the screen started for a result (the system's part). */
    private static Activity pickInGallery(Activity from, int... cells) {
        // Takes the latest for-result request the screen made; a screen that started none leaves
        // sent null and the next line fails.
        ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = new Intent(sent.intent);
        // An implicit intent is resolved through the package manager to the activity that handles
        // it, which the assert below requires to be CustomGalleryActivity.
        if (intent.getComponent() == null) {
            intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        Activity gallery = Screen.start(intent);
        assertEquals(CustomGalleryActivity.class, gallery.getClass());
        // Gives the gallery time to query PhoneMedia and fill its grid.
        Screen.settle(500);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        for (int c : cells) {
            // Cells are clicked by index, so 0 and 1 pick the first two phone images in install
            // order.
            grid.performItemClick(grid.getChildAt(c), c, c);
        }
        // The counter shows the number picked out of a limit of 9; for example, two cells give 2
        // of 9.
        assertEquals("完成(" + cells.length + "/9)", bar(gallery).getRightBtn().getText().toString());
        bar(gallery).getRightBtn().performClick();
        // The result is delivered with the original request intent, so the requesting screen can
        // match it to its request.
        shadowOf(from).receiveResult(sent.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        return gallery;
    }

    /**
     * After the success toast, the extra settle lets the screen's remaining work run before the
     * caller reads stored rows.
     */
    private static void publishAndWait(Activity publish) {
        bar(publish).getRightBtn().performClick();
        PhotoAlbumBrowseTest.waitToast("照片上传成功");
        Screen.settle(500);
    }

    @Test
    public void createEditDeleteAlbumsAndUploadIntoDefaultAndChosenAlbums() throws Exception {
        Activity main = Fixture.login();
        // Two phone images for the gallery; the call also empties PhoneMedia.saved for the save
        // counts at the end.
        PhoneMedia.install("g1.png", "g2.png");
        Activity albums = Screen.start(new Intent(main, PhotoClassAlbumActivity_.class).putExtra("classId", "c1"));
        Screen.run(1000);
        // With no albums stored, the class album list shows its empty hint.
        assertEquals(View.VISIBLE, albums.findViewById(R.id.ll_no_album).getVisibility());

        // create: an empty name is refused, then the album is saved and its detail opens
        bar(albums).getRightBtn().performClick();
        albums.findViewById(R.id.tv_new_album).performClick();
        Activity create = Screen.run(500);
        // Saving with an empty name is refused with a toast, and the create screen stays open.
        bar(create).getRightBtn().performClick();
        assertEquals("相册名称为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_album_name)).setText("运动会");
        ((EditText) create.findViewById(R.id.et_album_desc)).setText("秋季");
        bar(create).getRightBtn().performClick();
        // A valid save finishes the create screen and opens the new album's detail.
        Activity detail = Screen.run(1500);
        assertEquals(PhotoAlbumDetailActivity_.class, detail.getClass());
        assertTrue(create.isFinishing());
        // The stored row takes its school and creator from the login, and isDefault is false
        // because the album was made by hand.
        JSONObject album = rows("Album").getJSONObject(0);
        assertEquals("运动会", album.getString("albumName"));
        assertEquals("秋季", album.getString("albumDesc"));
        assertEquals("s1", album.getString("schoolId"));
        assertEquals("r1", album.getString("creatorId"));
        assertFalse(album.getBoolean("isDefault"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_no_photo).getVisibility());

        // edit name and description from the detail's manage mode
        bar(detail).getRightBtn().performClick();
        detail.findViewById(R.id.tv_edit_album).performClick();
        Activity edit = Screen.run(500);
        // The edit screen opens filled with the current name.
        assertEquals("运动会", ((EditText) edit.findViewById(R.id.et_album_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_album_name)).setText("秋季运动会");
        ((EditText) edit.findViewById(R.id.et_album_desc)).setText("十月");
        bar(edit).getRightBtn().performClick();
        PhotoAlbumBrowseTest.waitToast("修改成功");
        assertEquals("秋季运动会", rows("Album").getJSONObject(0).getString("albumName"));
        assertEquals("十月", rows("Album").getJSONObject(0).getString("albumDesc"));

        // delete after the confirm dialog: back to the class's albums without it
        Activity del = Screen.start(PhotoCreateClassAlbumActivity_.intent(detail).extra("classId", "c1")
                .extra("albumId", album.getString("objectId")).extra("albumName", "秋季运动会").get());
        del.findViewById(R.id.rl_delete_album).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // btn_positive belongs to the dialog's own layout, so it is found through the dialog's
        // window.
        dialog.getWindow().findViewById(R.id.btn_positive).performClick();
        PhotoAlbumBrowseTest.waitToast("相册删除成功");
        // After deletion the class album list is in front again and, with no rows left, shows the
        // empty hint.
        Activity back = Screen.run(1000);
        assertEquals(PhotoClassAlbumActivity_.class, back.getClass());
        assertEquals(0, rows("Album").size());
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_no_album).getVisibility());

        // upload from the album list: nothing picked, then two picked, one removed in the preview
        bar(back).getRightBtn().performClick();
        back.findViewById(R.id.tv_uploading_photo).performClick();
        Activity publish = Screen.run(500);
        assertEquals(PhotoAlbumPublishActivity.class, publish.getClass());
        // Publishing with no pictures is refused with the choose-photo toast.
        bar(publish).getRightBtn().performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        GridView shown = publish.findViewById(R.id.gridGallery);
        // In the empty grid, cell 0 starts the gallery for a result.
        shown.performItemClick(null, 0, 0);
        pickInGallery(publish, 0, 1);
        // Two picked pictures plus the add tile make 3 cells.
        assertEquals(3, shown.getAdapter().getCount());
        // Cell 0 now holds a picture, so this click opens the preview viewer for a result instead
        // of the gallery.
        shown.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult preview = shadowOf(publish).getNextStartedActivityForResult();
        Activity viewer = Screen.start(preview.intent);
        // The right button removes the previewed picture, and the left button closes the viewer,
        // whose result carries the remaining list.
        bar(viewer).getRightBtn().performClick();
        bar(viewer).getLeftBtn().performClick();
        shadowOf(publish).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Back on the publish grid: one picture plus the add tile.
        assertEquals(2, shown.getAdapter().getCount());
        ((EditText) publish.findViewById(R.id.et_notify_content)).setText("第一次");
        // No album is chosen and none exists, so this upload must create the class's default
        // album.
        publishAndWait(publish);
        JSONArray all = rows("Album");
        assertEquals(1, all.size());
        // The only album is the default one, and its cover url is the uploaded photo's url.
        assertTrue(all.getJSONObject(0).getBoolean("isDefault"));
        String defaultId = all.getJSONObject(0).getString("objectId");
        JSONArray photos = rows("Photo");
        assertEquals(1, photos.size());
        assertEquals(defaultId, photos.getJSONObject(0).getString("albumId"));
        assertEquals("第一次", photos.getJSONObject(0).getString("photoDesc"));
        assertEquals(photos.getJSONObject(0).getJSONObject("photoImage").getString("url"),
                all.getJSONObject(0).getJSONObject("albumImage").getString("url"));

        // a second upload without an album reuses the default album
        de.greenrobot.event.EventBus.getDefault().unregister(publish); // finished; here nothing destroys it
        // Started directly with an empty albumId and one picked path in all_path, the form in
        // which a picked list reaches this screen.
        Activity again = Screen.start(new Intent(main, PhotoAlbumPublishActivity.class).putExtra("classId", "c1")
                .putExtra("albumId", "").putExtra("all_path", new String[]{PhoneMedia.images.get(1).getPath()}));
        publishAndWait(again);
        // The default album is reused: there is still one album, and the second photo points at
        // it.
        assertEquals(1, rows("Album").size());
        assertEquals(2, rows("Photo").size());
        assertEquals(defaultId, rows("Photo").getJSONObject(1).getString("albumId"));

        // upload from an album's detail into that album, chosen again in the album picker
        Fixture.put("Album", rows("Album").toJSONString().replace("]", ",{objectId:'b1',albumName:'相册B',schoolId:'s1',joyClassId:'c1'}]"));
        Activity albumB = Screen.start(PhotoAlbumDetailActivity_.intent(main).extra("classId", "c1").extra("albumId", "b1")
                .extra("albumName", "相册B").get());
        Screen.run(500);
        albumB.findViewById(R.id.btn_uploading_photo2).performClick();
        // From the detail, picking one picture leads to the publish screen preset to that album.
        Activity gallery = pickInGallery(albumB, 0);
        Activity toB = Screen.run(500);
        assertEquals(PhotoAlbumPublishActivity.class, toB.getClass());
        assertEquals("相册B", ((TextView) toB.findViewById(R.id.tv_whitch_photo_album)).getText().toString());
        toB.findViewById(R.id.tv_choosed_album).performClick();
        Activity picker = Screen.run(1000);
        assertEquals("上传到", bar(picker).getCenterTV().getText().toString());
        ListView list = picker.findViewById(R.id.lv_my_class_album);
        // The picker's order is not fixed, so b1's row index is found by checking the first
        // adapter item's name.
        int b = ((com.torrevan.joycampus.common.bean.clazz.Album) list.getAdapter().getItem(0)).getAlbumName().equals("相册B") ? 0 : 1;
        list.performItemClick(list.getChildAt(b), b, b);
        Screen.settle(300);
        // Choosing an album closes the picker, and the publish screen shows the chosen name.
        assertTrue(picker.isFinishing());
        assertEquals("相册B", ((TextView) toB.findViewById(R.id.tv_whitch_photo_album)).getText().toString());
        // The previous publish screen is unregistered so that only toB handles this upload's
        // events.
        de.greenrobot.event.EventBus.getDefault().unregister(again);
        publishAndWait(toB);
        // The third stored photo belongs to b1.
        assertEquals("b1", rows("Photo").getJSONObject(2).getString("albumId"));

        // the uploaded photo saves to the phone from the viewer, and by batch download
        Activity inB = Screen.start(PhotoAlbumDetailActivity_.intent(main).extra("classId", "c1").extra("albumId", "b1")
                .extra("albumName", "相册B").get());
        Screen.run(1000);
        GridView grid = inB.findViewById(R.id.gridView_photo_album);
        // Opens the viewer on b1's only photo; its download is the first save into PhoneMedia.
        grid.performItemClick(null, PhotoAlbumBrowseTest.cellOf(grid, 0), 0);
        Screen.run(1000).findViewById(R.id.btn_img_download).performClick();
        PhotoAlbumBrowseTest.waitToast("图片保存成功");
        bar(inB).getRightBtn().performClick();
        inB.findViewById(R.id.btn_batch_manager_photo).performClick();
        Screen.settle(300);
        PhotoAlbumBrowseTest.tick(grid, 0);
        inB.findViewById(R.id.rl_batch_download_photo).performClick();
        PhotoAlbumBrowseTest.waitToast("下载成功");
        // One save from the viewer plus one batch download give two non-empty files.
        assertEquals(2, PhoneMedia.saved.size());
        assertTrue(PhoneMedia.saved.get(0).length() > 0 && PhoneMedia.saved.get(1).length() > 0);
    }

    @Test
    public void plusTileOnlyWhereImagesMayBeAdded() throws Exception {
        Activity main = Fixture.login();
        GartenNotifyInfo notice = new GartenNotifyInfo();
        List<ImageBean> images = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1/n1.png", "http://127.0.0.1/n2.png"}) {
            ImageBean image = new ImageBean();
            image.setImg(url);
            images.add(image);
        }
        notice.setImgurl(images);
        Activity shows = Screen.start(new Intent(main, PhotoAlbumPublishActivity.class).putExtra("classId", "c1")
                .putExtra("whereComeFrom", 202).putExtra("gartenNotify", notice));
        Screen.settle(300);
        assertEquals(2, ((GridView) shows.findViewById(R.id.gridGallery)).getAdapter().getCount());
    }

    @Test
    public void uploadWhoseFilesCannotBeStoredSaysSoAndSavesNoPhoto() throws Exception {
        Activity main = Fixture.login();
        PhoneMedia.install("g1.png");
        Fixture.put("Album", "[{objectId:'b1',albumName:'相册B',schoolId:'s1',joyClassId:'c1'}]");
        String[] picked = {PhoneMedia.images.get(0).getPath()};

        // the copy for the upload cannot be written
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The directory is deleted first so createNewFile can put a file at the same path; the
        // assert confirms it did.
        pictures.delete();
        assertTrue(pictures.createNewFile());
        Activity publish = Screen.start(new Intent(main, PhotoAlbumPublishActivity.class).putExtra("classId", "c1")
                .putExtra("albumId", "b1").putExtra("albumName", "相册B").putExtra("all_path", picked));
        bar(publish).getRightBtn().performClick();
        // The publish reports failure and stores no photo row.
        PhotoAlbumBrowseTest.waitToast("发布失败");
        assertEquals(0, rows("Photo").size());
        // Unregistered so this screen does not react to the second attempt.
        de.greenrobot.event.EventBus.getDefault().unregister(publish);
        // Removes the blocking file so the second case gets past the local copy.
        assertTrue(pictures.delete());

        // the file is not stored on the server
        Screen.settle(500);
        // Creating a plain file named files in the fixture directory is how this case stops the
        // server from storing the uploaded file.
        assertTrue(new File(Fixture.dir(), "files").createNewFile());
        // Clears the earlier failure toast, so waitToast has to see a new one.
        ShadowToast.reset();
        Activity again = Screen.start(new Intent(main, PhotoAlbumPublishActivity.class).putExtra("classId", "c1")
                .putExtra("albumId", "b1").putExtra("albumName", "相册B").putExtra("all_path", picked));
        bar(again).getRightBtn().performClick();
        PhotoAlbumBrowseTest.waitToast("发布失败");
        assertEquals(0, rows("Photo").size());
    }
}
