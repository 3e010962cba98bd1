/*
 * Receives school and class notice pushes for the logged-in teacher, drops unusable, self-authored
 * or type-2 ones, and builds the notification title according to the intent action. After
 * recording the push timestamp, onReceive starts an asynchronous lookup of the author's
 * TeacherRole record. Its callback fills in the author nickname, then runs saveMsg2SP and
 * showNotification. The ticker field carries the chosen title from the action switch to that
 * callback. Messages are stored both in the in-memory GlobalParam.teacherArticleMsgList and in
 * preferences keyed by role ID, along with the unread count and the last timestamp.
 */
package com.torrevan.joycampus.teacher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsg;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsgListBean;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.NotificationUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.ArticleMsgRefreshTeacherEvent;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class TeacherNoticeMsgReceiver extends BroadcastReceiver {

    /**
     * Title set by the action switch and read in the lookup callback. Actions that match neither
     * case do not set it, so on a new instance it stays null.
     */
    String ticker;

    /**
     * Query on the TeacherRole class, used to fetch the author's record by its object ID.
     */
    final AVQuery<AVObject> authQuery = new AVQuery<>("TeacherRole");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Teacher info is reloaded from storage when the in-memory copy is gone. Without it there
        // is no role ID to filter by or to build storage keys from, so the push is dropped.
        if (GlobalParam.mTeacherInfo == null) {
            GlobalParam.mTeacherInfo = TeacherInfoUtil.getTeacherInfo(context);
            if (GlobalParam.mTeacherInfo == null) {
                return;
            }
        }
        String json = intent.getStringExtra("com.avos.avoscloud.Data");
        // Gson returns null for a null or empty JSON string, and that ends handling on the next
        // line.
        ArticleMsg extraData = GlobalParams.mGson.fromJson(json, ArticleMsg.class);
        if (extraData == null) return;
        if (TextUtils.isEmpty(extraData.getAuthorRoleId())) {
            return;
        }
        // Notices written by this teacher's own role are never shown or stored.
        if (extraData.getAuthorRoleId().equals(GlobalParam.mTeacherInfo.getRoleId())) {
            return;
        }
        // saveLastTimeStamp parses this time as a long, so it must be present and numeric.
        if(TextUtils.isEmpty(extraData.getTime())){
            return;
        }

        // Type 2 notices are ignored entirely, before any timestamp is recorded.
        if(extraData.getNoticeType() == 2 ){
            return;
        }
        // The timestamp is saved before the action checks below, so a class notice later dropped
        // for targeting other classes still advances the stored time.
        saveLastTimeStamp(context, extraData);
        String schoolName = TextUtils.isEmpty(GlobalParam.mTeacherInfo.getSchoolName()) ? "" : GlobalParam.mTeacherInfo.getSchoolName();

        // Actions other than the two cases get no title here, but they are still saved and
        // notified.
        switch (intent.getAction()){
            case "com.torrevan.joycampus.SCHOOL_NOTICE":
                if(GlobalParam.mTeacherInfo.getRoleId().equals(extraData.getAuthorRoleId())){
                    return;
                }else{
                    // With no school name the title is empty rather than the bare suffix.
                    ticker = TextUtils.isEmpty(schoolName) ? "" : schoolName + "的通知";
                    extraData.setNotifyTitle(ticker);
                }
                break;
            case "com.torrevan.joycampus.JOYCLASS_NOTICE":
                // A class notice needs at least one target class ID, or it is dropped.
                if(extraData.getJoyclassId() == null || extraData.getJoyclassId().size() <= 0 ){
                    return;
                }
                ArrayList<String> notifyClassList = extraData.getJoyclassId();
                boolean inMyClass = false;
                // A target ID matches a class either as-is or with "002" prepended, as in
                // setNotifyTitle.
                for (String notifyClassId : notifyClassList){
                    for (ClassInfo myClazz : GlobalParam.mTeacherInfo.getClassList()){
                        if (myClazz.getClassID().equals(notifyClassId) || ("002" + myClazz.getClassID()).equals(notifyClassId)){
                            inMyClass = true;
                            break;
                        }
                    }
                }
                if (inMyClass){
                    setNotifyTitle(extraData);
                }else{
                    return;
                }
                break;
            default:
                break;
        }
        // The lookup is asynchronous, so showNotification posts its refresh event once the
        // message is saved. The message is saved even when the lookup fails.
        authQuery.getInBackground(extraData.getAuthorRoleId(), new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // If the lookup fails, avObject is null and the author field keeps whatever was
                // parsed from the push.
                if (avObject != null) {
                    extraData.setAuthor(avObject.getString("nickname"));
                }
                saveMsg2SP(context, extraData);
                showNotification(context, extraData, ticker);
            }
        });
    }

    // 通知栏弹窗提示标题
    private void setNotifyTitle(ArticleMsg extraData) {
        // Collects the name of each own class whose ID matches a target ID, either plainly or with
        // "002" prepended, joined by "、", then appends "的通知". Example: targets "0027" and "8" with
        // own classes 7 named X and 8 named Y give "X、Y的通知".
        ArrayList<ClassInfo> mClassList = GlobalParam.mTeacherInfo.getClassList();
        StringBuilder classNames = new StringBuilder();
        ArrayList<String> mReceiverClassList = extraData.getJoyclassId();
        if (mReceiverClassList != null && mClassList != null) {
            for (int i = 0; i < mReceiverClassList.size(); i++) {
                for (int j = 0; j < mClassList.size(); j++) {
                    if (mReceiverClassList.get(i).equals(mClassList.get(j).getClassID()) || mReceiverClassList.get(i).equals("002" + mClassList.get(j).getClassID())) {
                        classNames.append(mClassList.get(j).getClassName()).append("、");
                    }
                }
            }
            // Removes the trailing "、". onReceive calls this only after the same matching rule
            // found a class, so classNames is never empty at this point.
            CharSequence newClassNames = classNames.subSequence(0, classNames.length() - 1);
            classNames.setLength(0);
            classNames.append(newClassNames).append("的通知");
        }
        // If either list is null, the title ends up empty.
        ticker = classNames.toString();
        extraData.setNotifyTitle(ticker);
    }

    /**
     * 保存最新的通知时间到SharedPerfence
     */
    private void saveLastTimeStamp(Context context, ArticleMsg extraData) {
        // 记录通知：记录最后一次的通知时间
        GlobalParams.myMsgLastTimestamp = Long.parseLong(extraData.getTime());
        // Stores the push time plus 1000 ms under a role-specific key, while the in-memory value
        // keeps the unshifted time; for example, a time of "5000" stores 6000.
        SPUtil.getInstance(context).put(GlobalParam.mTeacherInfo.getRoleId() + "_MSG_LAST_TIMESTAMP",
                GlobalParams.myMsgLastTimestamp + 1000L);
    }

    /**
     * 保存消息 到SharedPerference 和内存
     */
    private void saveMsg2SP(Context context, ArticleMsg extraData) {
        // Preferences are read only when the in-memory list is null or empty. Otherwise a fresh
        // wrapper is made just to serialise the in-memory list at the end.
        ArticleMsgListBean myMsg = null;
        // 优先在内存里面查找
        if (GlobalParam.teacherArticleMsgList == null || GlobalParam.teacherArticleMsgList.size() <= 0) {
            String myMsgStr = SPUtil.getInstance(context).get("ArticleMsgData_" + GlobalParam.mTeacherInfo.getRoleId(), "");
            if (!TextUtils.isEmpty(myMsgStr)) {
                myMsg = GlobalParams.mGson.fromJson(myMsgStr, ArticleMsgListBean.class);
            } else {
                myMsg = new ArticleMsgListBean();
            }
            // If the bean yields a null list, it is replaced with an empty one just below.
            GlobalParam.teacherArticleMsgList = myMsg.getMsgList();
        } else {
            myMsg = new ArticleMsgListBean();
        }

        if (GlobalParam.teacherArticleMsgList == null) {
            GlobalParam.teacherArticleMsgList = new ArrayList<>();
        } else {
            // Walks backwards so that removing an entry does not skip the next one. Every stored
            // copy with the same article ID is removed, so a resent notice appears only once.
            for (int i = GlobalParam.teacherArticleMsgList.size() - 1; i >= 0; i--) {
                if (GlobalParam.teacherArticleMsgList.get(i).getArticleId().equals(extraData.getArticleId())) {
                    GlobalParam.teacherArticleMsgList.remove(i);
                }
            }
        }

        // The incoming message always counts as unread, even if an earlier copy had been read.
        extraData.setUnread(true);
        // 在消息列表里面增加新消息.
        GlobalParam.teacherArticleMsgList.add(0, extraData);
        // Sorts by time in ascending order, so the entry added at index 0 moves to its place by
        // time rather than staying first. Empty times are rewritten to "0" on the stored objects
        // themselves, which puts those messages first.
        Collections.sort(GlobalParam.teacherArticleMsgList, (o1, o2) -> {
            if (TextUtils.isEmpty(o1.getTime())) {
                o1.setTime("0");
            }
            if (TextUtils.isEmpty(o2.getTime())) {
                o2.setTime("0");
            }
            if (Long.parseLong(o1.getTime()) > Long.parseLong(o2.getTime())) {
                return 1;
            } else if (Long.parseLong(o1.getTime()) < Long.parseLong(o2.getTime())) {
                return -1;
            }
            return 0;
        });

        // The unread count is recomputed over the whole list rather than incremented, so
        // duplicates removed above are not counted twice.
        int msgNum = 0;
        for (ArticleMsg msg : GlobalParam.teacherArticleMsgList) {
            if (msg.isUnread()) msgNum++;
        }

        setUnreadMsgNum(context, msgNum);
        myMsg.setMsgList(GlobalParam.teacherArticleMsgList);
        // Persists under the same ArticleMsgData_ key that is read above.
        SPUtil.getInstance(context).put("ArticleMsgData_" + GlobalParam.mTeacherInfo.getRoleId(), myMsg.toString());
    }


    void setUnreadMsgNum(Context ctx, int num) {
        // Negative counts are clamped to 0 before being stored under the role-specific unread key.
        if (num <= 0) num = 0;
        SPUtil.getInstance(ctx).put(GlobalParam.mTeacherInfo.getRoleId() + "_UNREAD_MSG_NUM", num);
    }

    private void showNotification(Context context, ArticleMsg extraData, String ticker) {
        // 记录通知：消息通知开关 为TRUE 并且 应用程序不在前台才开启自己的通知
        if (SPUtil.getInstance(context).get("receive_msg", true)) {
            if (!AppUtil.isRunningFront(context, AppUtil.getPackageName(context))) {
                // Tapping the notification opens MainActivity2 with extras that mark a jump from a
                // notification and ask for fragment position 1.
                Intent joyclassIntent = new Intent(context, MainActivity2.class);
                joyclassIntent.putExtra("is_jump_from_msg_notification", true);
                joyclassIntent.putExtra("to_fragment_position", 1);
                NotificationUtil.showNotification(context, 100, joyclassIntent, extraData.getTitle(), extraData.getDesc(), ticker);
            }
        }
        // 通知消息列表和未读消息提示数量刷新，放在通知开关以外
        EventBus.getDefault().post(new ArticleMsgRefreshTeacherEvent());
    }

}
