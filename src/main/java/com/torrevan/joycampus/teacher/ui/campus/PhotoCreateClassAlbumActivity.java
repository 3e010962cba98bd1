/*
 * Creates, renames or deletes a class photo album stored as an "Album" object in the LeanCloud
 * backend. The intent extras fill the two text fields in onStart, and albumId decides the mode:
 * when it is empty, the top bar's right button creates a new album under classId; otherwise it
 * updates that album's name and description. The delete row appears only when an album name was
 * passed in. Deleting asks for confirmation, fetches the album by albumId, deletes it and returns
 * to the class album list for classId.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

//修改\编辑相册
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_photo_creater_class_album)
public class PhotoCreateClassAlbumActivity extends MSwipeBackActivity {
    @Extra
    String classId;
    @Extra
    String albumName;
    @Extra
    String albumDesc;
    /**
     * Empty or absent means the screen creates a new album; otherwise rightClick updates, and
     * delete targets, the album with this object ID.
     */
    @Extra
    String albumId;

    @ViewById(R.id.topBarView)
    TopBarView topBarView;
    @ViewById
    EditText et_album_name;
    @ViewById
    EditText et_album_desc;
    /**
     * Shown only when the albumName extra is non-empty, so a blank create screen offers no delete.
     */
    @ViewById
    RelativeLayout rl_delete_album;

    @AfterViews
    void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            // Both fields are trimmed first, so a name of only spaces counts as empty and nothing
            // is sent; the description may be empty.
            @Override
            public void rightClick() {
                String albumName = et_album_name.getText().toString().trim();
                String albunDesc = et_album_desc.getText().toString().trim();
                if (TextUtils.isEmpty(albumName)) {
                    T.showShort(ctx, "相册名称为空");
                } else if (TextUtils.isEmpty(albumId)) {
                    createAlbum(albumName, albunDesc, classId);
                } else {
                    updateAlbum(albumName, albunDesc, albumId);
                }
            }
        });
    }

    @Background
    void updateAlbum(String albumName, String albunDesc, String albumId) {
        AVQuery<AVObject> albumQuery = new AVQuery<AVObject>("Album");
        AVObject post = null;
        try {
            post = albumQuery.get(albumId);
            if (post != null) {
                post.put("albumName", albumName);
                post.put("albumDesc", albunDesc);
                post.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            T.showShort(ctx, "修改成功");
                            finish();
                        } else {
                            T.showShort(ctx, "修改失败，请重试");
                        }
                    }
                });
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refilling on every start means the fields return to the extras' values whenever the activity
     * comes back to the foreground, replacing any unsaved typing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setAlbumInfo();
    }

    void setAlbumInfo() {
        et_album_name.setText(albumName);
        if (!TextUtils.isEmpty(albumName)) {
            //游标移动到最后
            et_album_name.setSelection(albumName.length());
            rl_delete_album.setVisibility(View.VISIBLE);
        } else {
            rl_delete_album.setVisibility(View.GONE);
        }

        et_album_desc.setText(albumDesc);
    }

    /**
     * Builds the new album as non-default, tying it to the current teacher's school and using the
     * teacher's role ID as creator, and saves it asynchronously without blocking the caller. On
     * success the new objectId is passed with the name and classId to PhotoAlbumDetailActivity_
     * and this screen is finished; a missing objectId is treated as a failure.
     */
    void createAlbum(String albumName, String albunDesc, @NonNull String classId) {
        AVObject albumObject = new AVObject("Album");
        albumObject.put("albumName", albumName);
        albumObject.put("isDefault", false);
        albumObject.put("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
        albumObject.put("joyClassId", classId);
        albumObject.put("albumDesc", albunDesc);
        albumObject.put("creatorId", GlobalParam.mTeacherInfo.getRoleId());
        // 保存到云端
        albumObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    String albumId = albumObject.getObjectId();
                    if (TextUtils.isEmpty(albumId)) {
                        T.showShort(ctx, "创建相册失败，请重试");
                    } else {
                        Jump.toActivityFinish(mActivity, new Intent().putExtra("albumId", albumId).putExtra("albumName", albumName).putExtra("classId", classId), PhotoAlbumDetailActivity_.class);
                    }
                } else {
                    T.showShort(ctx, "创建相册失败，请重试");
                }
            }
        });
    }


    /**
     * The album is fetched again by albumId before deletion, so a failed fetch and a failed delete
     * end in the same failure toast; the confirmation dialog and the progress dialog are both
     * closed on each path.
     */
    @Click(R.id.rl_delete_album)
    void onClickDeleteAlbum() {
        //弹窗确认是否删除
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        // The custom layout is applied to the dialog's window after show(), and the two buttons
        // are looked up in that window.
        window.setContentView(R.layout.dialog_delete_album);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
        btn_cancle.setOnClickListener(v -> mDialog.dismiss());
        btn_positive.setOnClickListener(v -> {
            PromptManager.showProgressDialog2(ctx, "正在删除相册...");
            AVQuery query = new AVQuery("Album");
            query.getInBackground(albumId, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null && avObject != null) {
                        avObject.deleteInBackground(new DeleteCallback() {
                            public void done(AVException e) {
                                mDialog.dismiss();
                                PromptManager.closeProgressDialog();
                                if (e == null) {
                                    // Finishing here and reopening the list for classId sends the
                                    // user back to that class's albums once the album no longer
                                    // exists.
                                    finish();
                                    T.showShort(ctx, "相册删除成功");
                                    PhotoClassAlbumActivity_.intent(mActivity).extra("classId", classId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)//If set, and the activity being launched is already running in the current task,
                                            //then instead of launching a new instance of that activity, all of the other activities on top of it will be closed and this Intent will be delivered to the (now on top) old activity as a new Intent.
                                            .start();
                                } else {
                                    PromptManager.closeProgressDialog();
                                    T.showShort(ctx, "相册删除失败，请重试");

                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        mDialog.dismiss();
                        PromptManager.closeProgressDialog();
                        T.showShort(ctx, "相册删除失败，请重试");
                        // A fetch that returns no album without an error has nothing to print.
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        });
    }

}
