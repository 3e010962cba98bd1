/*
 * Binds CampusFragment's views and click handlers from a layout root through ButterKnife's finder,
 * and clears the bound fields again in reset. inject looks up each view by id with
 * findRequiredView, casts five of them into the target's fields and gives six a debouncing click
 * listener that calls a no-argument method on the target. tv_liveplay is the only view that is
 * both stored and given a listener. Each description string names the field or method that the
 * finder reports in its error when a required id is missing from the layout.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class CampusFragment$$ViewInjector<T extends CampusFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_no_camera, "field 'll_no_camera'");
        target.ll_no_camera = finder.castView(view, R.id.ll_no_camera, "field 'll_no_camera'");
        view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'mPtrFrame'");
        target.mPtrFrame = finder.castView(view, R.id.rotate_header_list_view_frame, "field 'mPtrFrame'");
        view = finder.findRequiredView(source, R.id.rotate_header_list_view, "field 'rotate_header_list_view'");
        target.rotate_header_list_view = finder.castView(view, R.id.rotate_header_list_view, "field 'rotate_header_list_view'");
        view = finder.findRequiredView(source, R.id.rl_campus, "field 'rl_campus'");
        target.rl_campus = finder.castView(view, R.id.rl_campus, "field 'rl_campus'");
        // One lookup serves both the field and the listener, so its description names both the
        // field and the method.
        view = finder.findRequiredView(source, R.id.tv_liveplay, "field 'tv_liveplay' and method 'onClickLiveplay'");
        target.tv_liveplay = finder.castView(view, R.id.tv_liveplay, "field 'tv_liveplay'");
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickLiveplay();
        }
      });
        // Views bound only for clicks are kept in no field, so reset has nothing to clear for
        // them.
        view = finder.findRequiredView(source, R.id.tv_baby_trend, "method 'onClickBabyState'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickBabyState();
        }
      });
        view = finder.findRequiredView(source, R.id.tv_garden_notify, "method 'onClickKindergardenNotification'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickKindergardenNotification();
        }
      });
        view = finder.findRequiredView(source, R.id.tv_class_photo_album, "method 'onClickClassPhotoAlbum'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickClassPhotoAlbum();
        }
      });
        view = finder.findRequiredView(source, R.id.tv_curriculum, "method 'onClickCurriculum'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickCurriculum();
        }
      });
        view = finder.findRequiredView(source, R.id.tv_homework, "method 'onClickHomework'");
        view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClickHomework();
        }
      });
    }

    /**
     * reset nulls only the five stored fields. The listeners set in inject stay on their views.
     */
    @Override
    public void reset(T target) {
        target.ll_no_camera = null;
        target.mPtrFrame = null;
        target.rotate_header_list_view = null;
        target.rl_campus = null;
        target.tv_liveplay = null;
    }
}
