/*
 * ButterKnife injector that finds the required topBarView in the source and assigns it to the
 * target; reset clears that field again.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class PhotoAlbumActivity$$ViewInjector<T extends PhotoAlbumActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.topBarView = null;
  }
}
