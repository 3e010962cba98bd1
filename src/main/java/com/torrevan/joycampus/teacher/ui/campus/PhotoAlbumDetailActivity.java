/*
 * Loads one class album's photos from the "Photo" records into a grid with a sticky header per
 * upload day, and lets the teacher upload, edit the album, and batch-delete or batch-download
 * photos. onStart and RefreshAlbumPhotoEvent both call fetchMyPhoto on a background thread, which
 * queries by school, album and class, builds Photo objects, assigns day header ids, sorts by day
 * and hands the list to setAdapter on the UI thread. The top bar's right button moves between the
 * normal view, a manage panel and a batch panel. The adapter reports selections back through
 * choosePhoto, and both batch jobs read its selection map, whose integer keys are positions in
 * mPhotoes.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.bean.clazz.Photo;
import com.torrevan.joycampus.common.event.RefreshAlbumPhotoEvent;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.adapter.StickyGridPhotoAdapter;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;
import com.torrevan.joycampus.teacher.utils.TeacherInfoUtil;
import com.torrevan.joycampus.teacher.view.custom.stickygridheaders.StickyGridHeadersGridView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_photo_album_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PhotoAlbumDetailActivity extends MSwipeBackActivity implements
		StickyGridPhotoAdapter.ToastPromptListener {

	@Extra
	String classId;
	@Extra
	String albumId;
	@Extra
	String albumName;
	@Extra
	String albumDesc;

	/**
	 * When true, switchToManagerView hides the edit-album entry.
	 */
	@Extra
	boolean isDefaultAlbum = false;

	/**
	 * Reduces a timestamp to its calendar day. The same string is the header grouping key in
	 * generateHeaderId and the sort key in fetchMyPhoto, so photos from one day share one header.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@ViewById
	TopBarView topBarView;
	@ViewById
	StickyGridHeadersGridView gridView_photo_album;
	@ViewById
	LinearLayout ll_no_photo;
	@ViewById
	Button btn_uploading_photo, btn_uploading_photo2;
	/**
	 * The list instance the adapter was built with. setAdapter refills it in place, and its
	 * indexes are the keys of the adapter's selection map used by the batch jobs.
	 */
	ArrayList<Photo> mPhotoes = new ArrayList<Photo>();

	@ViewById
	RelativeLayout rl_manager_photo, rl_batch_manager_photo;
	@ViewById
	TextView tv_edit_album;

	/**
	 * Paths returned by the picker, added to on each result; its size is sent as currentImageCount
	 * on the next pick.
	 */
	ArrayList<CustomGallery> mImageList;

	StickyGridPhotoAdapter mAdapter;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so changes made in the upload or edit screens are
		// reloaded.
		fetchMyPhoto(classId, albumId);
	}

	@Background
	void fetchMyPhoto(@NonNull String classId, @NonNull String albumId) {
		// Each load fills its own list here; setAdapter hands it to the grid's list on the UI
		// thread, so the list the adapter reads is never changed off it.
		ArrayList<Photo> photoes = new ArrayList<Photo>();

		AVQuery<AVObject> query = new AVQuery<AVObject>("Photo");

		// The cached teacher info is reloaded if missing. If that also fails the load ends here
		// and the views are left as they were.
		if (GlobalParam.mTeacherInfo == null) {
			GlobalParam.mTeacherInfo = TeacherInfoUtil
					.getTeacherInfo(mActivity);

			if (GlobalParam.mTeacherInfo == null) {
				return;
			}
		}

		query.whereEqualTo("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
		query.whereEqualTo("albumId", albumId);
		query.whereEqualTo("joyClassId", classId);

		// Newest first from the server. The later sort compares only days, and Collections.sort is
		// stable, so within one day this newest-first order is kept.
		query.orderByDescending("createdAt");

		try {
			List<AVObject> avObjects = query.find();
			if (avObjects != null && avObjects.size() > 0) {
				setNoPhotoViewVisible(View.GONE);

				// 一、组装数据
				assembMyPhotoes(classId, albumId, avObjects, photoes);

				// 二、给按日期排序后的数据进行分组，重新生成一个带headerID的集合
				generateHeaderId(photoes);

				// The arguments are swapped (o2 before o1), so later days sort first. "yyyy-MM-dd"
				// strings compare lexically in date order.
				Collections.sort(photoes, new Comparator<Photo>() {

					@Override
					public int compare(Photo o1, Photo o2) {
						String d1 = sdf.format(o2.getCreatedAt());
						String d2 = sdf.format(o1.getCreatedAt());
						return d1.compareTo(d2);
					}

				});

				// 三、加载Adapter
				setAdapter(photoes);

			} else {
				setNoPhotoViewVisible(View.VISIBLE);
			}

		} catch (AVException e) {
			// A failed query is only printed; the grid and empty view keep their previous state.
			e.printStackTrace();
		}

	}

	/**
	 * 组装Photo数据
	 */
	void assembMyPhotoes(@NonNull String classId, @NonNull String albumId,
			List<AVObject> avObjects, List<Photo> photoes) {
		// Builds one Photo per record in query order. The school id comes from the global teacher
		// info, which fetchMyPhoto has already ensured is non-null.
		for (AVObject photo : avObjects) {
			String objectId = photo.getObjectId();// 相片唯一标识
			String photoDesc = photo.getString("photoDesc");
			AVFile photoImage = photo.getAVFile("photoImage");
			String authorID = photo.getString("authorID");// 相片上传者唯一标识
			Date createdAt = photo.getCreatedAt();// 上传相片时间

			Photo mPhoto = new Photo(objectId, GlobalParam.mTeacherInfo
					.getSchoolId(), classId, albumId, photoImage, photoDesc,
					authorID, createdAt);
			photoes.add(mPhoto);
		}
	}

	@UiThread
	void setNoPhotoViewVisible(int visibility) {
		ll_no_photo.setVisibility(visibility);
		// The header upload button is the inverse of the empty view: shown when the empty view is
		// gone, hidden when it is shown.
		btn_uploading_photo.setVisibility(View.GONE == visibility ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * 加载相应的数据到adapter中
	 */
	@UiThread
	void setAdapter(ArrayList<Photo> photoes) {
		// Refills the shared list instead of replacing it, because the adapter holds this same
		// instance.
		mPhotoes.clear();
		mPhotoes.addAll(photoes);
		if (mAdapter == null) {
			mAdapter = new StickyGridPhotoAdapter(getLayoutInflater(),
					mPhotoes, gridView_photo_album);
			mAdapter.setmToastPromptListener(this);
			// Caps how many photos the adapter lets the user select at once.
			mAdapter.setMaxPhotoNum(20);
			gridView_photo_album.setAdapter(mAdapter);
		} else {
			gridView_photo_album.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查看大图
	 */
	@AfterViews
	void initPhotoItemClick() {
		// The URL list is rebuilt from mPhotoes on every tap, so it reflects the latest load.
		gridView_photo_album.setOnItemClickListener((adapterView, view,
				position, id) -> {
			ArrayList<String> imageList = assembImageUrl();

			Jump.toActivity(
					mActivity,
					new Intent().putStringArrayListExtra("imgUrl", imageList)
							.putExtra("currentIndex", position),
					BigImgViewerActivity.class);
		});
	}

	/**
	 * 制造大图数据
	 */
	private ArrayList<String> assembImageUrl() {
		// Stays null when mPhotoes is empty. Photos without an image file are left out of the
		// list.
		ArrayList<String> list = null;
		// 制造大图数据
		if (mPhotoes != null && mPhotoes.size() > 0) {
			list = new ArrayList<String>();
			for (Photo mPhoto : mPhotoes) {
				if (mPhoto.getPhotoImage() != null) {
					list.add(mPhoto.getPhotoImage().getUrl());
				}
			}
		}
		return list;
	}

	@AfterViews
	void initUI() {
		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

			@Override
			public void leftClick() {
				finishAlbumDetail();
			}

			@Override
			public void rightClick() {
				switchToManagerView();
			}

		});
	}

	/**
	 * 切换展示视图（管理相片和普通相片）
	 */
	void switchToManagerView() {
		Button rightBtn = topBarView.getRightBtn();
		// The state is read from the button text. Any text other than "管理" counts as the manage
		// state, so repeated calls alternate between the two states.
		if (rightBtn.getText().equals("管理")) {
			rightBtn.setText("取消");
			rl_manager_photo.setVisibility(View.VISIBLE);

			ll_no_photo.setEnabled(false);
			btn_uploading_photo.setEnabled(false);
		} else {
			rightBtn.setText("管理");
			rl_manager_photo.setVisibility(View.GONE);
			rl_batch_manager_photo.setVisibility(View.GONE);
			btn_uploading_photo.setVisibility(View.VISIBLE);

			ll_no_photo.setEnabled(true);
			btn_uploading_photo.setEnabled(true);
			if (mAdapter != null) {
				mAdapter.setStatus(false);
			}
		}

		// Every switch clears the selection count, so the batch actions need a fresh selection.
		selectedPhotoCount = 0;
		tv_edit_album.setVisibility(isDefaultAlbum ? View.GONE : View.VISIBLE);
	}

	/**
	 * 按上传日期分组，同一天的相片使用同一个headerId
	 */
	private List<Photo> generateHeaderId(List<Photo> nonHeaderIdList) {
		// Ids are given in the list's current (newest-first) order. Example: photos from days A,
		// A, B get ids 1, 1, 2.
		Map<String, Integer> mHeaderIdMap = new HashMap<String, Integer>();
		int mHeaderId = 1;
		for (Photo photo : nonHeaderIdList) {
			String ymd = sdf.format(photo.getCreatedAt());
			if (!mHeaderIdMap.containsKey(ymd)) {
				photo.setHeaderId(mHeaderId);
				mHeaderIdMap.put(ymd, mHeaderId);
				mHeaderId++;
			} else {
				photo.setHeaderId(mHeaderIdMap.get(ymd));
			}
		}
		return nonHeaderIdList;
	}

	@Click(value = { R.id.btn_uploading_photo, R.id.btn_uploading_photo2 })
	void onClickUploadingPhoto() {
		// Starts the picker with request code 200, which onActivityResult matches.
		Intent intent = new Intent("joycampus.teacher.ACTION_MULTIPLE_PICK");
		intent.putExtra("currentImageCount", null == mImageList ? 0
				: mImageList.size());
		// Each pick is limited to 9 images.
		intent.putExtra("max_photo_num", 9);

		// 给传递相关参数
		intent.putExtra("classId", classId);
		intent.putExtra("albumId", albumId);
		intent.putExtra("albumName", albumName);
		intent.putExtra("from_whitch_activity",
				PhotoAlbumDetailActivity.class.getSimpleName());

		startActivityForResult(intent, 200);
	}

	@Click(value = { R.id.iv_manager_photo, R.id.btn_manager_photo })
	void onClickManagerToSwitchView() {
		switchToManagerView();
	}

	@Click(R.id.tv_edit_album)
	void onClickEditAlbum() {
		PhotoCreateClassAlbumActivity_.intent(ctx).extra("classId", classId)
				.extra("albumId", albumId).extra("albumName", albumName)
				.extra("albumDesc", albumDesc).start();
		// Leaving for the edit screen also toggles the manage state.
		switchToManagerView();
	}

	@Click(R.id.btn_batch_manager_photo)
	void onClickBatchManagerPhoto() {
		rl_batch_manager_photo.setVisibility(View.VISIBLE);
		rl_manager_photo.setVisibility(View.GONE);
		btn_uploading_photo.setVisibility(View.GONE);

		ll_no_photo.setEnabled(false);
		btn_uploading_photo.setEnabled(false);

		// Starts in the disabled colour because nothing is selected yet; choosePhoto recolours it.
		rl_batch_manager_photo.setBackgroundColor(getResources().getColor(
				R.color.btn_enable_false));
		if (mAdapter != null) {
			// Puts the adapter into selection mode.
			mAdapter.setStatus(true);
		}

	}

	@Click(R.id.rl_batch_delete_photo)
	void onClickBatchDeletePhoto() {
		// The count comes from choosePhoto and is reset by switchToManagerView.
		if (selectedPhotoCount > 0) {
			if (mAdapter != null) {
				mAdapter.setStatus(false);
			}

			switchToManagerView();
			topBarView.getRightBtn().setText("管理");
			// The dialog is closed by batchDeletePhoto in both its success and empty paths.
			PromptManager.showProgressDialog2(ctx,
					getString(R.string.batch_delete_photo_prompt, 1));
			batchDeletePhoto();
		} else {
			T.showShort(ctx, "请选择照片");
		}
	}

	@Background
	void batchDeletePhoto() {
		List<AVObject> avObjects = null;

		// Only entries whose value is true are collected. Each key is used as an index into
		// mPhotoes.
		Map<Integer, Boolean> selectPhotoMap = mAdapter.getSelectPhotoMap();
		if (selectPhotoMap != null && selectPhotoMap.size() > 0) {
			avObjects = new ArrayList<AVObject>(selectPhotoMap.size());
			Iterator<Map.Entry<Integer, Boolean>> iterator = selectPhotoMap
					.entrySet().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					Map.Entry<Integer, Boolean> next = iterator.next();
					if (next.getValue() == true) {
						AVQuery<AVObject> query = new AVQuery<AVObject>(
								"Photo");
						try {
							// Each selected photo is fetched from the server separately. A failed
							// fetch is printed and skipped, and the remaining photos are still
							// deleted.
							AVObject avObject = query.get(mPhotoes.get(
									next.getKey()).getObjectId());
							avObjects.add(avObject);
						} catch (AVException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (avObjects != null && avObjects.size() > 0) {
			String deletePrompt = "删除成功";
			try {
				// Deletes all fetched objects in one call. A failure only changes the toast text.
				AVObject.deleteAll(avObjects);
			} catch (AVException e) {
				e.printStackTrace();
				deletePrompt = "删除失败";
			}

			final String prompt = deletePrompt;
			// The dialog and toast work is posted through handler rather than done on this
			// background thread.
			handler.post(() -> {
				PromptManager.closeProgressDialog();
				T.showShort(ctx, prompt);
			});

			// The album is reloaded after the delete attempt, whether it succeeded or failed.
			fetchMyPhoto(classId, albumId);
		} else {
			// With nothing to delete, the progress dialog is still closed so it does not stay
			// open.
			handler.post(() -> PromptManager.closeProgressDialog());
		}

	}

	@Click(R.id.rl_batch_download_photo)
	void onClickBatchDownloadPhoto() {
		if (selectedPhotoCount > 0) {
			if (mAdapter != null) {
				mAdapter.setStatus(false);
			}

			switchToManagerView();
			topBarView.getRightBtn().setText("管理");

			PromptManager.showProgressDialog2(ctx,
					getString(R.string.batch_download_photo_prompt, 1));

			batchDownloadPhoto();
		} else {
			T.showShort(ctx, "请选择照片");
		}

	}

	@Background
	void batchDownloadPhoto() {

		List<String> mUrls = null;

		// Selected photos without an image file yield no URL, so the list may be shorter than the
		// selection.
		Map<Integer, Boolean> selectPhotoMap = mAdapter.getSelectPhotoMap();
		if (selectPhotoMap != null && selectPhotoMap.size() > 0) {
			mUrls = new ArrayList<String>(selectPhotoMap.size());
			Iterator<Map.Entry<Integer, Boolean>> iterator = selectPhotoMap
					.entrySet().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					Map.Entry<Integer, Boolean> next = iterator.next();
					// A photo without an image file has nothing to download.
					if (next.getValue() == true
							&& mPhotoes.get(next.getKey()).getPhotoImage() != null) {
						mUrls.add(mPhotoes.get(next.getKey()).getPhotoImage()
								.getUrl());
					}
				}
			}
		}

		if (mUrls != null && mUrls.size() > 0) {

			// The counter is 1-based for the progress text and converted to a 0-based index.
			// Example: 3 URLs give prompts 1, 2, 3 and indexes 0, 1, 2.
			for (int i = 1; i <= mUrls.size(); i++) {
				batchDownloadPrompt(i);

				int index = i - 1;
				try {
					byte[] imgByte = HttpUtil.download(mUrls.get(index));
					// A null or empty download is skipped without a message.
					if (imgByte != null && imgByte.length > 0) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte,
								0, imgByte.length);

						// 首先保存图片
						String imgPath = MediaStore.Images.Media.insertImage(
								getContentResolver(), bitmap, "", "");

						// A non-empty path means the gallery insert succeeded, and only then is
						// the DCIM directory scanned.
						if (!TextUtils.isEmpty(imgPath)) {
							String[] localPath = { Environment
									.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_DCIM)
									.getPath() };
							MediaScannerConnection.scanFile(mActivity,
									localPath, null, null);
						}
					}
				} catch (IOException e) {
					// An I/O failure skips this photo and the loop continues with the next.
					e.printStackTrace();
				}
			}

			handler.post(() -> {
				PromptManager.closeProgressDialog();
				T.showShort(ctx, "下载成功");
			});

		} else {
			handler.post(() -> PromptManager.closeProgressDialog());
		}

	}

	@UiThread
	void batchDownloadPrompt(int i) {
		// Runs on the UI thread so the background loop can update the dialog text.
		PromptManager.setPD2Text(getString(
				R.string.batch_download_photo_prompt, i));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				if (mImageList == null) {
					mImageList = new ArrayList<CustomGallery>();
				}
				// Paths are appended to any from earlier picks rather than replacing them.
				String[] all_path = data.getStringArrayExtra("all_path");
				for (String string : all_path) {
					CustomGallery item = new CustomGallery();
					item.sdcardPath = string;
					mImageList.add(item);
				}
			}
		}

	}

	public void onEventBackgroundThread(@NonNull RefreshAlbumPhotoEvent event) {
		// Uses the event's class and album ids, which need not match this activity's extras.
		fetchMyPhoto(event.getClassId(), event.getAlbumId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so an open panel closes before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finishAlbumDetail();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish detail Activity
	 */
	void finishAlbumDetail() {
		// Either panel being open makes back return to the normal view; only the normal view
		// finishes the activity.
		if (rl_manager_photo.getVisibility() == View.VISIBLE) {
			switchToManagerView();
			topBarView.getRightBtn().setText("管理");
			if (mAdapter != null) {
				mAdapter.setStatus(false);
			}
		} else if (rl_batch_manager_photo.getVisibility() == View.VISIBLE) {
			switchToManagerView();
			topBarView.getRightBtn().setText("管理");
			if (mAdapter != null) {
				mAdapter.setStatus(false);
			}
		} else {
			finish();
		}
	}

	/**
	 * 最多选择照片提示
	 */
	@Override
	public void showInfo(int photoNum) {
		// Called by the adapter with the selection limit.
		T.showShort(ctx, "最多选择 " + photoNum + " 张照片");
	}

	/**
	 * Set by choosePhoto, zeroed by each view switch, and checked before either batch action
	 * starts.
	 */
	private int selectedPhotoCount = 0;

	@Override
	public void choosePhoto(int photoCount) {
		// Stores the count for the batch actions and colours the batch panel by whether anything
		// is selected.
		selectedPhotoCount = photoCount;
		if (photoCount > 0) {
			rl_batch_manager_photo.setBackgroundColor(getResources().getColor(
					R.color.btn_enable_true));
		} else {
			rl_batch_manager_photo.setBackgroundColor(getResources().getColor(
					R.color.btn_enable_false));
		}
	}

}
