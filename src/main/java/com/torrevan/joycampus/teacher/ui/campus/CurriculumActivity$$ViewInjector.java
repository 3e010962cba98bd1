/*
 * Binds the curriculum screen's views and month-arrow clicks onto a CurriculumActivity. inject
 * looks up each required view by id in the source and casts it into the matching field of the
 * target. It then gives the previous-month and next-month views click listeners that call the
 * target's handlers. reset nulls the six view fields again, so it belongs after inject, once the
 * views are released.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.teacher.R;

public class CurriculumActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CurriculumActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description only names the field or method in the failure message that
        // findRequiredView gives when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.mTopBar, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.mTopBar, "field 'mTopBar'");
        view = finder.findRequiredView(source, R.id.hlvCustomList, "field 'mHlvCustomList'");
        target.mHlvCustomList = finder.castView(view, R.id.hlvCustomList, "field 'mHlvCustomList'");
        view = finder.findRequiredView(source, R.id.lv_curriculum, "field 'lv_curriculum'");
        target.lv_curriculum = finder.castView(view, R.id.lv_curriculum, "field 'lv_curriculum'");
        view = finder.findRequiredView(source, R.id.tv_month, "field 'tv_month'");
        target.tv_month = finder.castView(view, R.id.tv_month, "field 'tv_month'");
        view = finder.findRequiredView(source, R.id.flowlayout_choose_class, "field 'flowlayout_choose_class'");
        target.flowlayout_choose_class = finder.castView(view, R.id.flowlayout_choose_class, "field 'flowlayout_choose_class'");
        view = finder.findRequiredView(source, R.id.fl_choose_class, "field 'fl_choose_class'");
        target.fl_choose_class = finder.castView(view, R.id.fl_choose_class, "field 'fl_choose_class'");
        view = finder.findRequiredView(source, R.id.iv_previous_month, "method 'onClickPreviousMonth'");
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap pages the month once rather than twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickPreviousMonth();
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_next_month, "method 'onClickNextMonth'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickNextMonth();
                    }
                });
    }

    /**
     * Only the view fields are cleared; the click listeners set in inject stay attached to their
     * views.
     */
    @Override public void reset(T target) {
        target.mTopBar = null;
        target.mHlvCustomList = null;
        target.lv_curriculum = null;
        target.tv_month = null;
        target.flowlayout_choose_class = null;
        target.fl_choose_class = null;
    }
}
