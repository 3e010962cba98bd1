/*
 * Binds SettingFragment's four display fields and wires eight click targets to its handler
 * methods, using the finder and source that ButterKnife passes in. inject runs once per inflated
 * layout. For each id it looks up the view and either casts it into the matching field or attaches
 * a debouncing listener that calls the matching target method. reset later clears only the four
 * stored view fields.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class SettingFragment$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.own.SettingFragment>
        implements ButterKnife.Injector<T>
{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id here must exist in the inflated layout. The portrait id fills the field named
    // iv_user_image.
    view = finder.findRequiredView(source, R.id.iv_portrait,
        "field 'iv_user_image'");
    target.iv_user_image = finder.castView(view, R.id.iv_portrait,
        "field 'iv_user_image'");
    view = finder.findRequiredView(source, R.id.tv_nickname,
        "field 'tv_nickname'");
    target.tv_nickname = finder.castView(view, R.id.tv_nickname,
        "field 'tv_nickname'");
    view = finder.findRequiredView(source, R.id.tv_phone,
        "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone,
        "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_version_code,
        "field 'tv_version_code'");
    target.tv_version_code = finder.castView(view, R.id.tv_version_code,
        "field 'tv_version_code'");

    // From here on each view only receives a listener and no reference is stored, which is why
    // reset has nothing to clear for these views.
    view = finder.findRequiredView(source, R.id.ll_my_info,
        "method 'onClickMyInfo'");
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled, so a
    // quick double tap opens one screen, not two.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickMyInfo();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_my_class,
        "method 'onClickMyClass'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickMyClass();
          }
        });

    view = finder.findRequiredView(source, R.id.tv_my_setting,
        "method 'onClickSetting'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickSetting();
          }
        });

    view = finder.findRequiredView(source, R.id.tv_about,
        "method 'onClickAbout'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickAbout();
          }
        });


    view = finder.findRequiredView(source, R.id.tv_paid_cloud_course,
        "method 'onClickPaidCloudCourse'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickPaidCloudCourse();
          }
        });

    view = finder.findRequiredView(source, R.id.tv_attention_cloud_course,
        "method 'onClickAttentionCloudCourse'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickAttentionCloudCourse();
          }
        });

    view = finder.findRequiredView(source, R.id.rl_check_update,
        "method 'onClickCheckUpdate'");
    // The update check follows the same pattern, and the debounce keeps one tap from posting two
    // version-check events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheckUpdate();
      }
    });

    view = finder.findRequiredView(source, R.id.tv_feedback,
        "method 'onClickFeedback'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickFeedback();
          }
        });
  }
  /**
   * Nulls the four stored views so the target no longer holds the old layout, while the listeners
   * stay attached to those views.
   */
  @Override public void reset(T target) {
    target.iv_user_image = null;
    target.tv_nickname = null;
    target.tv_phone = null;
    target.tv_version_code = null;
  }
}
