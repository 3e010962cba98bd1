/*
 * Lists the albums of the class named by the classId extra, queried from the cloud "Album" table
 * for the teacher's school and that class, oldest first. Every onResume reloads them:
 * getClassAlbum queries in the background, assembMyAlbum turns the results into Album objects, and
 * setAdapter shows them on the UI thread. When fromWhitchActivity equals
 * PhotoAlbumPublishActivity's simple name, the screen works as a picker. The title becomes "上传到",
 * the right button is hidden, and tapping an album posts its id and name on the EventBus, then
 * closes. Otherwise a tap opens the album detail, and the right button toggles a panel offering
 * upload and new-album actions.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.bean.clazz.Album;
import com.torrevan.joycampus.common.event.UpdateChoosedAlbumEvent;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.view.custom.DrawableCenterTextView;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_my_class_album)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PhotoClassAlbumActivity extends MSwipeBackActivity {
    @ViewById
    TopBarView topBarView;
    @ViewById
    ListView lv_my_class_album;
    /**
     * 如果此界面是让老师上传相册界面，则为相册添加按钮
     */
    @ViewById
    LinearLayout ll_add_photo_album;
    /**
     * 如果该班级为新建的班级，还没有相册，则弹出此提示语
     */
    @ViewById
    LinearLayout ll_no_album;
    /**
     * Used as the "joyClassId" filter in the query and passed on to every screen started from
     * here.
     */
    @Extra
    /**
     * 班级Id
     */
            String classId = null;
    /**
     * Compared with PhotoAlbumPublishActivity's simple name to choose picker mode; null or empty
     * means normal mode.
     */
    @Extra
            String fromWhitchActivity = null;
    @ViewById
    DrawableCenterTextView tv_uploading_photo;
    @ViewById
    DrawableCenterTextView tv_new_album;

    /**
     * 当前班级所有相册的集合
     */
    List<Album> mAlbums;
    /**
     * Created once; later loads hand it each new list through setList.
     */
    UniversalAdapter<Album> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundDrawableNull();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes albums created or filled on screens opened from here show
        // up on return.
        getClassAlbum(classId);
        initUI();
    }

    /**
     * 如果是上传照片进入的此界面，则将右上角的添加相册的按钮隐藏,并修改标题
     */
    @AfterViews
    void initUI (){
        if (!TextUtils.isEmpty(fromWhitchActivity) && fromWhitchActivity.equals(PhotoAlbumPublishActivity.class.getSimpleName())) {
            topBarView.setCenterText("上传到");
            topBarView.setRightViewVisible(false);
        }
    }
    /**
     * 请求该班级的相册
     * @param classId   班级ID
     */
    @Background
    void getClassAlbum(@NonNull String classId) {
        // The school id for the query comes from teacher info. Because this runs off the UI
        // thread, the logout is posted to the handler.
        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);

            if (GlobalParam.mTeacherInfo == null) {
                handler.post(() -> logout());
                return;
            }
        }

        // find() below blocks on the network, which is why this method runs in the background.
        AVQuery<AVObject> query = new AVQuery<>("Album");
        query.whereEqualTo("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
        query.whereEqualTo("joyClassId", classId);
        query.orderByAscending("createdAt");
        try {
            List<AVObject> avObjects = query.find();
            // With a null or empty result, only the empty-hint view is shown; the adapter is not
            // touched, so any list from an earlier load stays.
            if (avObjects != null && avObjects.size() > 0) {
                handler.post(() -> ll_no_album.setVisibility(View.GONE));
                // The rows are built here into a new list; setAdapter hands it to the adapter on
                // the UI thread, so the list the adapter reads is never changed off it.
                List<Album> albums = assembMyAlbum(avObjects);

                setAdapter(albums);
            } else {
                handler.post(() -> ll_no_album.setVisibility(View.VISIBLE));
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void setAdapter(List<Album> albums) {
        // The first call builds the adapter from mAlbums; later calls pass the new list into the
        // existing adapter.
        mAlbums = albums;
        if ( mAdapter == null) {
            createAdapter();
        } else {
            mAdapter.setList(mAlbums);
        }
        // Runs on every call, so the first adapter, which createAdapter only builds, gets attached
        // here too.
        lv_my_class_album.setAdapter(mAdapter);
    }

    /**
     * Called from setAdapter on the UI thread; it only builds the adapter, and setAdapter attaches
     * it.
     */
    void createAdapter() {
        mAdapter = new UniversalAdapter<Album>(ctx, mAlbums, R.layout.item_lv_photo_class_album) {
            @Override
            public void convert(ViewHolder vh, Album item, int position) {
                vh.setText(R.id.tv_album_name, item.getAlbumName());
                // The count shown comes from the stored albumSize field, formatted through the
                // photo_count string resource.
                vh.setText(R.id.tv_album_size, PhotoClassAlbumActivity.this.getResources().getString(R.string.photo_count, item.getAlbumSize()));
                // Albums with no albumImage file fall back to the default cover drawable.
                if (item.getAlbumImage() != null) {
                    vh.setImageByUrl(R.id.iv_album_cover, item.getAlbumImage().getUrl());
                } else {
                    vh.setImageResource(R.id.iv_album_cover, R.drawable.icon_photo_default_cover);
                }
            }
        };
    }

    /**
     * 将从服务端中获取的相册数据，集合成想要的Album对象，并添加到集合中
     * @param avObjects 相册集合
     */
    List<Album> assembMyAlbum(List<AVObject> avObjects) {
        // A new list each load, so the list the adapter shows is not changed off the UI thread.
        List<Album> albums = new ArrayList<>(avObjects.size());

        // Each cloud object is copied field by field. Its object id becomes the Album's id, which
        // later travels as "albumId" or in the picker event.
        for (AVObject avObject : avObjects) {
            int albumSize = avObject.getInt("albumSize");
            String albumName = avObject.getString("albumName");
            boolean isDefault = avObject.getBoolean("isDefault");
            String schoolId = avObject.getString("schoolId");
            int albumAuth = avObject.getInt("albumAuth");
            AVFile avFile = avObject.getAVFile("albumImage");
            String joyClassId = avObject.getString("joyClassId");
            String albumDesc = avObject.getString("albumDesc");
            String albumType = avObject.getString("albumType");
            String creatorId = avObject.getString("creatorId");

            Album mAlbum = new Album(avObject.getObjectId(), schoolId, joyClassId, albumName, albumDesc, albumType,
                    avFile, albumAuth, isDefault, creatorId, albumSize);
            albums.add(mAlbum);
        }
        return albums;
    }

    @AfterViews
    void init() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                switchAddPhotoVisible();
            }
        });
    }

    /**
     * 切换上传照片的选项是否显示
     */

    private void switchAddPhotoVisible () {
        // Toggles between VISIBLE and INVISIBLE. bringToFront keeps the panel drawn above the
        // list.
        ll_add_photo_album.setVisibility(ll_add_photo_album.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        ll_add_photo_album.bringToFront();
        // The list is disabled while the panel is shown, so a tap cannot open an album behind it.
        lv_my_class_album.setEnabled(ll_add_photo_album.getVisibility() != View.VISIBLE ? true : false);

        // The right button shows the delete icon while the panel is open and the add icon while it
        // is closed.
        topBarView.setRightBackgroundDrawable(ll_add_photo_album.getVisibility() == View.VISIBLE
                ? R.drawable.icon_delete_album
                : R.drawable.icon_add_album);
    }

    /**
     * Unlike the toggle, this always closes the panel. It runs after another screen is started, so
     * the panel is closed on return.
     */
    private void switchToHideAddIcon() {
        ll_add_photo_album.setVisibility(View.INVISIBLE);
        lv_my_class_album.setEnabled(true);

        topBarView.setRightBackgroundDrawable(R.drawable.icon_add_album);
    }
    /**
     * listView的ItemClick 去相册详情界面
     * @param album 点击的那个相册
     */
    @ItemClick(R.id.lv_my_class_album)
    void albumsItemClicked(Album album) {
        // In picker mode, the chosen album's id and name go to the publisher through the event,
        // and this screen closes without opening details.
        if (!TextUtils.isEmpty(fromWhitchActivity) && fromWhitchActivity.equals(PhotoAlbumPublishActivity.class.getSimpleName())) {
            EventBus.getDefault().post(new UpdateChoosedAlbumEvent(album.getObjectId(), album.getAlbumName()));
            finish();
            return;
        }

        // The detail screen receives the class id and the album's id, name, description and
        // default flag.
        Jump.toActivity(mActivity,
                new Intent()
                        .putExtra("classId", classId)
                        .putExtra("albumId", album.getObjectId())
                        .putExtra("albumName", album.getAlbumName())
                        .putExtra("albumDesc", album.getAlbumDesc())
                        .putExtra("isDefaultAlbum", album.isDefault())
                , PhotoAlbumDetailActivity_.class);
    }

    /**
     * 点击除button 外的空白处，把之前显示的button隐藏
     */
    @Click(R.id.ll_add_photo_album)
    void onClickBlankToSwitchVisible() {
        // The panel fills the area around its buttons, so a tap there toggles it closed.
        switchAddPhotoVisible();
    }

    /**
     * 点击上传照片按钮，跳转到相册发布页面
     */
    @Click(R.id.tv_uploading_photo)
    void onClickUploadingPhoto() {
        // Opens the publisher for this class with an empty album id and an empty path array, then
        // closes the panel.
        Jump.toActivity(mActivity,
                new Intent()
                        .putExtra("classId", classId)
                        .putExtra("albumId", "")
                        .putExtra("all_path", new String[]{})
                , PhotoAlbumPublishActivity.class);
        switchToHideAddIcon();
    }


    /**
     * 点击添加相册按钮，跳转到创建相册界面
     */
    @Click({R.id.tv_new_album, R.id.iv_create_album_icon})
    void onClickCreateAlbum() {
        // Opens album creation for this class, then closes the panel so it is hidden when this
        // screen resumes.
        PhotoCreateClassAlbumActivity_.intent(mActivity)
                .extra("classId", classId)
                .start();

        switchToHideAddIcon();
    }
}
