/*
 * Connects FeedBackActivity's layout to its top bar, text field and submit button, and makes a
 * click on the button call submitFeedback. The content id is stored in contText. reset clears the
 * three fields but leaves the click listener on the button.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class FeedBackActivity$$ViewInjector<T extends FeedBackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.content, "field 'contText'");
    target.contText = finder.castView(view, R.id.content, "field 'contText'");
    // One lookup serves both the submit field and its click method, so the description names both.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submitFeedback'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitFeedback();
        }
      });
  }

  @Override public void reset(T target) {
    target.topBarView = null;
    target.contText = null;
    target.submit = null;
  }
}
