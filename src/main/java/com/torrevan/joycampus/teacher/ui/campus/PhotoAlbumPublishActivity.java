/*
 * Lets a teacher pick photos and a caption and upload them to a class album as AVOS cloud objects.
 * mImageList holds the chosen images and, outside mode 202 and under the limit, a trailing plus
 * tile marked by imageIndex -100. Results from the picker and the image viewer come back through
 * onActivityResult, which rebuilds that list and hands it to the grid adapter. Camera results are
 * compressed on a background thread through CompressImageEvent, which then posts
 * RefreshListViewEvent so the grid is redrawn on the main thread. Publishing first finds or
 * creates the class's default album when no album id is set. It then compresses each image to a
 * temp file, saves it with a Photo record, sets the album cover, deletes the temp files and opens
 * the album detail screen.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.event.RefreshAlbumPhotoEvent;
import com.torrevan.joycampus.common.event.UpdateChoosedAlbumEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BitmapUtil;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.AlbumPhoto;
import com.torrevan.joycampus.teacher.bean.ImageFile;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.event.CreateAlbumEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.CompressImageEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.teacher.ui.adapter.GalleryAdapterShowImage;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布照片到相册
 */
public class PhotoAlbumPublishActivity extends MSwipeBackActivity {
    /**
     * Compared against the list size only after the plus tile has been removed, so it counts real
     * images.
     */
    private static final int MAX_IMAGE_NUM = 9;// 最多只能选择几张图片
    /**
     * Built once at class load from the external storage root plus DCIM/Camera.
     */
    private static final String SYSTEM_GALLERY_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    /**
     * One static instance is shared by every activity instance. clearAddIconFromList removes
     * entries by their -100 marker, not by identity.
     */
    private static final CustomGallery mAddImageIcon = new CustomGallery();
    @InjectView(R.id.layout_black)
    View pickerView;
    @InjectView(R.id.et_notify_content)
    EditText et_notify_content;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.tv_whitch_photo_album)
    TextView tv_whitch_photo_album;
    @InjectView(R.id.tv_choosed_album)
    TextView tv_choosed_album;
    /**
     * Source file for camera compression, set by getCameraCacheFile. Compression is skipped while
     * it is null.
     */
    private File mCameraCacheFile;
    /**
     * The compressed copy in the app's Pictures directory. It is set to null when its output
     * stream cannot be opened, so no list item is added.
     */
    private File mCameraCachePictureFile;
    private ArrayList<CustomGallery> mImageList;// 所有原始数据
    private ArrayList<ClassInfo> mClassInfos = null;
    private GartenNotifyInfo gartenNotifyInfo;
    /**
     * Read from the intent with a default of -1. The value 202 switches the grid to showing a
     * notice's images, with no plus tile and no deleting.
     */
    private int whereComeFrom;
    private GalleryAdapterShowImage mAdapter;
    private ViewSwitcher viewSwitcher;
    List<AlbumPhoto> photos;
    String classId;
    /**
     * When empty at publish time, the default-album lookup runs first. It is also replaced by
     * UpdateChoosedAlbumEvent and written by the CreateAlbumEvent handler on a background thread.
     */
    String albumId;
    String albumName;

    /**
     * 添加一个加号（添加图片）图标
     */
    private void addPlusIconToList() {
        // The marker is reset on every add because the instance is static and shared.
        mAddImageIcon.imageIndex = -100;
        mImageList.add(mAddImageIcon);
    }

    /**
     * 图片列表中，去掉最后一个加号图标
     */
    private void clearAddIconFromList() {
        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Every marked entry goes, for example [a, +, b, +] becomes [a, b].
        for (int i = mImageList.size() - 1; i >= 0; i--) {
            CustomGallery customGallery = mImageList.get(i);
            if (customGallery.imageIndex == -100) {
                mImageList.remove(i);
            }
        }
    }

    /**
     * Creates the DCIM/Camera directory if it is missing; mkdir makes only the last level and its
     * result is ignored. Only when the SD card is available is the field pointed at a new IMG_
     * file named by the current milliseconds; otherwise the directory itself is returned. The
     * result is kept in the field for the later compression step.
     */
    protected File getCameraCacheFile() {
        mCameraCacheFile = new File(SYSTEM_GALLERY_DIR);
        if (!mCameraCacheFile.exists()) {
            boolean mkdir = mCameraCacheFile.mkdir();
        }
        String imageName = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (CommonUtil.isSDCardAvailable()) {
            mCameraCacheFile = new File(SYSTEM_GALLERY_DIR, imageName);
        }
        return mCameraCacheFile;
    }

    //从自定义相册选择图片
    private void goToSelectImage() {
        // The tile is removed first so the count sent is the real image count. For example, three
        // photos plus the tile sends currentImageCount 3.
        clearAddIconFromList();
        // An implicit action, so the picker is whichever activity declares this action string.
        Intent intent = new Intent("joycampus.teacher.ACTION_MULTIPLE_PICK");
        intent.putExtra("currentImageCount", (mImageList == null) ? 0 : mImageList.size());
        intent.putExtra("max_photo_num", MAX_IMAGE_NUM);
        intent.putExtra("from_whitch_activity", PhotoAlbumPublishActivity.class.getSimpleName());
        startActivityForResult(intent, ConstantValue.REQUEST_SELETE_IMAGE_VIEWER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: REQUEST_SELETE_IMAGE_VIEWER comes from goToSelectImage, REQUEST_CAMERA from
        // the camera and REQUEST_BIG_IMAGE_VIEWER from BigImgViewerActivity. In mode 202 the
        // viewer's result is ignored because the images cannot be edited there.
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选择后传回来的
        if (requestCode == ConstantValue.REQUEST_SELETE_IMAGE_VIEWER && resultCode == RESULT_OK) {
            // The returned paths are appended through addImageWithSelect.
            addImageWithSelect(data);
        }
        //照相机拍照后的返回
        if (requestCode == ConstantValue.REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The dialog is closed by onEventMainThread(RefreshListViewEvent) once the background
            // compression has added the photo.
            PromptManager.showProgressDialog2(ctx, "正在处理图片中...");
            EventBus.getDefault().post(new CompressImageEvent());
        }
        //图片查看分享后的返回
        if (requestCode == ConstantValue.REQUEST_BIG_IMAGE_VIEWER && resultCode == RESULT_OK && whereComeFrom != 202) {
            if (mImageList == null) {
                mImageList = new ArrayList<>();
            }
            clearAddIconFromList();
            String[] all_path = data.getStringArrayExtra("all_path");
            if (all_path != null && all_path.length > 0) {
                ArrayList<CustomGallery> tempImageList = new ArrayList<>();
                // Rebuilds the list in the order of the returned paths, reusing existing entries
                // matched by sdcardPath; unmatched paths are dropped. For example, list [a, b, c]
                // with result [c, a] becomes [c, a].
                for (String string : all_path) {
                    for (int j = mImageList.size() - 1; j >= 0; j--) {
                        CustomGallery customGallery = mImageList.get(j);
                        if (!TextUtils.isEmpty(customGallery.sdcardPath) && customGallery.sdcardPath.equals(string)) {
                            tempImageList.add(customGallery);
                            break;
                        }
                    }
                }
                mImageList.clear();
                mImageList.addAll(tempImageList);
            } else {
                // No paths returned means every image was deleted in the viewer.
                mImageList.clear();
            }
            // The tile is added only below the limit. For example, 8 images gives 8 plus the tile,
            // and 9 images gives no tile.
            if (mImageList.size() < MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);
            } else {
                mAdapter.setAddIconVisible(false);
            }
            // Child 0 shows the grid; initGallery starts the switcher on child 1.
            viewSwitcher.setDisplayedChild(0);
            mAdapter.addAll(mImageList);
        }
    }

    //相册选择图片后执行的操作
    private void addImageWithSelect(Intent data) {
        // Also called from onCreate with the launch intent, so a preselection passed in all_path
        // fills the grid at start.
        if (mImageList == null) {
            mImageList = new ArrayList<CustomGallery>();
        }
        clearAddIconFromList();
        String[] all_path = data.getStringArrayExtra("all_path");
        // Each path becomes a new entry appended after the current images.
        if (all_path != null && all_path.length > 0) {
            for (String string : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = string;
                mImageList.add(item);
            }
        }
        // Mode 202 shows the notice's images only, so it gets no plus tile.
        if (whereComeFrom != 202 && mImageList.size() < MAX_IMAGE_NUM) {
            addPlusIconToList();
            mAdapter.setAddIconVisible(true);
        } else {
            mAdapter.setAddIconVisible(false);
        }
        viewSwitcher.setDisplayedChild(0);
        mAdapter.addAll(mImageList);
    }

    //背景的动画
    private Animation makeFadeInAnim() {
        // A 300 ms fade from transparent to opaque for the dimmed backdrop of the picker.
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    //popupWindow动画
    private Animation makePopupInAnim(boolean withAlpha) {
        // Passing false to AnimationSet lets each child keep its own interpolator.
        AnimationSet ret = new AnimationSet(false);
        if (withAlpha) {
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            ret.addAnimation(anim);
        }
        // Slides from one parent height below (y 1f relative to the parent) up to its own place,
        // with no horizontal move.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator(1));
        ret.addAnimation(anim);
        return ret;
    }

    /**
     * Runs off the main thread because EventBus calls onEventBackgroundThread methods there. It
     * decodes the photo at mCameraCacheFile scaled through BitmapUtil with 480 and 800 as the size
     * bounds. It writes the result as a JPEG at quality 100 to a new millisecond-named file in the
     * app's external Pictures directory, then appends that file to the list.
     */
    public void onEventBackgroundThread(CompressImageEvent event) {
        if (event != null) {
            if (mCameraCacheFile != null) {
                FileOutputStream fos = null;
                try {
                    File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // getExternalFilesDir returns null when external storage is unavailable; the
                    // method then returns without adding an item or posting an event.
                    if (null != externalFilesDir) {
                        mCameraCachePictureFile = new File(externalFilesDir.toString());
                        if (!mCameraCachePictureFile.exists()) {
                            boolean mkdir = mCameraCachePictureFile.mkdir();
                        }
                        mCameraCachePictureFile = new File(mCameraCachePictureFile, "Joybaby_Img_" + System.currentTimeMillis() + ".jpg");
                        fos = new FileOutputStream(mCameraCachePictureFile);
                        Bitmap bitmap = BitmapUtil.compressBitmapBySizeFromPath(mCameraCacheFile.getAbsolutePath(), 480, 800);
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        // Recycled after writing to free the bitmap's pixel memory at once.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mCameraCachePictureFile = null;
                } finally {
                    // Flushed and closed in finally, whichever way the try block ended.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The list is changed here on the background thread before RefreshListViewEvent is
            // posted, so the main-thread handler sees the new item.
            if (mCameraCachePictureFile != null) {
                if (mImageList == null) {
                    mImageList = new ArrayList<CustomGallery>();
                }
                clearAddIconFromList();
                CustomGallery item = new CustomGallery();
                item.sdcardPath = mCameraCachePictureFile.getAbsolutePath();
                mImageList.add(item);
                EventBus.getDefault().post(new RefreshListViewEvent());
            }
        }
    }

    /**
     * The main-thread half of camera handling. It closes the dialog opened in onActivityResult,
     * re-adds the tile when under the limit and shows the grid. It needs mImageList to be
     * non-null, which initGallery ensures.
     */
    public void onEventMainThread(RefreshListViewEvent event) {
        if (event != null) {
            PromptManager.closeProgressDialog();
            if (mImageList.size() < MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);
            } else {
                mAdapter.setAddIconVisible(false);
            }
            viewSwitcher.setDisplayedChild(0);
            mAdapter.addAll(mImageList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo);
        // Injection must follow setContentView so the ids can be found.
        ButterKnife.inject(this);
        classId = getIntent().getStringExtra("classId");
        // classId is required. finish() only schedules the close, so the rest of onCreate still
        // runs.
        if (TextUtils.isEmpty(classId)) {
            T.showShort(ctx, "程序异常");
            finish();
        }
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                publishPhotoToAlbum();
            }
        });
        whereComeFrom = getIntent().getIntExtra("whereComeFrom", -1);
        gartenNotifyInfo = getIntent().getParcelableExtra("gartenNotify");
        albumId = getIntent().getStringExtra("albumId");
        albumName = getIntent().getStringExtra("albumName");
        if (!TextUtils.isEmpty(albumName)) {
            tv_whitch_photo_album.setText(albumName);
        }
        topBarView.setCenterText("上传照片");
        // initGallery reads whereComeFrom and gartenNotifyInfo, so it must run after they are read
        // from the intent.
        initGallery();
        // 初始化当前老师信息
        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(ctx);
            if (GlobalParam.mTeacherInfo == null) {
                logout();
            }
        }
        // With no all_path extra this just re-adds the tile, outside mode 202, and switches to the
        // grid.
        addImageWithSelect(getIntent());
    }

    @OnClick(R.id.btn_cancel)
    public void onClickPickImageCancle() {
        pickerView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.layout_black)
    public void onClickPickImageLayoutBlack() {
        toggleImagePicker();
    }

    //响应点击 显示弹出框
    private void toggleImagePicker() {
        // Opening fades in the backdrop, slides up the panel and hides the take-photo button, so
        // only album picking is offered. Closing just hides the picker without animation.
        if (pickerView != null) {
            if (pickerView.getVisibility() == View.VISIBLE) {
                pickerView.setVisibility(View.INVISIBLE);
            } else {
                pickerView.setVisibility(View.VISIBLE);
                Animation fadeInAnim = makeFadeInAnim();
                pickerView.startAnimation(fadeInAnim);
                Animation popUpInAnim = makePopupInAnim(true);
                pickerView.findViewById(R.id.layout_pick_photo).startAnimation(popUpInAnim);
                pickerView.findViewById(R.id.btn_take_photo).setVisibility(View.GONE);
            }
        }
    }

    //pop从自定义相册选择图片
    @OnClick(R.id.btn_pick_photo)
    public void onClickPickImagePickPhoto() {
        pickerView.setVisibility(View.INVISIBLE);
        goToSelectImage();
    }

    //发布照片
    private void publishPhotoToAlbum() {
        pickerView.setVisibility(View.INVISIBLE);
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接错误");
        } else {
            // The tile is removed before counting so that a selection holding only the tile counts
            // as empty.
            clearAddIconFromList();
            if (mImageList == null || mImageList.size() <= 0) {
                T.showShort(ctx, "请选择照片");
                // Puts the tile back so the grid keeps its add cell after the prompt.
                mAddImageIcon.imageIndex = -100;
                mImageList.add(mAddImageIcon);
            } else {
                // The dialog starts at step 1; uploadingPhoto updates the step for each file.
                PromptManager.showProgressDialog2(ctx, getString(R.string.batch_upload_photo_prompt, 1));//批量上传照片数
                String content = et_notify_content.getText().toString().trim();
                // Teacher info is read again from SharedPreferences as JSON through the shared
                // Gson. If the school id is missing, the user is logged out.
                String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
                TeacherInfo teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
                if (teacherInfo == null || TextUtils.isEmpty(teacherInfo.getSchoolId())) {
                    logout();
                } else {
                    // With no album id, the CreateAlbumEvent handler finds or creates the default
                    // album and then uploads. Otherwise the upload runs on the cached thread pool,
                    // because uploadingPhoto makes blocking network saves.
                    if (TextUtils.isEmpty(albumId)) {
                        EventBus.getDefault().post(new CreateAlbumEvent("默认相册", GlobalParam.mTeacherInfo.getSchoolId(), classId, null, "☆默认相册☆", String.valueOf(1), GlobalParam.mTeacherInfo.getRoleId(), true, 1));
                    } else {
                        GlobalParams.cachedThreadPool.execute(() -> uploadingPhoto());
                    }
                }
            }
        }
    }

    /**
     * Runs on a background thread. It queries Album for joyClassId equal to classId and isDefault
     * true, and takes the first match's id. If the query finds nothing or throws, it builds and
     * synchronously saves a new Album from the event's fields, then takes its id.
     */
    public void onEventBackgroundThread(CreateAlbumEvent event) {
        AVQuery<AVObject> query = new AVQuery<>("Album");
        query.whereEqualTo("joyClassId", classId);
        query.whereEqualTo("isDefault", true);
        List<AVObject> avObjects = null;
        try {
            avObjects = query.find();
        } catch (AVException e) {
            e.printStackTrace();
        } finally {
            if ((avObjects != null) && (avObjects.size() > 0)) {
                AVObject avObject = avObjects.get(0);
                albumId = avObject.getObjectId();
            } else {
                AVObject albumObject = new AVObject("Album");
                albumObject.put("albumName", event.getAlbumName());
                albumObject.put("isDefault", event.isDefault());
                albumObject.put("schoolId", event.getSchoolId());
                albumObject.put("joyClassId", event.getJoyClassId());
                albumObject.put("albumDesc", event.getAlbumDesc());
                albumObject.put("creatorId", event.getCreatorId());
                try {
                    albumObject.save();
                } catch (AVException e) {
                    e.printStackTrace();
                } finally {
                    albumId = albumObject.getObjectId();
                }
            }
        }
        // If the id is still empty, the failure toast is posted through handler and nothing is
        // uploaded.
        if (TextUtils.isEmpty(albumId)) {
            handler.post(() -> T.showShort(ctx, "创建默认相册失败"));
        } else {
            uploadingPhoto();
        }
    }

    /**
     * Runs off the main thread, either on the thread pool or in the CreateAlbumEvent handler. The
     * first loop compresses each selected image into a temp file. The second loop uploads each
     * file as an AVFile, saves a Photo record for it, and makes the last file the album cover. It
     * then closes the dialog, reports the result, deletes the temp files, opens the album detail
     * screen and finishes.
     */
    void uploadingPhoto() {
        FileInputStream fis = null;
        List<ImageFile> mImageFileList = null;
        List<File> cacheFile = null;

        if (mImageList != null) {
            cacheFile = new ArrayList<File>(mImageList.size());
            mImageFileList = new ArrayList<ImageFile>(mImageList.size());
        }
        for (CustomGallery cg : mImageList) {
            File mSrcFile = new File(cg.sdcardPath);
            File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (null != externalFilesDir) {
                File mDestDir = new File(externalFilesDir.toString());
                if (!mDestDir.exists()) {
                    boolean mkdir = mDestDir.mkdir();
                }
                // Each temp file is named by the current milliseconds in the app's external
                // Pictures directory.
                File mDestFile = new File(mDestDir, "Joybaby_Img_" + System.currentTimeMillis() + ".jpg");
                // Recorded before any write, so the cleanup loop deletes every destination,
                // including ones never written.
                cacheFile.add(mDestFile);
                fis = null;
                try {
                    // The stream only tests that the source can be opened; the bitmap is decoded
                    // from the path.
                    fis = new FileInputStream(mSrcFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(mDestFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            // Decoded at the 480 by 800 bounds, then written as PNG only when both
                            // the bitmap and the output stream exist.
                            Bitmap mBitmap = BitmapUtil.compressBitmapBySizeFromPath(mSrcFile.getAbsolutePath(), 480, 800);
                            if (mBitmap != null && fos != null) {
                                mBitmap = BitmapUtil.compressImageByQuality(mBitmap, 200);
                                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            }
                            if (mBitmap != null && !mBitmap.isRecycled())
                                mBitmap.recycle();
                            // An ImageFile is listed whenever the source opened, even if the write
                            // step was skipped.
                            ImageFile mIf = new ImageFile(mDestFile.getName(), mDestFile.getAbsolutePath());
                            mImageFileList.add(mIf);
                        }
                    }
                }
            } else {
                return;
            }
        }
        boolean uploadFailed = false;
        if ((mImageFileList != null) && (mImageFileList.size() > 0)) {
            AVFile avFile = null;
            // i is 1-based so the step shown matches the count, while list access uses i - 1.
            // Three files show steps 1, 2 and 3.
            for (int i = 1; i <= mImageFileList.size(); i++) {
                // Copied into a final local so the lambda can capture it.
                final int step = i;
                handler.post(() -> PromptManager.setPD2Text(getString(R.string.batch_upload_photo_prompt, step)));
                try {
                    avFile = AVFile.withAbsoluteLocalPath(mImageFileList.get(i - 1).getFilename(), mImageFileList.get(i - 1).getFilepath());
                } catch (IOException e) {
                    e.printStackTrace();
                    // No file for this image, so nothing is saved for it, not the previous image's
                    // file again.
                    avFile = null;
                    uploadFailed = true;
                } finally {
                    try {
                        if (avFile != null) {
                            // A blocking upload, which is allowed because this method runs off the
                            // main thread.
                            avFile.save();
                        }
                    } catch (AVException e) {
                        e.printStackTrace();
                    } finally {
                        if (avFile != null) {
                            // The Photo record links the uploaded file to the school, album,
                            // class, caption and author role id.
                            AVObject photoObject = new AVObject("Photo");
                            photoObject.put("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
                            photoObject.put("albumId", albumId);
                            photoObject.put("photoDesc", et_notify_content.getText().toString().trim());
                            photoObject.put("photoImage", avFile);
                            photoObject.put("joyClassId", classId);
                            photoObject.put("authorID", GlobalParam.mTeacherInfo.getRoleId());
                            try {
                                photoObject.save();
                            } catch (AVException e) {
                                e.printStackTrace();
                                uploadFailed = true;
                            }
                            // Only the last file becomes the cover; with three files, the third
                            // one is used.
                            if (i == mImageFileList.size()) {
                                AVObject albumObject = null;
                                AVQuery<AVObject> query = new AVQuery<>("Album");
                                try {
                                    // query.get fetches the album by id synchronously before the
                                    // cover field is set.
                                    albumObject = query.get(albumId);
                                    albumObject.put("albumImage", avFile);
                                    albumObject.save();
                                } catch (AVException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        handler.post(() -> PromptManager.closeProgressDialog());
        // uploadFailed is set when a file could not be read into an AVFile or a Photo record
        // failed to save.
        String uploadPrompt = uploadFailed ? "发布失败" : "照片上传成功";
        handler.post(() -> T.showShort(ctx, uploadPrompt));
        // Temp files are deleted only after every upload has finished reading them.
        for (File file : cacheFile) {
            file.delete();
        }
        PhotoAlbumDetailActivity_.intent(ctx).extra("classId", classId).extra("albumId", albumId).extra("albumName", albumName).start();
        // Tells other screens to reload this album's photos.
        EventBus.getDefault().post(new RefreshAlbumPhotoEvent(classId, albumId));
        finish();
    }

    private void initEditText() {
        // Fills the caption from the notice detail, so gartenNotifyInfo must be non-null.
        et_notify_content.setText(gartenNotifyInfo.getDetail());
    }

    /**
     * Builds the grid. In mode 202 with a notice, the notice's image URLs become entries with no
     * tile; otherwise the list starts as just the tile. The switcher stays on child 1 until a
     * later step shows the grid.
     */
    private void initGallery() {
        GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        mAdapter = new GalleryAdapterShowImage(getApplicationContext());
        mAdapter.setMultiplePick(false);
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mAdapter.setAddIconVisible(whereComeFrom != 202);
        if (whereComeFrom == 202 && gartenNotifyInfo != null) {
            List<ImageBean> imgurl = gartenNotifyInfo.getImgurl();
            if (imgurl != null && imgurl.size() > 0) {
                for (ImageBean ib : imgurl) {
                    CustomGallery cg = new CustomGallery();
                    cg.sdcardPath = ib.getImg();
                    mImageList.add(cg);
                }
            }
        } else {
            mAddImageIcon.imageIndex = -100;
            mImageList.add(mAddImageIcon);
        }
        if (mImageList != null && mImageList.size() > 0) {
            mAdapter.addAll(mImageList);
        }
        gridGallery.setAdapter(mAdapter);
        gridGallery.setSelector(R.drawable.listview_press_no_style);
        gridGallery.setOnItemClickListener((adapter, view, position, id) -> {
            // The add cell is the last position holding the marker. With [a, b, +], position 2
            // opens the picker and positions 0 and 1 open the viewer; in mode 202 every cell opens
            // the viewer.
            if (whereComeFrom == 202 || position != (mImageList.size() - 1) || mImageList.get(position).imageIndex != -100) {
                Intent intent = new Intent(mActivity, BigImgViewerActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                // The tile is removed so only real paths are sent; the viewer's result then
                // rebuilds the list in onActivityResult.
                clearAddIconFromList();
                for (CustomGallery cg : mImageList) {
                    list.add(cg.sdcardPath);
                }
                intent.putStringArrayListExtra("imgUrl", list);
                intent.putExtra("currentIndex", position);
                intent.putExtra("showDownload", false);
                // Deleting is offered only outside mode 202.
                intent.putExtra("showDel", whereComeFrom != 202);
                startActivityForResult(intent, ConstantValue.REQUEST_BIG_IMAGE_VIEWER);
            } else {
                goToSelectImage();
            }
        });
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setDisplayedChild(1);
    }

    @OnClick(R.id.tv_choosed_album)
    public void onClickChooseAlbum() {
        // The chosen album comes back through UpdateChoosedAlbumEvent, not through an activity
        // result.
        PhotoClassAlbumActivity_.intent(ctx).extra("classId", classId).extra("fromWhitchActivity", PhotoAlbumPublishActivity.class.getSimpleName()).start();
    }

    //更换相册
    public void onEventMainThread(@NonNull UpdateChoosedAlbumEvent event) {
        // The new album id becomes the upload target, so the next publish skips the default-album
        // lookup.
        albumId = event.getAlbumId();
        albumName = event.getAlbumName();
        tv_whitch_photo_album.setText(albumName);
    }

}
