/*
 * Binds the reset screen's top bar, password field and finish button to the activity, and routes
 * clicks on the finish button to onClickResetPwd. reset clears the three field references.
 */
package com.torrevan.joycampus.teacher.ui.prepare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class FindPwdActivity2$$ViewInjector<T extends FindPwdActivity2> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mTopBar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.mTopBar, "field 'mTopBar'");
    // The field et_Pwd is filled from the view with id et_pwd; the ids differ only in letter case.
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_Pwd'");
    target.et_Pwd = finder.castView(view, R.id.et_pwd, "field 'et_Pwd'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'onClickResetPwd'");
    target.btn_finish = finder.castView(view, R.id.btn_finish, "field 'btn_finish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickResetPwd();
        }
      });
  }

  /**
   * The finish button's click listener stays attached after these references are cleared.
   */
  @Override public void reset(T target) {
    target.mTopBar = null;
    target.et_Pwd = null;
    target.btn_finish = null;
  }
}
