package com.torrevan.joycampus.teacher.ui.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;


/**
 * ViewPager里的懒加载Fragment基类：页面对用户可见时才调用lazyLoad()。
 */
public abstract class BasicVideoFragment extends Fragment {
    /**
     * 当前页面是否对用户可见，由setUserVisibleHint维护
     */
    protected boolean isVisible;
    /**
     * 主线程的Handler
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // EventBus 2.4 refuses a class without onEvent methods: such a screen hears no events
            }
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The pager adapter calls this before and after the page is created, so lazyLoad must itself
     * check that its views are ready.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
