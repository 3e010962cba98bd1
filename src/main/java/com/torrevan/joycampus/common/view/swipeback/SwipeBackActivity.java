package com.torrevan.joycampus.common.view.swipeback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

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
        // EventBus 2.4 refuses a subscriber without any onEvent method
        if (hasOnEventMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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

    /**
     * Looks for a public one-argument onEvent* method the way EventBus does: in this class and its
     * superclasses, stopping at the framework classes.
     */
    private boolean hasOnEventMethod() {
        for (Class<?> clazz = getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (method.getName().startsWith("onEvent") && Modifier.isPublic(modifiers)
                        && !Modifier.isStatic(modifiers) && !Modifier.isAbstract(modifiers)
                        && method.getParameterTypes().length == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
