/*
 * Shows a swipeable, zoomable viewer over a list of image URLs or local paths passed in the
 * intent, with a position title such as "2/5". Optional buttons delete the current image or save
 * it to the device gallery on a shared thread pool. Deleting edits imgUrlList directly and
 * rebuilds every page. Leaving by the top-bar left button or the back key returns the remaining
 * entries as the "all_path" string array, so the caller learns which images are left.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.common.util.GetLocalImgUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MGeneralActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class BigImgViewerActivity extends MGeneralActivity {

    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Replaced by the intent's list in onCreate. The adapter, the listeners and the download task
     * read this field when they run, so they see the intent's list.
     */
    private List<String> imgUrlList = new ArrayList<String>();
    private TextView tv_title_desc;
    @InjectView(R.id.btn_img_download)
    Button downloadImgBtn;
    @InjectView(R.id.topBarView)
    TopBarView topbarView;

    /**
     * Copies the remaining entries into an array because the result extra is a String[]. A null or
     * empty list gives an empty array, so the extra is set in both cases.
     */
    private void goBack(List<String> leaveImageList) {
        Intent data = new Intent();
        if (null != leaveImageList && leaveImageList.size() > 0) {
            String[] leaveImagesUri = new String[leaveImageList.size()];
            for (int i = 0; i < leaveImageList.size(); i++) {
                leaveImagesUri[i] = String.valueOf(leaveImageList.get(i));
            }
            data.putExtra("all_path", leaveImagesUri);
        } else {
            data.putExtra("all_path", new String[]{});
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.btn_img_download)
    public void onClickDownload() {
        // Runs off the main thread because the download and the gallery insert do I/O.
        GlobalParams.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The page is read once, so the same index serves both the download and the file
                // name.
                int item = mViewPager.getCurrentItem();
                Bitmap bitmap = null;
                try {
                    byte[] imgByte = HttpUtil.download(imgUrlList.get(item));
                    // A null download gives length 0, so no array is read and bitmap stays null.
                    bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte != null ? imgByte.length : 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The gallery entry's title is the last URL segment, e.g. a/b/pic.jpg gives
                // pic.jpg.
                String[] segments = imgUrlList.get(item).split("/");
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, segments[segments.length - 1], "");
                // insertImage returns null when the entry could not be created, and that choice
                // decides which message is shown.
                if (url != null) {
                    // Scanning the public DCIM folder asks the media scanner to pick up the new
                    // file.
                    String[] scanPaths = {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()};
                    MediaScannerConnection.scanFile(mActivity, scanPaths, null, null);
                    // A pool thread has no Looper, so the message is shown from the main thread.
                    runOnUiThread(() -> T.show(mActivity, "图片保存成功", Toast.LENGTH_SHORT));
                } else {
                    runOnUiThread(() -> T.show(mActivity, "图片保存失败", Toast.LENGTH_SHORT));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Injection must run after setContentView, since it looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        tv_title_desc = topbarView.getCenterTV();
        Button delBtn = topbarView.getRightBtn();
        // The listener is set before imgUrlList is read from the intent. This works because the
        // callbacks read the field only when clicked.
        topbarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                goBack(imgUrlList);
            }

            @Override
            public void rightClick() {
                // Removes the shown entry, then notifies the adapter, which rebuilds every page
                // because getItemPosition returns POSITION_NONE. Example: at 2/3, a delete leaves
                // two images and the title reads the current index plus one over 2.
                imgUrlList.remove(mViewPager.getCurrentItem());
                // Deleting the last image closes the viewer with an empty result.
                if (imgUrlList.size() <= 0) {
                    goBack(imgUrlList);
                } else {
                    mViewPager.getAdapter().notifyDataSetChanged();
                    tv_title_desc.setText(mViewPager.getCurrentItem() + 1 + "/" + imgUrlList.size());
                }
            }
        });
        Intent intent = getIntent();
        imgUrlList = intent.getStringArrayListExtra("imgUrl");
        int currentItem = intent.getIntExtra("currentIndex", 0);
        // The delete button stays hidden unless requested, while the download button below shows
        // unless turned off.
        boolean showDel = intent.getBooleanExtra("showDel", false);
        if (showDel) {
            delBtn.setVisibility(View.VISIBLE);
        } else {
            delBtn.setVisibility(View.GONE);
        }

        boolean showDownload = intent.getBooleanExtra("showDownload", true);
        if (showDownload) {
            downloadImgBtn.setVisibility(View.VISIBLE);
        } else {
            downloadImgBtn.setVisibility(View.GONE);
        }

        // Titles are one-based, e.g. currentIndex 0 with five URLs gives "1/5".
        tv_title_desc.setText(currentItem + 1 + "/" + imgUrlList.size());
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setCurrentItem(currentItem);
        // The title is refreshed on each scroll-state change, using the pager's current item at
        // that moment.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tv_title_desc.setText(mViewPager.getCurrentItem() + 1 + "/" + imgUrlList.size());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the remaining list through goBack instead of the default handling. Other
        // keys go to the superclass.
        boolean retValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack(imgUrlList);
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }

    private class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgUrlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page is a new PhotoView that shows a loading placeholder until its image
            // arrives.
            final PhotoView photoView = new PhotoView(container.getContext());
            photoView.setId(position);

            photoView.setImageResource(R.drawable.img_loading_normal);
            final String path = imgUrlList.get(position);
            if (imgUrlList == null || imgUrlList.isEmpty() || imgUrlList.size() <= position || imgUrlList.get(position) == null || !(imgUrlList.get(position).startsWith("http://") || imgUrlList.get(position).startsWith("https://"))) {
                new AsyncTask<String, Integer, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... params) {
                        return GetLocalImgUtil.getSmallBitmap(BigImgViewerActivity.this, path);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // onPostExecute runs on the main thread, so the view and the toast can be
                        // touched here. A null bitmap shows the failure image.
                        if (null != bitmap) {
                            photoView.setImageBitmap(bitmap);
                        } else {
                            photoView.setImageResource(R.drawable.img_load_fail_normal);
                            T.showShort(ctx, "图片加载失败");
                        }
                    }
                }.execute("");
            } else {
                ImageLoader.getInstance().displayImage(path, photoView);
            }
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed as the pager drops them, matching the addView in instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard every page on notifyDataSetChanged, so a
            // deleted entry's page is not left on screen.
            return POSITION_NONE;
        }
    }
}
