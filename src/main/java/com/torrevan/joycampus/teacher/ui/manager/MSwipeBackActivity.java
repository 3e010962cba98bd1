/*
 * Routes SwipeBackActivity's logout, local-data, toast and short-message hooks to the same
 * CommonUtil calls as MGeneralActivity, so swipe-back screens behave alike. Here logout() and
 * clearLocalInfo() are public, and the no-argument logout forwards an empty message.
 */
package com.torrevan.joycampus.teacher.ui.manager;

import com.torrevan.joycampus.common.view.swipeback.SwipeBackActivity;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.utils.CommonUtil;

/**
 * 重写部分SwipeBackActivity的方法
 */
public class MSwipeBackActivity extends SwipeBackActivity{
	@Override
	public void logout() {
		logout("");
	}

    @Override
    protected void logout(String content) {
        CommonUtil.logout(this, handler, content);
    }

    @Override
    public void clearLocalInfo() {
        CommonUtil.clearLocalInfo(getApplicationContext());
    }

    @Override
    protected void showShortToastOnNoneUI(String shortMsg) {
        CommonUtil.showShortToastOnNoneUI(this, handler, shortMsg);
    }

    public void onEventMainThread(ShortMsgEvent shortMsg) {
        CommonUtil.showShortMsg(shortMsg, this);
    }
}
