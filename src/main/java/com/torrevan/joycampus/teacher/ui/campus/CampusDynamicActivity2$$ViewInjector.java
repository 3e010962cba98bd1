/*
 * Binds the activity's six annotated view fields to the views in its inflated layout, and clears
 * them again. inject looks up each field's id under the given source and casts the view to the
 * field's type. reset sets the same six fields back to null. inject has to run after the layout is
 * set, so that every id can be found.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.custom.PreImeEditText;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

/**
 * Third party plugin to bind field to View
 */
@SuppressWarnings("ALL")
public class CampusDynamicActivity2$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CampusDynamicActivity2> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_campus_dynamic, "field 'lv_campus_dynamic'");
    target.lv_campus_dynamic = finder.castView(view, R.id.lv_campus_dynamic, "field 'lv_campus_dynamic'");
    view = finder.findRequiredView(source, R.id.rl_comment_really, "field 'rl_comment_really'");
    target.rl_comment_really = finder.castView(view, R.id.rl_comment_really, "field 'rl_comment_really'");
    view = finder.findRequiredView(source, R.id.et_comment_really, "field 'et_comment_really'");
    target.et_comment_really = finder.castView(view, R.id.et_comment_really, "field 'et_comment_really'");
    view = finder.findRequiredView(source, R.id.tv_send_comment_really, "field 'tv_send_comment_really'");
    target.tv_send_comment_really = finder.castView(view, R.id.tv_send_comment_really, "field 'tv_send_comment_really'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.rl_campus_dynamic_main, "field 'rl_campus_dynamic_main'");
    target.rl_campus_dynamic_main = finder.castView(view, R.id.rl_campus_dynamic_main, "field 'rl_campus_dynamic_main'");
  }

  @Override
  public void reset(T target) {
    target.lv_campus_dynamic = null;
    target.rl_comment_really = null;
    target.et_comment_really = null;
    target.tv_send_comment_really = null;
    target.topBarView = null;
    target.rl_campus_dynamic_main = null;
  }
}
