/*
 * Feeds a sticky-header photo grid from one list of Photo objects: each item's getHeaderId groups
 * cells, and each header shows its photo's creation date. In batch mode, set through setStatus,
 * every cell shows a checkbox. Its click handler updates the photo's selected flag, a
 * position-keyed map and a running count, then reports the count through ToastPromptListener. The
 * count is kept by these clicks rather than recomputed from the map, so setStatus resets it.
 * setMaxPhotoNum sets the cap checked on each new tick.
 */
package com.torrevan.joycampus.teacher.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.Photo;
import com.torrevan.joycampus.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrevan.joycampus.teacher.view.custom.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Grid adapter whose items are grouped under sticky headers. In batch mode each cell shows a
 * checkbox, and the number of ticked photos is capped at maxPhotoNum.
 */
public class StickyGridPhotoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final LayoutInflater mInflater;
    /**
     * Shared with the caller, not copied. Positions in it are the keys of selectPhotoMap and the
     * tags on the checkboxes.
     */
    private final List<Photo> hasHeaderIdList;
    private boolean currentIsBatchStatus = false;
    /**
     * Moves by one per click and is clamped between 0 and the list size. It is not derived from
     * selectPhotoMap.
     */
    private int mSelectedPhotoCount = 0;//已选择图片数量
    private int maxPhotoNum = 50;//最大可选择图片数量 默认50
    /**
     * Maps adapter position to tick state. Unticking stores false rather than removing the entry,
     * so callers must check the value, not just the key.
     */
    private Map<Integer, Boolean> selectPhotoMap = new HashMap<Integer, Boolean>();

    public StickyGridPhotoAdapter(LayoutInflater inflater, List<Photo> hasHeaderIdList, GridView mGridView) {
        this.hasHeaderIdList = hasHeaderIdList;
        mInflater = inflater;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public long getHeaderId(int position) {
        return hasHeaderIdList.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the creation time formatted with the yyyy-MM-dd pattern through
        // Joda-Time.
        if (hasHeaderIdList.size() > 0) {
            mHeaderHolder.mTextView.setText(new DateTime(hasHeaderIdList.get(position).getCreatedAt()).toString("yyyy-MM-dd"));
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridview_photo, parent, false);

            mViewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            mViewHolder.cb_photo = (CheckBox) convertView.findViewById(R.id.cb_photo);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag carries this cell's current position, since a recycled view may have shown
        // another position before.
        mViewHolder.cb_photo.setTag(position);
        if (hasHeaderIdList.size() > 0) {
            Photo photo = hasHeaderIdList.get(position);
            // A missing photo, a missing image or an empty URL falls back to the default cover.
            // Otherwise a 176 by 176 thumbnail URL is loaded asynchronously.
            if (null == photo || null == photo.getPhotoImage() || TextUtils.isEmpty(photo.getPhotoImage().getUrl())) {
                mViewHolder.iv_photo.setImageResource(R.drawable.icon_photo_default_cover);
            } else {
                ImageLoader.getInstance().displayImage(photo.getPhotoImage().getThumbnailUrl(true, 176, 176), mViewHolder.iv_photo);
            }

            if (currentIsBatchStatus) {
                mViewHolder.cb_photo.setVisibility(View.VISIBLE);
                // A recycled checkbox is reset explicitly, or it would keep the tick of the
                // position it showed before. Positions without a map entry are shown unticked.
                if (selectPhotoMap.get(position) != null) {

                    if (mViewHolder.cb_photo.getTag() != null && Integer.parseInt(String.valueOf(mViewHolder.cb_photo.getTag())) == position) {
                        mViewHolder.cb_photo.setChecked(selectPhotoMap.get(position));
                    } else {
                        mViewHolder.cb_photo.setChecked(false);
                    }
                } else {
                    mViewHolder.cb_photo.setChecked(false);
                }

            } else {
                mViewHolder.cb_photo.setVisibility(View.GONE);
            }

            // A fresh listener is attached on every bind, so it captures this position and holder.
            // The click has already toggled the box, so isChecked is the new state.
            mViewHolder.cb_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = mViewHolder.cb_photo.isChecked();
                    // At the cap a new tick is undone and reported through showInfo, while an
                    // untick is still recorded. Example with maxPhotoNum 3 and count 3: ticking a
                    // fourth leaves the count at 3, and unticking one drops it to 2.
                    if (mSelectedPhotoCount >= maxPhotoNum) {
                        if (isChecked) {
                            if (mToastPromptListener != null) {
                                mToastPromptListener.showInfo(maxPhotoNum);
                            }
                            mViewHolder.cb_photo.setChecked(false);
                        } else {
                            hasHeaderIdList.get(position).setIsSelected(isChecked);
                            selectPhotoMap.put(position, isChecked);
                            mSelectedPhotoCount--;
                            if (mSelectedPhotoCount <= 0) {
                                mSelectedPhotoCount = 0;
                            }

                        }
                    } else {
                        hasHeaderIdList.get(position).setIsSelected(isChecked);
                        selectPhotoMap.put(position, isChecked);
                        if (isChecked) {
                            mSelectedPhotoCount++;
                            // These clamps keep the count between 0 and the list size.
                            if (mSelectedPhotoCount > hasHeaderIdList.size()) {
                                mSelectedPhotoCount = hasHeaderIdList.size();
                            }

                        } else {
                            mSelectedPhotoCount--;
                            if (mSelectedPhotoCount < 0) {
                                mSelectedPhotoCount = 0;
                            }
                        }
                    }
                    // Reports the count after every click, including a refused tick.
                    mToastPromptListener.choosePhoto(mSelectedPhotoCount);

                }
            });
        }

        return convertView;

    }

    public static class ViewHolder {
        public ImageView iv_photo;
        public CheckBox cb_photo;
    }

    public static class HeaderViewHolder {
        public TextView mTextView;

    }

    /**
     * Always zeroes the count, but clears the map only when entering batch mode, so leaving batch
     * mode keeps the old ticks until the next entry. Photo selected flags are not touched here.
     * notifyDataSetChanged rebinds the cells so the checkboxes appear or hide.
     */
    public void setStatus(boolean isBatchStatus) {
        mSelectedPhotoCount = 0;
        if (isBatchStatus) {
            selectPhotoMap.clear();
        }
        currentIsBatchStatus = isBatchStatus;
        notifyDataSetChanged();

    }

    /**
     * Returns the adapter's own map, so changes made by either side are seen by the other.
     */
    public Map<Integer, Boolean> getSelectPhotoMap() {
        return selectPhotoMap;
    }

    /**
     * showInfo gets the cap when a tick is refused. choosePhoto gets the count after each checkbox
     * click.
     */
    public interface ToastPromptListener {
        void showInfo(int num);

        void choosePhoto(int selectedCount);
    }

    ToastPromptListener mToastPromptListener;

    public void setmToastPromptListener(ToastPromptListener listener) {
        this.mToastPromptListener = listener;
    }

    /**
     * 设置最大选择图片数量
     */
    public void setMaxPhotoNum(int maxNum) {
        // Applies from the next tick onward. Selections already above a lowered cap stay as they
        // are.
        this.maxPhotoNum = maxNum;
    }
}
