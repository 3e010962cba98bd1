/*
 * Lets a teacher edit their nickname and email and replace their portrait. `onCreate` reads the
 * teacher record stored as JSON under "teacherInfo" and fills the form. The top bar's right button
 * checks the input and posts a `ModifyTeacherDataEvent`; this activity's background-thread handler
 * sends it to `UserEngine`, stores the result, broadcasts it and closes the screen. For the
 * portrait, a tap opens an overlay with camera and gallery buttons, and either result goes through
 * the system crop screen into a cache file. `onCropSucceed` shows the cropped file and uploads it
 * to LeanCloud on a pool thread. The new URL is then posted as `UpdateProtraitEvent`, whose
 * main-thread handler saves it and rebroadcasts it.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.event.UpdateBabyPortraitEvent2;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.ModifyTeacherDataEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ChangeUserInfoSuccessEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ChangeUserPortraitSuccessEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.UpdateProtraitEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.TokenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 修改个人资料
 */
public class SettingModifyPersonDataActivity extends MSwipeBackActivity {
    /**
     * These request codes route `onActivityResult`: camera and gallery results go to `crop()`, and
     * the crop result goes to `onCropSucceed`.
     */
    private static final int REQUEST_CAMERA = 0; // 拍照标识
    private static final int REQUEST_GALLERY = 1; // 从相册选择照片标识
    private static final int REQUEST_CROP = 2; // 裁剪标识
    /**
     * Both cache names begin with a slash because they are appended straight onto a directory path
     * string, for example the cache dir plus "/avatar_camara_cache". The names have no file
     * extension.
     */
    private static final String AVATAR_CAMARA_CACHE_NAME = "/avatar_camara_cache"; //缓存拍照获得的照片，位置
    private static final String AVATAR_CROP_CACHE_NAME = "/avatar_corp_cache"; //缓存裁剪后的照片，位置
    /**
     * Passed as both outputX and outputY, so the cropped portrait is 96 by 96 pixels.
     */
    private static final int AVATAR_SIZE = 96; // 头像大小

    @InjectView(R.id.tv_desc1)
    TextView tv_name;
    @InjectView(R.id.et_relation)
    EditText et_relation;
    @InjectView(R.id.iv_baby_portrait)
    CircularImageView iv_baby_portrait;
    @InjectView(R.id.et_email)
    EditText et_email;
    @InjectView(R.id.tv_phone_number)
    TextView tv_phone_number;
    /**
     * The overlay's visibility is the picker's open or closed state, which `toggleImagePicker`
     * reads and flips.
     */
    @InjectView(R.id.layout_black)
    View pickerView;//照片选择窗口基布局
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    /**
     * Created lazily in the background event handler through `BeanFactory`.
     */
    private UserEngine mUserEngine;
    private Context ctx;
    /**
     * Filled from preferences in `onCreate`; null when nothing is stored. The event handlers below
     * replace it.
     */
    private TeacherInfo teacherInfo;

    //裁剪图片的方法
    private boolean crop(Uri data) {
        boolean ret = false;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio together with equal outputX and outputY gives a square result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        // With return-data false, the cropper writes the result to the EXTRA_OUTPUT file instead
        // of the Intent. That is why the REQUEST_CROP branch reads getCropCacheFile().
        intent.putExtra("return-data", false);
        // PNG output matches the ".png" name given to the file when it is uploaded.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        File mCropCacheFile = getCropCacheFile();
        Uri output = Uri.fromFile(mCropCacheFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        if (AppUtil.isIntentAvailable(ctx, intent)) {
            try {
                startActivityForResult(intent, REQUEST_CROP);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    //获取原文件File对象(拍照处存放的File对象)
    protected File getCamaraCacheFile() {
        String camara_temp_path;
        if (isSDCardAvailable()) {
            camara_temp_path = Environment.getExternalStorageDirectory() + AVATAR_CAMARA_CACHE_NAME;
        } else {
            camara_temp_path = getCacheDir().getAbsolutePath() + AVATAR_CAMARA_CACHE_NAME;
        }
        return new File(camara_temp_path);
    }

    //获取裁剪后的File对象(剪裁后存放的File对象)
    protected File getCropCacheFile() {
        String crop_cache_path;
        if (isSDCardAvailable()) {
            crop_cache_path = Environment.getExternalStorageDirectory() + AVATAR_CROP_CACHE_NAME;
        } else {
            crop_cache_path = getCacheDir().getAbsolutePath() + AVATAR_CROP_CACHE_NAME;
        }
        return new File(crop_cache_path);
    }

    //收到新头像数据时更新头像显示
    public void onEventMainThread(UpdateBabyPortraitEvent2 updatePortraitEvent) {
        if (updatePortraitEvent != null && updatePortraitEvent.getPortrait() != null) {
            iv_baby_portrait.setImageBitmap(BitmapFactory.decodeByteArray(updatePortraitEvent.getPortrait(), 0, updatePortraitEvent.getPortrait().length));
        }
    }

    private boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A 300 ms fade from fully transparent to opaque, used on the picker's dark background.
     */
    public Animation makeFadeInAnim() {
        AlphaAnimation ret = new AlphaAnimation(0, 1);
        ret.setDuration(300);
        ret.setInterpolator(new AccelerateInterpolator());
        return ret;
    }

    //弹入
    protected Animation makePopupInAnim(boolean fadeIn) {
        AnimationSet ret = new AnimationSet(false);
        if (fadeIn) {
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(300);
            alpha.setInterpolator(new LinearInterpolator());
            ret.addAnimation(alpha);
        }
        TranslateAnimation trans = new TranslateAnimation(//
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, //
                TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        trans.setDuration(300);
        trans.setInterpolator(new DecelerateInterpolator(1));
        ret.addAnimation(trans);
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // `RESULT_CANCELED` is 0, so a cancelled camera, gallery or crop screen does nothing, and
        // any other code (`RESULT_OK` is -1) proceeds.
        if (resultCode != 0) {
            if (requestCode == REQUEST_GALLERY) {
                // The gallery returns the chosen image's URI in the result Intent.
                Uri imageUri = data.getData();
                boolean ret = crop(imageUri);
                if (!ret)
                    onCropFailed();
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera wrote its image to the EXTRA_OUTPUT path given at launch, so the URI
                // is rebuilt from that same path instead of being read from `data`.
                File mCamaraCacheFile = getCamaraCacheFile();
                if (mCamaraCacheFile != null) {
                    Uri mCamaraCacheUri = Uri.parse("file://" + mCamaraCacheFile.getAbsolutePath());
                    boolean ret = crop(mCamaraCacheUri);
                    if (!ret)
                        onCropFailed();
                }
            } else if (requestCode == REQUEST_CROP) {
                // The cropped image is read from the cache file, but this branch still requires a
                // non-null result Intent.
                if (data != null)
                    onCropSucceed(getCropCacheFile());
            }
        }
    }

    //修改自己个人资料
    private void modifyPersonData() {
        //1、检查网络状况
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }

        //2、检查是否有登录信息
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            T.showShort(ctx, "登录信息过时，请重新登录");
            logout();
            return;
        }

        //3、检查邮箱
        String str_email = et_email.getText().toString().trim();
        if (!TextUtils.isEmpty(str_email)) {
            // The 32-character limit is checked before the format, so an overlong address reports
            // the length error even if it is also malformed.
            if (str_email.length() > 32) {
                T.showShort(ctx, "邮箱最长32位");
                return;
            }
            if (!Regex.matchEmail(str_email)) {
                T.showShort(ctx, "邮箱格式错误");
                return;
            }
        } else {
            if (!TextUtils.isEmpty(teacherInfo.getEmail()) && !teacherInfo.getEmail().equals(teacherInfo.getPhonenumber() + "@fake.com")) {
                T.showShort(ctx, "邮箱不能为空");
                return;
            }
        }

        // The nickname comes from `et_relation`. The network call happens in
        // `onEventBackgroundThread`, off the main thread.
        EventBus.getDefault().post(new ModifyTeacherDataEvent(TokenUtil.getToken(ctx), et_relation.getText().toString().trim(), str_email, teacherInfo.getPhonenumber()));
    }

    /**
     * Succeeds only when an engine exists and `modifyTeacherData` returns true. On success it
     * copies the email and nickname from the event, saves the JSON, shows the toast through the
     * non-UI helper because this runs on a background thread, broadcasts, and finishes. An
     * `IOException` is only logged, with no toast.
     */
    public void onEventBackgroundThread(ModifyTeacherDataEvent modifyTeacherDataEvent) {
        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }
        try {
            boolean result = false;
            if (mUserEngine != null && mUserEngine.modifyTeacherData(modifyTeacherDataEvent))
                result = true;

            if (result) {
                // If no record was loaded, a new one is built here, so the saved record holds only
                // the email and nickname.
                if (null == teacherInfo) {
                    teacherInfo = new TeacherInfo();
                }
                teacherInfo.setEmail(modifyTeacherDataEvent.getEmail());
                teacherInfo.setNickname(modifyTeacherDataEvent.getUsername());
                SPUtil.getInstance(ctx).put("teacherInfo", teacherInfo);
                showShortToastOnNoneUI("修改成功");
                //推送修改用户信息成功事件
                EventBus.getDefault().post(new ChangeUserInfoSuccessEvent(teacherInfo.getNickname()));
                finish();
            } else {
                showShortToastOnNoneUI("修改失败，请重试");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_baby_portrait)
    public void onClickModifyPortrait() {
        KeyBoardUtil.closeKeybord(et_email, ctx);
        KeyBoardUtil.closeKeybord(et_relation, ctx);
        toggleImagePicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_modify_person_data);
        // Binding must follow `setContentView` so the ids can be found in the inflated layout.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                modifyPersonData();
            }
        });

        // `getTeacherInfo` and `initTeacherUI` read preferences through `ctx`, so `ctx` must be
        // set before them.
        ctx = this;
        // On failure the screen stays open with empty fields, and the picker buttons get no
        // listeners because those are attached only in `initTeacherUI`.
        if (!getTeacherInfo()) {
            T.showShort(ctx, "系统内部错误(teacher info null)");
            return;
        }
        initTeacherUI(teacherInfo);
    }

    /**
     * Returns false and sets `teacherInfo` to null when the stored string is empty. Otherwise it
     * parses the JSON with the shared Gson instance.
     */
    private boolean getTeacherInfo() {
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        if (TextUtils.isEmpty(strTeacherInfo)) {
            teacherInfo = null;
            return false;
        } else {
            teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        }
        return true;
    }

    private void initTeacherUI(TeacherInfo teacherInfo) {
        // A missing token logs out before any field is filled.
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            logout();
            return;
        }
        if (teacherInfo == null) return;
        // The label is set to the fixed text "姓名", not to the teacher's name.
        tv_name.setText("姓名");
        if (!TextUtils.isEmpty(teacherInfo.getUserImage())) {
            ImageLoader.getInstance().displayImage(teacherInfo.getUserImage(), iv_baby_portrait);
        } else {
            iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
        }
        et_relation.setText(teacherInfo.getNickname());
        if (!TextUtils.isEmpty(teacherInfo.getEmail()) && teacherInfo.getEmail().equals(teacherInfo.getPhonenumber() + "@fake.com")) {
            et_email.setText("");
        } else {
            et_email.setText(teacherInfo.getEmail());
        }
        tv_phone_number.setText(teacherInfo.getPhonenumber());
        setPickImageBtnListener();
    }

    //设置（拍照，相册选择图片）按钮的点击事件
    private void setPickImageBtnListener() {
        // One listener instance serves all four views and dispatches on the view id.
        ImagePickerOnClickerListener mOnClickListerner = new ImagePickerOnClickerListener();
        View layout_black = findViewById(R.id.layout_black);
        layout_black.setOnClickListener(mOnClickListerner);
        View btn_take_photo = findViewById(R.id.btn_take_photo);
        btn_take_photo.setOnClickListener(mOnClickListerner);
        View btn_pick_photo = findViewById(R.id.btn_pick_photo);
        btn_pick_photo.setOnClickListener(mOnClickListerner);
        View btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(mOnClickListerner);
    }

    protected void onCropFailed() {
        T.showShort(this, "剪辑失败");
    }

    //保存头像（Leancloud）
    protected void onCropSucceed(final File file) {
        //1、检查网络状况
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }

        try {
            iv_baby_portrait.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        GlobalParams.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    modifyPortraitByLeanCloudServer(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToastOnNoneUI("修改失败，请重试");
                }
            }
        });
    }

    //修改老师头像(LeanCloud)
    private void modifyPortraitByLeanCloudServer(File file) throws AVException, IOException {
        // An empty or missing file returns without any toast. The `TeacherRole` object is loaded
        // by the role id from `GlobalParam.mTeacherInfo`, not from this activity's `teacherInfo`.
        if (file != null && file.length() > 0) {
            AVQuery<AVObject> query = new AVQuery<>("TeacherRole");
            AVObject avObject = query.get(GlobalParam.mTeacherInfo.getRoleId());
            // The old file is taken from the current user's "userImage" field, while the new file
            // is stored on the `TeacherRole` object. The delete runs in the background and is not
            // awaited.
            AVFile originAVFile = (AVFile) AVUser.getCurrentUser().get("userImage");
            if (originAVFile != null) {
                originAVFile.deleteInBackground();
            }
            AVFile avFile = AVFile.withFile(AVUser.getCurrentUser().getObjectId() + ".png", file);
            avObject.put("userImage", avFile);
            // `save()` blocks on this pool thread, and the URL is read only after it returns.
            avObject.save();
            String portraitUrl = avFile.getUrl();
            if (!TextUtils.isEmpty(portraitUrl)) {
                showShortToastOnNoneUI("修改成功");
                // The URL reaches this activity's main-thread handler below, which stores it.
                EventBus.getDefault().post(new UpdateProtraitEvent(portraitUrl));
            } else {
                showShortToastOnNoneUI("修改失败，请重试");
            }
        }
    }

    //更新头像成功的事件响应(修改并保存Teacher信息)
    public void onEventMainThread(UpdateProtraitEvent updatePortraitEvent) {
        if (updatePortraitEvent != null && !TextUtils.isEmpty(updatePortraitEvent.getmStr())) {
            String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
            if (!TextUtils.isEmpty(strTeacherInfo)) {
                teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
                if (teacherInfo != null) {
                    teacherInfo.setUserImage(updatePortraitEvent.getmStr());
                }
            }
            SPUtil.getInstance(ctx).put("teacherInfo", teacherInfo);
            EventBus.getDefault().post(new ChangeUserPortraitSuccessEvent(teacherInfo.getUserImage()));
        }
    }

    /**
     * Hiding happens at once, with no animation. Showing fades in the dark background and slides
     * up the inner `layout_pick_photo` panel.
     */
    public void toggleImagePicker() {
        if (pickerView != null) {
            if (pickerView.getVisibility() == View.VISIBLE) {
                pickerView.setVisibility(View.INVISIBLE);
            } else {
                pickerView.setVisibility(View.VISIBLE);
                Animation animFadeIn = makeFadeInAnim();
                pickerView.startAnimation(animFadeIn);// 启动动画
                View layout_picker = pickerView.findViewById(R.id.layout_pick_photo);
                Animation animPopup = makePopupInAnim(true);
                layout_picker.startAnimation(animPopup);
            }
        }
    }

    //修改头像
    private class ImagePickerOnClickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the dark area outside the panel closes the overlay through the toggle.
                case R.id.layout_black:
                    toggleImagePicker();
                    break;
                case R.id.btn_cancel:
                    pickerView.setVisibility(View.INVISIBLE);
                    break;
                case R.id.btn_take_photo: { // 拍照上传
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File mCamaraCacheFile = getCamaraCacheFile();
                    // Any earlier capture at the fixed path is deleted first, so the file read in
                    // the REQUEST_CAMERA branch comes only from this capture.
                    if (mCamaraCacheFile.exists()) {
                        mCamaraCacheFile.delete();
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCamaraCacheFile));
                    // The overlay is hidden only when an app can handle the intent. Otherwise it
                    // stays open and nothing starts.
                    if (AppUtil.isIntentAvailable(ctx, takePictureIntent)) {
                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                        pickerView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case R.id.btn_pick_photo: {
                    // Picks from the shared external image store. The chosen URI comes back in the
                    // REQUEST_GALLERY branch.
                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK, null);
                    pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    if (AppUtil.isIntentAvailable(ctx, pickImageIntent)) {
                        startActivityForResult(pickImageIntent, REQUEST_GALLERY);
                        pickerView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
