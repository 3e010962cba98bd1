/*
 * Binds the password-change screen's three text fields and its top bar to the activity's fields by
 * view id, and clears them again. inject looks up each required view in source, casts it to the
 * field's declared type and stores it on target; reset nulls the same four fields.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class SettingModifyPersonPwdActivity$$ViewInjector<T extends SettingModifyPersonPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a layout without one of these four ids stops injection instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'et_old_pwd'");
    target.et_old_pwd = finder.castView(view, R.id.et_old_pwd, "field 'et_old_pwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd1, "field 'et_new_pwd1'");
    target.et_new_pwd1 = finder.castView(view, R.id.et_new_pwd1, "field 'et_new_pwd1'");
    view = finder.findRequiredView(source, R.id.et_new_pwd2, "field 'et_new_pwd2'");
    target.et_new_pwd2 = finder.castView(view, R.id.et_new_pwd2, "field 'et_new_pwd2'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * After reset, any use of these four fields throws a NullPointerException until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.et_old_pwd = null;
    target.et_new_pwd1 = null;
    target.et_new_pwd2 = null;
    target.topBarView = null;
  }
}
