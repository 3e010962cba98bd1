/*
 * Looks up the pull-to-refresh web view by id and stores it in the fragment's field on inject;
 * reset nulls that field so the fragment stops referencing the view.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshWebView;
import com.torrevan.joycampus.teacher.R;

public class CloudCourseFragment$$ViewInjector<T extends CloudCourseFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails, naming the quoted field, when the layout lacks this id.
        view = finder.findRequiredView(source, R.id.pull_to_refresh_web_view, "field 'pullToRefreshWebView'");
        target.pullToRefreshWebView = finder.castView(view, R.id.pull_to_refresh_web_view, "field 'pullToRefreshWebView'");
    }

    @Override public void reset(T target) {
        target.pullToRefreshWebView = null;
    }
}
