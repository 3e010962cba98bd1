/*
 * Binds the settings activity's widgets to its fields by resource id and sets the portrait's click
 * handler; `reset` clears those fields again. `inject` looks up each view with the given finder
 * and casts it to the field's type. The portrait view gets a click listener that calls the
 * activity's `onClickModifyPortrait`.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class SettingModifyPersonDataActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.own.SettingModifyPersonDataActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field `tv_name` is bound to the id `tv_desc1`, not to an id of its own name. The
        // text argument names the field in the error raised when no view has that id.
        view = finder.findRequiredView(source, R.id.tv_desc1, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.tv_desc1, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.et_relation, "field 'et_relation'");
        target.et_relation = finder.castView(view, R.id.et_relation, "field 'et_relation'");
        view = finder.findRequiredView(source, R.id.iv_baby_portrait, "field 'iv_baby_portrait' and method 'onClickModifyPortrait'");
        target.iv_baby_portrait = finder.castView(view, R.id.iv_baby_portrait, "field 'iv_baby_portrait'");
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled, so a quick double tap opens the picker only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickModifyPortrait();
                    }
                });
        view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
        target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
        view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tv_phone_number'");
        target.tv_phone_number = finder.castView(view, R.id.tv_phone_number, "field 'tv_phone_number'");
        view = finder.findRequiredView(source, R.id.layout_black, "field 'pickerView'");
        // `pickerView` is declared as a plain `View`, so it is assigned without a cast.
        target.pickerView = view;
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    }

    @Override
    public void reset(T target) {
        // Each of the seven fields set in `inject` is set back to null here.
        target.tv_name = null;
        target.et_relation = null;
        target.iv_baby_portrait = null;
        target.et_email = null;
        target.tv_phone_number = null;
        target.pickerView = null;
        target.topBarView = null;
    }
}
