/*
 * Shows the homework entries written by the teacher in GlobalParam.mTeacherInfo, and lets the
 * teacher publish, open, edit or delete them. A pull-down refresh runs getPublishedHomeworkList on
 * a worker thread. It queries the "Homework" class and turns each result into a HomeworkInfo
 * holding thumbnail and full image URLs. It then posts the refill of the shared
 * GlobalParams.homeworkInfoList and the adapter update to the main thread. The publish, edit and
 * detail screens are started for a result, and a RESULT_OK from them can start another refresh; a
 * delete removes the server object and then the local row.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.CommonUtil;
import com.torrevan.joycampus.teacher.utils.TokenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 老师--我--家园--作业
 */

@EActivity(R.layout.activity_baby_state)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class HomeworkActivity extends MSwipeBackActivity {

    // Pull-to-refresh wrapper. listView below is its inner ListView, taken from it in onStart.
    @ViewById
    PullToRefreshListView lv_campus_dynamic;
    private ListView listView;
    // Stays null until the first load reaches setAdapter, which creates it once.
    private UniversalAdapter adapter = null;

    @ViewById
    TopBarView topBarView;

    // Runs each time the screen becomes visible, so it rebinds the listeners and starts a fresh
    // load on every return to this screen.
    @Override
    protected void onStart() {
        super.onStart();
        topBarView.getCenterTV().setText("作业");
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                //发布作业
                Intent intent = new Intent(mActivity, HomeworkPublishActivity_.class);
                // REQUEST_GO_TO_PUBLISH is shared by publish and edit, and both lead to a reload in
                // onActivityResult.
                startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
            }
        });
        listView = lv_campus_dynamic.getRefreshableView();
        listView.setDivider(ContextCompat.getDrawable(getBaseContext(),R.drawable.line_transparent));
        // The divider drawable is transparent, so the 10dp height, converted to pixels for this
        // screen's density, only adds a gap between rows.
        listView.setDividerHeight(DensityUtil.dp2px(this,10));
        lv_campus_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPublishedHomeworkList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Starts a pull-down refresh from code, which reaches getPublishedHomeworkList through the
        // listener set just above; the listener must be attached before this call.
        lv_campus_dynamic.doPullRefreshing(true, 200);
        // The empty view shows when the adapter has no rows, and its button opens the same publish
        // screen with the same request code as the top bar.
        CommonUtil.setEmptyView(this, listView, R.drawable.icon_empty_homework, "还没有任何作业", true, "发布作业", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布作业
                Intent intent = new Intent(mActivity, HomeworkPublishActivity_.class);
                startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeworkInfo homeworkInfo = (HomeworkInfo) parent.getItemAtPosition(position);
                //进入作业详情界面
                Intent i = new Intent(mActivity, HomeworkDetailActivity_.class);
                // putExtra only accepts an object that is Serializable or Parcelable, so
                // HomeworkInfo must stay one of these for this call to compile.
                i.putExtra("selectItem", homeworkInfo);
                // 203 marks the detail screen; onActivityResult reloads for it only when the
                // returned intent carries shouldRefreshNotifyList set to true.
                startActivityForResult(i, 203);
            }
        });
    }

    // AndroidAnnotations runs this on a background thread, so the blocking find() is allowed here
    // and every view change goes through handler.post.
    @Background
    void getPublishedHomeworkList() {
        // Offline, both refresh indicators are stopped and the list already on screen is left
        // unchanged.
        if (!NetUtil.checkNetWork(mActivity)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    T.showShort(ctx, "请检查您的网络");
                    lv_campus_dynamic.onPullDownRefreshComplete();
                    lv_campus_dynamic.onPullUpRefreshComplete();
                }
            });
        } else {
            AVQuery<AVObject> hQuery = new AVQuery<>("Homework");
            // Only entries whose authorId equals the teacher's role id are fetched, at most the
            // 100 most recently updated, so older entries never appear.
            hQuery.whereEqualTo("authorId", GlobalParam.mTeacherInfo.getRoleId());
            // include makes the referenced files come back with each row, so getUrl and
            // getThumbnailUrl below have the file data.
            hQuery.include("imglist");
            hQuery.setLimit(100);
            hQuery.orderByDescending("updatedAt");
            try {
                List<AVObject> list = hQuery.find(); //所有的作业列表，包含班级
                // The rows are built in a list of their own and swapped into the adapter's list on
                // the main thread, only after find() returns: if the query fails, the previous list
                // stays on screen and the refresh indicator is still stopped below.
                final List<HomeworkInfo> homeworkList = new ArrayList<>();
                for (AVObject avObject : list) {
                    HomeworkInfo homeworkInfo = new HomeworkInfo();
                    homeworkInfo.setHomeworkId(avObject.getObjectId()); //作业 与 AVFile关联时，使用的 作业id
                    homeworkInfo.setTitle(avObject.getString("title")); //标题
                    homeworkInfo.setDetail(avObject.getString("detail")); //作业内容
                    homeworkInfo.setTeacherId(avObject.getString("authorId"));
                    homeworkInfo.setStatus(avObject.getInt("status")); //作业状态
                    homeworkInfo.setClassIdList(avObject.<String>getList("joyclassId")); //作业对应的 班级Id 列表
                    // The shown time is updatedAt, so an edited entry moves to the top and shows
                    // its edit time.
                    homeworkInfo.setTime(avObject.getUpdatedAt().getTime());//发作业时间
                    //图片列表 get imglist
                    List<AVFile> imglist = avObject.getList("imglist");
                    //将图片列表 加入到 HomeworkInfo 中
                    List<ImageBean> ibList = new ArrayList<>();
                    if (imglist != null && !imglist.isEmpty()) {
                        for (AVFile imgFile : imglist) {
                            // Null entries are skipped: an imglist of three files with one null
                            // yields two ImageBeans.
                            if (imgFile != null) {
                                ImageBean ib = new ImageBean();
                                // Thumbnail URL for a 342x200 image at quality 70 in png format,
                                // with scaleToFit set to false.
                                ib.setThum(imgFile.getThumbnailUrl(false, 342, 200, 70, "png"));
                                ib.setImg(imgFile.getUrl());
                                ibList.add(ib);
                            }
                        }
                    }
                    homeworkInfo.setImgurl(ibList);
                    homeworkList.add(homeworkInfo);
                }
                // The shared list is refilled on the main thread because the adapter reads that
                // same list while drawing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalParams.homeworkInfoList.clear();
                        GlobalParams.homeworkInfoList.addAll(homeworkList);
                    }
                });
            } catch (AVException e) {
                // A failed query is only logged; the user gets no message and the old rows stay.
                e.printStackTrace();
            }
            //GlobalParams.homeworkInfoList --> setAdapter
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setAdapter();
                    lv_campus_dynamic.onPullDownRefreshComplete();
                }
            });
        }
    }

    // The adapter wraps the shared list itself, which is cleared and refilled rather than
    // replaced, so after the first call a notify is enough to show new data.
    private void setAdapter() {
        if (adapter == null) {
            adapter = new UniversalAdapter<HomeworkInfo>(this, GlobalParams.homeworkInfoList, R.layout.item_lv_homework) {

                @Override
                public void convert(ViewHolder vh, final HomeworkInfo item, int position) {
                    vh.setText(R.id.detail, item.getDetail());
                    //图片url
                    List<ImageBean> imgurl = item.getImgurl();
                    // Caps the title at 11 characters when a thumbnail takes room and 16 without
                    // one: a 14-character title shows its first 11 characters next to an image, or
                    // all 14 without one.
                    int maxLength = 11;
                    if (imgurl != null && imgurl.size() > 0 && !TextUtils.isEmpty(imgurl.get(0).getThum())) {
                        vh.setVisible(R.id.title_img);
                        ImageLoader.getInstance().displayImage(imgurl.get(0).getThum(), vh.getView(R.id.title_img));
                    }else {
                        // Rows are recycled, so hiding the image here keeps a row from showing the
                        // previous item's picture.
                        vh.setHideGone(R.id.title_img);
                        maxLength = 16;
                    }
                    TextView title = vh.getView(R.id.title);
                    InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
                    // The filter is set on every bind because a recycled row may carry the other
                    // length.
                    title.setFilters(filters);
                    title.setText(item.getTitle());
                    // The author shown is always the current teacher's nickname, matching the
                    // authorId filter in the query.
                    vh.setText(R.id.date,"来自:"+GlobalParam.mTeacherInfo.getNickname()+" "+ TimeUtil.formatFromPattern("yyyy-MM-dd HH:mm",item.getTime()));
                    // Click listeners are rebound on each bind so a recycled row acts on its
                    // current item.
                    vh.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDelHomeworkDialog(item);
                        }
                    });
                    vh.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进入编辑作业界面，并携带要编辑作业对象信息
                            Intent intent = new Intent(mActivity, HomeworkPublishActivity_.class);
                            // 202 tells the publish screen to edit the passed entry rather than
                            // create a new one; the request code is the same as for publish.
                            intent.putExtra("whereComeFrom", 202);
                            intent.putExtra("selected_homework",item);
                            startActivityForResult(intent, ConstantValue.REQUEST_GO_TO_PUBLISH);
                        }
                    });
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_GO_TO_PUBLISH: { //发布作业和编辑作业返回都是这个
                    lv_campus_dynamic.doPullRefreshing(true, 500);
                    break;
                }
                case 203: {
                    // The detail screen decides through this flag whether a reload is needed;
                    // without the flag it defaults to false.
                    boolean shouldRefreshNotifyList = data.getBooleanExtra("shouldRefreshNotifyList", false); //是否刷新
                    if (shouldRefreshNotifyList) {
                        lv_campus_dynamic.doPullRefreshing(true, 500);
                    }
                    break;
                }
            }
        }
    }

    final void showDelHomeworkDialog(final HomeworkInfo homeworkInfo) {
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        // The custom layout is set after show(), which is when the dialog window has been created.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_delete_baby_dynamic);
        TextView tv_desc = (TextView) window.findViewById(R.id.tv_desc);
        tv_desc.setText("确定删除这次作业吗？");
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次 get token
                String token = TokenUtil.getToken(ctx);
                if (TextUtils.isEmpty(token)) {
                    T.showShort(ctx, "未获取到认证信息，请重新登录");
                    clearLocalInfo();
                    Intent intent = new Intent();
                    // CLEAR_TASK with NEW_TASK leaves the login screen as the only activity in a
                    // new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    Jump.toActivityFinish(mActivity,intent, LoginActivity_.class);
                } else {
                    // Without an id the entry cannot be looked up on the server, so no request is
                    // sent.
                    if (TextUtils.isEmpty(homeworkInfo.getHomeworkId())){
                        T.showShort(ctx, "服务器异常，未获取到帖子ID");
                    }else {
                        delHomework(homeworkInfo);
                    }
                }
                // The dialog is dismissed in every branch, including after the jump to login.
                mDialog.dismiss();
            }
        });
    }

    /**
     * 根据作业Id，删除该作业
     */
    private void delHomework(final HomeworkInfo homeworkInfo) {
        //根据作业Id，删除作业对象
        AVQuery<AVObject> hQuery = new AVQuery<>("Homework");
        // Deletion takes two asynchronous steps: fetch the object by id, then delete it; the row
        // is removed locally only after one of them completes.
        hQuery.getInBackground(homeworkInfo.getHomeworkId(), new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (avObject != null) {
                    avObject.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            // If the delete fails, nothing is shown and the row stays in the list.
                            if (e == null) {
                                //删除对象后，删除当前adapter中放的这个对象
                                T.showShort(mActivity, "删除成功");
                                //删除成功--->刷新数据
                                GlobalParams.homeworkInfoList.remove(homeworkInfo);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    //在内存存在时，获取不到，大概只能是服务端没有。清除掉本地的
                    GlobalParams.homeworkInfoList.remove(homeworkInfo);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

}
