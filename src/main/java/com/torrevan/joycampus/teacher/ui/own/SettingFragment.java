/*
 * Shows the teacher's own profile page: portrait, nickname, phone and app version, plus entries
 * that open related screens and a manual update check. Profile data is parsed from a JSON string
 * in shared preferences each time the fragment starts, and EventBus events later patch the
 * portrait and nickname in place. The update check is a chain of events: a click posts a request,
 * a background handler calls the engine and parses the reply, and a main-thread handler shows the
 * download dialog.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.system.JoyBabySystemEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.ShowUpdateNotifyEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ChangeUserInfoSuccessEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ChangeUserPortraitSuccessEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckNewVersionEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.ui.manager.BasicFragment;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class SettingFragment extends BasicFragment {

    /**
     * This field is bound to the portrait id, not a view of the same name. The injector fills it
     * and its reset nulls it.
     */
    @InjectView(R.id.iv_portrait)
    ImageView iv_user_image;
    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;
    @InjectView(R.id.tv_phone)
    TextView tv_phone;
    @InjectView(R.id.tv_version_code)
    TextView tv_version_code;

    /**
     * The engine is created on the first update check and reused afterwards. Because the instance
     * is retained, it also survives configuration changes.
     */
    JoyBabySystemEngine mJoyBabySystemEngine;


    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the cached engine, when the host activity is recreated. The
        // views are still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View settingView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Must run before any view field is used, because onStart relies on the fields being set
        // here.
        ButterKnife.inject(this, settingView);
        return settingView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so profile edits saved to preferences elsewhere appear when the
        // user returns.
        initTeacherInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Init Base Infomation
     */
    private void initTeacherInfo() {
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        // When no record is parsed, teacherInfo is null. The texts below then fall back to an
        // empty argument, and the portrait keeps its layout image.
        TeacherInfo teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        if (teacherInfo != null && !TextUtils.isEmpty(teacherInfo.getUserImage())) {
            ImageLoader.getInstance().displayImage(teacherInfo.getUserImage(), iv_user_image);
        }
        tv_version_code.setText(AppUtil.getVersionName(ctx));

        // The string resources take the value as a format argument, so the label stays and only
        // the value part is empty.
        tv_nickname.setText(getResources().getString(R.string.my_nickname,
                teacherInfo != null ? teacherInfo.getNickname() : ""));
        tv_phone.setText(getResources().getString(R.string.my_phone,
                teacherInfo != null ? teacherInfo.getPhonenumber() : ""));
    }


//===============================================Event Bus===================================

    public void onEventMainThread(ChangeUserPortraitSuccessEvent event) {
        // The event string is used as the image address, and an empty one leaves the current
        // portrait unchanged.
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            ImageLoader.getInstance().displayImage(event.getmStr(), iv_user_image);
        }
    }

    public void onEventMainThread(ChangeUserInfoSuccessEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            // Sets the raw string directly rather than formatting it through my_nickname as
            // initTeacherInfo does.
            tv_nickname.setText(event.getmStr());
        }
    }

//==============================================Click Events========================================================

    @OnClick(R.id.ll_my_info)
    public void onClickMyInfo() {
        Jump.toActivity(getActivity(), SettingModifyPersonDataActivity.class);
    }

    @OnClick(R.id.tv_my_class)
    public void onClickMyClass() {
        Jump.toActivity(getActivity(), MyClassActivity.class);
    }

    @OnClick(R.id.tv_my_setting)
    public void onClickSetting() {
        Jump.toActivity(getActivity(), SettingActivity.class);
    }

    @OnClick(R.id.tv_about)
    public void onClickAbout() {
        Jump.toActivity(mActivity, AboutActivity.class);
    }

    @OnClick(R.id.tv_paid_cloud_course)
    public void onClickPaidCloudCourse() {
        Jump.toActivity(mActivity, MyPaidCloudCourseActivity_.class);
    }

    @OnClick(R.id.tv_attention_cloud_course)
    public void onClickAttentionCloudCourse() {
        Jump.toActivity(mActivity, MyAttentionActivity_.class);
    }

    @OnClick(R.id.rl_check_update)
    public void onClickCheckUpdate() {
        // Returns without doing anything when there is no context, since every step below needs
        // one for toasts, the dialog and the network checks.
        if (ctx == null) return;

        if (!NetUtil.checkNetWork(ctx)) {
            T.showShort(ctx, R.string.prompt_network_open_please);
            return;
        }

        // This progress dialog is closed in the ShowUpdateNotifyEvent handler.
        PromptManager.showNewProgressDialog2(ctx, "正在检测新版本...");
        if (NetUtil.checkNetWorkIsMobile(ctx)) {
            T.showShort(ctx, "当前使用2G/3G/4G网络");
        }
        // Posting from the main thread lets onEventBackgroundThread run the request off the UI
        // thread. The event carries the update endpoint address.
        EventBus.getDefault().post(new CheckNewVersionEvent("https://www.vendor.example/sysupdate.php?type=65"));//接收事件在下面定义
    }

    //1.网络 OK?
    //2.接收到事件
    //3.判断engine
    //4.发送网络请求
    //5.解析
    public void onEventBackgroundThread(CheckNewVersionEvent event) {
        if (event != null) {
            // BeanFactory may return null. In that case result stays null and the empty-result
            // message is posted.
            if (mJoyBabySystemEngine == null) {
                mJoyBabySystemEngine = BeanFactory.getImpl(JoyBabySystemEngine.class);//获取Engine
            }
            try {
                String result = null;
                if (mJoyBabySystemEngine != null) result = mJoyBabySystemEngine.checkUpdate(event);//如果engine不为null调用engine的checkUpdate
                if (!TextUtils.isEmpty(result)) {//存在更新结果
                    CheckUpdateResult checkUpdateResult = GlobalParams.mGson.fromJson(result, CheckUpdateResult.class);//解析json数据为CheckUpdateResult类
                    if (checkUpdateResult != null && !TextUtils.isEmpty(checkUpdateResult.getVersion())) {
                        // The parsed result is stored before the comparison, so it is saved even
                        // when no newer version exists.
                        SPUtil.getInstance(ctx).put("checkUpdateResult", checkUpdateResult);
                        // Both versions become longs, and only a strictly larger remote value
                        // prompts. For example, remote 5 against local 4 shows the dialog, while 4
                        // against 4 posts the latest-version message.
                        if (AppUtil.convertVersionToLong(checkUpdateResult.getVersion()) > AppUtil.getVersionNameLong(ctx)) {//这里调用接口的版本以及本地的版本对比
                            EventBus.getDefault().post(new ShowUpdateNotifyEvent(checkUpdateResult));//提示更新的事件
                        } else {
                            EventBus.getDefault().post(new ShortMsgEvent("已是最新版本了"));//否则为最新版本
                        }
                    } else {
                        EventBus.getDefault().post(new ShortMsgEvent("已是最新版本了"));
                    }
                } else {
                    EventBus.getDefault().post(new ShortMsgEvent("服务器异常,返回结果为空"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure becomes a short message instead of propagating, using the same
                // prompt as the offline check.
                EventBus.getDefault().post(new ShortMsgEvent(ctx.getString(R.string.prompt_network_open_please)));
            }
        }

    }

    public void onEventMainThread(ShowUpdateNotifyEvent event) {
        PromptManager.closeProgressDialog();
        // The background handler posts this event only with a parsed result, so
        // getCheckUpdateResult is non-null here. If the download address or description is
        // missing, no dialog appears, but the progress dialog has already been closed.
        if (event != null && !TextUtils.isEmpty(event.getCheckUpdateResult().getApkurl()) && !TextUtils.isEmpty(event.getCheckUpdateResult().getDescription())) {
            AlertDialog mUpdateDialog = new AlertDialog.Builder(ctx).create();
            // show() comes first because AlertDialog builds its own content when shown, which
            // would replace a layout set earlier.
            mUpdateDialog.show();
            Window window = mUpdateDialog.getWindow();
            window.setContentView(R.layout.dialog_new_version);

            Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
            Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);

            TextView tv_new_version_content = (TextView) window.findViewById(R.id.tv_new_version_content);
            tv_new_version_content.setText(event.getCheckUpdateResult().getDescription());

            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses before starting the download so the dialog does not stay over the
                    // screen while the service runs.
                    mUpdateDialog.dismiss();
                    T.showShort(ctx, "开始下载新版App");
                    Intent intent = new Intent();
                    intent.setClass(ctx, UpdateService.class);
                    // UpdateService receives the download address, the activity class name and the
                    // target file name.
                    intent.putExtra("apkUrl", event.getCheckUpdateResult().getApkurl());
                    intent.putExtra("activityClassName", MainActivity2.class.getName());
                    intent.putExtra("fileName", "teacher.apk");
                    ctx.startService(intent);
                }
            });

            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpdateDialog.dismiss();
                }
            });

        }
    }


    @OnClick(R.id.tv_feedback)
    public void onClickFeedback() {
        // Like the other entries, this only starts an activity. It passes mActivity, as the last
        // entries do, where the first three use getActivity().
        Jump.toActivity(mActivity, FeedBackActivity.class);
    }

}
