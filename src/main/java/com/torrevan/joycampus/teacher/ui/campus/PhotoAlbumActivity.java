/*
 * Photo album screen that so far has only a top bar: the left button closes it and the right
 * button shows a short toast.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

/**
 * 相册界面
 */
public class PhotoAlbumActivity extends MSwipeBackActivity {
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, and ButterKnife.inject
        // must come after setContentView so that topBarView can be found in the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        ButterKnife.inject(this);

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                T.showShort(ctx, "新增");
            }
        });
    }
}
