/*
 * Shows a school's notices in a pull-to-refresh list, from which the teacher can publish, open,
 * edit or delete them. Network work runs through EventBus: getGartenNotifyInfoByOper posts a fetch
 * event, and the background handler asks GardenEngine and posts either a fill event or a stop
 * event. The main-thread handlers then merge the page into GlobalParams.kinNotiList and rebind the
 * adapter. That static list backs the adapter, item clicks by position and deletions, and it is
 * reused on the next visit. mIsStart tells the fill handler whether a page replaces or extends the
 * list, while mCurIndex and index carry paging state between pulls.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.DeleteNotifyEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetGartenNotifyInfoEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewGardenNotifyEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.StopRefreshListViewEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.TokenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CampusNotifyActivity extends MSwipeBackActivity {
    @InjectView(R.id.lv_notification)
    PullToRefreshListView lv_notification; // 下拉刷新ListView
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    /**
     * Inner ListView taken from lv_notification; the empty view, dividers, item clicks and adapter
     * are all set on it.
     */
    private ListView notificationLv;
    /**
     * Built on the first fill; later fills only hand it the same shared list again and ask it to
     * redraw.
     */
    private UniversalAdapter<GartenNotifyInfo> kinNotifiAdapter;
    /**
     * Parsed from preferences by checkLocalTeacherInfo; its school id goes with every fetch, and
     * its role id decides which notices get edit and delete controls.
     */
    TeacherInfo teacherInfo;
    /**
     * Created lazily by the background handlers through BeanFactory.
     */
    private GardenEngine gartenNotifyEngine;
    /**
     * Paging cursor sent on pull-up; convert overwrites it with the index of whichever item was
     * bound last, so it follows the rows drawn rather than the list end.
     */
    String index = "0";
    /**
     * True for a pull-down (replace the list) and false for a pull-up (append); it is set before
     * each fetch and read when that result arrives.
     */
    private boolean mIsStart = true;
    /**
     * Position where the next pulled-up page is inserted; a refresh resets it to the list size,
     * and a load-more moves it to the capped end.
     */
    private int mCurIndex = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_GO_TO_PUBLISH returns from the publish screen, for both new and edited notices.
        // REQUEST_FROM_NOTIFY_DETAIL returns from the detail screen, which asks for a refresh only
        // through its extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
                lv_notification.doPullRefreshing(true, 500);
            }
            if (requestCode == ConstantValue.REQUEST_FROM_NOTIFY_DETAIL) {
                boolean shouldRefreshNotifyList = data.getBooleanExtra("shouldRefreshNotifyList", false);
                if (shouldRefreshNotifyList) {
                    lv_notification.doPullRefreshing(true, 500);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindergarden_notification);
        // Injection needs the layout inflated first, or the required views are not found.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(mActivity, CampusNotifyPublishActivity.class);
                startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
            }
        });
        // Without a stored token the screen logs out and skips list setup, so no listeners or
        // adapter are created.
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            logout();
        } else {
            initUI();
            processTeacherLogic();
        }
    }

    private void initUI() {
        checkLocalTeacherInfo();
        // More items load only through the explicit pull-up gesture; loading on reaching the
        // bottom is off.
        lv_notification.setPullLoadEnabled(true);
        lv_notification.setScrollLoadEnabled(false);
        notificationLv = lv_notification.getRefreshableView();
        // The empty view offers the same publish action as the top bar's right button, with the
        // same request code, so returning refreshes the list.
        CommonUtil.setEmptyView(this, notificationLv, R.drawable.icon_empty_notify, "还没有任何通知", true, "发布通知", v -> {
            Intent intent = new Intent(mActivity, CampusNotifyPublishActivity.class);
            startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
        });
        notificationLv.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        // Transparent 10dp dividers space the cards apart; dp2px converts the value using screen
        // density.
        notificationLv.setDividerHeight(DensityUtil.dp2px(this, 10));
    }

    private void processTeacherLogic() {
        // A list kept from an earlier visit is shown at once through the same fill path as a
        // network page, taking the replace branch because mIsStart starts true. Otherwise an
        // automatic pull-down after 200 ms fetches the first page.
        if (GlobalParams.kinNotiList != null && GlobalParams.kinNotiList.size() > 0) {
            EventBus.getDefault().post(new FillListViewGardenNotifyEvent(GlobalParams.kinNotiList));
        } else {
            lv_notification.doPullRefreshing(true, 200);
        }
        /**
         * 上拉和下拉刷新监听器
         */
        lv_notification.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                // Pull-down asks from index 0 with oper "1", and its result replaces the whole
                // list.
                getGartenNotifyInfoByOper(teacherInfo.getSchoolId(), String.valueOf(0), "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                // Pull-up sends the current index cursor with oper "0", which the background
                // handler also uses to choose its "no more" message.
                getGartenNotifyInfoByOper(teacherInfo.getSchoolId(), index, "0");
            }
        });

        notificationLv.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes straight into the shared list. The detail screen may show a
            // delete icon only when the teacher's role id equals the notice's author id.
            if (!TextUtils.isEmpty(teacherInfo.getRoleId()) && teacherInfo.getRoleId().equals(GlobalParams.kinNotiList.get(position).getAuthorID())) {
                goToGardenNotifyDetail(position, true);
            } else {
                goToGardenNotifyDetail(position, false);
            }
        });
    }

    private void goToGardenNotifyDetail(int position, boolean couldShowDeleteIcon) {
        Intent intent = new Intent(mActivity, CampusNotifyDetailActivity.class);
        // Only the position is passed, along with whether the delete icon may be shown.
        intent.putExtra("position", position);
        intent.putExtra("notifyDetailCouldShowDeleteIcon", couldShowDeleteIcon);
        startActivityForResult(intent, ConstantValue.REQUEST_FROM_NOTIFY_DETAIL);
    }

    private void getGartenNotifyInfoByOper(String gartenID, String index, String oper) {
        //检查网络
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "请检查您的网络");
            lv_notification.onPullDownRefreshComplete();
            lv_notification.onPullUpRefreshComplete();
        } else {
            // The request carries the token, school id, paging cursor, current list size as a
            // string, and the operation code.
            GetGartenNotifyInfoEvent event = new GetGartenNotifyInfoEvent(TokenUtil.getToken(ctx), gartenID, index, String.valueOf(GlobalParams.kinNotiList.size()), oper);
            EventBus.getDefault().post(event);
        }
    }

    public void onEventBackgroundThread(GetGartenNotifyInfoEvent event) {
        // A missing event or an empty school id is reported as a parameter error, and nothing is
        // fetched.
        if (event == null || TextUtils.isEmpty(event.getGartenID())) {
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        } else {
            if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
                logout();
            }
            if (gartenNotifyEngine == null) {
                gartenNotifyEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            GartenNotifyResult gartenNotifyResult = null;
            try {
                if (gartenNotifyEngine != null) {
                    // getGartenNotify runs synchronously on this background thread and may throw
                    // IOException.
                    gartenNotifyResult = gartenNotifyEngine.getGartenNotify(event);
                }
                // Only an "ok" status with a non-empty article list counts as data; a null result,
                // another status or an empty list all fall to the message branch.
                if (gartenNotifyResult != null && !TextUtils.isEmpty(gartenNotifyResult.getStatus()) && gartenNotifyResult.getStatus().equals("ok")
                        && gartenNotifyResult.getArticleList() != null && gartenNotifyResult.getArticleList().size() > 0) {
                    EventBus.getDefault().post(new FillListViewGardenNotifyEvent(gartenNotifyResult.getArticleList()));
                } else {
                    // With oper "0" (a pull-up) the message says there is nothing more, otherwise
                    // that nothing was fetched. Either way, StopRefreshListViewEvent closes the
                    // indicators and turns load-more off.
                    if (event.getOper().equals("0")) {
                        showShortToastOnNoneUI("没有更多的校园通知啦");
                    } else {
                        showShortToastOnNoneUI("没有获取到校园通知");
                    }
                    EventBus.getDefault().post(new StopRefreshListViewEvent());
                }
            } catch (IOException e) {
                // A network failure ends the same way as an empty result: a message and a stop
                // event.
                e.printStackTrace();
                showShortToastOnNoneUI("请检查您的网络");
                EventBus.getDefault().post(new StopRefreshListViewEvent());
            }
        }
    }

    public void onEventMainThread(FillListViewGardenNotifyEvent event) {
        // Stays true for a refresh, which turns load-more back on after a stop event had turned it
        // off.
        boolean hasMoreData = true;
        if (mIsStart) {
            // The event may carry the shared list itself, since processTeacherLogic posts it, so
            // it is copied before the clear below would empty it. Collections.copy needs a
            // destination at least as long as the source, hence the list pre-filled with nulls.
            List<GartenNotifyInfo> list = new ArrayList<GartenNotifyInfo>(Arrays.asList(new GartenNotifyInfo[event.getmList().size()]));
            Collections.copy(list, event.getmList());
            GlobalParams.kinNotiList.clear();
            GlobalParams.kinNotiList.addAll(0, list);
            // 刷新后从列表末尾继续加载
            mCurIndex = GlobalParams.kinNotiList.size();
        } else {
            // The page goes at the end of the list, which a delete may have made shorter than
            // mCurIndex (or which is still empty while mCurIndex keeps its starting 20).
            int start = Math.min(mCurIndex, GlobalParams.kinNotiList.size());
            int end = start + event.getmList().size();
            // For example, start 490 plus 15 items gives end 505. The end is capped at 500 and
            // load-more is switched off, but all 15 items are still inserted at 490.
            if (end >= 500) {
                end = 500;
                hasMoreData = false;
            }
            GlobalParams.kinNotiList.addAll(start, event.getmList());
            mCurIndex = end;
        }
        // Rows are rebound before the indicators close, so the new data is in place when the
        // spinner disappears.
        initNotifyAdapter();
        lv_notification.onPullDownRefreshComplete();
        lv_notification.onPullUpRefreshComplete();
        lv_notification.setHasMoreData(hasMoreData);
        lv_notification.setLastUpdatedLabel(TimeUtil.getCurrentFormatTime("MM-dd HH:mm:ss"));
    }


    private void initNotifyAdapter() {
        // Once the adapter exists, it is only given the shared list again and redrawn; otherwise
        // it is built around that list and attached to the ListView below.
        if (kinNotifiAdapter != null) {
            if (GlobalParams.kinNotiList != null) {
                kinNotifiAdapter.setList(GlobalParams.kinNotiList);
            }
            kinNotifiAdapter.notifyDataSetChanged();
        } else {
            kinNotifiAdapter = new UniversalAdapter<GartenNotifyInfo>(this,
                    GlobalParams.kinNotiList, R.layout.item_lv_kindergarten_notification) {

                @Override
                public void convert(ViewHolder vh, final GartenNotifyInfo item, int position) {
                    if (item != null) {
                        TextView title = vh.getView(R.id.notify_title);
                        vh.setText(R.id.notifi_des, item.getDetail());
                        // The stored time is a string of seconds; it is parsed and multiplied by
                        // 1000 to give milliseconds. A non-numeric value makes parseLong throw.
                        vh.setText(R.id.date, TimeUtil.formatFromPattern("MM-dd HH:mm", Long.parseLong(item.getTime()) * 1000L));
                        List<ImageBean> imgurl = item.getImgurl();
                        int maxLength = 16;
                        // The thumbnail shows only when the first image has one, and the title
                        // filter then drops from 16 to 11 characters, so a 14-character title is
                        // cut to 11.
                        if (imgurl != null && imgurl.size() > 0) {
                            if (!TextUtils.isEmpty(imgurl.get(0).getThum())) {
                                vh.setVisible(R.id.title_img);
                                ImageLoader.getInstance().displayImage(imgurl.get(0).getThum(), vh.getView(R.id.title_img));
                                maxLength = 11;
                            } else {
                                vh.setHideGone(R.id.title_img);
                            }
                        } else {
                            vh.setHideGone(R.id.title_img);
                        }
                        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
                        title.setFilters(filters);
                        title.setText(item.getTitle());//没有图片的时候最多16个字符，有图片的时候最多11个字符
                        // Edit and delete controls appear only for the author; their listeners are
                        // set again on every bind, so they capture the item currently in this row.
                        if (!TextUtils.isEmpty(teacherInfo.getRoleId()) && teacherInfo.getRoleId().equals(item.getAuthorID())) {
                            vh.setVisible(R.id.edit_ll);

                            vh.setOnClickListener(R.id.edit, v -> {
                                Intent intent = new Intent(ctx, CampusNotifyPublishActivity.class);
                                // 202 marks the publish screen as editing an existing notice. The
                                // result still comes back under REQUEST_GO_TO_PUBLISH, so a save
                                // triggers a refresh.
                                intent.putExtra("whereComeFrom", 202);
                                intent.putExtra("gartenNotify", item);
                                startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
                            });
                            deleteNotify(vh, item);
                        } else {
                            vh.setHideGone(R.id.edit_ll);
                        }

                        TextView status = vh.getView(R.id.status);
                        // Status 0, 1 and 2 each set a label and colour; any other value leaves
                        // the view's previous text and colour.
                        if (item.getStatus() == 0) {
                            status.setTextColor(Color.rgb(255, 153, 51));
                            status.setText("审核中");
                        } else if (2 == item.getStatus()) {
                            status.setTextColor(Color.rgb(255, 0, 0));
                            status.setText("退回");
                        } else if (1 == item.getStatus()) {
                            status.setTextColor(Color.rgb(255, 153, 51));
                            status.setText("已发布");
                        }

                        TextView receipt = vh.getView(R.id.receipt);
                        // The receipt count shows in parentheses only when the notice needs
                        // receipts; tapping it opens ReceiptClassActivity with the notice.
                        if (!item.isNeedReceipt()) {
                            receipt.setVisibility(View.GONE);
                        } else {
                            receipt.setVisibility(View.VISIBLE);
                            receipt.setText("(" + item.getReceiptNum() + ")");
                            receipt.setOnClickListener(v -> {
                                Intent intent = new Intent();
                                intent.putExtra("article", item);
                                Jump.toActivity(mActivity, intent, ReceiptClassActivity.class);
                            });
                        }
                        // Records this item's index as the next pull-up cursor, whatever row it
                        // sits in.
                        index = item.getIndex();
                    }
                }

                private void deleteNotify(ViewHolder vh, GartenNotifyInfo item) {
                    vh.setOnClickListener(R.id.del, v -> {
                        // The dialog is shown first and its window content then replaced by the
                        // custom layout, so the buttons are looked up on the window.
                        AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
                        mDialog.show();
                        Window window = mDialog.getWindow();
                        // 设置弹窗中的布局
                        window.setContentView(R.layout.dialog_delete_baby_dynamic);
                        TextView tv_desc = (TextView) window.findViewById(R.id.tv_desc);
                        tv_desc.setText("确定删除这条通知吗？");
                        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
                        Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
                        btn_cancle.setOnClickListener(v1 -> mDialog.dismiss());
                        btn_positive.setOnClickListener(v1 -> {
                            // The token is read from SPUtil under "token". Without it, local data
                            // is cleared and the login screen opens with a cleared task, so back
                            // navigation cannot return here.
                            String token = SPUtil.getInstance(ctx).get("token", "");
                            if (TextUtils.isEmpty(token)) {
                                T.showShort(ctx, "未获取到认真信息，请重新登录");
                                clearLocalInfo();
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
                            } else {
                                // Deletion is requested only when the notice has an article id;
                                // the dialog closes in every branch.
                                if (TextUtils.isEmpty(item.getArticleID())) {
                                    T.showShort(ctx, "服务器异常，未获取到帖子ID");
                                } else {
                                    EventBus.getDefault().post(new DeleteNotifyEvent(token, item.getArticleID()));
                                }
                            }
                            mDialog.dismiss();
                        });
                    });
                }
            };
            notificationLv.setAdapter(kinNotifiAdapter);
        }
    }

    public void onEventMainThread(StopRefreshListViewEvent event) {
        // Closes both indicators and turns load-more off; the next successful fill turns it back
        // on.
        lv_notification.onPullDownRefreshComplete();
        lv_notification.onPullUpRefreshComplete();
        lv_notification.setHasMoreData(false);
    }

    public void onEventBackgroundThread(DeleteNotifyEvent event) {
        //参数有误，应检查参数
        if (event == null) {
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        } else {
            if (gartenNotifyEngine == null) {
                gartenNotifyEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            // The notice is looked up by id in the "SchoolDyArticle" class with a blocking get on
            // this background thread, then deleted asynchronously.
            AVQuery<AVObject> query = new AVQuery<>("SchoolDyArticle");
            try {
                if (!TextUtils.isEmpty(event.getArticleID())) {
                    AVObject avObject = query.get(event.getArticleID());
                    avObject.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                // On success the list is scanned from the end, and only the first
                                // matching id is removed before RefreshListViewEvent redraws. The
                                // success message shows even when no match is found.
                                for (int j = GlobalParams.kinNotiList.size() - 1; j >= 0; j--) {
                                    GartenNotifyInfo gartenNotifyInfo = GlobalParams.kinNotiList.get(j);
                                    if (gartenNotifyInfo != null && !TextUtils.isEmpty(gartenNotifyInfo.getArticleID()) && gartenNotifyInfo.getArticleID().equals(event.getArticleID())) {
                                        GlobalParams.kinNotiList.remove(j);
                                        EventBus.getDefault().post(new RefreshListViewEvent());
                                        break;
                                    }
                                }
                                showShortToastOnNoneUI("删除成功");
                            } else {
                                showShortToastOnNoneUI("删除失败");
                            }
                        }
                    });
                }
            } catch (AVException e) {
                // A failed lookup is only logged; no message is shown.
                e.printStackTrace();
            }
        }
    }

    private void checkLocalTeacherInfo() {
        // Teacher info is stored as JSON under "teacherInfo" and parsed with the shared Gson
        // instance.
        String strTeacherInfo = SPUtil.getInstance(this).get("teacherInfo", "");
        if (TextUtils.isEmpty(strTeacherInfo)) {
            T.showShort(ctx, "程序内部异常，请退出后重试");
            finish();
        }
        teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        if (teacherInfo == null) {
            T.showShort(ctx, "程序内部异常，请退出后重试");
            finish();
        }
    }

    /**
     * Also reached while the list is still empty (the event is posted by other screens too), so
     * it goes through initNotifyAdapter, which builds the adapter when there is none yet.
     */
    public void onEventMainThread(RefreshListViewEvent event) {
        initNotifyAdapter();
    }
}
