/*
 * Shows, for one class and one article, which students have a Receipt record and which do not, in
 * a list with sticky headers that split the two groups. onCreate reads the articleId, classId and
 * className extras and sets up the top bar. Only when both ids are present does it post
 * GetReceiptDetailEvent. The background handler resets the tallies and calls getStudent, which
 * queries the class's Baby records and, for each one, looks up a matching Receipt, builds
 * StudentInfo2 entries and counts both statuses. It then hands a sorted list to the inner adapter
 * on the main thread, and the adapter's header text reads the same tallies.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.clasz.StudentInfo2;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetReceiptDetailEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ReceiptDetailActivity extends MSwipeBackActivity {

    @InjectView(R.id.lv_receipt_detail)
    StickyListHeadersListView lv_receipt_detail;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    /**
     * Per-status tallies written by getStudent on a background thread and read by the adapter's
     * header text; they are reset before each load so a repeated event does not add to old counts.
     */
    private int unReceivedCount = 0;
    private int receivedCount = 0;

    private String articleId;
    private String classId;
    private String className;

    StickyMyClassDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_detail);
        ButterKnife.inject(this);
        Intent fromIntent = getIntent();
        articleId = fromIntent.getStringExtra("articleId");
        classId = fromIntent.getStringExtra("classId");
        className = fromIntent.getStringExtra("className");
        initUI();
        // Loading starts only when both ids arrived; otherwise the list stays empty and no
        // progress dialog opens.
        if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(classId)) {
            EventBus.getDefault().post(new GetReceiptDetailEvent());
        }
    }

    /**
     * EventBus runs methods named onEventBackgroundThread off the main thread, so the blocking
     * find and getFirst calls in getStudent do not freeze the UI.
     */
    public void onEventBackgroundThread(GetReceiptDetailEvent event) {
        unReceivedCount = 0;
        receivedCount = 0;
        try {
            getStudent();
        } catch (AVException e) {
            e.printStackTrace();
            // A failed query never reaches the adapter step, so the dialog opened in getStudent is
            // closed here instead.
            PromptManager.closeProgressDialog();
        }
    }

    private void getStudent() throws AVException {
        // This method runs on a background thread, so UI work such as the progress dialog is
        // posted to the handler.
        handler.post(()->PromptManager.showProgressDialog2(ctx, ""));
        List<StudentInfo2> resultList = new ArrayList<StudentInfo2>();
        // A single Receipt query object is reused for every student; each loop pass sets the same
        // three keys again before calling getFirst.
        AVQuery<AVObject> recQuery = new AVQuery<>("Receipt");
        AVQuery<AVObject> stuQuery = new AVQuery<>("Baby");
        stuQuery.whereEqualTo("joyclassId", classId);
        List<AVObject> stuList = stuQuery.find();
        if (stuList != null && !stuList.isEmpty()) {
            for (AVObject stu : stuList) {
                StudentInfo2 studentInfo = new StudentInfo2();
                AVFile img = (AVFile) stu.get("img");
                // Students with no image, or an image with an empty URL, get no image URL, which
                // the adapter turns into the default portrait.
                if (img != null && !TextUtils.isEmpty(img.getUrl())) {
                    studentInfo.setImageUrl(img.getUrl());
                }
                studentInfo.setName(stu.getString("name"));
                studentInfo.setObjectId(stu.getObjectId());
                studentInfo.setPhone(stu.getString("mobilePhoneNumber"));
                recQuery.whereEqualTo("babyId", stu.getObjectId());
                recQuery.whereEqualTo("joyClassId", classId);
                recQuery.whereEqualTo("articleId", articleId);
                // Any Receipt matching this student, class and article marks the student as
                // received; a null result marks them as not received.
                AVObject recObj = recQuery.getFirst();
                if (recObj != null) {
                    studentInfo.setisReceive(true);
                } else {
                    studentInfo.setisReceive(false);
                }

                if (studentInfo.isReceive())
                    receivedCount++;
                else unReceivedCount++;

                resultList.add(studentInfo);
            }
        }

        // StickyListHeaders starts a new header wherever getHeaderId changes between neighbouring
        // rows, so this ordering decides how received and not-received rows are grouped.
        Collections.sort(resultList);
        mAdapter = new StickyMyClassDetailAdapter(ctx, resultList);
        // Attaching the adapter and closing the dialog happen together on the main thread after
        // the loop ends, so the headers read the final tallies.
        handler.post(()-> {
            lv_receipt_detail.setAdapter(mAdapter);
            PromptManager.closeProgressDialog();
        });
    }

    private void initUI() {
        topBarView.setCenterText("班级收条详情");
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    /**
     * Feeds the sticky list one row per student; the header id is 1 for received and 0 for not
     * received, which splits the rows into two header groups.
     */
    class StickyMyClassDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private final LayoutInflater inflater;
        final List<StudentInfo2> mBabyInfos;

        public StickyMyClassDetailAdapter(Context context, List<StudentInfo2> mBabyInfos) {
            inflater = LayoutInflater.from(context);
            this.mBabyInfos = mBabyInfos;
        }

        @Override
        public int getCount() {
            return mBabyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mBabyInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // View recycling: a new row inflates the layout once and caches its three views in the
            // tag, and a recycled row reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_lv_receipt_detail, parent, false);
                holder.iv_baby_portrait = (CircularImageView) convertView.findViewById(R.id.iv_baby_portrait);
                holder.tv_baby_name = (TextView) convertView.findViewById(R.id.tv_baby_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(mBabyInfos.get(position).getImageUrl())) {
                // The listener puts the default portrait in place when loading starts and when it
                // fails, so a recycled row does not keep the previous student's photo while the
                // new one loads.
                ImageLoader.getInstance().displayImage(mBabyInfos.get(position).getImageUrl(), holder.iv_baby_portrait, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                holder.iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
            }

            holder.tv_baby_name.setText(mBabyInfos.get(position).getName());
            // An empty or missing phone number shows a fixed placeholder text instead.
            holder.tv_phone.setText(TextUtils.isEmpty(mBabyInfos.get(position).getPhone()) ? "无电话号码" : mBabyInfos.get(position).getPhone());

            return convertView;
        }


        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_header_my_class_detail, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text_head);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The header text depends only on the row's status; for example, with 3 received and 5
            // not received, a received row's header reads 已收到 (3人).
            String headerText = mBabyInfos.get(position).isReceive()?"已收到 ("+receivedCount+"人)":"未收到 ("+unReceivedCount+"人)";
            if (holder.text != null)
                holder.text.setText(headerText);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return mBabyInfos.get(position).isReceive() ? 1 : 0;
        }

        class ViewHolder {
            CircularImageView iv_baby_portrait;
            TextView tv_baby_name;
            TextView tv_phone;
        }

        class HeaderViewHolder {
            TextView text;
        }
    }
}
