/*
 * Lists each relevant class with its receipt count against its head count, for a notice passed in
 * as the "article" extra. onCreate binds the views, reads the article and posts a BaseEmptyEvent.
 * EventBus hands that event to onEventBackgroundThread on a background thread, where
 * getAndFillData runs one blocking count query per class and then posts the finished adapter
 * through handler. Tapping a row opens ReceiptDetailActivity for that article and class.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.ClassInfoExtra;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.BaseEmptyEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看回执班级
 * 记录发通知之后，每个班级的回执数量和班级人数
 */
public class ReceiptClassActivity extends MSwipeBackActivity {

    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.lv_receipt_class)
    ListView lv_receipt_class;

    /**
     * Set only in onCreate; when the extra is missing, no event is posted and the list stays
     * empty.
     */
    private GartenNotifyInfo article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_class);
        ButterKnife.inject(this);

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        article = getIntent().getParcelableExtra("article");
        if(article!=null){
            // The event carries no data; it only moves the loading off the main thread, where
            // getAndFillData is called with the article field.
            EventBus.getDefault().post(new BaseEmptyEvent());
        }

        // The row item is the ClassInfoExtra built in getAndFillData, which supplies the class ID
        // and name sent along with the article ID.
        lv_receipt_class.setOnItemClickListener((parent, view, position, id) -> {
            ClassInfoExtra cie = (ClassInfoExtra) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("articleId",article.getArticleID());
            intent.putExtra("classId",cie.getClassID());
            intent.putExtra("className",cie.getClassName());

            Jump.toActivity(mActivity,intent, ReceiptDetailActivity.class);
        });

    }

    /**
     * A failed count query stops the whole load and is only printed, so the list is left without
     * an adapter.
     */
    public void onEventBackgroundThread(BaseEmptyEvent event){
        try{
            getAndFillData(article);
        }catch (AVException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取并填充数据
     * @param article
     */
    private void getAndFillData(GartenNotifyInfo article) throws AVException {

        // One query object is reused, with articleId and the current classId set before each
        // count() call; count() blocks, which is why this runs from the background event handler.
        AVQuery<AVObject> recQuery = new AVQuery<>("Receipt");

        List<ClassInfoExtra> resultList = new ArrayList<>();
        ArrayList<ClassInfo> myClassList = GlobalParam.mTeacherInfo.getClassList();
        List<String> classIdList = article.getClassIdList();

        // With a target list, only the teacher's classes whose IDs appear in it are shown, in the
        // list's order. IDs the teacher doesn't hold are skipped, and a repeated ID gives a
        // repeated row.
        if(classIdList!=null&&!classIdList.isEmpty()){//判断要看的通知是不是指定的
            for (String classId:classIdList) {
                for(ClassInfo info : myClassList){
                    if(classId.equals(info.getClassID())){
                        ClassInfoExtra cie = new ClassInfoExtra();
                        cie.setClassID(info.getClassID());
                        cie.setClassName(info.getClassName());
                        cie.setCount(info.getCount());
                        //查询回执表的该班级有效回执数量
                        recQuery.whereEqualTo("articleId",article.getArticleID());
                        recQuery.whereEqualTo("joyClassId",classId);
                        cie.setNum(recQuery.count());

                        resultList.add(cie);
                    }
                }
            }
        }else {//如果不是指定的班级
            // An untargeted notice shows every class of the current teacher.
            for(ClassInfo info : myClassList){
                ClassInfoExtra cie = new ClassInfoExtra();
                cie.setClassID(info.getClassID());
                cie.setClassName(info.getClassName());
                cie.setCount(info.getCount());
                //查询回执表的该班级的有效回执数量
                recQuery.whereEqualTo("articleId",article.getArticleID());
                recQuery.whereEqualTo("joyClassId",info.getClassID());
                cie.setNum(recQuery.count());

                resultList.add(cie);
            }
        }


        UniversalAdapter<ClassInfoExtra> mAdapter = new UniversalAdapter<ClassInfoExtra>(ctx, resultList, R.layout.item_lv_my_class){
            @Override
            public void convert(ViewHolder vh, ClassInfoExtra item, int position) {
                vh.setText(R.id.tv_class_name, item.getClassName());
                // Shows receipts over head count; for example, 12 receipts in a class of 30 gives
                // "(12/30)人".
                vh.setText(R.id.tv_class_num_of_people, "(" + item.getNum() + "/" + item.getCount() + ")人");
            }
        };

        // The ListView is changed only inside the posted task, not on this background thread.
        handler.post(()->{
            lv_receipt_class.setAdapter(mAdapter);
        });
    }

}
