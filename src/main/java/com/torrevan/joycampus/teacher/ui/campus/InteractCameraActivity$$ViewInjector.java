/*
 * Binds the two views of InteractCameraActivity by resource id: inject looks up each required view
 * in the source and casts it into its field, and reset sets both fields back to null.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

public class InteractCameraActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.InteractCameraActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text is the description used in the error raised when that view cannot be
    // found.
    view = finder.findRequiredView(source, R.id.lv_cameras, "field 'pullToRefreshLV'");
    target.pullToRefreshLV = finder.castView(view, R.id.lv_cameras, "field 'pullToRefreshLV'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.pullToRefreshLV = null;
    target.topBarView = null;
  }
}
