/*
 * Binds the views and click handlers of CampusNotifyPublishActivity. inject looks up each required
 * view in the source by id, stores six of them in the activity's fields, and wires five views to
 * the activity's click methods through debounced listeners. reset nulls the same six fields. The
 * activity calls inject after setContentView, because each lookup is for a view that must already
 * exist in the layout.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class CampusNotifyPublishActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CampusNotifyPublishActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The layout_black view is both kept as pickerView and made clickable, so its description
        // string names both uses for the error a missing view raises.
        view = finder.findRequiredView(source, R.id.layout_black, "field 'pickerView' and method 'onClickPickImageLayoutBlack'");
        target.pickerView = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap runs the
        // handler once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickPickImageLayoutBlack();
                    }
                });
        // castView casts the found view to the field's declared type; the id and description are
        // passed again for its error message on a type mismatch.
        target.et_notify_content = finder.castView(finder.findRequiredView(source, R.id.et_notify_content, "field 'et_notify_content'"), R.id.et_notify_content, "field 'et_notify_content'");
        target.et_title = finder.castView(finder.findRequiredView(source, R.id.et_title, "field 'et_title'"), R.id.et_title, "field 'et_title'");
        target.tv_receiver = finder.castView(finder.findRequiredView(source, R.id.tv_receiver, "field 'tv_receiver'"), R.id.tv_receiver, "field 'tv_receiver'");
        target.topBarView = finder.castView(finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'"), R.id.topBarView, "field 'topBarView'");
        target.receipt_btn = finder.castView(finder.findRequiredView(source, R.id.receipt_btn, "field 'receipt_btn'"), R.id.receipt_btn, "field 'receipt_btn'");
        // btn_cancel, rl_receiver, btn_pick_photo and btn_take_photo only get click handlers; no
        // field keeps them, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickPickImageCancle'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickPickImageCancle();
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_receiver, "method 'onClickSelectReceiver'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickSelectReceiver();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_pick_photo, "method 'onClickPickImagePickPhoto'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickPickImagePickPhoto();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_take_photo, "method 'onClickPickImageTakePhoto'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickPickImageTakePhoto();
                    }
                });
    }

    /**
     * Clears only the fields inject set; the listeners stay attached to their views.
     */
    @Override public void reset(T target) {
        target.pickerView = null;
        target.et_notify_content = null;
        target.et_title = null;
        target.tv_receiver = null;
        target.topBarView = null;
        target.receipt_btn = null;
    }
}
