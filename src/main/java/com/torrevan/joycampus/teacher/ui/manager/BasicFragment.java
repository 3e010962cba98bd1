/*
 * Base of the main tab fragments: ctx and mActivity are set in onAttach, a main-thread handler is
 * ready from construction, and the fragment is registered with EventBus from onCreate to
 * onDestroy, so it hears events even while hidden or covered. Subclasses that add onEvent methods
 * get them called without registering themselves.
 */
package com.torrevan.joycampus.teacher.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;


/**
 * 主界面各个Tab的Fragment基类：提供ctx、mActivity、handler，并在onCreate到onDestroy之间注册EventBus，
 * 这样在其他界面盖住主界面时(如修改个人资料)也能收到事件。
 */
public abstract class BasicFragment extends Fragment {
    /**
     * 宿主Activity(不是ApplicationContext)，可以用来创建对话框
     */
    protected Context ctx;
    /**
     * Set in onAttach and null before it, so code running before attach must not use ctx or
     * mActivity.
     */
    protected Activity mActivity;
    /**
     * 主线程的Handler，后台线程通过它更新界面
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is used rather than the context argument, so both fields hold the host
        // activity.
        mActivity = getActivity();
        ctx = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register call from throwing, as EventBus rejects registering an
        // already registered subscriber.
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
        // Checked first because the register call in onCreate may have failed and left the
        // fragment unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 静态的Handler，不持有Fragment，跑在所给Activity的主线程上；
     * 用于Fragment可能已经离开界面时的后台回调(提示、退出登录)
     */
    public static class MyHandler extends Handler {
        public MyHandler(Activity activity) {
            // With a null activity it falls back to the main looper, so the handler can still be
            // built once the fragment has lost its activity.
            super(activity != null ? activity.getMainLooper() : Looper.getMainLooper());
        }
    }
}
