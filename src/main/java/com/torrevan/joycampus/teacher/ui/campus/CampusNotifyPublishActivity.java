/*
 * Screen for writing a campus notice and saving it to LeanCloud, either as a new notice or, when
 * started with whereComeFrom 202, as an edit of an existing one. Images enter mImageList in
 * onActivityResult from the multi-picker, the camera or the large-image viewer. Camera shots are
 * compressed on a background thread, and the grid is redrawn on the main thread through
 * RefreshListViewEvent. The shared placeholder mAddImageIcon is appended last while fewer than
 * MAX_IMAGE_NUM images exist, and it is stripped before the list is counted or handed on.
 * publishNotify validates input on the main thread and posts PublishNotifyEvent; its background
 * handler compresses the images, packages a PublishDynamicEvent and saves or updates a
 * SchoolDyArticle.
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
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BitmapUtil;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.toggle.ToggleButton;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.ImageFile;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.event.PublishNotifyEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.PublishNotifySelectDestEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.PublishDynamicEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.CompressImageEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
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
 * ctx, mActivity, handler and logout are not declared here and come from the superclass chain.
 */
public class CampusNotifyPublishActivity extends MSwipeBackActivity {

    /**
     * Camera shots are written to the public DCIM/Camera directory first and compressed into app
     * storage afterward; the path is built once, when the class loads.
     */
    private static final String SYSTEM_GALLERY_DIR= Environment.getExternalStorageDirectory()+ File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
    /**
     * Sentinel imageIndex that marks the add-image placeholder; clearAddIconFromList and the grid
     * click handler find the placeholder by this value.
     */
    private static final int ADD_ICON_SHOULD_SHOW_INDEX=-100;
    /**
     * One static placeholder object shared by every instance; the same object is re-added each
     * time, and clearAddIconFromList removes every copy of it.
     */
    private static final CustomGallery mAddImageIcon=new CustomGallery();
    /**
     * Child 1 is shown at start, and child 0 is shown once an image result has been loaded into
     * the adapter.
     */
    private ViewSwitcher viewSwitcher;

    private GalleryAdapterShowImage mAdapter;
    /**
     * Grid contents in order; each entry has sdcardPath set to a local path, or to the value of
     * getImg when editing, and the placeholder may sit at the end.
     */
    private ArrayList<CustomGallery> mImageList;
    /**
     * Full-size camera output path, passed to the camera app as EXTRA_OUTPUT and read back by the
     * compression handler.
     */
    private File mCameraCacheFile;
    /**
     * Compressed copy in the app's Pictures directory; createPictureCacheFile reassigns it for
     * every image written, so after publishing it names the last one.
     */
    private File mCameraCachePictureFile;

    @InjectView(R.id.layout_black)
    View pickerView;

    @InjectView(R.id.et_notify_content)
    EditText et_notify_content;

    @InjectView(R.id.et_title)
    EditText et_title;

    @InjectView(R.id.tv_receiver)
    TextView tv_receiver;
    /**
     * Notice being edited, taken from the "gartenNotify" extra; onCreate closes the screen if it
     * is missing in edit mode.
     */
    private  GartenNotifyInfo gartenNotifyInfo;

    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    @InjectView(R.id.receipt_btn)
    ToggleButton receipt_btn;

    /**
     * Read from the "whereComeFrom" extra and -1 when the extra is absent; 202 selects edit mode,
     * in which images cannot be added or removed.
     */
    private int whereComeFrom;

    /**
     * Classes chosen as receivers, and null means the whole school; only entries flagged isSelect
     * become class ids when publishing.
     */
    private ArrayList<ClassInfo> mClassInfos=null;

    /**
     * The placeholder is shown only while the image count is below this value: with 2 images it
     * stays, and with 3 it is dropped.
     */
    private static final int MAX_IMAGE_NUM=3;


    /**
     * Appends the placeholder at the end; callers clear it first so that only one copy is left, in
     * the last cell.
     */
    private void addPlusIconToList(){
        mAddImageIcon.imageIndex=ADD_ICON_SHOULD_SHOW_INDEX;
        mImageList.add(mAddImageIcon);
    }

    private void clearAddIconFromList(){
        // Walks backward so that removing an entry does not shift the indexes still to be visited.
        for (int i=mImageList.size()-1;i>=0;i--) {
            CustomGallery customGallery=mImageList.get(i);
            if(customGallery.imageIndex==ADD_ICON_SHOULD_SHOW_INDEX){
                mImageList.remove(i);
            }
        }
    }

    /**
     * Creates DCIM/Camera if it is missing (mkdir makes one level and its result is ignored) and,
     * when the SD card is available, returns a new IMG_<millis>.jpg path inside it. The method
     * also sets mCameraCacheFile, which the compression handler reads later.
     */
    protected File getCameraCacheFile(){
        mCameraCacheFile = new File(SYSTEM_GALLERY_DIR);
        if (!mCameraCacheFile.exists()){
            if( !mCameraCacheFile.mkdir() ){
            }
        }
        String imageName="IMG_"+System.currentTimeMillis()+".jpg";
        if(CommonUtil.isSDCardAvailable()){
            mCameraCacheFile = new File(SYSTEM_GALLERY_DIR, imageName);
        }
        return mCameraCacheFile;
    }

    /**
     * Opens the multi-picker; its result returns to onActivityResult as
     * REQUEST_SELETE_IMAGE_VIEWER.
     */
    private void goToSelectImage(){
        // Removing the placeholder first keeps it out of the count sent below: two photos plus the
        // placeholder report 2.
        clearAddIconFromList();
        Intent intent=new Intent("joycampus.teacher.ACTION_MULTIPLE_PICK");
        //告诉选择器当前已有几张图片
        intent.putExtra("currentImageCount",mImageList.size());
        startActivityForResult(intent, ConstantValue.REQUEST_SELETE_IMAGE_VIEWER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the multi-picker (REQUEST_SELETE_IMAGE_VIEWER): the returned paths are
        // appended after the existing images.
        if(requestCode==ConstantValue.REQUEST_SELETE_IMAGE_VIEWER&&resultCode==Activity.RESULT_OK){
            // The list is created if absent and the placeholder is removed, so the returned paths
            // land right after the real images.
            if(mImageList==null){
                mImageList=new ArrayList<>();
            }
            clearAddIconFromList();
            //将选择器返回的图片加入到list数组中展示
            String[] all_path = data.getStringArrayExtra("all_path");
            for (String path : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = path;
                mImageList.add(item);
            }
            // With 1 existing and 1 new image the size is 2, which is below 3, so the placeholder
            // comes back; at 3 it is left out and the adapter hides the add icon.
            if(mImageList.size()<MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);
            }
            else {
                mAdapter.setAddIconVisible(false);
            }
            viewSwitcher.setDisplayedChild(0);
            // The full list is handed to the adapter each time, not only the new items.
            mAdapter.addAll(mImageList);
        }

        // The camera has written to mCameraCacheFile; compression runs off the main thread through
        // CompressImageEvent, and the progress dialog stays up until the refresh handler or an
        // early exit closes it.
        if(requestCode==ConstantValue.REQUEST_CAMERA&&resultCode==Activity.RESULT_OK){
            PromptManager.showProgressDialog2(ctx,"正在处理图片中...");
            EventBus.getDefault().post(new CompressImageEvent());
        }

        // Result from the large-image viewer (REQUEST_BIG_IMAGE_VIEWER), which returns the paths the user
        // kept. Only new notices get here; when editing (202) this is skipped.
        if(requestCode==ConstantValue.REQUEST_BIG_IMAGE_VIEWER&&resultCode==Activity.RESULT_OK&&whereComeFrom!=202){
            if(mImageList==null){
                mImageList=new ArrayList<>();
            }
            clearAddIconFromList();
            // Each kept path is matched against the current list by sdcardPath, taking the first
            // match from the end. The rebuilt list therefore follows the viewer's order and drops
            // every image the viewer did not return.
            String[] all_path = data.getStringArrayExtra("all_path");
            if(all_path!=null&&all_path.length>0) {
                ArrayList<CustomGallery> tempImageList=new ArrayList<>();
                for(String tempPath:all_path) {
                    for (int i = mImageList.size()-1; i >=0; i--) {
                        CustomGallery customGallery = mImageList.get(i);
                        if (!TextUtils.isEmpty(customGallery.sdcardPath)) {
                            String path = customGallery.sdcardPath;
                            if (path.equals(tempPath)) {
                                tempImageList.add(customGallery);
                                break;
                            }
                        }
                    }
                }

                mImageList.clear();
                mImageList.addAll(tempImageList);
            }
            else{
                mImageList.clear();
            }

            if(mImageList.size()<MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);
            }
            else {
                mAdapter.setAddIconVisible(false);
            }
            viewSwitcher.setDisplayedChild(0);
            mAdapter.addAll(mImageList);
        }
    }

    private Animation makeFadeInAnim() {
        // Fades the dimmed picker backdrop in over 300 ms.
        Animation ret = new AlphaAnimation(0, 1);
        ret.setDuration(300);
        ret.setInterpolator(new AccelerateInterpolator());
        return ret;

    }
    //向上弹出
    private Animation makePopupInAnim(boolean alpha) {
        // Passing false to AnimationSet lets each child keep its own interpolator, linear for the
        // fade and decelerating for the slide.
        AnimationSet ret = new AnimationSet(false);

        if(alpha) {
            Animation anim = new AlphaAnimation(0, 1);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            ret.addAnimation(anim);
        }

        // Starts one parent height below its place and slides up to its own position over 300 ms.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator(1.0f));
        ret.addAnimation(anim);

        return ret;
    }

    //处理拍照的图片(压缩质量)
    public void onEventBackgroundThread(CompressImageEvent event) {
        // Called on a background thread, so the dialog is closed through handler, and list changes
        // are handed to the main thread by posting RefreshListViewEvent.
        if (event != null) {
            if (mCameraCacheFile != null) {
                FileOutputStream fos = null;
                try {

                    // When there is no external files dir, this returns early; no image is added
                    // and no refresh event is posted, so the dialog is closed here.
                    if (createPictureCacheFile()) { //在程序应用下创建一个图片文件夹用于存储拍照后的照片
                        handler.post(() -> PromptManager.closeProgressDialog());
                        return;
                    }
                    // The full-size camera file is the source, and the new file in the app's
                    // Pictures directory is the target.
                    fos = new FileOutputStream(mCameraCachePictureFile);

                    // The image is downscaled by BitmapUtil with the 480 and 800 limits, passed
                    // through compressImageByQuality, and then written as JPEG at quality 100.
                    Bitmap bitmap = BitmapUtil.compressBitmapBySizeFromPath(mCameraCacheFile.getAbsolutePath(), 480, 800);
                    //在内存中压缩图片的质量
                    if (bitmap != null) {
                        bitmap = BitmapUtil.compressImageByQuality(bitmap, 200);
                        //将压缩完成后的图片存到磁盘文件
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mCameraCachePictureFile = null;
                    handler.post(() -> PromptManager.closeProgressDialog());
                } finally {
                    // fos is still null on the early return above, so there is nothing to flush in
                    // that case.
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

            // The compressed copy is added to the list, not the DCIM original; the placeholder is
            // removed here and re-added by the main-thread refresh handler.
            if (mCameraCachePictureFile != null) {
                if (mImageList == null) {
                    mImageList = new ArrayList<>();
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
     * Returns true when the app-specific external Pictures directory is unavailable and leaves
     * mCameraCachePictureFile unchanged in that case. Otherwise it sets the field to a new
     * Joybaby_Img_<millis>.jpg path there; the file itself is created only when it is written.
     */
    boolean createPictureCacheFile() {
        boolean picturesDirMissing = false;
        File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);  //在程序应用下创建一个图片文件夹用于缓存拍照的照片
        if (picturesDir == null) {
            picturesDirMissing = true;
        } else {
            mCameraCachePictureFile = new File(picturesDir.toString());
            if (!mCameraCachePictureFile.exists()) {
                if (!mCameraCachePictureFile.mkdir()) {
                }
            }
            mCameraCachePictureFile = new File(mCameraCachePictureFile, "Joybaby_Img_" + System.currentTimeMillis() + ".jpg");
        }

        return picturesDirMissing;
    }

    private Bitmap getBitmap(File camaraCacheFile) throws FileNotFoundException{
        Bitmap pic = null;
        if (camaraCacheFile != null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(mCameraCachePictureFile.getAbsolutePath(), options);
            options.inJustDecodeBounds = true;
            final int TARGET_IMAGE_WIDTH = 480;
            final int TARGET_IMAGE_HEIGHT = 800;

            // The sample size comes from the longer side against 480 wide or 800 tall. A 1920x1080
            // landscape image gives 1920/480 = 4, and a 1080x1920 portrait gives 1920/800 = 2.4,
            // truncated to 2. Square images and images within the limits use 1.
            if ((options.outWidth > options.outHeight)
                    && (options.outWidth > TARGET_IMAGE_WIDTH)) {
                options.inSampleSize = (int) (options.outWidth / (float) TARGET_IMAGE_WIDTH);
            } else if ((options.outWidth < options.outHeight)
                    && (options.outHeight > TARGET_IMAGE_HEIGHT)) {
                options.inSampleSize = (int) (options.outHeight / (float) TARGET_IMAGE_HEIGHT);
            } else {
                options.inSampleSize = 1;
            }
            options.inSampleSize = options.inSampleSize < 1 ? 1
                    : options.inSampleSize;
            options.inJustDecodeBounds = false;

            FileInputStream in = new FileInputStream(camaraCacheFile);
            pic = BitmapFactory.decodeStream(in, null, options);
        }
        return pic;

    }

    /**
     * Main-thread end of camera compression: closes the dialog, re-adds the placeholder while the
     * count is under MAX_IMAGE_NUM, and shows the grid.
     */
    public void onEventMainThread(RefreshListViewEvent event){
        if(event!=null){
            PromptManager.closeProgressDialog();
            //显示添加图片的icon(这里需要注意list集合的size,原本能够添加多少张图片,现在最多可以加入多少张)
            if (mImageList.size()<CampusNotifyPublishActivity.MAX_IMAGE_NUM) {
                addPlusIconToList();
                mAdapter.setAddIconVisible(true);

            } else {
                mAdapter.setAddIconVisible(false);
            }
            viewSwitcher.setDisplayedChild(0);
            mAdapter.addAll(mImageList);
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onClickPickImageCancle(){
        // Hides the picker sheet instantly, without an animation.
        pickerView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.layout_black)
    public void onClickPickImageLayoutBlack(){
        // The backdrop is visible whenever it can be tapped, so this toggle hides the picker.
        toggleImagePicker();
    }

    @OnClick(R.id.rl_receiver)
    public void onClickSelectReceiver(){
        // Passes the current selection (null for the whole school) to the receiver chooser; a
        // choice applied later arrives at the PublishNotifySelectDestEvent handler.
        Intent intent=new Intent();
        intent.putParcelableArrayListExtra("classInfo",mClassInfos);
        Jump.toActivity(this, intent, CampusNotifyPublishSelectDestActivity.class);
    }

    /**
     * Showing fades in the backdrop and slides layout_pick_photo up from below; hiding is instant.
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
    public void onClickPickImagePickPhoto(){
        pickerView.setVisibility(View.INVISIBLE);
        goToSelectImage();
    }

    @OnClick(R.id.btn_take_photo)
    public void onClickPickImageTakePhoto(){
        pickerView.setVisibility(View.INVISIBLE);
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Any file already at the new path is deleted so the camera writes a fresh one; the intent
        // starts only if some app can handle it, and otherwise the tap just hides the picker.
        File camaraCacheFile=getCameraCacheFile();
        if(camaraCacheFile.exists()){
            if(!camaraCacheFile.delete()){

            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camaraCacheFile));
        if(AppUtil.isIntentAvailable(ctx, intent)){
            startActivityForResult(intent, ConstantValue.REQUEST_CAMERA);
        }
    }



    /**
     * Called from the top bar's right button. Checks title, content, token and school id in that
     * order and returns on the first failure; the actual saving happens in the PublishNotifyEvent
     * background handler.
     */
    private void publishNotify(){
        pickerView.setVisibility(View.INVISIBLE);
        if (!NetUtil.checkNetWork(CampusNotifyPublishActivity.this)) {
            T.showShort(CampusNotifyPublishActivity.this, "网络连接错误");
            return;
        }

        PromptManager.showProgressDialog2(ctx, "正在发布中...");
        // The placeholder is removed before posting so the event carries only real images; the
        // title and content failures below put it back.
        clearAddIconFromList();

        //(1)获取标题并且非空判断
        String notifyTitle = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(notifyTitle)) {
            EventBus.getDefault().post(new ShortMsgEvent("请输入标题"));
            mAddImageIcon.imageIndex=ADD_ICON_SHOULD_SHOW_INDEX;
            mImageList.add(mAddImageIcon);
            return;
        }

        //(2)获取通知内容并且非空判断
        String notifyContent = et_notify_content.getText().toString().trim();
        if (TextUtils.isEmpty(notifyContent)) {
            EventBus.getDefault().post(new ShortMsgEvent("请输入通知内容"));
            mAddImageIcon.imageIndex=ADD_ICON_SHOULD_SHOW_INDEX;
            mImageList.add(mAddImageIcon);
            return;
        }

        //(3)获取token并且非空判断
        String teacherToken = SPUtil.getInstance(ctx).get("token", "");
        // An empty stored token, or stored teacher data without a school id, logs the user out
        // instead of showing a message.
        if (TextUtils.isEmpty(teacherToken)) {
            logout();
            return;
        }
        //(4)获取幼儿园id并且非空判断
        String strTeacherInfo=SPUtil.getInstance(ctx).get("teacherInfo","");
        TeacherInfo teacherInfo=GlobalParams.mGson.fromJson(strTeacherInfo,TeacherInfo.class);
        if(teacherInfo==null||TextUtils.isEmpty(teacherInfo.getSchoolId())){
            logout();
            return;
        }
        //(5)获取班级id(整理班级id数组)
        if(mClassInfos==null||mClassInfos.size()<0){
            EventBus.getDefault().post(new PublishNotifyEvent(teacherToken, teacherInfo.getSchoolId(), null, notifyTitle, notifyContent, mImageList));
        }
        else{
            List<String>classIDs=new ArrayList<>();
            for(int i=0;i<mClassInfos.size();i++){
                ClassInfo classInfo=mClassInfos.get(i);
                if(!TextUtils.isEmpty(classInfo.getClassID())&&classInfo.isSelect()){
                    classIDs.add(mClassInfos.get(i).getClassID());
                }
            }
            EventBus.getDefault().post(new PublishNotifyEvent(teacherToken, teacherInfo.getSchoolId(), classIDs.toArray(new String[classIDs.size()]), notifyTitle, notifyContent, mImageList));
        }


    }

    public void onEventMainThread(PublishNotifySelectDestEvent event){
        // A non-empty list becomes mClassInfos, and the names of the selected classes are joined
        // with two spaces for tv_receiver; a null or empty list resets the receiver to the whole
        // school.
        if(event!=null&&event.getmClass()!=null&&event.getmClass().size()>0){
            mClassInfos=event.getmClass();
            //设置通知对象
            StringBuilder sb=new StringBuilder();
            for(ClassInfo ci:event.getmClass()){
                if(ci.isSelect()) {
                    sb.append(ci.getClassName()).append("  ");
                }
            }
            tv_receiver.setText(sb.toString());
        }
        else{
            mClassInfos=null;
            tv_receiver.setText("全校");
        }
    }

    //开启异步任务处理发布通知数据
    public void onEventBackgroundThread(PublishNotifyEvent event){
        // Packaging runs first because it writes the compressed image copies whose paths the
        // upload then reads.
        PublishDynamicEvent dynamicEvent=packageNotifyData(event);
        publishByLeanCloudServer(dynamicEvent);
    }

    //从events包中取出数据并且处理
    private PublishDynamicEvent packageNotifyData(PublishNotifyEvent event) {
        PublishDynamicEvent dynamicPublish = new PublishDynamicEvent(event.getToken());
        dynamicPublish.setGartenID(event.getGardenID());
        dynamicPublish.setTitle(event.getTitle());
        //显示班级空则为全校
        if(event.getJoyclassId()!=null&&event.getJoyclassId().length>0) {
            dynamicPublish.setClassID(event.getJoyclassId());
        }
        else{
            dynamicPublish.setClassID(null);
        }
        dynamicPublish.setDetail(event.getDetail());

        clearAddIconFromList();
        //如果是在修改通知的页面,那么关于图片的部分不需要处理
        List<ImageFile> imageFiles=null;
        // For a new notice, each image is rescaled within 480x800 and written as a JPEG at quality
        // 90 to a fresh file from createPictureCacheFile. The ImageFile gets the name file1, file2
        // and so on, the upload filename Img_<millis><i>.png, and the new path.
        if(whereComeFrom!=202) {
            if (mImageList.size() > 0) {
                imageFiles = new ArrayList<>(mImageList.size());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mImageList.size(); i++) {
                    ImageFile image = new ImageFile();
                    try {

                        createPictureCacheFile();

                        if (mCameraCachePictureFile != null) {
                            FileOutputStream fos = new FileOutputStream(mCameraCachePictureFile);


                            Bitmap compressImageBySize = BitmapUtil.compressBitmapBySizeFromPath(mImageList.get(i).sdcardPath, 480, 800);

                            if (compressImageBySize != null) {
                                compressImageBySize.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            }


                            if (compressImageBySize != null && !compressImageBySize.isRecycled()) {
                                compressImageBySize.recycle();
                            }


                            String sdcardPath = mCameraCachePictureFile.getAbsolutePath();


                            sb.setLength(0);
                            image.setName(sb.append("file").append((i + 1)).toString().trim());

                            sb.setLength(0);
                            image.setFilename(sb.append("Img_").append(System.currentTimeMillis()).append(i).append(".png").toString().trim());
                            image.setFilepath(sdcardPath);
                            imageFiles.add(image);
                        } else {

                            // The loop stops once no output file is set, leaving imageFiles with
                            // only the images written so far.
                            break;
                        }
                    } catch (FileNotFoundException e) {
                        // A failed open skips that image after posting a message, and the loop
                        // goes on to the next one.
                        e.printStackTrace();
                        EventBus.getDefault().post(new ShortMsgEvent("压缩图片错误"));
                    }
                }
            }
        }else{
            // In edit mode only the article id is carried, and imageFiles stays null.
            dynamicPublish.setArticleID(gartenNotifyInfo.getArticleID());
        }
        // imageFiles may be null (edit mode or no images) or shorter than mImageList.
        dynamicPublish.setImageFileList(imageFiles);

        return dynamicPublish;
    }

    //通过LEanCloudServer发布通知
    private void publishByLeanCloudServer(PublishDynamicEvent dynamicEvent) {
        // Runs on the background thread, where the LeanCloud get and save calls below block until
        // they finish.
        int operAuth=0;
        String strTeacherInfo=SPUtil.getInstance(ctx).get("teacherInfo","");
        TeacherInfo teacherInfo=GlobalParams.mGson.fromJson(strTeacherInfo,TeacherInfo.class);
        AVQuery<AVObject>authQuery=new AVQuery<>("TeacherRole");
        if(teacherInfo!=null&&!TextUtils.isEmpty(teacherInfo.getRoleId())){
            try {
                // operAuth is read from the TeacherRole row for the teacher's role id, and it
                // stays 0 if that row cannot be read.
                operAuth=authQuery.get(teacherInfo.getRoleId()).getInt("operAuth");
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
        if(whereComeFrom!=202) {
            AVObject avObject = new AVObject("SchoolDyArticle");
            if(teacherInfo!=null&&!TextUtils.isEmpty(teacherInfo.getRoleId())) {
                avObject.put("authorId", teacherInfo.getRoleId());
            }
            avObject.put("schoolId", dynamicEvent.getGartenID());
            avObject.put("detail", dynamicEvent.getDetail());
            avObject.put("title", dynamicEvent.getTitle());
            avObject.put("joyclassId", dynamicEvent.getClassID());
            avObject.put("needReceipt",receipt_btn.isToggleOn());

            // An operAuth of 0 stores status 1 and an operAuth of 1 stores status 0; any other
            // value leaves status unset.
            if (operAuth == 0) {

                avObject.put("status", 1);
            } else if (operAuth == 1) {
                avObject.put("status", 0);
            }


            //(3)处理图片集合
            List<ImageFile> imageFileList = dynamicEvent.getImageFileList();
            // Each image is uploaded as an AVFile under its generated filename; a failed upload
            // drops only that image, and the notice is still saved with the rest.
            if (imageFileList != null && imageFileList.size() > 0) {
                List<AVFile> avFiles = new ArrayList<AVFile>(imageFileList.size());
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

            // On success the title and detail are returned as the activity result and the screen
            // finishes; only the file mCameraCachePictureFile currently names is deleted.
            try {
                avObject.save();
                showShortToastOnNoneUI("发布成功");
                Intent i = new Intent();
                i.putExtra("gartenNotifyTitle", et_title.getText().toString().trim());
                i.putExtra("gartenNotifyDetail", et_notify_content.getText().toString().trim());
                setResult(RESULT_OK, i);
                finish();
                if (mCameraCachePictureFile != null) {
                    mCameraCachePictureFile.delete();
                }
            } catch (AVException e) {
                e.printStackTrace();
                showShortToastOnNoneUI("发布失败");
                // On failure the placeholder is appended again so the grid can offer adding
                // images.
                mAddImageIcon.imageIndex=ADD_ICON_SHOULD_SHOW_INDEX;
                mImageList.add(mAddImageIcon);
            }
        }else{
            // Edit mode fetches the existing SchoolDyArticle by the notice's index and overwrites
            // its title, detail, classes, status and needReceipt; images are not touched.
            if(TextUtils.isEmpty(gartenNotifyInfo.getIndex())){
                showShortToastOnNoneUI("系统内部错误(index null)");
            }else{
                AVQuery<AVObject>query=new AVQuery<>("SchoolDyArticle");
                try {
                    AVObject avObject=query.get(gartenNotifyInfo.getIndex());
                    avObject.put("detail", dynamicEvent.getDetail());
                    avObject.put("title", dynamicEvent.getTitle());
                    //显示班级空则为全校
                    if(dynamicEvent.getClassID()!=null&&dynamicEvent.getClassID().length>0) {
                        avObject.put("joyclassId", dynamicEvent.getClassID());
                    }
                    else{
                        avObject.put("joyclassId", null);
                    }
                    if (operAuth == 0) {
                        avObject.put("status", 1);
                    } else if (operAuth == 1) {
                        avObject.put("status", 0);
                    }
                    avObject.put("needReceipt",receipt_btn.isToggleOn());
                    avObject.save();
                    //判断消息之前是否需要回执
                    if(gartenNotifyInfo.isNeedReceipt()) {
                        //查询之前所有的回执
                        AVQuery<AVObject> queryReceipts = new AVQuery<AVObject>("Receipt");
                        // The notice's existing Receipt rows are deleted by article id, so
                        // receipts are collected anew after the update.
                        queryReceipts.whereEqualTo("articleId", gartenNotifyInfo.getArticleID());
                        queryReceipts.deleteAll();
                    }
                    showShortToastOnNoneUI("通知更新成功");
                    Intent i=new Intent();
                    i.putExtra("gartenNotifyTitle",et_title.getText().toString().trim());
                    i.putExtra("gartenNotifyDetail",et_notify_content.getText().toString().trim());
                    setResult(RESULT_OK, i);
                    finish();
                } catch (AVException e) {
                    e.printStackTrace();
                    showShortToastOnNoneUI("通知更新失败");
                    // On failure the placeholder is appended to mImageList, as on a failed new
                    // publish.
                    addPlusIconToList();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_notify_dynamic);
        // Injection follows setContentView so that every required view already exists.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                publishNotify();
            }
        });

        // A missing extra gives -1, which is handled as a new notice.
        whereComeFrom=getIntent().getIntExtra("whereComeFrom",-1);
        gartenNotifyInfo=getIntent().getParcelableExtra("gartenNotify");
        topBarView.setCenterText("发布通知");

        //202表示修改已有的通知
        if(whereComeFrom==202){
            // Editing without notice data closes the screen at once, before the gallery is set up.
            if(gartenNotifyInfo==null){
                T.showShort(ctx, "没有获取到通知信息");
                finish();
                return;
            }else{
                initEditText();
                initReceiptBtn();
            }

            topBarView.setCenterText("修改通知");
        }

        initGallery();

        //获取老师信息
        if(GlobalParam.mTeacherInfo==null){
            // If no teacher info can be loaded from storage, the user is logged out and setup
            // stops.
            GlobalParam.mTeacherInfo=TeacherInfoUtil.getTeacherInfo(ctx);
            if(GlobalParam.mTeacherInfo==null){
                logout();
                return;
            }
        }
        //(5)默认选择班级
        StringBuilder sbSelectClass=new StringBuilder();
        // Each of the teacher's classes whose id appears in the notice's class list is marked
        // selected, and that id is removed from the list. Matched classes make up mClassInfos and
        // the receiver label. For a new notice every class is unselected.
        for(ClassInfo ci:GlobalParam.mTeacherInfo.getClassList()){
            if((gartenNotifyInfo!=null)&&gartenNotifyInfo.getClassIdList()!=null&&gartenNotifyInfo.getClassIdList().size()>0) {
                for (int j = gartenNotifyInfo.getClassIdList().size()-1; j>=0 ; j--) {

                    String classId=gartenNotifyInfo.getClassIdList().get(j);
                    if(classId.equals(ci.getClassID())){
                        ci.setIsSelect(true);
                        gartenNotifyInfo.getClassIdList().remove(j);
                        if(mClassInfos==null){
                            mClassInfos=new ArrayList<>();
                        }
                        mClassInfos.add(ci);
                        sbSelectClass.append(ci.getClassName()).append(" ");
                        break;
                    }
                    else{
                        ci.setIsSelect(false);
                    }
                }
            }else {
                ci.setIsSelect(false);
            }
        }

        // The label is set only when at least one class matched.
        if(!TextUtils.isEmpty(sbSelectClass.toString())){
            tv_receiver.setText(sbSelectClass.toString());
        }
    }

    private void initEditText() {
        et_title.setText(gartenNotifyInfo.getTitle());
        et_notify_content.setText(gartenNotifyInfo.getDetail());
    }

    private void initReceiptBtn() {
        // Shows the notice's stored receipt setting on the toggle so that saving an edit keeps it
        // unless the user changes it.
        if(gartenNotifyInfo.isNeedReceipt()){
            receipt_btn.toggleOn();
        }else{
            receipt_btn.toggleOff();
        }
    }

    /**
     * Edit mode loads the notice's images from getImg, with no placeholder and the add icon
     * hidden; a new notice starts with the placeholder alone.
     */
    private void initGallery() {
        GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        mAdapter=new GalleryAdapterShowImage(getApplicationContext());
        //多选设置为false
        mAdapter.setMultiplePick(false);

        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }

        //设置添加图片的按钮可见不可见
        mAdapter.setAddIconVisible(whereComeFrom!=202);

        if(whereComeFrom==202&&gartenNotifyInfo!=null) {

            List<ImageBean> imgurl = gartenNotifyInfo.getImgurl();
            if (imgurl != null && imgurl.size() > 0) {
                for (ImageBean ib : imgurl) {
                    CustomGallery cg = new CustomGallery();
                    cg.sdcardPath = ib.getImg();
                    mImageList.add(cg);
                }
            }
        }else{
            //添加添加图片的按钮
            mAddImageIcon.imageIndex=ADD_ICON_SHOULD_SHOW_INDEX;
            mImageList.add(mAddImageIcon);
        }

        if (mImageList != null&&mImageList.size()>0) {
            mAdapter.addAll(mImageList);
        }
        gridGallery.setAdapter(mAdapter);
        gridGallery.setSelector(R.drawable.listview_press_no_style);
        //点击事件
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是添加图片样式的icon
                if(whereComeFrom!=202&&(position==mImageList.size()-1)&&(mImageList.get(position).imageIndex==ADD_ICON_SHOULD_SHOW_INDEX)) {
                    toggleImagePicker();
                }
                //否则就为拍照的图片,查看大图
                else{
                    Intent intent=new Intent(mActivity,BigImgViewerActivity.class);
                    ArrayList<String> list=new ArrayList<>();
                    // The placeholder is removed so the viewer receives only real paths; position
                    // still matches because the placeholder sits last.
                    clearAddIconFromList();
                    for(CustomGallery cg:mImageList){
                        list.add(cg.sdcardPath);
                    }
                    intent.putStringArrayListExtra("imgUrl", list);
                    intent.putExtra("currentIndex", position);
                    intent.putExtra("showDownload",false);
                    //如果是修改通知的,不能删除图片,否则需要图片选择器选择图片
                    intent.putExtra("showDel",whereComeFrom!=202);
                    // The viewer's result comes back as REQUEST_BIG_IMAGE_VIEWER in onActivityResult.
                    startActivityForResult(intent, ConstantValue.REQUEST_BIG_IMAGE_VIEWER);
                }
            }
        });
        // The gallery starts on child 1, and image results switch it to child 0.
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setDisplayedChild(1);
    }
}
