package com.torrevan.joycampus.common.view.swipeback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;


/**
 * 二级界面的基类：提供ctx、mActivity、handler，并在界面存活期间(onCreate到onDestroy)注册EventBus，
 * 这样打开选择页等界面时，被盖住的发布页也能收到返回的事件。
 */
public abstract class SwipeBackActivity extends FragmentActivity {
    protected Context ctx;
    protected FragmentActivity mActivity;
    /**
     * 主线程的Handler，后台线程通过它更新界面
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ctx = this;
        mActivity = this;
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
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 去掉窗口背景，减少一层绘制
     */
    protected void setBackgroundDrawableNull() {
        getWindow().setBackgroundDrawable(null);
    }

    protected abstract void logout();

    protected abstract void logout(String content);

    protected abstract void clearLocalInfo();

    /**
     * 在非UI线程里提示
     */
    protected abstract void showShortToastOnNoneUI(String shortMsg);
}
