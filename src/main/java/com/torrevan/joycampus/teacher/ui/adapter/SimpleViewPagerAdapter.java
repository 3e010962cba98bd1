/*
 * Pager adapter over a fixed list of ready-made views: each page object is the view itself, added
 * to the pager when instantiated and removed when destroyed.
 */
package com.torrevan.joycampus.teacher.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，每一页就是传入的一个View
 */
public class SimpleViewPagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public SimpleViewPagerAdapter(List<View> views) {
        // Keeps the caller's list itself; changes to it show only after notifyDataSetChanged.
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so each list entry can be one page only and must be
        // removed in destroyItem before it is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
