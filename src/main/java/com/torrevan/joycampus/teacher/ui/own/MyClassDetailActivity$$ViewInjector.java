/*
 * Binds the sticky student list and the top bar from the inflated layout to the activity's fields,
 * and clears both fields on reset. Each view is looked up as required, and the field description
 * is used in the lookup's error message.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyClassDetailActivity$$ViewInjector<T extends MyClassDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_my_class_detail, "field 'lv_my_class_detail'");
    target.lv_my_class_detail = finder.castView(view, R.id.lv_my_class_detail, "field 'lv_my_class_detail'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.lv_my_class_detail = null;
    target.topBarView = null;
  }
}
