/*
 * ButterKnife injector that binds WebviewActivity's topBarView and ll_container by id from the
 * given source, while reset nulls both fields.
 */
package com.torrevan.joycampus.teacher.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

public class WebviewActivity$$ViewInjector<T extends WebviewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so the layout must contain both views.
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = finder.castView(view, R.id.ll_container, "field 'll_container'");
  }

  @Override public void reset(T target) {
    target.topBarView = null;
    target.ll_container = null;
  }
}
