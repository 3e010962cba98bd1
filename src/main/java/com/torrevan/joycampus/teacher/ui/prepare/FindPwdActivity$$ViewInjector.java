/*
 * Wires the password-recovery phone screen: it stores the phone and code fields, both buttons and
 * the top bar on the activity. It also attaches click listeners that call onClickSendVerifyCode
 * and onClickReg. reset clears only the five field references.
 */
package com.torrevan.joycampus.teacher.ui.prepare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class FindPwdActivity$$ViewInjector<T extends FindPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field et_username is filled from the view with id et_phoneNumber; the description string
    // names the field, so any lookup error mentions et_username.
    view = finder.findRequiredView(source, R.id.et_phoneNumber, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_phoneNumber, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_verifyCode, "field 'et_verifyCode'");
    target.et_verifyCode = finder.castView(view, R.id.et_verifyCode, "field 'et_verifyCode'");
    view = finder.findRequiredView(source, R.id.btn_send_verify_code, "field 'btn_send_verify_code' and method 'onClickSendVerifyCode'");
    target.btn_send_verify_code = finder.castView(view, R.id.btn_send_verify_code, "field 'btn_send_verify_code'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap sends a single code request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickSendVerifyCode();
        }
      });
    // The next button calls onClickReg, which validates the inputs before moving on.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClickReg'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickReg();
        }
      });
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.et_username = null;
    target.et_verifyCode = null;
    target.btn_send_verify_code = null;
    target.btn_next = null;
    target.topBarView = null;
  }
}
