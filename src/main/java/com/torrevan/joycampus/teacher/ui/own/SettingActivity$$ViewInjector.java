/*
 * Binds SettingActivity's views and click handlers. inject looks up each id in the source, assigns
 * the toggle and top bar fields, and routes clicks on the toggle, logout row and password row to
 * their handler methods. reset clears only the two fields.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.toggle.ToggleButton;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field and method when the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.toggle_btn, "field 'toggleButton' and method 'onClickMsgSwitch'");
    target.toggleButton = finder.castView(view, R.id.toggle_btn, "field 'toggleButton'");
    // The debouncing listener drops a second click that arrives before the first has finished
    // being handled, so a double tap does not flip the toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickMsgSwitch();
      }
    });

    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");

    view = finder.findRequiredView(source, R.id.rl_logout, "method 'onClickLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickLogout();
      }
    });

    view = finder.findRequiredView(source, R.id.ll_modify_login_pwd, "method 'onClickModifyLoginPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickModifyLoginPwd();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.toggleButton = null;
    target.topBarView = null;
  }
}
