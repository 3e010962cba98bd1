/*
 * Shows the app version and opens the site's home and terms pages in WebviewActivity. onCreate
 * asks for no title bar, inflates the layout and binds the annotated views and click methods
 * through ButterKnife. It then makes the top bar's left button close the screen and fills in the
 * version name. Both click handlers check the network first; when it is down they show a toast
 * instead of navigating.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.WebviewActivity;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

/**
 * 关于
 */
public class AboutActivity extends MSwipeBackActivity {
    @InjectView(R.id.tv_version_name)
    TextView tv_version_name;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    /**
     * The page address and its title travel to WebviewActivity as the webviewUrl and webviewDesc
     * extras.
     */
    @OnClick(R.id.tv_offical_website)
    public void onClickOfficialWebsite() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, R.string.prompt_network_open_please);
        } else {
            Intent intent = new Intent();
            intent.putExtra("webviewUrl", "http://www.campus-site.example/");
            intent.putExtra("webviewDesc", "示例校园官网");
            Jump.toActivity(mActivity, intent, WebviewActivity.class);
        }
    }

    @OnClick(R.id.tv_terms_of_service)
    public void onClickService() {// 查看服务条款
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
        } else {
            Intent intent = new Intent();
            intent.putExtra("webviewUrl", "http://www.campus-site.example/index.php?m=content&c=index&a=lists&catid=19");
            intent.putExtra("webviewDesc", "示例校园服务条款");
            Jump.toActivity(mActivity, intent, WebviewActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Follows setContentView because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void leftClick() {
                AboutActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        tv_version_name.setText(AppUtil.getVersionName(ctx));
    }
}
