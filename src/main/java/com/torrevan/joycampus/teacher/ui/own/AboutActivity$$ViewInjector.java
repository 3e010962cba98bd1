/*
 * Connects AboutActivity's layout to its fields and click methods. inject looks up each id in
 * source through the Finder, then casts and stores the version label and the top bar. It also
 * attaches debounced click listeners that call onClickOfficialWebsite and onClickService.
 * findRequiredView fails with the given description when an id is absent from the layout. reset
 * clears only the two fields; the listeners stay on their views.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so the click listeners below can capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tv_version_name'");
    target.tv_version_name = finder.castView(view, R.id.tv_version_name, "field 'tv_version_name'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.tv_offical_website, "method 'onClickOfficialWebsite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickOfficialWebsite();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_terms_of_service, "method 'onClickService'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickService();
        }
      });
  }

  @Override public void reset(T target) {
    target.tv_version_name = null;
    target.topBarView = null;
  }
}
