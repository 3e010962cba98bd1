/*
 * Shows the URL passed in the "webviewUrl" intent extra in a WebView that is built in code and
 * added to ll_container. The title comes from "webviewDesc", with a fixed default. The top bar's
 * left button finishes the activity, the back key first walks back through web history, and every
 * link click loads inside the same WebView.
 */
package com.torrevan.joycampus.teacher.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MGeneralActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;

public class WebviewActivity extends MGeneralActivity {
    @InjectView(R.id.topBarView) TopBarView topBarView;
    @InjectView(R.id.ll_container) LinearLayout ll_container;
    Button close;
    TextView tv_title_desc;
    WebView webView;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Injection has to follow setContentView so the ids resolve, and ll_container must be
        // bound before the WebView is added below.
        ButterKnife.inject(this);
        webView = new WebView(getApplicationContext());
        ll_container.addView(webView);
        close = topBarView.getLeftBtn();
        tv_title_desc = topBarView.getCenterTV();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
            @Override
            public void rightClick() {

            }
        });
        String url = getIntent().getStringExtra("webviewUrl");
        // An empty or missing url shows a toast and finishes. The WebView then stays blank and has
        // no client.
        if(TextUtils.isEmpty(url)){
            T.showShort(ctx,"为传入url");
            finish();
        }else{
            String desc=getIntent().getStringExtra("webviewDesc");
            if(TextUtils.isEmpty(desc)){
                tv_title_desc.setText("乐现校园老师端");
            }else{
                tv_title_desc.setText(desc);
            }

            //get webview settings
            WebSettings webSettings = webView.getSettings();
            // enable javascript
            webSettings.setJavaScriptEnabled(true);
            //设置屏幕可缩放
            webSettings.setBuiltInZoomControls(true);
            // Wide viewport makes the page's viewport meta tag take effect, together with the zoom
            // controls enabled above.
            webSettings.setUseWideViewPort(true);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // This closes any PromptManager progress dialog each time a page finishes
                    // loading.
                    PromptManager.closeProgressDialog();
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The error description is only shown as a toast, and the page stays open.
                    T.showShort(ctx,description);
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The link is loaded here and true is returned, so every link stays in this
                    // WebView instead of going to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At the first page canGoBack is false, so the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
