/*
 * Binds PlayMyVideoActivity's annotated views and click handlers to its inflated layout. inject
 * looks up each view by id from the source, casts it into the matching target field, and for
 * clickable ids attaches a listener that calls the target's handler method; reset nulls the same
 * eleven fields. inject has to run after the layout is set, because every lookup is required and a
 * missing id fails the whole binding.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class PlayMyVideoActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.PlayMyVideoActivity> implements ButterKnife.Injector<T> {
  /**
   * One View variable is reused for each id in turn. The description string given to
   * findRequiredView and castView names the field or method, and it is what the error reports when
   * the id is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
    target.iv_play = finder.castView(view, R.id.iv_play, "field 'iv_play'");
    // DebouncingOnClickListener drops rapid repeat clicks and then lets doClick forward to the
    // target. The clicked View argument is ignored, so the activity's handlers take no parameters.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPlayPause();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
    target.iv_voice = finder.castView(view, R.id.iv_voice, "field 'iv_voice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickMute();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
    target.iv_fullscreen = finder.castView(view, R.id.iv_fullscreen, "field 'iv_fullscreen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickFullscreen();
        }
      });
    // The video holder is both a bound field and a click target, so a tap on the video area
    // reaches onClickBVideoView.
    view = finder.findRequiredView(source, R.id.videoviewholder, "field 'video_view_holder' and method 'onClickBVideoView'");
    target.video_view_holder = finder.castView(view, R.id.videoviewholder, "field 'video_view_holder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBVideoView();
        }
      });
    // The next seven ids are bound as fields only and get no click handler.
    view = finder.findRequiredView(source, R.id.rl_setting, "field 'rl_setting'");
    target.rl_setting = finder.castView(view, R.id.rl_setting, "field 'rl_setting'");
    view = finder.findRequiredView(source, R.id.ll_pb_refresh, "field 'll_pb_refresh'");
    target.ll_pb_refresh = finder.castView(view, R.id.ll_pb_refresh, "field 'll_pb_refresh'");
    view = finder.findRequiredView(source, R.id.tl_timeline_view, "field 'mTLView'");
    target.mTLView = finder.castView(view, R.id.tl_timeline_view, "field 'mTLView'");
    view = finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
    target.mVVContainer = finder.castView(view, R.id.ll_video_view, "field 'mVVContainer'");
    view = finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
    target.tv_camera_desc = finder.castView(view, R.id.tv_camera_desc, "field 'tv_camera_desc'");
    view = finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
    target.rl_control_bar = finder.castView(view, R.id.rl_control_bar, "field 'rl_control_bar'");
    view = finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
    target.rl_error_info = finder.castView(view, R.id.rl_error_info, "field 'rl_error_info'");
    // These last two ids are bound for clicks only. No field keeps either view, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_error_back, "method 'onClicKBackByError'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicKBackByError();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBackPortrait();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.iv_play = null;
    target.iv_voice = null;
    target.iv_fullscreen = null;
    target.video_view_holder = null;
    target.rl_setting = null;
    target.ll_pb_refresh = null;
    target.mTLView = null;
    target.mVVContainer = null;
    target.tv_camera_desc = null;
    target.rl_control_bar = null;
    target.rl_error_info = null;
  }
}
