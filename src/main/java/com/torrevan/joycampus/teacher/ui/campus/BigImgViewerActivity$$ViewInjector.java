/*
 * Binds BigImgViewerActivity's view fields to their layout views by id and routes debounced clicks
 * on the download button to onClickDownload. reset clears the same fields.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class BigImgViewerActivity$$ViewInjector<T extends BigImgViewerActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required lookup fails with the given description when the id is missing from the inflated
   * layout, so layout ids and field names must stay in step.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.btn_img_download, "field 'downloadImgBtn' and method 'onClickDownload'");
    target.downloadImgBtn = finder.castView(view, R.id.btn_img_download, "field 'downloadImgBtn'");
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap starts
    // one download.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickDownload();
        }
      });
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topbarView'");
    target.topbarView = finder.castView(view, R.id.topBarView, "field 'topbarView'");
  }

  /**
   * Nulls every field set by inject so the views can be released.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.downloadImgBtn = null;
    target.topbarView = null;
  }
}
