/*
 * Binds the activity's class list and top bar from the inflated layout onto the target's fields by
 * resource id, and clears both fields again on reset.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class MyClassActivity$$ViewInjector<T extends MyClassActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with this description if the id is absent from the layout, so the
    // cast that follows always gets a view.
    view = finder.findRequiredView(source, R.id.lv_my_class, "field 'lv_my_class'");
    target.lv_my_class = finder.castView(view, R.id.lv_my_class, "field 'lv_my_class'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * Nulling the fields lets the views be released once the activity is unbound.
   */
  @Override public void reset(T target) {
    target.lv_my_class = null;
    target.topBarView = null;
  }
}
