/*
 * Shows one homework entry and lets the teacher edit or delete it. onStart gets the entry in one
 * of two ways: from a parcel in the launching intent, or, when the intent carries a
 * "whereComeFrom" value, by fetching the "Homework" record by id from the cloud store with its
 * image list included. Both paths end in fillHomeworkDetail, which fills the title, text, date
 * line and one thumbnail view per image. Editing opens the publish screen for a result, and
 * onActivityResult copies the new title and text into the views, into this screen's copy and into
 * the shared homework list. Deleting and the back key both end in goBack, which asks the caller to
 * refresh its list.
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
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TokenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_kindergarden_notifi_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class HomeworkDetailActivity extends MSwipeBackActivity {
    @ViewById
    TopBarView topBarView;
    @ViewById
    TextView notify_title;
    @ViewById
    TextView notify_detail;
    @ViewById
    TextView date;
    /**
     * These three views are filled in order by fillHomeworkDetail, and a view's position here is
     * the image index passed to the viewer.
     */
    @ViewsById({R.id.img1, R.id.img2, R.id.img3})
    List<ImageView> ivList;

    /**
     * Stays null until onStart sets it, and both delete and edit read it.
     */
    private HomeworkInfo homeworkInfo;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that each onStart reads the same extras again; the fetch branch below therefore
        // runs every time the screen comes back into view.
        intent = getIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        topBarView.getCenterTV().setText("作业详情");

        // A missing or empty value means the caller passed the whole entry as the "selectItem"
        // parcel; any other value means only the record id was passed, under "notifycationId".
        String whereComeFrom = intent.getStringExtra("whereComeFrom");

        if (TextUtils.isEmpty(whereComeFrom)) {
            homeworkInfo = intent.getParcelableExtra("selectItem");
            fillHomeworkDetail();
        } else {
            // Without a network the method returns with nothing filled and no dialog shown.
            if (!NetUtil.checkNetWork(this)) {
                return;
            }

            final String homeworkId = intent.getStringExtra("notifycationId");

            // 弹出等待提示框。只在此种情况下才需要等待提示框。
            PromptManager.showProgressDialog2(ctx, "正在获取通知详情");

            AVQuery<AVObject> query = new AVQuery<>("Homework");
            query.include("imglist");

            query.getInBackground(homeworkId, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // On a failed fetch avObject is null and homeworkInfo keeps its earlier value;
                    // fillHomeworkDetail closes the screen if that value is null. The dialog is
                    // closed either way.
                    if (avObject != null) {
                        homeworkInfo = new HomeworkInfo();
                        homeworkInfo.setHomeworkId(avObject.getObjectId());

                        List<AVFile> imglist = avObject.getList("imglist");
                        if (imglist != null) {
                            List<ImageBean> ibList = new ArrayList<ImageBean>(imglist.size());
                            ImageBean ib;
                            for (AVFile imgFile : imglist) {
                                ib = new ImageBean();
                                // Each image keeps two URLs: a thumbnail sized 342 by 200 for the
                                // small view, and the full URL that the big-image viewer opens.
                                ib.setThum(imgFile.getThumbnailUrl(false, 342, 200, 70, "png"));
                                ib.setImg(imgFile.getUrl());
                                ibList.add(ib);
                            }
                            homeworkInfo.setImgurl(ibList);
                        }

                        String authorId = (String) avObject.get("authorId");
                        String title = (String) avObject.get("title");
                        String detail = (String) avObject.get("detail");
                        // The record's last update time, in epoch milliseconds, is what the date
                        // line shows.
                        long updateAt = avObject.getUpdatedAt().getTime();

                        homeworkInfo.setTeacherId(authorId);
                        homeworkInfo.setTitle(title);
                        homeworkInfo.setTime(updateAt);
                        homeworkInfo.setDetail(detail);
                    }
                    PromptManager.closeProgressDialog();
                    fillHomeworkDetail();
                }
            });
        }
    }


    private void fillHomeworkDetail() {
        // This covers a parcel that was missing from the intent as well as a fetch that found
        // nothing.
        if (homeworkInfo == null) {
            T.showShort(this, "作业记录不存在");
            finish();
            return;
        }

        notify_title.setText(homeworkInfo.getTitle());
        notify_detail.setText(homeworkInfo.getDetail());
        // The name shown is the signed-in teacher's nickname, not the record's authorId, followed
        // by the time as month-day hour:minute.
        date.setText(GlobalParam.mTeacherInfo.getNickname() + " " + TimeUtil.formatFromPattern("MM-dd HH:mm", homeworkInfo.getTime()));

        List<ImageBean> imgUrl = homeworkInfo.getImgurl();
        if (imgUrl == null || imgUrl.isEmpty()) {
            return;
        }

        // All click listeners share this one list, which is complete by the time any thumbnail can
        // be tapped, so every tap opens the viewer with all full-size URLs.
        final ArrayList<String> bigImgUrl = new ArrayList<>();

        for (int i = 0; i < imgUrl.size(); i++) {
            final ImageView imageView = ivList.get(i);
            // The image index replaces the view's id so the click listener can read it back as
            // currentIndex; for example, tapping the second thumbnail opens the viewer at index 1.
            imageView.setId(i);
            ImageLoader.getInstance().displayImage(imgUrl.get(i).getThum(), imageView);

            bigImgUrl.add(imgUrl.get(i).getImg());
            // Only the views that receive an image are made visible here.
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(v -> {
                Intent viewerIntent = new Intent();
                viewerIntent.putStringArrayListExtra("imgUrl", bigImgUrl);
                viewerIntent.putExtra("currentIndex", imageView.getId());
                Jump.toActivity(mActivity, viewerIntent, BigImgViewerActivity.class);
            });
        }
    }

    @Click(R.id.tv_delete)
    void showDelHomeworkDialog() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content on first show and that would overwrite the custom layout.
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_delete_baby_dynamic);
        ((TextView) window.findViewById(R.id.tv_desc)).setText("确定删除这次作业吗？");
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
        btn_cancle.setOnClickListener(v -> {
            mDialog.dismiss();
        });
        btn_positive.setOnClickListener(v -> {
            String token = TokenUtil.getToken(ctx);
            // Without a token, local data is cleared and the login screen starts in a new, cleared
            // task, so no earlier screen stays on the back stack.
            if (TextUtils.isEmpty(token)) {
                T.showShort(ctx, "未获取到认证信息，请重新登录");
                clearLocalInfo();
                Intent loginIntent = new Intent();
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Jump.toActivityFinish(mActivity, loginIntent, LoginActivity_.class);
            } else if (homeworkInfo == null || TextUtils.isEmpty(homeworkInfo.getHomeworkId())) {
                T.showShort(ctx, "服务器异常，未获取到帖子ID");
            } else {
                delHomework();
            }
            // The dialog closes on every branch, including the ones that only show a toast.
            mDialog.dismiss();
        });
    }

    /**
     * Fetches the record by id, then deletes it. A successful delete shows a toast and goes back.
     * A failed delete shows nothing and leaves the screen open. A fetch that finds no record goes
     * back without a message.
     */
    private void delHomework() {
        AVQuery<AVObject> hQuery = new AVQuery<>("Homework");

        hQuery.getInBackground(homeworkInfo.getHomeworkId(), new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (avObject != null) {
                    avObject.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    T.showShort(mActivity, "删除成功");
                                    goBack();
                                }
                            }
                        }
                    );
                } else {
                    goBack();
                }
            }
        });
    }

    @Click(R.id.tv_edit)
    void editHomework() {
        Intent i = new Intent(this, HomeworkPublishActivity_.class);
        // 202 marks the request as coming from this screen. REQUEST_GO_TO_PUBLISH is the request code that
        // onActivityResult matches.
        i.putExtra("whereComeFrom", 202);
        // The publish screen gets the entry as it is now, including any edit made earlier on this
        // screen.
        i.putExtra("selected_homework", homeworkInfo);
        startActivityForResult(i, ConstantValue.REQUEST_GO_TO_PUBLISH);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
            String title = data.getStringExtra("gartenNotifyTitle");
            String detail = data.getStringExtra("gartenNotifyDetail");
            // An empty returned title or detail leaves that view's current text in place.
            if (!TextUtils.isEmpty(title))
                notify_title.setText(title);
            if (!TextUtils.isEmpty(detail))
                notify_detail.setText(detail);

            //更新已显示的列表
            if (homeworkInfo != null) {
                // This screen's own copy too (the intent's parcel, which onStart shows again and a
                // second edit starts from).
                homeworkInfo.setTitle(title);
                homeworkInfo.setDetail(detail);
                // Every entry in the shared list with the same homework id gets the new title and
                // text, so the list screen matches without a reload.
                for (HomeworkInfo hi : GlobalParams.homeworkInfoList) {
                    if (hi.getHomeworkId().equals(homeworkInfo.getHomeworkId())) {
                        hi.setTitle(title);
                        hi.setDetail(detail);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back always goes through goBack, so the caller gets RESULT_OK with the refresh flag
            // even when nothing changed.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * The caller reads "shouldRefreshNotifyList" from the result to decide whether to reload its
     * list.
     */
    private void goBack() {
        Intent i = new Intent();
        i.putExtra("shouldRefreshNotifyList", true);
        setResult(RESULT_OK, i);
        finish();
    }

}
