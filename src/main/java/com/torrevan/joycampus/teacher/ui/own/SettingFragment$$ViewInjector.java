package com.torrevan.joycampus.teacher.ui.own;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class SettingFragment$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.own.SettingFragment>
        implements ButterKnife.Injector<T>
{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_portrait,
        "field 'iv_user_image'");
    target.iv_user_image = (ImageView) finder.castView(view, R.id.iv_portrait,
        "field 'iv_user_image'");
    view = (View) finder.findRequiredView(source, R.id.tv_nickname,
        "field 'tv_nickname'");
    target.tv_nickname = (TextView) finder.castView(view, R.id.tv_nickname,
        "field 'tv_nickname'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone,
        "field 'tv_phone'");
    target.tv_phone = (TextView) finder.castView(view, R.id.tv_phone,
        "field 'tv_phone'");
    view = (View) finder.findRequiredView(source, R.id.tv_version_code,
        "field 'tv_version_code'");
    target.tv_version_code = (TextView) finder.castView(view, R.id.tv_version_code,
        "field 'tv_version_code'");

    view = (View) finder.findRequiredView(source, R.id.ll_my_info,
        "method 'onClickMyInfo'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickMyInfo();
          }
        });
    view = (View) finder.findRequiredView(source, R.id.tv_my_class,
        "method 'onClickMyClass'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickMyClass();
          }
        });

    view = (View) finder.findRequiredView(source, R.id.tv_my_setting,
        "method 'onClickSetting'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickSetting();
          }
        });

    view = (View) finder.findRequiredView(source, R.id.tv_about,
        "method 'onClickAbout'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickAbout();
          }
        });


    view = (View) finder.findRequiredView(source, R.id.tv_paid_cloud_course,
        "method 'onClickPaidCloudCourse'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickPaidCloudCourse();
          }
        });

    view = (View) finder.findRequiredView(source, R.id.tv_attention_cloud_course,
        "method 'onClickAttentionCloudCourse'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickAttentionCloudCourse();
          }
        });

    view = (View) finder.findRequiredView(source, R.id.rl_check_update,
        "method 'onClickCheckUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheckUpdate();
      }
    });

    view = (View) finder.findRequiredView(source, R.id.tv_feedback,
        "method 'onClickFeedback'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickFeedback();
          }
        });
  }
  @Override public void reset(T target) {
    target.iv_user_image = null;
    target.tv_nickname = null;
    target.tv_phone = null;
    target.tv_version_code = null;
  }
}
