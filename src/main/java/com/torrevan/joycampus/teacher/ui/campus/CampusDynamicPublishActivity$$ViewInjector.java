/*
 * Binds CampusDynamicPublishActivity's view fields and click handlers to views looked up from the
 * given source, and clears those fields again on reset. inject fetches each id as a required view
 * and casts it where the field has a specific type. Each handler is wrapped in a debouncing click
 * listener that calls the matching activity method. reset nulls the five fields but leaves the
 * listeners attached to their views.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

// Generated code from Butter Knife. Do not modify!
public class CampusDynamicPublishActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CampusDynamicPublishActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // layout_black is bound twice: it is stored as pickerView and it also gets the click that
    // toggles the picker, so one lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.layout_black, "field 'pickerView' and method 'onClickPickImageLayoutBlack'");
    target.pickerView = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPickImageLayoutBlack();
        }
      });
    view = finder.findRequiredView(source, R.id.gridGallery, "field 'gridGallery'");
    target.gridGallery = finder.castView(view, R.id.gridGallery, "field 'gridGallery'");
    view = finder.findRequiredView(source, R.id.et_current_idea, "field 'et_current_idea'");
    target.et_current_idea = finder.castView(view, R.id.et_current_idea, "field 'et_current_idea'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.tv_receiver, "field 'tv_receiver'");
    target.tv_receiver = finder.castView(view, R.id.tv_receiver, "field 'tv_receiver'");
    // The four views below have no field; only their listeners are wired, so the activity reaches
    // them solely through these callbacks.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickPickImageCancle'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPickImageCancle();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_pick_photo, "method 'onClickPickImagePickPhoto'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPickImagePickPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_take_photo, "method 'onClickPickImageTakePhoto'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPickImageTakePhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_receiver, "method 'onClickSelectReceiver'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSelectReceiver();
        }
      });
  }

  /**
   * Cleared in the same order inject assigns them; the click listeners are not removed, so tapping
   * those views after reset still calls the target.
   */
  @Override public void reset(T target) {
    target.pickerView = null;
    target.gridGallery = null;
    target.et_current_idea = null;
    target.topBarView = null;
    target.tv_receiver = null;
  }
}
