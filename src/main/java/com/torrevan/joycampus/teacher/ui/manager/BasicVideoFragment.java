/*
 * Lazy-loading base for pager pages: visibility comes only from setUserVisibleHint, which calls
 * lazyLoad every time the page becomes visible, not just the first time.
 */
package com.torrevan.joycampus.teacher.ui.manager;

/**
 * ViewPager里的懒加载Fragment基类(EventBus注册同BasicFragment)：页面对用户可见时才调用lazyLoad()。
 */
public abstract class BasicVideoFragment extends BasicFragment {
    /**
     * 当前页面是否对用户可见，由setUserVisibleHint维护
     */
    protected boolean isVisible;

    /**
     * The pager adapter calls this before and after the page is created, so lazyLoad must itself
     * check that its views are ready.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back from the getter after super has stored the value; a false hint only clears the
        // flag and loads nothing.
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    /**
     * 懒加载：页面可见时调用
     */
    protected abstract void lazyLoad();
}
