/*
 * Connects a CloudCourseDetailActivity to its layout through Butter Knife: inject looks up each
 * required view by resource id in source, casts it into the matching activity field, and for
 * clickable controls installs a debouncing listener that calls the activity's handler method.
 * reset undoes the field half of that work by setting every field inject filled back to null.
 * inject must run before the activity touches any of these fields, and nothing should read them
 * after reset.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class CloudCourseDetailActivity$$ViewInjector<T extends CloudCourseDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Lookups run in a fixed sequence, and the first missing id or wrong view type throws, leaving
     * every later field unset; the layout behind source must therefore contain every id listed
     * here.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The string argument is used only to describe the field or method in the exception
        // message when the lookup or cast fails.
        View view = finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
        target.mVVContainer = finder.castView(view, R.id.ll_video_view, "field 'mVVContainer'");
        // videoviewholder is the first view that is both stored and given a click handler, so the
        // same View object is used for the listener before view is reassigned.
        view = finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
        target.videoviewholder = finder.castView(view, R.id.videoviewholder, "field 'videoviewholder'");
        // The anonymous listener captures target, so each debounced tap on the holder calls
        // onClickBVideoView on this activity instance.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickBVideoView();
            }
        });
        // The play/pause button is stored as iv_play and its taps are routed to onClickPlayPause.
        view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
        target.iv_play = finder.castView(view, R.id.iv_play, "field 'iv_play'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickPlayPause();
            }
        });
        // The following views are bound as fields only, with no listener attached.
        view = finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
        target.rl_control_bar = finder.castView(view, R.id.rl_control_bar, "field 'rl_control_bar'");
        view = finder.findRequiredView(source, R.id.tv_error_info, "field 'tv_error_info'");
        target.tv_error_info = finder.castView(view, R.id.tv_error_info, "field 'tv_error_info'");
        view = finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
        target.rl_error_info = finder.castView(view, R.id.rl_error_info, "field 'rl_error_info'");
        // Taps on iv_fullscreen go to onClickFullscreen.
        view = finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
        target.iv_fullscreen = finder.castView(view, R.id.iv_fullscreen, "field 'iv_fullscreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickFullscreen();
            }
        });
        // Taps on iv_voice go to onClickMute.
        view = finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
        target.iv_voice = finder.castView(view, R.id.iv_voice, "field 'iv_voice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickMute();
            }
        });
        view = finder.findRequiredView(source, R.id.pb_refresh, "field 'pb_refresh'");
        target.pb_refresh = finder.castView(view, R.id.pb_refresh, "field 'pb_refresh'");
        view = finder.findRequiredView(source, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        target.fullscreen_title_rl = finder.castView(view, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        view = finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        target.tv_camera_desc = finder.castView(view, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        // progress is a field only; as with the other plain bindings, a view of the wrong type
        // makes castView throw.
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.lv_rec_course, "field 'lv_rec_course'");
        target.lv_rec_course = finder.castView(view, R.id.lv_rec_course, "field 'lv_rec_course'");
        // Field names do not all follow the ids: R.id.title fills tv_title, R.id.teacher_name
        // fills tv_teacher_name and R.id.class_name fills tv_class_name.
        view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.teacher_name, "field 'tv_teacher_name'");
        target.tv_teacher_name = finder.castView(view, R.id.teacher_name, "field 'tv_teacher_name'");
        view = finder.findRequiredView(source, R.id.class_name, "field 'tv_class_name'");
        target.tv_class_name = finder.castView(view, R.id.class_name, "field 'tv_class_name'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
        target.price_tv = finder.castView(view, R.id.price_tv, "field 'price_tv'");
        // buy_tv is stored, and its taps call onClickBuyCourse.
        view = finder.findRequiredView(source, R.id.buy_tv, "field 'buy_tv' and method 'onClickBuyCourse'");
        target.buy_tv = finder.castView(view, R.id.buy_tv, "field 'buy_tv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickBuyCourse();
            }
        });
        // open_time_tv and open_time_tv2 both call onClickOpenTime with no argument, so the
        // handler cannot tell from the call which of the two was tapped.
        view = finder.findRequiredView(source, R.id.open_time_tv, "field 'open_time_tv' and method 'onClickOpenTime'");
        target.open_time_tv = finder.castView(view, R.id.open_time_tv, "field 'open_time_tv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOpenTime();
            }
        });
        view = finder.findRequiredView(source, R.id.open_time_tv2, "field 'open_time_tv2' and method 'onClickOpenTime'");
        target.open_time_tv2 = finder.castView(view, R.id.open_time_tv2, "field 'open_time_tv2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOpenTime();
            }
        });
        // Taps on follow call followCourse on the activity.
        view = finder.findRequiredView(source, R.id.follow, "field 'follow' and method 'followCourse'");
        target.follow = finder.castView(view, R.id.follow, "field 'follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.followCourse();
            }
        });
        view = finder.findRequiredView(source, R.id.date_text_tv, "field 'date_text_tv'");
        target.date_text_tv = finder.castView(view, R.id.date_text_tv, "field 'date_text_tv'");
        view = finder.findRequiredView(source, R.id.price_rl, "field 'price_rl'");
        target.price_rl = finder.castView(view, R.id.price_rl, "field 'price_rl'");
        view = finder.findRequiredView(source, R.id.date_tv, "field 'date_tv'");
        target.date_tv = finder.castView(view, R.id.date_tv, "field 'date_tv'");
        // iv_error_back shares the onClickBackPortrait handler with iv_back_portrait below.
        view = finder.findRequiredView(source, R.id.iv_error_back, "field 'iv_error_back' and method 'onClickBackPortrait'");
        target.iv_error_back = finder.castView(view, R.id.iv_error_back, "field 'iv_error_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickBackPortrait();
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'")).setOnClickListener(new DebouncingOnClickListener() {
            // iv_back_portrait and tv_try_again only get click listeners and no field holds them,
            // which is why reset has nothing to clear for these two ids.
            public void doClick(View p0) {
                target.onClickBackPortrait();
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_try_again, "method 'onClickTryAgain'")).setOnClickListener(new DebouncingOnClickListener() {
            // A tap on tv_try_again calls onClickTryAgain.
            public void doClick(View p0) {
                target.onClickTryAgain();
            }
        });
    }

    /**
     * Sets the 25 fields filled by inject back to null so the activity no longer references those
     * views; the click listeners attached in inject are left on the views.
     */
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
        target.progress = null;
        target.lv_rec_course = null;
        target.tv_title = null;
        target.tv_teacher_name = null;
        target.tv_class_name = null;
        target.price_tv = null;
        target.buy_tv = null;
        target.open_time_tv = null;
        target.open_time_tv2 = null;
        target.follow = null;
        target.date_text_tv = null;
        target.price_rl = null;
        target.date_tv = null;
        target.iv_error_back = null;
    }
}
