/*
 * Binds the activity's pull-to-refresh list and top bar to the views with the matching ids. inject
 * fills both fields from the source, and reset sets them back to null.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class CampusDynamicActivity$$ViewInjector<T extends CampusDynamicActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws when the id is absent, and the quoted field name
        // appears in that error.
        view = finder.findRequiredView(source, R.id.lv_campus_dynamic, "field 'lv_campus_dynamic'");
        target.lv_campus_dynamic = finder.castView(view, R.id.lv_campus_dynamic, "field 'lv_campus_dynamic'");
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    }

    /**
     * Dropping both references lets the views be released once the target no longer needs them.
     */
    @Override public void reset(T target) {
        target.lv_campus_dynamic = null;
        target.topBarView = null;
    }
}
