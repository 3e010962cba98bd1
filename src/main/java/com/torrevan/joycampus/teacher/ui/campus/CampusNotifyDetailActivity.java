/*
 * Shows one campus notice taken from GlobalParams.kinNotiList by the index in the "position"
 * extra: title, detail, time and up to three thumbnails, each of which opens the full-size viewer.
 * The poster can delete the notice on the server after a confirm dialog, or edit it in the publish
 * screen, whose returned title and detail are written back into the view and into the shared list
 * entry. Every exit goes through goBack, which returns RESULT_OK with a refresh flag so the list
 * screen reloads.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.TokenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园通知详情。显示GlobalParams.kinNotiList中"position"位置的通知；
 * 自己发布的通知("notifyDetailCouldShowDeleteIcon"为true)可以修改和删除。
 */
public class CampusNotifyDetailActivity extends MSwipeBackActivity {
    /**
     * Views are looked up by hand in onCreate, so every field must be set there before
     * fillNotifyDetail or any listener uses it.
     */
    TopBarView topBarView;
    TextView notify_title;
    TextView notify_detail;
    TextView date;
    TextView tv_delete;
    TextView tv_edit;
    /**
     * Only three thumbnail slots exist; fillNotifyDetail fills them in image order.
     */
    List<ImageView> ivList = new ArrayList<>();

    /**
     * The same object as the list entry, not a copy, so changes made to it also show in
     * GlobalParams.kinNotiList; null when the index was missing or out of range.
     */
    private GartenNotifyInfo gartenNotifyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_notify_detail);
        setBackgroundDrawableNull();
        topBarView = (TopBarView) findViewById(R.id.topBarView);
        notify_title = (TextView) findViewById(R.id.notify_title);
        notify_detail = (TextView) findViewById(R.id.notify_detail);
        date = (TextView) findViewById(R.id.date);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        ivList.add((ImageView) findViewById(R.id.img1));
        ivList.add((ImageView) findViewById(R.id.img2));
        ivList.add((ImageView) findViewById(R.id.img3));

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                goBack();
            }

            @Override
            public void rightClick() {

            }
        });
        topBarView.getCenterTV().setText("通知详情");

        // A missing extra gives -1, which fails the range check like any out-of-range index;
        // gartenNotifyInfo then stays null and fillNotifyDetail closes the screen.
        int position = getIntent().getIntExtra("position", -1);
        if (position >= 0 && position < GlobalParams.kinNotiList.size()) {
            gartenNotifyInfo = GlobalParams.kinNotiList.get(position);
        }
        // 只有自己发布的通知才能修改和删除
        boolean couldShowDeleteIcon = getIntent().getBooleanExtra("notifyDetailCouldShowDeleteIcon", false);
        tv_delete.setVisibility(couldShowDeleteIcon ? View.VISIBLE : View.GONE);
        tv_edit.setVisibility(couldShowDeleteIcon ? View.VISIBLE : View.GONE);
        tv_delete.setOnClickListener(v -> showDelNotifyDialog());
        tv_edit.setOnClickListener(v -> editNotify());

        fillNotifyDetail();
    }

    /**
     * Fills the views from gartenNotifyInfo. A missing notice shows a toast and closes the screen.
     */
    private void fillNotifyDetail() {
        if (gartenNotifyInfo == null) {
            T.showShort(this, "通知不存在");
            finish();
            return;
        }

        // Runs only with a notice present, so the getters below cannot meet a null
        // gartenNotifyInfo.
        notify_title.setText(gartenNotifyInfo.getTitle());
        notify_detail.setText(gartenNotifyInfo.getDetail());
        // 通知时间以秒为单位
        if (!TextUtils.isEmpty(gartenNotifyInfo.getTime())) {
            // Example: a time of "1700000000" seconds becomes 1700000000000 ms before formatting
            // as month-day hour:minute; an empty time leaves the date view unchanged.
            date.setText(TimeUtil.formatFromPattern("MM-dd HH:mm", Long.parseLong(gartenNotifyInfo.getTime()) * 1000L));
        }

        // All slots are hidden first, so a notice with fewer than three images leaves the extra
        // slots hidden.
        for (ImageView iv : ivList) {
            iv.setVisibility(View.GONE);
        }
        List<ImageBean> imgUrl = gartenNotifyInfo.getImgurl();
        if (imgUrl == null || imgUrl.isEmpty()) {
            return;
        }

        // Every slot opens the viewer with all the full-size URLs, at its own index.
        final ArrayList<String> bigImgUrl = new ArrayList<>();
        // Collects every full-size URL, not only the first three, so the viewer can page through
        // all images even though only three slots show.
        for (ImageBean ib : imgUrl) {
            bigImgUrl.add(ib.getImg());
        }
        // Example: with five images, slots 0 to 2 show thumbnails 0 to 2, and tapping slot 2 opens
        // the viewer on index 2 of the five-URL list.
        for (int i = 0; i < imgUrl.size() && i < ivList.size(); i++) {
            final ImageView imageView = ivList.get(i);
            // A final copy of i is needed for the lambda, since the loop variable itself changes.
            final int index = i;
            ImageLoader.getInstance().displayImage(imgUrl.get(i).getThum(), imageView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imgUrl", bigImgUrl);
                intent.putExtra("currentIndex", index);
                Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
            });
        }
    }

    void showDelNotifyDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        // The dialog is shown before its content is replaced, because AlertDialog installs its own
        // layout when first shown and would overwrite a view set earlier.
        mDialog.show();
        Window window = mDialog.getWindow();
        // Reuses the delete dialog layout of another screen; only its description text is changed
        // below.
        window.setContentView(R.layout.dialog_delete_baby_dynamic);
        ((TextView) window.findViewById(R.id.tv_desc)).setText("确定删除这条通知吗？");
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
        btn_cancle.setOnClickListener(v -> {
            // Cancel only closes the dialog, leaving the notice untouched.
            mDialog.dismiss();
        });
        btn_positive.setOnClickListener(v -> {
            // A missing token clears local data and restarts at login.
            String token = TokenUtil.getToken(ctx);
            if (TextUtils.isEmpty(token)) {
                T.showShort(ctx, "未获取到认证信息，请重新登录");
                clearLocalInfo();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
            } else if (TextUtils.isEmpty(gartenNotifyInfo.getArticleID())) {
                T.showShort(ctx, "服务器异常，未获取到帖子ID");
            } else {
                delNotify();
            }
            // The dialog closes in every branch; the delete itself goes on in the background.
            mDialog.dismiss();
        });
    }

    /**
     * Fetches the notice by id, then deletes it. A notice that cannot be fetched is treated as
     * already gone, and the screen closes with a refresh request.
     */
    private void delNotify() {
        // Looks up the notice by its article id as the object id in the SchoolDyArticle class.
        AVQuery<AVObject> query = new AVQuery<>("SchoolDyArticle");
        query.getInBackground(gartenNotifyInfo.getArticleID(), new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // A failed fetch gives no object, whatever the reason, and takes the same exit as
                // a deleted notice.
                if (avObject != null) {
                    avObject.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            // On failure the screen stays open so the user can try again; only
                            // success goes back with the refresh flag.
                            if (e == null) {
                                T.showShort(mActivity, "删除成功");
                                goBack();
                            } else {
                                T.showShort(mActivity, "删除失败");
                            }
                        }
                    });
                } else {
                    goBack();
                }
            }
        });
    }

    void editNotify() {
        Intent i = new Intent(this, CampusNotifyPublishActivity.class);
        // 202 opens the publish screen in edit mode; its result comes back under REQUEST_GO_TO_PUBLISH.
        i.putExtra("whereComeFrom", 202);
        // The notice is passed as an extra, so the publish screen works on its own copy; changes
        // come back only through the result.
        i.putExtra("gartenNotify", gartenNotifyInfo);
        startActivityForResult(i, ConstantValue.REQUEST_GO_TO_PUBLISH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the edit, another request code or a missing result intent leaves the screen
        // as it was.
        if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH && data != null) {
            String title = data.getStringExtra("gartenNotifyTitle");
            String detail = data.getStringExtra("gartenNotifyDetail");
            // Empty strings leave the shown text unchanged.
            if (!TextUtils.isEmpty(title)) {
                notify_title.setText(title);
                // Writes through to the shared list entry as well, so the list shows the new text
                // even before it reloads.
                gartenNotifyInfo.setTitle(title);
            }
            if (!TextUtils.isEmpty(detail)) {
                notify_detail.setText(detail);
                gartenNotifyInfo.setDetail(detail);
            }
        }
    }

    /**
     * Back, like the top-bar back button, goes through goBack, so the list is reloaded after an
     * edit as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the notice list to reload through "shouldRefreshNotifyList".
     */
    private void goBack() {
        Intent i = new Intent();
        // Set on every exit, whether or not anything changed, so the list always reloads after
        // this screen.
        i.putExtra("shouldRefreshNotifyList", true);
        setResult(RESULT_OK, i);
        finish();
    }

}
