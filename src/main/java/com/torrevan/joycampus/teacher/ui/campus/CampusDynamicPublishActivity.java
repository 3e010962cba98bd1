/*
 * A screen for writing a campus post: the user attaches up to three images from a multi-pick
 * screen or the camera, chooses receiving classes and publishes the post to LeanCloud. mImageList
 * holds the chosen images plus, while there are fewer than MAX_IMAGE_NUM, a trailing shared
 * placeholder marked by imageIndex -100 that the grid shows as the add cell. Nearly every path
 * strips that placeholder with clearAddIconFromList before changing the list and adds it back
 * before passing the list to mAdapter. Camera compression and publishing run in EventBus
 * background handlers (CompressImageEvent, PublishDynamicEvent2), and RefreshListViewEvent returns
 * the camera result to the main thread.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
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
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BitmapUtil;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.ImageFile;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.event.PublishDynamicEvent2;
import com.torrevan.joycampus.teacher.event.base_object_event.PublishNotifySelectDestEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.PublishDynamicEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.CompressImageEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.adapter.GalleryAdapterShowImage;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 *     描述         : 发布动态页面
 * </pre>
 */
public class CampusDynamicPublishActivity extends MSwipeBackActivity {
    /**
     * Below this count the placeholder add cell is appended and the adapter shows the add icon; at
     * or above it the adapter is told to hide the icon.
     */
    private final static int MAX_IMAGE_NUM = 3; // 最大图片选择数量
    /**
     * Raw camera shots are written under this folder on external storage before they are
     * compressed into the app's own pictures directory.
     */
    private final static String SYSTEM_GALLERY_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"; // 系统相册位置

    @InjectView(R.id.layout_black)
    View pickerView;
    @InjectView(R.id.gridGallery)
    GridView gridGallery;
    @InjectView(R.id.et_current_idea)
    EditText et_current_idea;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.tv_receiver)
    TextView tv_receiver;

    /**
     * A single static instance shared by every instance of the activity and appended as the add
     * cell; clearAddIconFromList drops every entry whose imageIndex is -100, so no copy of it
     * survives a strip.
     */
    private static final CustomGallery mAddImageIcon = new CustomGallery(); // 最后一个图片添加图标

    private ViewSwitcher viewSwitcher;
    private ArrayList<CustomGallery> mImageList; // 用于显示图片
    private GalleryAdapterShowImage mAdapter;
    /**
     * Set by getCameraCacheFile when a capture starts; the CompressImageEvent handler reads it
     * after the camera returns.
     */
    private File mCameraCacheFile;
    /**
     * Overwritten by each createCachePictureFile call, so after packageDynamicData it refers only
     * to the last image written, and that file is the one deleted after a successful publish.
     */
    private File mCameraCachePictureFile;
    /**
     * Null means no class selection: the receiver label shows the all-school text and the publish
     * event carries no class list.
     */
    private ArrayList<ClassInfo> mClassInfos = null;

    /**
     * Makes the camera folder if it is missing. Only when the SD card is available does it point
     * at a new IMG_<millis>.jpg inside that folder; otherwise the folder itself is returned.
     * Either way the result is also kept in mCameraCacheFile.
     */
    protected File getCameraCacheFile() {
        mCameraCacheFile = new File(SYSTEM_GALLERY_DIR);
        // 如果系统相册目录不存在则新建文件夹
        if (!mCameraCacheFile.exists()) {
            mCameraCacheFile.mkdir();
        }
        // 在系统相册目录生成图片文件名
        String imageName = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (CommonUtil.isSDCardAvailable()) {//如果SD卡可用
            mCameraCacheFile = new File(SYSTEM_GALLERY_DIR, imageName);
        }

        return mCameraCacheFile;
    }

    /**
     * Fades the dimmed backdrop in over 300 ms, speeding up toward the end.
     */
    private Animation makeFadeInAnim() {
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * The slide starts one parent height below (RELATIVE_TO_PARENT 1) and decelerates to the
     * view's own position, so the sheet rises from the bottom edge. With negative true a 300 ms
     * fade-in runs alongside it. AnimationSet(false) lets each child keep its own interpolator.
     */
    private Animation makePopupInAnim(boolean negative) {
        AnimationSet ret = new AnimationSet(false);
        Animation anim;
        if (negative) {
            anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            ret.addAnimation(anim);
        }
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator(1.f));
        ret.addAnimation(anim);

        return ret;
    }

    @OnClick(R.id.btn_cancel)
    public void onClickPickImageCancle() {
        pickerView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.layout_black)
    public void onClickPickImageLayoutBlack() {
        toggleImagePicker();
    }

    /**
     * Hiding is instant, while showing animates both the backdrop and the inner layout_pick_photo
     * sheet. Nothing happens if pickerView is not bound.
     */
    private void toggleImagePicker() {
        if (pickerView != null) {
            if (pickerView.getVisibility() == View.VISIBLE) {
                pickerView.setVisibility(View.INVISIBLE);
            } else {
                pickerView.setVisibility(View.VISIBLE);
                Animation anim = makeFadeInAnim();
                pickerView.startAnimation(anim);
                anim = makePopupInAnim(true);
                pickerView.findViewById(R.id.layout_pick_photo).startAnimation(anim);
            }
        }
    }

    @OnClick(R.id.btn_pick_photo)
    public void onClickPickImagePickPhoto() {
        pickerView.setVisibility(View.INVISIBLE);
        goToSelectImage();
    }

    /**
     * The placeholder is removed first so currentImageCount counts only real images; for example,
     * two photos plus the add cell send 2, not 3. The list stays without the placeholder until
     * onActivityResult adds it back.
     */
    private void goToSelectImage() {
        clearAddIconFromList();
        Intent intent = new Intent("joycampus.teacher.ACTION_MULTIPLE_PICK");
        intent.putExtra("currentImageCount", mImageList.size()); // 当前选择图片的个数
        startActivityForResult(intent, ConstantValue.REQUEST_SELETE_IMAGE_VIEWER);
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be checked. Every
     * entry with imageIndex -100 is dropped, and an empty list is left as it is.
     */
    private void clearAddIconFromList() {
        for (int i = mImageList.size() - 1; i >= 0; --i) {
            CustomGallery customGallery = mImageList.get(i);
            if (customGallery.imageIndex == -100) {
                mImageList.remove(i);
            }
        }
    }

    @OnClick(R.id.btn_take_photo)
    public void onClickPickImageTakePhoto() {
        pickerView.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A leftover file with the same name is deleted so the camera writes a fresh image. The
        // capture starts only if some app can handle the intent; otherwise the tap just hides the
        // picker.
        File cameraCacheFile = getCameraCacheFile();
        if (cameraCacheFile.exists()) {
            cameraCacheFile.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraCacheFile));
        if (AppUtil.isIntentAvailable(ctx, intent)) {
            startActivityForResult(intent, ConstantValue.REQUEST_CAMERA);
        }
    }

    /**
     * Sets the shared placeholder's marker and appends it without checking, so callers must have
     * stripped any existing copy first or the add cell would appear twice.
     */
    private void addPlusIconToList() {
        mAddImageIcon.imageIndex = -100;
        mImageList.add(mAddImageIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes are checked independently. Gallery and big-image results rebuild
        // mImageList and refresh the adapter here, while a camera result only starts background
        // compression and leaves the refresh to RefreshListViewEvent.
        super.onActivityResult(requestCode, resultCode, data);
        //从相册选择图片
        if (requestCode == ConstantValue.REQUEST_SELETE_IMAGE_VIEWER && resultCode == Activity.RESULT_OK) {
            if (mImageList == null) {
                mImageList = new ArrayList<>();
            }
            clearAddIconFromList();
            // all_path holds the newly picked paths, and they are appended after the images
            // already present; for example, one kept image plus two new ones makes three, so no
            // add cell is added.
            String[] all_path = data.getStringArrayExtra("all_path");

            for (String path : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = path;

                mImageList.add(item);
            }
            //自定义的mImageList列表长度小于3张，则显示最后一张加号引导
            if (mImageList.size() < MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);
            } else {
                mAdapter.setAddIconVisible(false);
            }
            // Child 0 replaces the child 1 that initGallery shows at first.
            viewSwitcher.setDisplayedChild(0);
            mAdapter.addAll(mImageList);

        }

        //拍照
        if (requestCode == ConstantValue.REQUEST_CAMERA && resultCode == RESULT_OK) {
            PromptManager.showProgressDialog2(ctx, "正在处理图片中...");
            // Compression happens in onEventBackgroundThread(CompressImageEvent); the dialog
            // opened here is closed by the RefreshListViewEvent handler.
            EventBus.getDefault().post(new CompressImageEvent());
        }

        //查看大图
        if (requestCode == ConstantValue.REQUEST_BIG_IMAGE_VIEWER && resultCode == Activity.RESULT_OK) {
            if (mImageList == null) {
                mImageList = new ArrayList<>();
            }
            clearAddIconFromList();
            // Here all_path lists the images the big-image viewer kept. Each path is matched back
            // to its existing CustomGallery by sdcardPath, in the viewer's order, and entries not
            // returned are dropped. For example, list A,B,C with result [C,A] becomes C,A plus the
            // add cell. A null or empty array empties the list.
            String[] all_path = data.getStringArrayExtra("all_path");
            if (all_path != null && all_path.length > 0) {
                ArrayList<CustomGallery> tempImageList = new ArrayList<CustomGallery>();
                for (String path : all_path) {
                    // The search runs from the end and stops at the first match, so each returned
                    // path keeps at most one existing object.
                    for (int i = mImageList.size() - 1; i >= 0; --i) {
                        CustomGallery customGallery = mImageList.get(i);
                        if (!TextUtils.isEmpty(customGallery.sdcardPath) && customGallery.sdcardPath.equals(path)) {
                            tempImageList.add(customGallery);
                            break;
                        }
                    }
                }
                mImageList.clear();
                mImageList.addAll(tempImageList);
            } else {
                mImageList.clear();
            }

            //若删除某一图片后，剩余图片少于3张，需要添加一张图片添加图标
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

    /**
     * Compresses the latest camera shot into a new file under the app's pictures directory,
     * appends it to mImageList and posts RefreshListViewEvent so the main thread redraws the grid.
     * If opening the output file fails, the reference is nulled, so no entry is added and no
     * refresh is posted.
     */
    public void onEventBackgroundThread(CompressImageEvent event) {
        if (event == null) {
            return;
        }

        if (mCameraCacheFile != null) {
            // 对图片进行压缩处理
            FileOutputStream fos = null;
            try {
                createCachePictureFile();
                if (mCameraCachePictureFile == null) {
                    return;
                }
                fos = new FileOutputStream(mCameraCachePictureFile);
                // Decodes the shot scaled toward 480x800, passes it through compressImageByQuality
                // with the argument 200, then writes it as JPEG at quality 100 to the new file.
                Bitmap bitmap = BitmapUtil.compressBitmapBySizeFromPath(mCameraCacheFile.getAbsolutePath(), 480, 800);
                if (bitmap != null) {
                    bitmap = BitmapUtil.compressImageByQuality(bitmap, 200);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                // Recycled only after the JPEG has been written, which frees the bitmap's memory
                // on this background thread.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mCameraCachePictureFile = null;
            } finally {
                // Flush and close sit in finally so the stream is released even when the try block
                // returns early or throws.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mCameraCachePictureFile != null) {
            if (mImageList == null) {
                mImageList = new ArrayList<>();
            }
            // The placeholder is stripped so the new photo lands after the real images; the
            // main-thread handler appends it again.
            clearAddIconFromList();
            //拍照得到的图片
            CustomGallery item = new CustomGallery();
            item.sdcardPath = mCameraCachePictureFile.getAbsolutePath();
            mImageList.add(item);
            EventBus.getDefault().post(new RefreshListViewEvent());
        }
    }

    /**
     * Points mCameraCachePictureFile at a new Joybaby_Img_<millis>.jpg inside the app's external
     * pictures directory, creating the directory if needed. When getExternalFilesDir returns null,
     * the field keeps its previous value.
     */
    void createCachePictureFile() {
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir != null) {
            mCameraCachePictureFile = new File(externalFilesDir.toString());
            if (!mCameraCachePictureFile.exists()) {
                mCameraCachePictureFile.mkdir();
            }
            mCameraCachePictureFile = new File(mCameraCachePictureFile,
                    "Joybaby_Img_" + System.currentTimeMillis() + ".jpg");
        }
    }

    private Bitmap getBitmap(File cameraCacheFile) throws FileNotFoundException {
        Bitmap bitmap = null;
        if (cameraCacheFile != null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            BitmapFactory.decodeFile(mCameraCachePictureFile.getAbsolutePath(), option);
            option.inJustDecodeBounds = true;
            int w = option.outWidth;
            int h = option.outHeight;
            float hh = 800f;// 目标高度
            float ww = 480f;// 目标宽度
            int be = 1;// be=1表示不缩放
            // Picks a whole-number sample size from the larger side. A 1920x1080 image gives
            // (int)(1920/480) = 4, a 1080x1920 image gives (int)(1920/800) = 2, and square images
            // or images within bounds keep 1.
            if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (option.outWidth / ww);
            } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (option.outHeight / hh);
            }
            if (be <= 0) {
                be = 1;
            }
            option.inSampleSize = be;
            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
            option.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(cameraCacheFile), null, option);
        }
        return bitmap;
    }

    /**
     * Runs on the main thread after a camera image has been appended. It closes the processing
     * dialog, adds the placeholder back if there is room, and passes the whole list to the
     * adapter. mImageList must already be non-null here.
     */
    public void onEventMainThread(RefreshListViewEvent event) {
        if (event != null) {
            PromptManager.closeProgressDialog();
            //图片少于3张时，需要添加一张图片添加图标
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

    private void publishCampusDynamic() {
        // Steps run in this order: hide the picker, check the network, then validate and post
        // PublishDynamicEvent2 for the background publisher. A missing stored teacher or school id
        // leads to logout instead of a post.
        pickerView.setVisibility(View.INVISIBLE);
        if (! NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接错误");
            return;
        }
        // The dialog is shown and the placeholder removed before validation, so the empty-content
        // and no-receiver branches put the placeholder back to keep the grid's add cell.
        PromptManager.showProgressDialog2(ctx, "正在发布中...");
        clearAddIconFromList();
        final String currentIdea = et_current_idea.getText().toString().trim();
        // Either text or at least one image is enough; for example, blank text with one photo
        // passes.
        if (TextUtils.isEmpty(currentIdea) && (mImageList == null || mImageList.size() <= 0)) {
            showShortToastOnNoneUI("请输入发布的内容");
            mAddImageIcon.imageIndex = -100;
            mImageList.add(mAddImageIcon);
            return;
        }

        // The check uses the receiver label's text, not mClassInfos; the selection event fills the
        // label with class names or the all-school text.
        if (TextUtils.isEmpty(tv_receiver.getText().toString().trim())) {
            showShortToastOnNoneUI("请选择接收人");
            addPlusIconToList();
            return;
        }

        // The teacher profile is read back from preferences as JSON; its school id becomes the
        // post's school field.
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        TeacherInfo teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        if (teacherInfo == null || TextUtils.isEmpty(teacherInfo.getSchoolId())) {
            logout();
            return;
        }

        // Only classes that have a non-empty id and are marked selected are sent. When mClassInfos
        // is null the event carries a null class list, and packageDynamicData then sets no class
        // ids.
        if (mClassInfos != null && mClassInfos.size() >= 0) {
            List<ClassInfo> selectedClasses = new ArrayList<>();
            for (int i = 0; i < mClassInfos.size(); i++) {
                ClassInfo classInfo = mClassInfos.get(i);
                if (! TextUtils.isEmpty(classInfo.getClassID()) && classInfo.isSelect()) {
                    selectedClasses.add(mClassInfos.get(i));
                }
            }

            EventBus.getDefault().post(new PublishDynamicEvent2(
                    "deprecated_token",
                    teacherInfo.getSchoolId(),
                    selectedClasses,
                    mImageList,
                    currentIdea));
        } else {
            EventBus.getDefault().post(new PublishDynamicEvent2("deprecated_token",
                    teacherInfo.getSchoolId(),
                    null,
                    mImageList,
                    currentIdea));
        }

    }

    /**
     * Packaging, which recompresses every image, and the LeanCloud saves both run in this
     * background handler, off the main thread.
     */
    public void onEventBackgroundThread(PublishDynamicEvent2 event) {
        PublishDynamicEvent dynamicEvent = packageDynamicData(event);
        publishByLeanCloud(dynamicEvent);
    }

    /**
     * Copies the token, school id, class ids and text into a PublishDynamicEvent and recompresses
     * each image into its own file. Each image also gets a name file1, file2, … and an upload
     * filename Img_<millis><index>.png.
     */
    private PublishDynamicEvent packageDynamicData(PublishDynamicEvent2 event) {
        PublishDynamicEvent babyDynamicPublishEvent = new PublishDynamicEvent(event.getTeacherToken());
        babyDynamicPublishEvent.setGartenID(event.getGardenID());
        if (event.getClassList() != null) {
            // There is one slot per class, and a class with an empty id leaves its slot null. An
            // empty class list ends in setClassID(null).
            String[] classIDs = new String[event.getClassList().size()];
            for (int i = 0; i < classIDs.length; i++) {
                if (! TextUtils.isEmpty(event.getClassList().get(i).getClassID())) {
                    classIDs[i] = event.getClassList().get(i).getClassID();
                }
            }
            if (classIDs.length > 0) {
                babyDynamicPublishEvent.setClassID(classIDs);
            } else {
                babyDynamicPublishEvent.setClassID(null);
            }
        }
        babyDynamicPublishEvent.setDetail(event.getDetail());

        clearAddIconFromList();
        //处理图片
        ArrayList<CustomGallery> imageList = event.getImageList();
        List<ImageFile> imageFiles = null;
        // If createCachePictureFile leaves no file, the loop stops early. An image whose output
        // cannot be opened is skipped and an error message is posted. Either way imageFiles can be
        // shorter than the selection, and an empty selection leaves it null.
        if (imageList.size() > 0) {
            imageFiles = new ArrayList<ImageFile>(imageList.size());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < imageList.size(); i++) {
                ImageFile image = new ImageFile();
                try {
                    createCachePictureFile();
                    if (mCameraCachePictureFile == null) {
                        break;
                    }
                    FileOutputStream fos = new FileOutputStream(mCameraCachePictureFile);
                    Bitmap compressedBitmap = BitmapUtil.compressBitmapBySizeFromPath(imageList.get(i).sdcardPath, 480, 800);
                    if (compressedBitmap != null) {
                        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                        compressedBitmap.recycle();
                    }

                    String sdcardPath = mCameraCachePictureFile.getAbsolutePath();
                    // The builder is cleared before each use so the name and the filename don't
                    // carry over text from each other.
                    sb.setLength(0);
                    image.setName(sb.append("file").append(i + 1).toString().trim());
                    sb.setLength(0);
                    // The index suffix keeps filenames distinct within one millisecond: millis T
                    // gives Img_T0.png and Img_T1.png.
                    image.setFilename(
                            sb.append("Img_").append(System.currentTimeMillis()).append(i).append(".png").toString()
                                    .trim());
                    image.setFilepath(sdcardPath);
                    imageFiles.add(image);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ShortMsgEvent("压缩图片错误"));
                }

            }

        }
        babyDynamicPublishEvent.setImageFileList(imageFiles);

        return babyDynamicPublishEvent;
    }

    private void publishByLeanCloud(PublishDynamicEvent dynamicEvent) {
        // Builds a BabyDyArticle object with the author role id (if stored), school id, class ids
        // and text. Each image is uploaded first, and only the files that saved go into imglist. A
        // failed image upload is skipped, so the article can still publish with fewer images.
        AVObject avObject = new AVObject("BabyDyArticle");
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        TeacherInfo teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        if (teacherInfo != null && !TextUtils.isEmpty(teacherInfo.getRoleId())) {
            avObject.put("authorId", teacherInfo.getRoleId());
        }
        avObject.put("schoolId", dynamicEvent.getGartenID());
        avObject.put("joyclassId", dynamicEvent.getClassID());
        avObject.put("detail", dynamicEvent.getDetail());

        List<ImageFile> imageFileList = dynamicEvent.getImageFileList();
        if (imageFileList != null && imageFileList.size() > 0) {
            List<AVFile> avFiles = new LinkedList<AVFile>();
            for (ImageFile file : imageFileList) {
                try {
                    AVFile avFile = AVFile.withAbsoluteLocalPath(file.getFilename(), file.getFilepath());
                    try {
                        avFile.save();
                        avFiles.add(avFile);
                    } catch (AVException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            avObject.addAll("imglist", avFiles);
        }
        try {
            // On success the activity sets RESULT_OK and finishes, and only the file currently
            // held in mCameraCachePictureFile is deleted. On failure the placeholder is appended
            // again so the list once more ends with the add cell.
            avObject.save();
            showShortToastOnNoneUI("发布成功");
            setResult(RESULT_OK);
            finish();// 关闭
            if (mCameraCachePictureFile != null) {
                mCameraCachePictureFile.delete();
            }
        } catch (AVException e) {
            e.printStackTrace();
            showShortToastOnNoneUI("发布失败");
            addPlusIconToList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and ButterKnife.inject has to
        // run before topBarView and the grid are used, which is why initGallery comes last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_baby_dynamic);
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();// 关闭
            }

            @Override
            public void rightClick() {
                publishCampusDynamic();
            }
        });

        initGallery();

    }

    private void initGallery() {
        // Starts the list with only the placeholder, so the grid first shows just the add cell.
        mAdapter = new GalleryAdapterShowImage(getApplicationContext());
        // 是否进行多项选择
        mAdapter.setMultiplePick(false);
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        // 当前添加的图片未达到MAX_IMAGE_NUM，最后一张要有加号标志
        mAdapter.setAddIconVisible(true);
        mAddImageIcon.imageIndex = -100;
        mImageList.add(mAddImageIcon);
        mAdapter.addAll(mImageList);

        gridGallery.setAdapter(mAdapter);
        gridGallery.setSelector(R.drawable.listview_press_no_style);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Positions are checked against mImageList, so the grid's order has to match the
                // list passed to mAdapter. Tapping the last item when it is the placeholder opens
                // the picker; any other tap opens the big-image viewer.
                if (position == mImageList.size() - 1 && mImageList.get(position).imageIndex == -100) {
                    toggleImagePicker();
                } else {
                    Intent intent = new Intent(mActivity, BigImgViewerActivity.class);
                    // The placeholder is removed before paths are collected so the viewer gets
                    // only real images. currentIndex stays correct because the placeholder is
                    // always last.
                    clearAddIconFromList();
                    ArrayList<String> list = new ArrayList<String>();
                    for (CustomGallery cg : mImageList) {
                        list.add(cg.sdcardPath);
                    }
                    intent.putStringArrayListExtra("imgUrl", list);
                    intent.putExtra("currentIndex", position);
                    intent.putExtra("showDownload", false);
                    intent.putExtra("showDel", true);

                    startActivityForResult(intent, ConstantValue.REQUEST_BIG_IMAGE_VIEWER);
                }
            }
        });

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // Child 1 stays visible until the first image result switches to child 0.
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notify that the data has changed
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open picker instead of leaving the screen, and otherwise finishes. For
        // back, super.onKeyDown is never reached.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (pickerView.getVisibility() == View.VISIBLE) {
                    toggleImagePicker();
                } else {
                    finish();
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.rl_receiver)
    public void onClickSelectReceiver() {
        Intent intent = new Intent();
        // mClassInfos is passed as it stands, so it may be null before any selection has arrived.
        intent.putParcelableArrayListExtra("classInfo", mClassInfos);
        Jump.toActivity(this, intent, CampusDynamicSelectDestActivity_.class);
    }

    public void onEventMainThread(PublishNotifySelectDestEvent event) {
        // A non-empty class list replaces mClassInfos, and the label lists the selected class
        // names, each followed by two spaces; for example, A and C selected with B not selected
        // gives "A  C  ". A null or empty list resets to no selection and the all-school label.
        if (event != null && event.getmClass() != null && event.getmClass().size() > 0) {
            mClassInfos = event.getmClass();
            StringBuilder sb = new StringBuilder();
            List<ClassInfo> classInfos = event.getmClass();
            for (ClassInfo ci : classInfos) {
                if (ci.isSelect()) {
                    sb.append(ci.getClassName()).append("  ");
                }
            }
            tv_receiver.setText(sb.toString());
        } else {
            mClassInfos = null;
            tv_receiver.setText("全校");
        }
    }

}
