/*
 * Binds ReceiptClassActivity's top bar and class list fields to their views by ID when
 * ButterKnife.inject runs, naming the field when a required view is missing; reset sets both
 * fields back to null.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

public class ReceiptClassActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.ReceiptClassActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
        view = finder.findRequiredView(source, R.id.lv_receipt_class, "field 'lv_receipt_class'");
        target.lv_receipt_class = finder.castView(view, R.id.lv_receipt_class, "field 'lv_receipt_class'");
    }

    @Override
    public void reset(T target) {
        target.topBarView = null;
        target.lv_receipt_class = null;
    }
}
