/*
 * Wraps a WebView. It is at the top when its own scroll is zero, and at the bottom when the scroll
 * reaches the scaled content height minus the view height.
 */
package com.torrevan.joycampus.common.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        WebView wv = mRefreshableView;
        // getContentHeight is in CSS pixels, so it is scaled to screen pixels. Example: content
        // 1000 at scale 1.5 gives 1500, so a 600 px view is ready from scrollY 900.
        return wv.getScrollY() >= Math.floor(wv.getContentHeight() * wv.getScale()) - wv.getHeight();
    }
}
