/*
 * Lets a teacher write a homework entry (title, content, receiving classes and up to three images)
 * and save it as a "Homework" object on the AVOS cloud backend. Images come from a multi-pick
 * gallery screen or from the camera. Camera shots are compressed on a background thread into the
 * app's own pictures directory. mImageList holds the chosen images plus a trailing add-icon
 * sentinel, which is stripped before the list is counted or read and appended again afterwards.
 * Receiving classes come from the edited homework's class ids or from a
 * PublishNotifySelectDestEvent. When whereComeFrom is 202 (edit mode), the text and classes of an
 * existing homework are updated, and its images are shown read-only and never uploaded.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BitmapUtil;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.ImageFile;
import com.torrevan.joycampus.teacher.event.base_object_event.PublishNotifySelectDestEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.adapter.GalleryAdapterShowImage;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 发布作业Activity
 */
@EActivity(R.layout.activity_publish_homework)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class HomeworkPublishActivity extends MSwipeBackActivity {
    // Camera target directory, DCIM/Camera under external storage, built once when the class
    // loads; getCameraCacheFile creates it if missing.
    private static final String SYSTEM_GALLERY_DIR = Environment
            .getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator
            + "Camera"
            + File.separator;

    // Also serves as a one-time marker: onStart runs again on every return from the picker,
    // camera, preview or class screens, and it only builds the gallery (and, in edit mode, fills
    // the text fields) while this is still null.
    private GalleryAdapterShowImage mAdapter;
    @ViewById
    EditText et_title;
    @ViewById
    EditText et_content;
    @ViewById
    TextView tv_receiver;
    @ViewById
    TopBarView topBarView;
    // Read from the "selected_homework" extra; used for edit mode and for preselecting classes in
    // onStart, which removes matched ids from its class id list.
    private HomeworkInfo homeworkInfo;

    // Dimmed overlay holding the pick-photo and take-photo menu; every menu button hides it again.
    @ViewById(R.id.layout_black)
    View pickerView;
    // Compressed output file in the app's external Pictures directory; each createPictureCacheFile
    // call reassigns it, so after prepareImages it points at the last image written.
    private File mCameraCachePictureFile;
    // Full-size file the camera app is asked to write into; compressImage reads from it.
    private File mCameraCacheFile;
    // Grid contents as CustomGallery entries keyed by sdcardPath; while fewer than MAX_IMAGE_NUM
    // real images are held, the add-icon sentinel is kept as the last entry.
    private ArrayList<CustomGallery> mImageList;
    // imageIndex value that marks an entry as the add icon rather than an image.
    private final static int ADD_ICON_SHOULD_SHOW_INDEX = -100;
    // One static sentinel reused for every add; clearAddIconFromList matches on imageIndex, so any
    // entry carrying that index counts as the icon.
    private final static CustomGallery mAddImageIcon = new CustomGallery();
    // Threshold for showing the add icon: with 3 real images no icon is appended, so no further
    // picking starts from the grid.
    private final static int MAX_IMAGE_NUM = 3;
    /**
     * 图片列表的视图切换器
     */
    private ViewSwitcher viewSwitcher;
    /**
     * 来源页面, 202 表示编辑作业
     */
    private int whereComeFrom;
    // Receiving classes; null until onStart matches the homework's class ids or a picker event
    // supplies a list, and publishHomework reads only entries whose isSelect is true.
    private ArrayList<ClassInfo> mClassInfos = null;

    // Callers strip the icon first, otherwise it would appear twice; it is only called while the
    // list is below MAX_IMAGE_NUM.
    private void addPlusIconToList() {
        // 添加一个加号图标可点击
        mAddImageIcon.imageIndex = ADD_ICON_SHOULD_SHOW_INDEX;
        mImageList.add(mAddImageIcon);
    }

    // Removes every sentinel entry, not just the last one.
    private void clearAddIconFromList() {
        // Walks backwards so a removal does not shift the entries still to be checked.
        for (int i = mImageList.size() - 1; i >= 0; i--) {
            CustomGallery customGallery = mImageList.get(i);
            if (customGallery.imageIndex == ADD_ICON_SHOULD_SHOW_INDEX) {
                mImageList.remove(i);
            }
        }
    }

    // Builds a new timestamped JPEG path in the camera directory and stores it in mCameraCacheFile
    // for compressImage; if CommonUtil.isSDCardAvailable is false, the directory File itself is
    // kept as the result.
    protected File getCameraCacheFile() {
        mCameraCacheFile = new File(SYSTEM_GALLERY_DIR);
        if (!mCameraCacheFile.exists()) {
            // mkdir creates only the last path component and its result is not checked.
            mCameraCacheFile.mkdir();
        }
        // For example, a shot at 12345 ms becomes IMG_12345.jpg.
        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (CommonUtil.isSDCardAvailable()) {
            mCameraCacheFile = new File(SYSTEM_GALLERY_DIR, filename);
        }
        return mCameraCacheFile;
    }

    // Removing the icon first makes currentImageCount the number of real images; with 1 image plus
    // the icon it sends 1. On RESULT_OK the icon is re-added in onActivityResult.
    private void goToSelectImage() {
        clearAddIconFromList();
        Intent i = new Intent("joycampus.teacher.ACTION_MULTIPLE_PICK");
        i.putExtra("currentImageCount", mImageList.size());
        startActivityForResult(i, ConstantValue.REQUEST_SELETE_IMAGE_VIEWER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the three branches acts only on RESULT_OK for its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: REQUEST_SELETE_IMAGE_VIEWER is the album picker, REQUEST_CAMERA the camera and
        // REQUEST_BIG_IMAGE_VIEWER the large image preview.
        if (requestCode == ConstantValue.REQUEST_SELETE_IMAGE_VIEWER && resultCode == RESULT_OK) {  // 从相册选择其中一张或多张
            if (mImageList == null) {
                mImageList = new ArrayList<CustomGallery>();
            }

            // Strips the icon so new images follow the existing ones and the icon can be re-added
            // at the end.
            clearAddIconFromList();

            // Each returned absolute path becomes a CustomGallery with only sdcardPath set.
            String[] all_path = data.getStringArrayExtra("all_path");
            CustomGallery item;
            for (String path : all_path) {
                item = new CustomGallery();
                item.sdcardPath = path;
                mImageList.add(item);
            }

            // Example: 1 existing plus 1 picked gives 2, below 3, so the icon is appended; with 3
            // images it is not.
            if (mImageList.size() < MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);
            } else {
                mAdapter.setAddIconVisible(false);
            }
            // initGallery starts on child 1; once images change, child 0 is shown.
            viewSwitcher.setDisplayedChild(0);
            mAdapter.addAll(mImageList);
        }
        if (requestCode == ConstantValue.REQUEST_CAMERA && resultCode == RESULT_OK) {  // 从摄像头拍摄照片成功
            // The dialog is closed in refreshListView after compression, or by compressImage
            // when the photo cannot be kept.
            PromptManager.showProgressDialog2(ctx, "\u6b63\u5728\u5904\u7406\u56fe\u7247\u4e2d...");
            // compressImage is a background method, so it returns at once and later posts
            // refreshListView.
            compressImage();
        }
        // Not run in edit mode, where the preview is opened without its delete option.
        if (requestCode == ConstantValue.REQUEST_BIG_IMAGE_VIEWER && resultCode == RESULT_OK && whereComeFrom != 202) { // 大图预览返回, 按剩余的路径同步图片列表
            if (mImageList == null) {
                mImageList = new ArrayList<CustomGallery>();
            }
            clearAddIconFromList();

            // Paths left after previewing; only these survive, in the order of this array.
            String[] all_path = data.getStringArrayExtra("all_path");
            if (all_path != null && all_path.length > 0) {
                ArrayList<CustomGallery> tempImageList = new ArrayList<CustomGallery>();
                for (String path : all_path) {
                    CustomGallery item;
                    // Finds the existing entry with the same path. Example: list [a, b, c] and
                    // returned [c, a] give [c, a]; returned paths with no matching entry are
                    // dropped.
                    for (int i = mImageList.size() - 1; i >= 0; i--) {
                        item = mImageList.get(i);
                        if (!TextUtils.isEmpty(item.sdcardPath)) {
                            if (item.sdcardPath.equals(path)) {
                                tempImageList.add(item);
                                break;
                            }
                        }
                    }
                }
                // The list is replaced only after the scan, so matching is not disturbed while it
                // runs.
                mImageList.clear();
                mImageList.addAll(tempImageList);
            } else {
                // 表明全部图片都删掉了
                mImageList.clear();
            }
            // Same icon rule as after picking: below 3 images the icon is re-added.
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
     * 创建渐显动画
     *
     * @return 渐显动画
     */
    private Animation makeFadeInAnim() {
        // 300 ms fade from transparent to opaque, used for the dim overlay.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        return fadeIn;
    }

    /**
     * 创建菜单的弹出动画
     *
     * @param withAlpha
     *            是否带渐显
     * @return 弹出动画
     */
    private Animation makePopupInAnim(boolean withAlpha) {
        // shareInterpolator is false, so each child keeps its own interpolator.
        AnimationSet anim = new AnimationSet(false);
        if (withAlpha) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(300);
            fadeIn.setInterpolator(new LinearInterpolator());
            anim.addAnimation(fadeIn);
        }
        // All children have the same duration and start time.
        Animation moveIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT,
                1, Animation.RELATIVE_TO_SELF, 0);
        moveIn.setDuration(300);
        moveIn.setInterpolator(new DecelerateInterpolator(1));
        anim.addAnimation(moveIn);
        return anim;
    }

    // Runs on a background thread; UI work such as closing the dialog goes through handler.post.
    // It writes a scaled copy of the camera photo into a new app file, appends that path to
    // mImageList and refreshes the grid.
    @Background
    void compressImage() {
        FileOutputStream fos = null;
        // Compression only happens when a camera target was set.
        if (mCameraCacheFile != null) {
            try {
                // 检查图片文件是否创建成功
                if (createPictureCacheFile()) {
                    handler.post(() -> {
                        PromptManager.closeProgressDialog();
                    });
                    return;
                }
                fos = new FileOutputStream(mCameraCachePictureFile);
                // 根据路径获得图片并按尺寸压缩
                Bitmap scaledBitmap = BitmapUtil.compressBitmapBySizeFromPath(mCameraCacheFile.getAbsolutePath(), 480, 800);
                if (scaledBitmap != null) {
                    // 根据bitmap按质量进行二次压缩
                    scaledBitmap = BitmapUtil.compressImageByQuality(scaledBitmap, 200);
                    // Written as JPEG at quality 100 into the stream opened above.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                        // The bitmap is not used after writing, so its pixel memory is freed right
                        // away.
                        scaledBitmap.recycle();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Clearing the file makes the block below skip adding an entry for a file that
                // could not be opened.
                mCameraCachePictureFile = null;
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
            } finally {
                // Runs on every path; on the early return fos is still null, so nothing is closed.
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
        // The compressed copy's path is stored, not the original camera file's; the list is
        // changed on this background thread before the grid refresh runs on the UI thread.
        if (mCameraCachePictureFile != null) {
            if (mImageList == null) {
                mImageList = new ArrayList<CustomGallery>();
            }

            clearAddIconFromList();

            CustomGallery item = new CustomGallery();
            item.sdcardPath = mCameraCachePictureFile.getAbsolutePath();
            mImageList.add(item);

            handler.post(() -> {
                // refreshListView also closes the progress dialog opened in onActivityResult.
                refreshListView();
            });
        }
    }

    /**
     * 创建图片文件
     *
     * @return true:文件创建失败
     */
    boolean createPictureCacheFile() {
        // getExternalFilesDir returns null when shared storage is unavailable.
        File parentFileDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (parentFileDir == null) {
            return true;
        }

        mCameraCachePictureFile = new File(parentFileDir.toString());

        if (!mCameraCachePictureFile.exists()) {
            mCameraCachePictureFile.mkdir();
        }

        mCameraCachePictureFile = new File(mCameraCachePictureFile, "Joybaby_Img_" + System.currentTimeMillis() + ".jpg");
        return false;
    }

    @UiThread
    void refreshListView() {
        PromptManager.closeProgressDialog();
        if (mImageList.size() < MAX_IMAGE_NUM) {
            // 添加一个加号图标可点击
            addPlusIconToList();
            mAdapter.setAddIconVisible(true);
        } else {
            mAdapter.setAddIconVisible(false);
        }
        viewSwitcher.setDisplayedChild(0);
        mAdapter.addAll(mImageList);
    }

    @Click(R.id.cancel)
    void onClickPickImageCancle() {
        // Hides the menu without animation.
        pickerView.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.layout_black)
    void onClickPickImageLayoutBlack() {
        toggleImagePicker();
    }

    @Click(R.id.viewReceiver)
    public void onClickSelectReceiver() {
        // Passes the current selection as "classInfo"; the chosen classes come back through
        // onEventMainThread.
        Intent i = new Intent();
        i.putParcelableArrayListExtra("classInfo", mClassInfos);
        Jump.toActivity(this, i, HomeworkPublishSelectDestActivity_.class);
    }

    // Showing fades in the overlay and slides up the inner menu layout; hiding is immediate.
    private void toggleImagePicker() {
        if (pickerView != null) {
            if (pickerView.getVisibility() == View.VISIBLE) {
                pickerView.setVisibility(View.INVISIBLE);
            } else {
                pickerView.setVisibility(View.VISIBLE);
                Animation fadeInAnim = makeFadeInAnim();
                pickerView.startAnimation(fadeInAnim);
                Animation popUpInAnim = makePopupInAnim(true);
                pickerView.findViewById(R.id.layout_pick_photo).startAnimation(popUpInAnim);
            }
        }
    }

    @Click(R.id.pick_photo)
    public void onClickPickImagePickPhoto() {
        pickerView.setVisibility(View.INVISIBLE);
        goToSelectImage();
    }

    @Click(R.id.take_photo)
    public void onClickPickImageTakePhoto() {
        pickerView.setVisibility(View.INVISIBLE);
        // 跳转摄像头进行拍摄
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File camraCacheFile = getCameraCacheFile();
        // Deletes any file already at that path before it is passed as EXTRA_OUTPUT, the location
        // where the camera app writes the full-size photo.
        if (camraCacheFile.exists()) {
            camraCacheFile.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camraCacheFile));
        // The camera is launched only when some app can handle the intent; otherwise the tap does
        // nothing.
        if (AppUtil.isIntentAvailable(ctx, intent)) {
            startActivityForResult(intent, ConstantValue.REQUEST_CAMERA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when absent, which acts as create mode because only 202 is tested.
        whereComeFrom = getIntent().getIntExtra("whereComeFrom", -1);
        homeworkInfo = getIntent().getParcelableExtra("selected_homework");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The right button publishes and the left one closes without saving.
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void rightClick() {
                publishHomework();
            }

            @Override
            public void leftClick() {
                finish();
            }
        });

        // Edit mode requires the homework; without it a toast is shown and the screen closes.
        if (whereComeFrom == 202) {
            if (homeworkInfo == null) {
                T.showShort(ctx, "\u6ca1\u6709\u83b7\u53d6\u5230\u4f5c\u4e1a\u4fe1\u606f");
                finish();
                return;
            }

            // Filled once, like the gallery below, so text typed before the class picker stays.
            if (mAdapter == null) {
                // Guarded by mAdapter so text typed earlier is not overwritten on later onStart
                // calls.
                initEditText();
            }

            topBarView.setCenterText("\u4fee\u6539\u4f5c\u4e1a");
        }

        if (mAdapter == null) {
            // Built only once; mImageList keeps its state across onStart calls.
            initGallery();
        }

        // 回显已选择的接收班级
        StringBuilder sbSelectClass = new StringBuilder();
        // With no homework or an empty id list, every class is reset to unselected. Once classes
        // are chosen (here or in the picker), a later onStart keeps them.
        if (mClassInfos == null)
        for (ClassInfo ci : GlobalParam.mTeacherInfo.getClassList()) {
            // For each of the teacher's classes, the homework's ids are scanned from the end; a
            // match marks the class selected, removes that id, records the class and appends its
            // name. Example: ids [A, C] select classes A and C, and class B is set unselected. The
            // ClassInfo objects belong to GlobalParam.mTeacherInfo, so their flags change there
            // too. If nothing matches, mClassInfos stays null and the scan runs again on the next
            // onStart.
            if (homeworkInfo != null && homeworkInfo.getClassIdList() != null && homeworkInfo.getClassIdList().size() > 0) {
                for (int j = homeworkInfo.getClassIdList().size() - 1; j >= 0; j--) {
                    String classId = homeworkInfo.getClassIdList().get(j);
                    if (classId.equals(ci.getClassID())) {
                        ci.setIsSelect(true);
                        // Each matched id is removed from the homework's own list, so it can match
                        // only one class.
                        homeworkInfo.getClassIdList().remove(j);
                        // 记录已选择的班级
                        if (mClassInfos == null) {
                            mClassInfos = new ArrayList<ClassInfo>();
                        }
                        mClassInfos.add(ci);
                        sbSelectClass.append(ci.getClassName()).append(" ");
                        break;
                    } else {
                        ci.setIsSelect(false);
                    }
                }
            } else {
                ci.setIsSelect(false);
            }
        }
        // The label is only overwritten when a class was matched, so names set by the picker event
        // stay; publishHomework treats a non-empty label as proof that receivers were chosen.
        if (!TextUtils.isEmpty(sbSelectClass.toString())) {
            tv_receiver.setText(sbSelectClass.toString());
        }
    }

    // Called only after onStart has checked that homeworkInfo is not null.
    private void initEditText() {
        et_title.setText(homeworkInfo.getTitle());
        et_content.setText(homeworkInfo.getDetail());
    }

    private void initGallery() {
        GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        mAdapter = new GalleryAdapterShowImage(getApplicationContext());
        // Taps open the preview through the listener below; the adapter is set up for single pick.
        mAdapter.setMultiplePick(false);

        if (mImageList == null) {
            mImageList = new ArrayList<CustomGallery>();
        }

        // In edit mode no add icon is shown, so images cannot be added.
        mAdapter.setAddIconVisible(whereComeFrom != 202);

        if (whereComeFrom == 202 && homeworkInfo != null) {
            List<ImageBean> imgurl = homeworkInfo.getImgurl();
            if (imgurl != null && imgurl.size() > 0) {
                for (ImageBean ib : imgurl) {
                    CustomGallery cg = new CustomGallery();
                    // In edit mode sdcardPath holds the value of the image's getImg, which the
                    // preview receives like a local path.
                    cg.sdcardPath = ib.getImg();
                    mImageList.add(cg);
                }
            }
        } else {
            // 添加一个加号图标可点击
            mAddImageIcon.imageIndex = ADD_ICON_SHOULD_SHOW_INDEX;
            mImageList.add(mAddImageIcon);
        }

        // The list is never null here; the adapter is filled only when entries exist.
        if (mImageList != null && mImageList.size() > 0) {
            mAdapter.addAll(mImageList);
        }

        gridGallery.setAdapter(mAdapter);
        gridGallery.setSelector(R.drawable.listview_press_no_style);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int index, long id) {
                // A tap counts as "add" only outside edit mode, on the last cell, when that cell
                // holds the sentinel; every other tap opens the preview.
                if (whereComeFrom != 202 && index == mImageList.size() - 1 && mImageList.get(index).imageIndex == ADD_ICON_SHOULD_SHOW_INDEX) {
                    toggleImagePicker();
                } else {
                    Intent intent = new Intent(mActivity, BigImgViewerActivity.class);
                    ArrayList<String> list = new ArrayList<String>();
                    // The icon is removed so the preview gets image paths only; because the icon
                    // is always last, the tapped index still points at the same image.
                    clearAddIconFromList();
                    for (CustomGallery cg : mImageList) {
                        list.add(cg.sdcardPath);
                    }
                    intent.putStringArrayListExtra("imgUrl", list);
                    intent.putExtra("currentIndex", index); // 从第几个开始看
                    intent.putExtra("showDownload", false);
                    // Delete is offered only outside edit mode; the paths that remain come back as
                    // "all_path".
                    intent.putExtra("showDel", whereComeFrom != 202);
                    startActivityForResult(intent, ConstantValue.REQUEST_BIG_IMAGE_VIEWER);
                }
            }
        });
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // Child 1 is shown until images change in onActivityResult or refreshListView.
        viewSwitcher.setDisplayedChild(1);
    }

    // Called on the main thread for events from the class picker. Null or empty lists are ignored
    // so the previous selection stays. Otherwise mClassInfos is replaced and only the names of
    // selected classes are shown, separated by two spaces.
    public void onEventMainThread(PublishNotifySelectDestEvent event) {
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
        }
    }

    @Background
    void publishHomework() {
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            showShortToastOnNoneUI("\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showShortToastOnNoneUI("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // The receiver label is filled only when classes were chosen, so an empty label means
        // there are no receivers.
        if (TextUtils.isEmpty(tv_receiver.getText().toString().trim())) {
            showShortToastOnNoneUI("\u63a5\u6536\u73ed\u7ea7\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        List<String> classIDs = new ArrayList<String>();
        for (int i = 0; i < mClassInfos.size(); i++) {
            ClassInfo classInfo = mClassInfos.get(i);
            // Keeps only selected classes with a non-empty id.
            if (!TextUtils.isEmpty(classInfo.getClassID()) && classInfo.isSelect()) {
                classIDs.add(mClassInfos.get(i).getClassID());
            }
        }

        // Runs before the dialog appears; in edit mode it returns null, so no images are sent.
        List<ImageFile> imageFileList = prepareImages();

        handler.post(() -> {
            PromptManager.showProgressDialog2(ctx, "\u6b63\u5728\u53d1\u5e03\u4e2d...");
        });
        // 编辑作业
        if (whereComeFrom == 202) {
            // Edit path: fetches the homework by id with a blocking call and overwrites detail,
            // title and joyclassId; images are left as they are.
            AVQuery<AVObject> hQuery = new AVQuery<AVObject>("Homework");
            try {
                AVObject avObject = hQuery.get(homeworkInfo.getHomeworkId());
                if (avObject != null) {
                    avObject.put("detail", et_content.getText().toString().trim());
                    avObject.put("title", et_title.getText().toString().trim());
                    avObject.put("joyclassId", classIDs);
                }
                avObject.save();
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
                showShortToastOnNoneUI("\u4f5c\u4e1a\u66f4\u65b0\u6210\u529f");
                Intent i = new Intent();
                // Returns the trimmed title and detail to the calling screen with RESULT_OK.
                i.putExtra("gartenNotifyTitle", et_title.getText().toString().trim());
                i.putExtra("gartenNotifyDetail", et_content.getText().toString().trim());
                setResult(RESULT_OK, i);
                finish();
            } catch (AVException e) {
                // On failure the dialog is closed and the screen stays open.
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
                e.printStackTrace();
            }
        } else {
            // 新作业
            AVObject hObj = new AVObject("Homework");
            if (GlobalParam.mTeacherInfo != null && !TextUtils.isEmpty(GlobalParam.mTeacherInfo.getRoleId())) {
                hObj.put("authorId", GlobalParam.mTeacherInfo.getRoleId());
            }
            hObj.put("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
            hObj.put("detail", et_content.getText().toString().trim());
            hObj.put("title", et_title.getText().toString().trim());
            hObj.put("joyclassId", classIDs);
            hObj.put("needReceipt", false);
            hObj.put("status", 1);

            if (imageFileList != null && imageFileList.size() > 0) {
                // Each image is uploaded with its own blocking save; failed uploads are skipped,
                // so the homework is saved with whichever images succeeded.
                List<AVFile> avFiles = new ArrayList<AVFile>(imageFileList.size());
                for (ImageFile file : imageFileList) {
                    try {
                        AVFile avFile = AVFile.withAbsoluteLocalPath(file.getFilename(), file.getFilepath());
                        try {
                            avFile.save();// 保存图片
                            avFiles.add(avFile);
                        } catch (AVException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The uploaded files are stored under "imglist".
                hObj.addAll("imglist", avFiles);
            }
            try {
                hObj.save();
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
                showShortToastOnNoneUI("\u53d1\u5e03\u6210\u529f");
                Intent i = new Intent();
                i.putExtra("gartenNotifyTitle", et_title.getText().toString().trim());
                i.putExtra("gartenNotifyDetail", et_content.getText().toString().trim());
                setResult(RESULT_OK, i);
                finish();
                if (mCameraCachePictureFile != null) {
                    // Deletes the file mCameraCachePictureFile last points at, which after
                    // prepareImages is the last compressed image.
                    mCameraCachePictureFile.delete();
                }
            } catch (AVException e) {
                e.printStackTrace();
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
                // On failure a toast is shown and the screen stays open, so publishing can be
                // tried again.
                showShortToastOnNoneUI("\u53d1\u5e03\u5931\u8d25");
            }
        }
    }

    // Returns null in edit mode or when there are no images. Otherwise, for each image it creates
    // a new cache file, writes a scaled JPEG there and records name, upload filename and path.
    // Example: two images give names file1 and file2, and at 12345 ms filenames such as
    // Img_123450.png and Img_123451.png, since the loop index is appended after the time.
    private List<ImageFile> prepareImages() {
        clearAddIconFromList();
        ImageFile image = null;
        List<ImageFile> imageFiles = null;
        // 对于编辑作业, 不更新图片
        if (whereComeFrom != 202) {
            if (mImageList.size() > 0) {
                imageFiles = new ArrayList<ImageFile>(mImageList.size());
                FileOutputStream fos = null;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mImageList.size(); i++) {
                    image = new ImageFile();
                    try {
                        // Its return value is ignored; the null check below decides whether to go
                        // on.
                        createPictureCacheFile();

                        if (mCameraCachePictureFile == null) {
                            // Without an output file, it stops and returns the files collected so
                            // far.
                            return imageFiles;
                        }

                        fos = new FileOutputStream(mCameraCachePictureFile);
                        // 根据路径压缩返回bitmap
                        Bitmap scaledBitmap = BitmapUtil.compressBitmapBySizeFromPath(mImageList.get(i).sdcardPath, 480, 800);
                        // When decoding yields null, nothing is written, but the entry below is
                        // still added with the new file's path.
                        if (scaledBitmap != null) {
                            // 根据bitmap压缩保存到此目录
                            // Saved as JPEG at quality 90.
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                scaledBitmap.recycle();
                            }
                        }
                        String sdcardPath = mCameraCachePictureFile.getAbsolutePath();
                        // One builder is reused, so it is cleared before each name is built.
                        sb.setLength(0);
                        image.setName(sb.append("file").append(i + 1).toString().trim());
                        sb.setLength(0);
                        image.setFilename(sb.append("Img_").append(System.currentTimeMillis()).append(i).append(".png").toString().trim());
                        image.setFilepath(sdcardPath);
                        imageFiles.add(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // When the output file can't be opened, that image is skipped, an error
                        // message is posted on the EventBus and the loop goes on.
                        EventBus.getDefault().post(new ShortMsgEvent("\u538b\u7f29\u56fe\u7247\u9519\u8bef"));
                    }
                }
            }
        }
        return imageFiles;
    }
}
