/*
 * Binds the activity's notification list and top bar to their layout ids on inject, and sets both
 * fields back to null on reset.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

public class CampusNotifyActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CampusNotifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is not in the layout, so
    // a layout lacking either view stops injection.
    view = finder.findRequiredView(source, R.id.lv_notification, "field 'lv_notification'");
    target.lv_notification = finder.castView(view, R.id.lv_notification, "field 'lv_notification'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.lv_notification = null;
    target.topBarView = null;
  }
}
