/*
 * Binds ReceiptDetailActivity's sticky list and top bar fields to views found in the given source,
 * failing if either id is missing, and reset clears both fields again.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;


public class ReceiptDetailActivity$$ViewInjector<T extends ReceiptDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_receipt_detail, "field 'lv_receipt_detail'");
    target.lv_receipt_detail = finder.castView(view, R.id.lv_receipt_detail, "field 'lv_receipt_detail'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * Drops both view references that inject set.
   */
  @Override public void reset(T target) {
    target.lv_receipt_detail = null;
    target.topBarView = null;
  }
}
