/*
 * Collects a feedback text and saves it in the cloud as a FeedBack object with the user's phone
 * number, the app version and fixed Android and Teacher tags. onCreate asks for no title bar,
 * inflates the layout and binds views through ButterKnife. It also makes the left top bar button
 * close the screen and hands the text field, the submit button and a minimum of 6 to
 * ViewEnableListener. submitFeedback checks the network, emptiness and length in that order before
 * saving.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.ViewEnableListener;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.CommonUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends MSwipeBackActivity {
    @InjectView(R.id.submit)
    Button submit;
    @InjectView(R.id.content)
    EditText contText;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void leftClick() {
                FeedBackActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        ViewEnableListener.listenViewByMinLength(contText, submit, 6);
    }

    @OnClick(R.id.submit)
    public void submitFeedback() {
        // Each check has its own toast, in order: no network, empty text, then fewer than 6
        // characters. With the network up, a 5-character entry fails only the third check.
        if (!NetUtil.checkNetWork(ctx)) {
            CommonUtil.showShortToastOnNoneUI(mActivity, handler, "请检查您的网络");
        } else if (TextUtils.isEmpty(contText.getText())) {
            T.showShort(ctx, "您还没有填写反馈内容哦");
        } else if (contText.getText().length() < 6) {
            T.showShort(ctx, "不能少于6个字");
        } else {
            AVObject feedbackObject = new AVObject("FeedBack");
            // Assumes a logged-in user, since getCurrentUser() is dereferenced without a check.
            feedbackObject.put("phoneNum", AVUser.getCurrentUser()
                .getMobilePhoneNumber());
            // Appending an empty string turns the Editable into a String.
            feedbackObject.put("content", contText.getText() + "");
            feedbackObject.put("appType", "Android");
            feedbackObject.put("appVersion", AppUtil.getVersionName(ctx));
            feedbackObject.put("appClient", "Teacher");
            feedbackObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // A null exception means the save succeeded, and only then does the screen
                    // close; on failure the text stays so the user can retry.
                    if (e == null) {
                        T.showShort(ctx, "反馈成功");
                        finish();
                    } else {
                        T.showShort(ctx, "反馈失败，请重试");
                    }
                }
            });
        }
    }
}
