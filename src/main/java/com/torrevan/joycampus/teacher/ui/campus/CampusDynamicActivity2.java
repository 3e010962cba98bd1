/*
 * Shows the teacher's campus feed of posts in a pull-to-refresh list, with comments under each
 * post, replies, copy or delete of the teacher's own comments, and deletion of the teacher's own
 * posts. A pull gesture calls getBabyDynamic, which posts a GetBabyStateInfoEvent. The background
 * handler fetches through GardenEngine and posts a FillListViewBabyDynamicEvent, and the
 * main-thread handler merges that page into GlobalParams.babyStateList and rebinds the adapter.
 * Opening the comment box stores the target post and reply target in fields that sendComment reads
 * later, and closeEtComment clears them. Post deletion follows the same event path: confirm
 * dialog, background delete, then a main-thread removal.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.custom.ListViewForScrollView;
import com.torrevan.joycampus.common.view.custom.PreImeEditText;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.DeleteBabyDynamicEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_list_event.FillListViewBabyDynamicEvent;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The feed lives in GlobalParams.babyStateList rather than in the activity, so reopening the
 * screen shows the previous rows at once and loads from the network only when that list is empty.
 */
public class CampusDynamicActivity2 extends MSwipeBackActivity {
    @InjectView(R.id.lv_campus_dynamic)
    PullToRefreshListView lv_campus_dynamic;
    /**
     * The inner ListView of the pull-to-refresh wrapper; the adapter, divider and empty view are
     * set on it.
     */
    private ListView babyStateLv;
    private UniversalAdapter<BabyStateInfo> babyStateAdapter;
    private ImageLoader imageLoader;
    /**
     * True means the next FillListViewBabyDynamicEvent replaces the whole feed, and false means it
     * inserts a page. The default is true, so the cached fill posted from processTeacherLogic
     * replaces rather than duplicates.
     */
    private boolean mIsStart = true;
    private TeacherInfo teacherInfo;
    /**
     * Position in babyStateList where the next pull-up page is inserted. A refresh sets it to the
     * list size; it grows by 20 per page and is capped at 500. For example, 480 becomes 500, and
     * then hasMoreData turns false.
     */
    private int mCurIndex =   20;
    //当前分页的非第一页标识
    String index ="0";

    @InjectView(R.id.rl_comment_really)
    RelativeLayout rl_comment_really;
    @InjectView(R.id.et_comment_really)
    PreImeEditText et_comment_really;
    @InjectView(R.id.tv_send_comment_really)
    TextView tv_send_comment_really;
    /**
     * Obtained lazily from BeanFactory inside the background handlers; if it stays null, the fetch
     * result stays null and the delete result stays false.
     */
    private GardenEngine gardenEngine;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.rl_campus_dynamic_main)
    RelativeLayout rl_campus_dynamic_main;
    int statusBarHeight = 0;
    int softKeyboardHeight = 0;
    /**
     * The teacher's nickname, captured before the save so the save callback can put it in the
     * locally added comment.
     */
    private String replyName = null;
    /**
     * Article ID of the post the comment box was opened for; sent as the comment's sourceId.
     */
    String sourceId =null;

    /**
     * The post whose comment box is open. The send button reads it instead of the row it was bound
     * with.
     */
    BabyStateInfo chooseDynamicItem=null;
    /**
     * Maps an article ID to the adapter created for that post's comments the last time its row was
     * bound. Send and delete use it to refresh just that comment list.
     */
    Map<String, UniversalAdapter<Map<String, String>>>mCommentAdapterMap = new HashMap<String, UniversalAdapter<Map<String, String>>>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_GO_TO_PUBLISH is the request code used to open the publish screen, so a
        // successful publish refreshes the list after 500 ms.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_GO_TO_PUBLISH:
                    lv_campus_dynamic.doPullRefreshing(true, 500);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_state2);
        // Injection needs the layout set on the previous line, or the required-view lookups fail.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();

        // Without a stored token, no list, listeners or image loader are set up.
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            logout();
        } else {
            imageLoader = ImageLoader.getInstance();
            initUI();
            // checkLocalTeacherInfo has already closed the screen when no teacher info is stored.
            if (teacherInfo != null) {
                processTeacherLogic();
            }

            // Closes the comment box when the edit text signals that the comment UI should hide,
            // but only if the box is currently shown.
            et_comment_really.setHideCommentUIListener(()->{
                if (rl_comment_really.getVisibility() == View.VISIBLE) {
                    closeEtComment();
                }
            });
        }
    }

    //获得状态栏高度
    public static int getStatusBarHeight(Context context) {
        // The status bar height is read through reflection from a platform-internal dimension
        // resource; any failure is printed and the method returns 0.
        int result = 0;
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimens).toString());
            result = context.getResources().getDimensionPixelSize(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initUI() {
        checkLocalTeacherInfo();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                // While the comment box is open, both top-bar buttons only close it; a second tap
                // then leaves the screen or opens publishing.
                if (rl_comment_really.getVisibility() == View.VISIBLE) {
                    closeEtComment();
                } else {
                    finish();
                }
            }

            @Override
            public void rightClick() {
                if (rl_comment_really.getVisibility() == View.VISIBLE) {
                    closeEtComment();
                } else {
                    Intent intent = new Intent(mActivity, CampusDynamicPublishActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
                }
            }
        });

        // The next page loads only on an explicit pull-up, never automatically when the list is
        // scrolled to the end.
        lv_campus_dynamic.setPullLoadEnabled(true);
        lv_campus_dynamic.setScrollLoadEnabled(false);
        babyStateLv = lv_campus_dynamic.getRefreshableView();

        // The empty-state button opens publishing with the same request code as the top bar, so a
        // successful publish refreshes the list here as well.
        CommonUtil.setEmptyView(this, babyStateLv, R.drawable.icon_empty_dynamic, "还没有任何动态", true, "发布动态", v -> {
            Intent intent = new Intent(mActivity, CampusDynamicPublishActivity.class);
            startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
        });

        babyStateLv.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        // Posts are separated by a transparent 10 dp gap rather than a drawn line.
        babyStateLv.setDividerHeight(DensityUtil.dp2px(this, 10));
        lv_campus_dynamic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fling, idle and touch-scroll all close the comment box, so any scroll hides the
                // input and the keyboard.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        closeEtComment();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        closeEtComment();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        closeEtComment();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * finish() does not return, so the rest of this method still runs after either message; the
     * caller checks teacherInfo before loading.
     */
    private void checkLocalTeacherInfo() {
        // The teacher profile is stored as JSON under the "teacherInfo" key and parsed with the
        // shared Gson instance.
        String strTeacherInfo = SPUtil.getInstance(this).get("teacherInfo", "");
        if (TextUtils.isEmpty(strTeacherInfo)) {
            T.showShort(ctx, "程序内部异常，请退出后重试");
            finish();
        }
        teacherInfo = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
        if (null == teacherInfo) {
            T.showShort(ctx, "程序内部异常，请退出后重试");
            finish();
        }
    }

    private void processTeacherLogic() {
        // A non-empty cached feed is shown without a network call; otherwise a pull-down refresh
        // is started with no delay.
        if (null != GlobalParams.babyStateList && GlobalParams.babyStateList.size() > 0) {
            EventBus.getDefault().post(new FillListViewBabyDynamicEvent(GlobalParams.babyStateList));
        } else {
            lv_campus_dynamic.doPullRefreshing(true, 0);
        }

        // 设置下拉刷新和上拉加载更多的监听事件
        lv_campus_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                // A pull-down always asks from the start ("0") with gesture flag "1". A pull-up
                // passes the index taken from the last bound row with flag "0".
                getBabyDynamic(teacherInfo, "0", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                getBabyDynamic(teacherInfo, index, "0");
            }
        });
    }

    private void getBabyDynamic(TeacherInfo teacherInfo, String index, String userGesture) {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "请检查您的网络");
            // Both indicators are completed because the caller could have been either gesture, so
            // no spinner is left running offline.
            lv_campus_dynamic.onPullDownRefreshComplete();
            lv_campus_dynamic.onPullUpRefreshComplete();
        } else {
            List<ClassInfo> classList = teacherInfo.getClassList();
            // A request is posted only when the teacher has at least one class; every class ID is
            // sent together.
            if (null != classList && classList.size() > 0) {
                List<String> classIDs = new ArrayList<>();
                for (ClassInfo ci : classList) {
                    classIDs.add(ci.getClassID());
                }
                // The request also carries the number of rows already held, as a string.
                GetBabyStateInfoEvent getBabyDynamicEvent = new GetBabyStateInfoEvent(TokenUtil.getToken(ctx), teacherInfo.getSchoolId(),
                        classIDs, index, String.valueOf(GlobalParams.babyStateList.size()), userGesture);
                EventBus.getDefault().post(getBabyDynamicEvent);
            }
        }
    }

    /**
     * EventBus delivers onEventBackgroundThread off the main thread, so the blocking engine call
     * happens here and results go back as events.
     */
    public void onEventBackgroundThread(GetBabyStateInfoEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getGartenID())) {
            if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
                logout();
            } else {
                if (gardenEngine == null) {
                    gardenEngine = BeanFactory.getImpl(GardenEngine.class);
                }
                try {
                    BabyStateResult babyStateResult = null;
                    if (gardenEngine != null) {
                        babyStateResult = gardenEngine.getBabyState(event);
                    }
                    // Only status "ok" with a non-empty article list counts as data. An empty list
                    // is treated like no result: a message is shown depending on the event's oper
                    // value, and the stop event marks the list as having no more data.
                    if (babyStateResult != null && !TextUtils.isEmpty(babyStateResult.getStatus())
                            && babyStateResult.getStatus().equals("ok") && babyStateResult.getarticleList() != null && babyStateResult.getarticleList().size() > 0) {
                        EventBus.getDefault().post(new FillListViewBabyDynamicEvent(babyStateResult.getarticleList()));
                    } else {
                        if (event.getOper().equals("0")) {
                            showShortToastOnNoneUI("没有更多的动态啦");
                        } else {
                            showShortToastOnNoneUI("没有获取到新的动态");
                        }
                        EventBus.getDefault().post(new StopRefreshListViewEvent());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showShortToastOnNoneUI("请检查您的网络");
                    EventBus.getDefault().post(new StopRefreshListViewEvent());
                }
            }
        } else {
            // A null event or an empty school ID is reported as a parameter error.
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        }
    }

    public void onEventMainThread(FillListViewBabyDynamicEvent event) {
        // Stays true unless the 500-row cap is reached below, so a normal page leaves pull-up
        // enabled.
        boolean hasMoreData = true;
        if (mIsStart) {// 刷新数据
            // The event's list can be GlobalParams.babyStateList itself when processTeacherLogic
            // posts the cached feed. It is copied into a pre-sized list first, because clearing
            // the shared list would otherwise empty the source before addAll.
            List<BabyStateInfo> list = new ArrayList(Arrays.asList(new BabyStateInfo[event.getmList().size()]));
            Collections.copy(list, event.getmList());
            GlobalParams.babyStateList.clear();
            GlobalParams.babyStateList.addAll(list);
            // The next page goes after the rows now shown.
            mCurIndex = GlobalParams.babyStateList.size();
        } else {// 加载更多
            // For example, with mCurIndex 40 the page is inserted at 40 and mCurIndex becomes 60;
            // clamped to the list size, which a pull-down may have cut back to one page.
            int start = Math.min(mCurIndex, GlobalParams.babyStateList.size());
            int end = mCurIndex + 20;
            if (end >= 500) {
                end = 500;
                hasMoreData = false;
            }
            GlobalParams.babyStateList.addAll(start, event.getmList());
            mCurIndex = end;
        }

        // Rebinds the adapter, then completes both indicators, since this handler does not know
        // which gesture started the load.
        initBabyStateAdapter();
        lv_campus_dynamic.onPullDownRefreshComplete();
        lv_campus_dynamic.onPullUpRefreshComplete();
        lv_campus_dynamic.setHasMoreData(hasMoreData);
        // The last-updated label shows the current time as month-day hours:minutes:seconds.
        String label = TimeUtil.getCurrentFormatTime("MM-dd HH:mm:ss");
        lv_campus_dynamic.setLastUpdatedLabel(label);
    }

    /**
     * The first call creates the adapter over the shared list and attaches it; later calls point
     * it at the list again and notify.
     */
    private void initBabyStateAdapter() {
        if (babyStateAdapter != null) {
            if (GlobalParams.babyStateList != null)
                babyStateAdapter.setList(GlobalParams.babyStateList);
            babyStateAdapter.notifyDataSetChanged();
        } else {
            babyStateAdapter = new UniversalAdapter<BabyStateInfo>(this,
                    GlobalParams.babyStateList, R.layout.item_lv_babystate) {
                @Override
                public void convert(ViewHolder vh, BabyStateInfo item, int position) {

                    if (item != null) {
                        setDynamicItemValue(vh, item);
                        // Each bind overwrites index, so it holds the index value of the most
                        // recently bound row, and onPullUpToRefresh sends that value.
                        index = item.getIndex();
                        TextView IsayTextView =vh.getView(R.id.et_comment);
                        //给单个item添加回复监听事件：我也说一句：
                        IsayTextView.setOnClickListener(view -> {
                            if (rl_comment_really.getVisibility() == View.VISIBLE) {
                                closeEtComment();
                            } else {
                                sourceId = item.getArticleID();
                                chooseDynamicItem = item;
                                rl_comment_really.setVisibility(View.VISIBLE);
                                et_comment_really.setFocusable(true);
                                et_comment_really.setFocusableInTouchMode(true);
                                et_comment_really.requestFocus();
                                KeyBoardUtil.openKeybord(et_comment_really, ctx);
                            }
                        });
                        //填充评论列表
                        final ListViewForScrollView commentListView = vh.getView(R.id.lv_comment);

                        //初始化每个item的List<Map<String, String>>,就是评论的Adater的数据
                        final List<Map<String, String>> commentList = item.getCommentList();
                        // Builds this post's comment list and records a fresh adapter for it in
                        // mCommentAdapterMap under the article ID.
                        fillCommentList( vh, item, commentListView, commentList,mCommentAdapterMap.get(item.getArticleID())) ;
                        commentListView.setOnItemClickListener((adapterView, view1, commentPosition, l) -> {
                            commentListViewItemClick(vh,item,commentPosition);

                        });
                        // The send button is one shared view, and each bind replaces its listener.
                        // The listener therefore sends to chooseDynamicItem, the post whose box
                        // was opened, not to whichever row was bound last.
                        tv_send_comment_really.setOnClickListener(view -> {
                            sendComment( vh,  chooseDynamicItem, commentListView);
                        });
                    }
                }
            };
            babyStateLv.setAdapter(babyStateAdapter);
        }
    }

    /**
     * 点击评论条目：回复别人的评论，或操作自己的评论
     */
    void commentListViewItemClick( ViewHolder vh, BabyStateInfo item,final int commentPosition ){
        // A tap on a comment while the box is open only closes the box.
        if (rl_comment_really.getVisibility() == View.VISIBLE) {
            closeEtComment();
        } else {
            sourceId = item.getArticleID();
            chooseDynamicItem = item;
            final List<Map<String, String>> commentList = item.getCommentList();
            Map<String, String> map = commentList.get(commentPosition);
            // A null or empty comment entry is ignored after the target post has been recorded.
            if (map != null && !map.isEmpty()) {
                final TextView view = vh.getView(R.id.et_comment);
                //清空当前回复对象
                currentReplyeeId = "";
                currentReplyeeName = "";
                currentReplyeeRoleType = "";
                currentReplyeeBabyRoleId = "";

                // A comment whose replyerId equals the teacher's role ID belongs to this teacher
                // and opens the copy/delete dialog; any other comment starts a reply to its
                // author.
                if (GlobalParam.mTeacherInfo.getRoleId().equals(map.get("replyerId"))) {
                    //对自己的评论进行操作：复制和删除
                    replyMySelf(vh, commentList, commentPosition, map, mCommentAdapterMap.get(item.getArticleID()));
                } else {
                    //对别人评论进行回复
                    rl_comment_really.setVisibility(View.VISIBLE);
                    et_comment_really.setFocusable(true);
                    et_comment_really.setFocusableInTouchMode(true);
                    et_comment_really.requestFocus();
                    replyOther(map,mCommentAdapterMap.get(item.getArticleID()));
                }
            }
        }
    }

    /**
     *   发送评论
     * @param commentListView
     */
    void  sendComment(ViewHolder vh,BabyStateInfo item, ListViewForScrollView commentListView ){
        // The input is trimmed, so a whitespace-only comment is rejected like an empty one.
        final String commentInfo = et_comment_really.getText().toString().trim();
        if (TextUtils.isEmpty(commentInfo)) {
            T.showShort(ctx, "您没有输入评论");
        } else {
            // 创建JoyshowComment对象，把评论的内容给存储起来
            final AVObject commentObj = new AVObject("TorrevanComment");
            Timber.e("回复动态时的sourceId : " + sourceId);
            replyName = GlobalParam.mTeacherInfo.getNickname();
            commentObj.put("replyerId", GlobalParam.mTeacherInfo.getRoleId());
            commentObj.put("replyerRoleType", "2");
            commentObj.put("replyeeId", currentReplyeeId);
            commentObj.put("replyeeRoleType", currentReplyeeRoleType);
            commentObj.put("replyeeBabyRoleId", currentReplyeeBabyRoleId);
            commentObj.put("comment", commentInfo);
            // With no reply target, the type is "1", a comment on the post itself. After
            // replyOther sets a target, it is "2", a reply to that person.
            commentObj.put("commentTypeId", TextUtils.isEmpty(currentReplyeeId) ? "1" : "2");
            commentObj.put("sourceId", sourceId);
            commentObj.put("sourceTypeId", "1");

            //把数据保存到云端
            commentObj.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // The object ID exists only after a successful save. It is stored as
                        // replyId, which replyMySelf later uses to fetch and delete the comment.
                        commentObj.getObjectId();
                        // The local entry uses the same keys the comment adapter and click
                        // handlers read, so the new comment shows without reloading the feed.
                        HashMap<String, String> commentMap = new HashMap<>();
                        commentMap.put("replyId", commentObj.getObjectId());
                        commentMap.put("replyerName", replyName);
                        commentMap.put("replyerId", GlobalParam.mTeacherInfo.getRoleId());
                        commentMap.put("replyerRoleType", "2");
                        commentMap.put("replyeeName", currentReplyeeName);
                        commentMap.put("replyeeId", currentReplyeeId);
                        commentMap.put("replyeeRoleType", currentReplyeeRoleType);
                        commentMap.put("replyeeBabyRoleId", currentReplyeeBabyRoleId);
                        commentMap.put("comment", commentInfo);
                        final List<Map<String, String>> commentList = item.getCommentList();
                        if (commentList == null || commentList.isEmpty()) {
                            List<Map<String, String>> newCommentList = new ArrayList<>();
                            newCommentList.add(commentMap);
                            item.setCommentList(newCommentList);

                            // vh and commentListView belong to the row bound last, which need not
                            // be this item's row, so the rows are bound again.
                            babyStateAdapter.notifyDataSetChanged();
                        } else {
                            commentList.add(commentMap);
                            item.setCommentList(commentList);
                            // The comment adapter was built on this same list object, so appending
                            // and notifying it shows the new comment.
                            mCommentAdapterMap.get(item.getArticleID()).notifyDataSetChanged();
                        }
                        // After a successful save, the box is closed, the text emptied and the
                        // default hint restored for the next comment.
                        closeEtComment();
                        et_comment_really.clearFocus();
                        et_comment_really.setText("");
                        et_comment_really.setHint("我也说一句:");
                        currentReplyeeId = "";
                        currentReplyeeName = "";
                        currentReplyeeRoleType = "";
                        currentReplyeeBabyRoleId = "";
                    } else {
                        // On a failed save, the box and the typed text stay as they are.
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 填充信息内容
     * @param vh
     * @param item
     */
    void setDynamicItemValue(ViewHolder vh ,BabyStateInfo item ){
        // The post time is a string of Unix seconds, multiplied by 1000 to get milliseconds; for
        // example "1500000000" becomes 1500000000000.
        vh.setText(R.id.teacher_name, item.getAuthor());
        vh.setText(R.id.date, TimeUtil.formatFromPattern("MM-dd HH:mm", (Long.parseLong(item.getTime())) * 1000));
        if (TextUtils.isEmpty(item.getDetail())) { // 描述为空，隐藏描述文本
            // An empty description is removed from the layout (GONE) rather than left as a blank
            // gap.
            vh.setHideGone(R.id.des);
        } else {
            // message
            vh.setVisible(R.id.des);
            vh.setText(R.id.des, item.getDetail());
        }
        vh.setHideInvisible(R.id.from);

        // 删除按钮，自己发布的动态才会显示
        if (!TextUtils.isEmpty(teacherInfo.getRoleId()) && teacherInfo.getRoleId().equals(item.getAuthorID())) {
            vh.setVisible(R.id.time_or_del);
            deleteBabyDynamic(vh, item);
        } else {
            vh.setHideGone(R.id.time_or_del);
        }
        // 头像
        CircularImageView headImgView = vh.getView(R.id.head_img);
        if (!TextUtils.isEmpty(item.getAuthorImg())) {
            // The head image view is tagged with the avatar URL before the load starts.
            headImgView.setTag(item.getAuthorImg());
            imageLoader.displayImage(item.getAuthorImg(), headImgView);
        } else {
            headImgView.setImageResource(R.drawable.icon_default_portrait);
        }
        int[] imgArray = new int[]{R.id.img1, R.id.img2, R.id.img3};

        // 图片
        final List<ImageBean> imgUrlList = item.getImgurl();
        if (imgUrlList != null && imgUrlList.size() > 0) {
            // For one to three images, the first n slots are shown and the rest made INVISIBLE,
            // which keeps the row height for image rows.
            if (imgUrlList.size() == 1) {
                vh.setVisible(R.id.img1);
                vh.setHideInvisible(R.id.img2);
                vh.setHideInvisible(R.id.img3);
            } else if (imgUrlList.size() == 2) {
                vh.setVisible(R.id.img1);
                vh.setVisible(R.id.img2);
                vh.setHideInvisible(R.id.img3);
            } else if (imgUrlList.size() == 3) {
                vh.setVisible(R.id.img1);
                vh.setVisible(R.id.img2);
                vh.setVisible(R.id.img3);
            }

            // 设置缩略图的参数
            final List<String> bigImgUrl = new ArrayList<>();
            for (int i = 0; i < imgUrlList.size(); i++) {
                if (!TextUtils.isEmpty((imgUrlList.get(i).getThum()))) {
                    ImageView imageView = vh.getView(imgArray[i]);
                    imageLoader.displayImage(imgUrlList.get(i).getThum(), imageView);
                    imageView.setTag(imgUrlList.get(i) + item.getTime());
                    // 将图片地址添加到list里面
                    bigImgUrl.add(imgUrlList.get(i).getImg());
                    // 给imageview设置id标记，用于在图片浏览器显示当前点击的是第几张图片
                    imageView.setId(i);

                    vh.setOnClickListener(imgArray[i], (View v) -> {
                        if (rl_comment_really.getVisibility() == View.VISIBLE) {
                            closeEtComment();
                        } else {
                            // 如果评论框没有打开，则进入图片浏览器
                            Intent intent = new Intent();
                            // The cast holds because bigImgUrl was created as an ArrayList just
                            // above.
                            intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) bigImgUrl);
                            // 当前被点击的图片的id
                            intent.putExtra("currentIndex", imageView.getId());
                            Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
                        }
                    });
                }
            }
        } else {
            // With no images, all three slots are GONE, so the row takes no image space.
            vh.setHideGone(R.id.img1);
            vh.setHideGone(R.id.img2);
            vh.setHideGone(R.id.img3);

        }

        // 背景
        vh.setOnClickListener(R.id.rl_campus_dynamic, (View v) -> closeEtComment());
    }

    //填充评论
    final void  fillCommentList(ViewHolder vh ,BabyStateInfo item, ListViewForScrollView commentListView, final List commentList,final UniversalAdapter<Map<String, String>> commentAdapter) {

        // A new adapter is created on every bind, and it shares the post's own comment list, so
        // later appends and removals on that list show after notify. The count label shows the
        // number of comments.
        if (commentList != null && commentList.size() > 0) {
            commentListView.setVisibility(View.VISIBLE);// 显示评论列表
            commentListView.setDivider(null);
            if (commentList.size() == 0) {
                vh.setText(R.id.tv_comment_count, "评论");
            } else {
                vh.setText(R.id.tv_comment_count, String.valueOf(commentList.size()));
            }
            // One builder is shared by all rows of this adapter and reset at the start of each
            // convert.
            final StringBuilder sb = new StringBuilder();
              UniversalAdapter<Map<String, String>> commentListAdapter = new UniversalAdapter<Map<String, String>>(ctx,
                    commentList, R.layout.item_comment) {
                @Override
                public void convert(ViewHolder vh, Map<String, String> item, int position) {
                    sb.setLength(0);
                    // A reply renders as "replyer 回复 replyee : comment", and a plain comment as
                    // "replyer : comment". Names go through the comment_reply string resource, and
                    // all user text is HTML-escaped before Html.fromHtml; for example "a<b"
                    // becomes "a&lt;b", so it cannot add markup.
                    if (item.get("replyeeName") != null && !TextUtils.isEmpty(item.get("replyeeName"))) {
                        sb.append(CampusDynamicActivity2.this.getResources().getString(R.string.comment_reply, htmlText(item.get("replyerName")))).append(" 回复 ")
                                .append(CampusDynamicActivity2.this.getResources().getString(R.string.comment_reply, htmlText(item.get("replyeeName")))).append(" : ").append(htmlText(item.get("comment")));
                    } else {
                        sb.append(CampusDynamicActivity2.this.getResources().getString(R.string.comment_reply, htmlText(item.get("replyerName")))).append(" : ")
                                .append(htmlText(item.get("comment")));

                    }
                    vh.setText(R.id.tv_comment, Html.fromHtml(sb.toString()));
                }
            };

            // Replaces any adapter stored earlier for this article, so the map always points at
            // the adapter now attached.
            mCommentAdapterMap.put(item.getArticleID(),commentListAdapter);
            commentListView.setAdapter(commentListAdapter);
        } else {//隐藏评论列表
            // With no comments, the list is hidden and the label shows the plain word instead of a
            // count.
            commentListView.setVisibility(View.GONE);
            vh.setText(R.id.tv_comment_count, "评论");
        }
    }


    private static String htmlText(String text) {
        // Null passes through as null; any other text has its HTML special characters encoded.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private void replyMySelf(ViewHolder vh, List commentList, int commentPosition, Map<String, String> map,UniversalAdapter<Map<String, String>> commentAdapter) {
        // 对自己的评论进行操作
        et_comment_really.setHint("我也说一句:");
        // The dialog is shown before its window content is replaced with the copy/delete layout.
        final AlertDialog dialog = new AlertDialog.Builder(this.ctx).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_copy_delete);

        TextView tv_copy = (TextView) window.findViewById(R.id.tv_copy);
        TextView tv_delete = (TextView) window.findViewById(R.id.tv_delete);
        // 复制
        tv_copy.setOnClickListener(v -> {
            // Copies only the comment text, not the names.
            com.torrevan.joycampus.common.util.CommonUtil.copy(map.get("comment"), ctx);
            dialog.dismiss();
        });
        // 删除
        tv_delete.setOnClickListener(v -> {
            // query.get blocks on the network, so the delete runs on the cached thread pool. The
            // list entry at commentPosition is removed in the delete callback.
            GlobalParams.cachedThreadPool.execute(() -> {
                AVQuery query = new AVQuery("TorrevanComment");
                try {
                    // The comment is looked up by the replyId saved in its local entry.
                    AVObject comment = query.get(map.get("replyId"));
                    comment.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            T.showShort(ctx, "删除成功");


                            // Removes the entry at the position captured when the comment was
                            // tapped, then refreshes that post's comment adapter and count label.
                            commentList.remove(commentPosition);
                            commentAdapter.notifyDataSetChanged();

                            if (commentList.size() == 0) {
                                vh.setText(R.id.tv_comment_count, "评论");
                            } else {
                                vh.setText(R.id.tv_comment_count, String.valueOf(commentList.size()));
                            }
                        }
                    });
                } catch (AVException e) {
                    e.printStackTrace();
                }
            });
            // The dialog closes right away, before the background delete finishes.
            dialog.dismiss();
        });
    }


    /**
     * Makes the tapped comment's author the reply target. sendComment reads these fields, and the
     * hint shows the name.
     */
    private void replyOther(Map<String, String> map, UniversalAdapter<Map<String, String>> commentAdapter) {
        // 对别人进行回复
        KeyBoardUtil.openKeybord(et_comment_really, ctx);
        currentReplyeeId = map.get("replyerId");
        currentReplyeeName = map.get("replyerName");
        currentReplyeeRoleType = map.get("replyerRoleType");
        // Only the keys read here become the reply target; an entry missing a key leaves that
        // target field null.
        currentReplyeeBabyRoleId = map.get("replyerBabyRoleId");
        et_comment_really.setHint("回复" + currentReplyeeName + ":");
    }


   // 当前回复的人的信息
    String currentReplyeeId = "";
    String currentReplyeeName = "";
    String currentReplyeeRoleType = "";
    String currentReplyeeBabyRoleId = "";

    /**
     * Hides the box, closes the keyboard, clears the reply target and restores the default hint.
     * Scroll, back and tap handlers call it freely, including when the box is already closed.
     */
    void closeEtComment() {
        rl_comment_really.setVisibility(View.GONE);
        KeyBoardUtil.closeKeybord(et_comment_really, ctx);
        currentReplyeeId = "";
        currentReplyeeName = "";
        currentReplyeeRoleType = "";
        currentReplyeeBabyRoleId="";
        // 恢复
        et_comment_really.setHint("我也说一句:");
    }

    private void deleteBabyDynamic(ViewHolder vh, BabyStateInfo item) {
        // Attached on every bind of an own post. The confirm button posts a
        // DeleteBabyDynamicEvent, which the background handler below processes.
        vh.setOnClickListener(R.id.time_or_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_delete_baby_dynamic);
                Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
                Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
                // 取消按钮
                btn_cancle.setOnClickListener(v1 -> dialog.dismiss());
                // 确定按钮
                btn_positive.setOnClickListener(v11 -> {
                    // 从LeanCloud服务器删除动态
                    deleteBabyDanymicByLeanCloudServer();
                    dialog.dismiss();
                });
            }

            // 用joybaby服务器删除
            private void deleteBabyDanymicByJoybabyServer() {
                // This token is read from SPUtil under "token", not through TokenUtil. If it is
                // empty, local data is cleared and the login screen opens.
                String token = SPUtil.getInstance(ctx).get("token", "");
                if (TextUtils.isEmpty(token)) {
                    T.showShort(ctx, "未获取到认真信息，请重新登录");
                    clearLocalInfo();
                    Intent intent = new Intent();
                    // NEW_TASK together with CLEAR_TASK starts login in a fresh task and removes
                    // the existing back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
                } else {
                    if (TextUtils.isEmpty(item.getArticleID())) {
                        T.showShort(ctx, "服务器异常，未获取到帖子ID");
                    } else {
                        EventBus.getDefault().post(new DeleteBabyDynamicEvent(token, item.getArticleID()));
                    }
                }
            }

            // 用LeadCloud服务器删除
            private void deleteBabyDanymicByLeanCloudServer() {
                // The same token and article-ID checks as the method above, ending in the same
                // DeleteBabyDynamicEvent.
                String token = SPUtil.getInstance(ctx).get("token", "");
                if (TextUtils.isEmpty(token)) {
                    T.showShort(ctx, "未获取到认真信息，请重新登录");
                    clearLocalInfo();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
                } else {
                    if (TextUtils.isEmpty(item.getArticleID())) {
                        T.showShort(ctx, "服务器异常，未获取到帖子ID");
                    } else {
                        // An article ID is required, because the background handler matches rows
                        // by it.
                        EventBus.getDefault().post(new DeleteBabyDynamicEvent(token, item.getArticleID()));
                    }
                }
            }
        });
    }

    /**
     * Ends both indicators and marks the list as having no more data; it is posted after an empty
     * result or a network failure.
     */
    public void onEventMainThread(StopRefreshListViewEvent event) {
        lv_campus_dynamic.onPullDownRefreshComplete();
        lv_campus_dynamic.onPullUpRefreshComplete();
        lv_campus_dynamic.setHasMoreData(false);
    }

    /**
     * The delete call runs off the UI thread. Only the first match, scanning from the end, is
     * removed. The removal and the adapter refresh are posted to the main thread, because the list
     * backs the adapter and views may only be touched there.
     */
    public void onEventBackgroundThread(DeleteBabyDynamicEvent event) {
        // Runs off the main thread like the fetch handler; a null event is reported as a parameter
        // error.
        if (event == null) {
            // 参数为空
            EventBus.getDefault().post(new ShortMsgEvent("参数错误"));
        } else {
            if (gardenEngine == null) {
                gardenEngine = BeanFactory.getImpl(GardenEngine.class);
            }
            try {
                boolean deleteBabyDynamicResult = false;
                if (gardenEngine != null) {
                    deleteBabyDynamicResult = gardenEngine.deleteBabyDynamic(event);
                }
                // On a false result, only a failure message is posted and the list is left
                // unchanged.
                if (deleteBabyDynamicResult) {
                    // 删除成功,遍历List
                    for (int j = GlobalParams.babyStateList.size() - 1; j >= 0; j--) {
                        BabyStateInfo babyStateInfo = GlobalParams.babyStateList.get(j);
                        // 删除该item
                        if (babyStateInfo != null && !TextUtils.isEmpty(babyStateInfo.getArticleID())
                                && babyStateInfo.getArticleID().equals(event.getArticleID())) {
                            // The shared list backs the adapter, so the row is removed on the main
                            // thread, and the list view refreshed there.
                            handler.post(() -> {
                                GlobalParams.babyStateList.remove(babyStateInfo);
                                // 刷新listview
                                EventBus.getDefault().post(new RefreshListViewEvent());
                            });
                            // The scan stops after scheduling the first match from the end.
                            break;
                        }
                    }
                    // The success message is posted whenever the server reports success, even if
                    // no matching row was found locally.
                    EventBus.getDefault().post(new ShortMsgEvent("删除成功"));
                } else {
                    EventBus.getDefault().post(new ShortMsgEvent("删除失败"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(RefreshListViewEvent event) {
        // Posted after a row is removed; points the adapter at the shared list again and redraws.
        babyStateAdapter.setList(GlobalParams.babyStateList);
        babyStateAdapter.notifyDataSetChanged();
    }
}
