package com.torrevan.joycampus.common.view.swipeback;

import com.torrevan.joycampus.common.view.manager.GeneralActivity;

/**
 * 二级界面的基类：与GeneralActivity相同(ctx、mActivity、handler，onCreate到onDestroy之间注册EventBus)，
 * 这样打开选择页等界面时，被盖住的发布页也能收到返回的事件。
 */
public abstract class SwipeBackActivity extends GeneralActivity {
}
