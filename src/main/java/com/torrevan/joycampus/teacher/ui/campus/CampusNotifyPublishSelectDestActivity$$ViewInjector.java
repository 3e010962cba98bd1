/*
 * Binds the three views the select-destination activity uses to its fields and clears them again.
 * inject looks up each id in source and casts it to the field's type; reset nulls the same fields
 * so the activity stops holding its views.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.teacher.R;

@SuppressWarnings("unchecked")
public class CampusNotifyPublishSelectDestActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CampusNotifyPublishSelectDestActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the id is absent from the layout,
        // so a renamed id shows up here rather than as a later null.
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = (com.torrevan.joycampus.common.view.topview.TopBarView) finder.castView(view, R.id.topBarView, "field 'topBarView'");
        view = finder.findRequiredView(source, R.id.lv_my_class, "field 'lv_my_class'");
        target.lv_my_class = (android.widget.ListView) finder.castView(view, R.id.lv_my_class, "field 'lv_my_class'");
        view = finder.findRequiredView(source, R.id.ck_select_whole_school, "field 'ck_select_whole_school'");
        target.ck_select_whole_school = (android.widget.CheckBox) finder.castView(view, R.id.ck_select_whole_school, "field 'ck_select_whole_school'");
    }

    @Override
    public void reset(T target) {
        // Must null exactly the fields inject sets.
        target.topBarView = null;
        target.lv_my_class = null;
        target.ck_select_whole_school = null;
    }
}
