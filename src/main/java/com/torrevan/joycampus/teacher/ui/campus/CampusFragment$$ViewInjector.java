package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.custom.ListViewForScrollView;
import com.torrevan.joycampus.teacher.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CampusFragment$$ViewInjector<T extends CampusFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout, and castView throws if the
        // view has a different type.
        view = (View) finder.findRequiredView(source, R.id.ll_no_camera, "field 'll_no_camera'");
        target.ll_no_camera = (LinearLayout) finder.castView(view, R.id.ll_no_camera, "field 'll_no_camera'");
        view = (View) finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'mPtrFrame'");
        target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.rotate_header_list_view_frame, "field 'mPtrFrame'");
        view = (View) finder.findRequiredView(source, R.id.rotate_header_list_view, "field 'rotate_header_list_view'");
        target.rotate_header_list_view = (ListViewForScrollView) finder.castView(view, R.id.rotate_header_list_view, "field 'rotate_header_list_view'");
        view = (View) finder.findRequiredView(source, R.id.rl_campus, "field 'rl_campus'");
        target.rl_campus = (RelativeLayout) finder.castView(view, R.id.rl_campus, "field 'rl_campus'");
        view = (View) finder.findRequiredView(source, R.id.tv_liveplay, "field 'tv_liveplay' and method 'onClickLiveplay'");
        target.tv_liveplay = (TextView) finder.castView(view, R.id.tv_liveplay, "field 'tv_liveplay'");
        // A DebouncingOnClickListener drops repeat clicks that arrive before the first one is
        // handled. This keeps a double tap from opening two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickLiveplay();
        }
      });
        // These views only receive click handlers; no field holds them.
        view = (View) finder.findRequiredView(source, R.id.tv_baby_trend, "method 'onClickBabyState'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickBabyState();
        }
      });
        view = (View) finder.findRequiredView(source, R.id.tv_garden_notify, "method 'onClickKindergardenNotification'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickKindergardenNotification();
        }
      });
        view = (View) finder.findRequiredView(source, R.id.tv_class_photo_album, "method 'onClickClassPhotoAlbum'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickClassPhotoAlbum();
        }
      });
        view = (View) finder.findRequiredView(source, R.id.tv_curriculum, "method 'onClickCurriculum'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickCurriculum();
        }
      });
        view = (View) finder.findRequiredView(source, R.id.tv_homework, "method 'onClickHomework'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickHomework();
        }
      });
    }

    @Override
    public void reset(T target) {
        // Clears only the view fields. The click listeners stay attached to the old views.
        target.ll_no_camera = null;
        target.mPtrFrame = null;
        target.rotate_header_list_view = null;
        target.rl_campus = null;
        target.tv_liveplay = null;
    }
}
