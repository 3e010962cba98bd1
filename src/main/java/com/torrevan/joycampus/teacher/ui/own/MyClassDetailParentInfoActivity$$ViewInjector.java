/*
 * Binds the seven view fields of the parent-info screen to views found in the given source, and
 * later clears them. inject resolves each id through the finder's required lookup and casts the
 * view to the field's type. reset nulls the same seven fields.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

public class MyClassDetailParentInfoActivity$$ViewInjector<T extends MyClassDetailParentInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Must run after the layout exists. Each pair of calls resolves one id and assigns it, and the
   * description string names the field in any error the finder raises.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");

    view = finder.findRequiredView(source, R.id.iv_baby_portrait, "field 'iv_baby_portrait'");
    target.iv_baby_portrait = finder.castView(view, R.id.iv_baby_portrait, "field 'iv_baby_portrait'");

    view = finder.findRequiredView(source, R.id.tv_baby_name, "field 'tv_baby_name'");
    target.tv_baby_name = finder.castView(view, R.id.tv_baby_name, "field 'tv_baby_name'");

    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");

    view = finder.findRequiredView(source, R.id.tv_payment_status, "field 'tv_payment_status'");
    target.tv_payment_status = finder.castView(view, R.id.tv_payment_status, "field 'tv_payment_status'");

    view = finder.findRequiredView(source, R.id.tv_relation_parent, "field 'tv_relation_parent'");
    target.tv_relation_parent = finder.castView(view, R.id.tv_relation_parent, "field 'tv_relation_parent'");

    view = finder.findRequiredView(source, R.id.lv_my_class_detail_parent_info, "field 'lv_my_class_detail_parent_info'");
    target.lv_my_class_detail_parent_info = finder.castView(view, R.id.lv_my_class_detail_parent_info, "field 'lv_my_class_detail_parent_info'");
  }

  /**
   * Sets every field that inject filled back to null, so the target holds no views after teardown.
   */
  @Override public void reset(T target) {
    target.topBarView = null;
    target.iv_baby_portrait = null;
    target.tv_baby_name = null;
    target.tv_phone = null;
    target.tv_payment_status = null;
    target.tv_relation_parent = null;
    target.lv_my_class_detail_parent_info = null;
  }
}
