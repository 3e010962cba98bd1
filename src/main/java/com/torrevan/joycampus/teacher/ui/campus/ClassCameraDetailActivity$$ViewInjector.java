/*
 * Binds ClassCameraDetailActivity's layout views to its fields, wires its click handlers, and
 * later clears the field binding. inject looks up each view by resource id in source through the
 * ButterKnife Finder, casts it to the field's type and stores it on target. For views that also
 * carry a handler, it attaches a DebouncingOnClickListener that calls the matching activity
 * method. reset clears exactly the 28 fields that inject assigns, so inject must run before the
 * activity reads those fields, and after reset they are null again.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class ClassCameraDetailActivity$$ViewInjector<T extends ClassCameraDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a layout lacking any of these ids stops injection
     * with an exception whose message carries the quoted description string; fields assigned
     * before that point stay set.
     */
    @Override // butterknife.ButterKnife.Injector
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // mVVContainer is bound as a field only; PlayerControllerListener later toggles its
        // visibility and background.
        View view = finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
        target.mVVContainer = finder.castView(view, R.id.ll_video_view, "field 'mVVContainer'");
        // For views with both a field and a handler, the view is found once and cast for the
        // field, and the uncast View gets the listener; the description names both, so a missing
        // id reports which field and which method needed it.
        View view2 = finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
        target.videoviewholder = finder.castView(view2, R.id.videoviewholder, "field 'videoviewholder'");
        // target is final so each anonymous listener can capture it; the listener calls the
        // activity directly and holds that reference for as long as the view keeps the listener.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickBVideoView();
            }
        });
        View view3 = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
        target.iv_play = finder.castView(view3, R.id.iv_play, "field 'iv_play'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickPlayPause();
            }
        });
        // Field-only bindings: the lookup and the cast are done inline because no listener needs
        // the View.
        target.rl_control_bar = finder.castView(finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'"), R.id.rl_control_bar, "field 'rl_control_bar'");
        target.tv_error_info = finder.castView(finder.findRequiredView(source, R.id.tv_error_info, "field 'tv_error_info'"), R.id.tv_error_info, "field 'tv_error_info'");
        target.rl_error_info = finder.castView(finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'"), R.id.rl_error_info, "field 'rl_error_info'");
        View view4 = finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
        target.iv_fullscreen = finder.castView(view4, R.id.iv_fullscreen, "field 'iv_fullscreen'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickFullscreen();
            }
        });
        View view5 = finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
        target.iv_voice = finder.castView(view5, R.id.iv_voice, "field 'iv_voice'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickMute();
            }
        });
        target.pb_refresh = finder.castView(finder.findRequiredView(source, R.id.pb_refresh, "field 'pb_refresh'"), R.id.pb_refresh, "field 'pb_refresh'");
        target.fullscreen_title_rl = finder.castView(finder.findRequiredView(source, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'"), R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        target.tv_camera_desc = finder.castView(finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'"), R.id.tv_camera_desc, "field 'tv_camera_desc'");
        target.lv_rec_course = finder.castView(finder.findRequiredView(source, R.id.lv_rec_course, "field 'lv_rec_course'"), R.id.lv_rec_course, "field 'lv_rec_course'");
        // The field name differs from the id here: R.id.title fills tv_title, and R.id.progress
        // fills seekBar below, so renaming either the field or the id has to keep this pairing.
        target.tv_title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'tv_title'"), R.id.title, "field 'tv_title'");
        target.tv_title_name = finder.castView(finder.findRequiredView(source, R.id.tv_title_name, "field 'tv_title_name'"), R.id.tv_title_name, "field 'tv_title_name'");
        target.tv_state = finder.castView(finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'"), R.id.tv_state, "field 'tv_state'");
        target.open_time_tv = finder.castView(finder.findRequiredView(source, R.id.open_time_tv, "field 'open_time_tv'"), R.id.open_time_tv, "field 'open_time_tv'");
        target.open_time_tv2 = finder.castView(finder.findRequiredView(source, R.id.open_time_tv2, "field 'open_time_tv2'"), R.id.open_time_tv2, "field 'open_time_tv2'");
        target.tv_warn = finder.castView(finder.findRequiredView(source, R.id.tv_warn, "field 'tv_warn'"), R.id.tv_warn, "field 'tv_warn'");
        target.divider = finder.castView(finder.findRequiredView(source, R.id.divider, "field 'divider'"), R.id.divider, "field 'divider'");
        target.rl = finder.castView(finder.findRequiredView(source, R.id.rl, "field 'rl'"), R.id.rl, "field 'rl'");
        target.tv_warn2 = finder.castView(finder.findRequiredView(source, R.id.tv_warn2, "field 'tv_warn2'"), R.id.tv_warn2, "field 'tv_warn2'");
        View view6 = finder.findRequiredView(source, R.id.tv_opentime, "field 'tv_opentime' and method 'onClickNextOpenTime'");
        target.tv_opentime = finder.castView(view6, R.id.tv_opentime, "field 'tv_opentime'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickNextOpenTime();
            }
        });
        // seekBar's progress and max drive the elapsed-time label that PlayerControllerListener
        // advances.
        target.seekBar = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'seekBar'"), R.id.progress, "field 'seekBar'");
        target.tv_leftTime = finder.castView(finder.findRequiredView(source, R.id.tv_leftTime, "field 'tv_leftTime'"), R.id.tv_leftTime, "field 'tv_leftTime'");
        target.tv_countTime = finder.castView(finder.findRequiredView(source, R.id.tv_countTime, "field 'tv_countTime'"), R.id.tv_countTime, "field 'tv_countTime'");
        target.pb_loading2 = finder.castView(finder.findRequiredView(source, R.id.pb_loading2, "field 'pb_loading2'"), R.id.pb_loading2, "field 'pb_loading2'");
        // Two views reach onClickBackPortrait: iv_error_back here, which is also stored as a
        // field, and iv_back_portrait below, which is bound only for its click.
        View view7 = finder.findRequiredView(source, R.id.iv_error_back, "field 'iv_error_back' and method 'onClickBackPortrait'");
        target.iv_error_back = finder.castView(view7, R.id.iv_error_back, "field 'iv_error_back'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickBackPortrait();
            }
        });
        // ll_seekbar is the last field bound; the two lookups after it, iv_back_portrait and
        // tv_try_again, attach listeners only and store no field, so reset has nothing to clear
        // for them.
        target.ll_seekbar = finder.castView(finder.findRequiredView(source, R.id.ll_seekbar, "field 'll_seekbar'"), R.id.ll_seekbar, "field 'll_seekbar'");
        ((View) finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickBackPortrait();
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_try_again, "method 'onClickTryAgain'")).setOnClickListener(new DebouncingOnClickListener() {
            // tv_try_again's click goes to onClickTryAgain with no argument; the clicked View
            // passed to doClick is ignored here, as in every listener in this method.
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.onClickTryAgain();
            }
        });
    }

    /**
     * reset only nulls the fields and leaves every click listener attached, so those views still
     * call into target if they outlive the reset.
     */
    @Override // butterknife.ButterKnife.Injector
    public void reset(T target) {
        target.mVVContainer = null;
        target.videoviewholder = null;
        target.iv_play = null;
        target.rl_control_bar = null;
        target.tv_error_info = null;
        target.rl_error_info = null;
        target.iv_fullscreen = null;
        target.iv_voice = null;
        target.pb_refresh = null;
        target.fullscreen_title_rl = null;
        target.tv_camera_desc = null;
        target.lv_rec_course = null;
        target.tv_title = null;
        target.tv_title_name = null;
        target.tv_state = null;
        target.open_time_tv = null;
        target.open_time_tv2 = null;
        target.tv_warn = null;
        target.divider = null;
        target.rl = null;
        target.tv_warn2 = null;
        target.tv_opentime = null;
        target.seekBar = null;
        target.tv_leftTime = null;
        target.tv_countTime = null;
        target.pb_loading2 = null;
        target.iv_error_back = null;
        target.ll_seekbar = null;
    }
}
