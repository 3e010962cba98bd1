/*
 * Routes the logout, local-data, toast and short-message hooks of GeneralActivity to CommonUtil,
 * passing this activity, the inherited handler or the application context. The no-argument logout
 * forwards an empty message, and ShortMsgEvent objects reaching onEventMainThread are shown
 * through CommonUtil.showShortMsg.
 */
package com.torrevan.joycampus.teacher.ui.manager;

import com.torrevan.joycampus.common.view.manager.GeneralActivity;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.utils.CommonUtil;

/**
 * 重写部分GeneralActivity的方法
 */
public class MGeneralActivity extends GeneralActivity {
    @Override
    protected void logout() {
        logout("");
    }

    @Override
    protected void logout(String content) {
        CommonUtil.logout(this, handler, content);
    }

    @Override
    protected void clearLocalInfo() {
        CommonUtil.clearLocalInfo(getApplicationContext());
    }

    @Override
    protected void showShortToastOnNoneUI(String shorMsg) {
        CommonUtil.showShortToastOnNoneUI(this, handler, shorMsg);
    }

    public void onEventMainThread(ShortMsgEvent shorMsg) {
        CommonUtil.showShortMsg(shorMsg, this);
    }
}
