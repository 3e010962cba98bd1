/*
 * Binds the photo publish screen's views and clicks. inject looks up each required view by id in
 * the source and stores it in the target's field, casting it where the field has a narrower type.
 * It also attaches click listeners that call the target's handler methods. reset later clears the
 * stored fields. DebouncingOnClickListener ignores a click that arrives too soon after another.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class PhotoAlbumPublishActivity$$ViewInjector<T extends PhotoAlbumPublishActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the finder's error if the view is missing. This one view
    // fills a field and also gets a click handler.
    view = finder.findRequiredView(source, R.id.layout_black, "field 'pickerView' and method 'onClickPickImageLayoutBlack'");
    target.pickerView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPickImageLayoutBlack();
        }
      });
    view = finder.findRequiredView(source, R.id.et_notify_content, "field 'et_notify_content'");
    target.et_notify_content = finder.castView(view, R.id.et_notify_content, "field 'et_notify_content'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.tv_whitch_photo_album, "field 'tv_whitch_photo_album'");
    target.tv_whitch_photo_album = finder.castView(view, R.id.tv_whitch_photo_album, "field 'tv_whitch_photo_album'");
    view = finder.findRequiredView(source, R.id.tv_choosed_album, "field 'tv_choosed_album' and method 'onClickChooseAlbum'");
    target.tv_choosed_album = finder.castView(view, R.id.tv_choosed_album, "field 'tv_choosed_album'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickChooseAlbum();
        }
      });
    // The two picker buttons get click handlers only, so no field is kept for them and reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickPickImageCancle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPickImageCancle();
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
  }

  /**
   * Nulls every field that inject assigned so the target stops holding its views. Listeners
   * already set on the views are left in place.
   */
  @Override public void reset(T target) {
    target.pickerView = null;
    target.et_notify_content = null;
    target.topBarView = null;
    target.tv_whitch_photo_album = null;
    target.tv_choosed_album = null;
  }
}
