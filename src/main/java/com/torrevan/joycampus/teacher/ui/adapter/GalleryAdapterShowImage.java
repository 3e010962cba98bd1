/*
 * Shows the images already chosen for a post, reusing the picker's cell layout, ViewHolder and
 * toUri. The list is replaced whole through addAll, and an item whose imageIndex is the -100
 * sentinel is drawn as the add button instead of a photo; setAddIconVisible hides or shows that
 * one cell while keeping its place in the grid.
 */
package com.torrevan.joycampus.teacher.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布界面里已选图片的网格。imageIndex为-100的一项是"添加图片"格子，setAddIconVisible决定是否显示。
 */
public class GalleryAdapterShowImage extends BaseAdapter {
    /**
     * Compared with imageIndex; picked photos get their grid position there, which is never
     * negative, so the two cannot clash.
     */
    private static final int ADD_ICON_INDEX = -100;

    private final LayoutInflater mInflater;
    /**
     * Own copy: callers keep changing their list and pass it to addAll again.
     */
    private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private boolean isActionMultiplePick;
    /**
     * The cell is made INVISIBLE rather than GONE, so the grid keeps its slot and the other cells
     * do not move.
     */
    private boolean isAddIconVisible;

    public GalleryAdapterShowImage(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    public void setAddIconVisible(boolean visible) {
        this.isAddIconVisible = visible;
        // Redraws at once, unlike setMultiplePick, because the add cell must appear or vanish
        // right away.
        notifyDataSetChanged();
    }

    /**
     * 替换全部图片
     */
    public void addAll(ArrayList<CustomGallery> files) {
        data.clear();
        // A null list leaves the grid empty.
        if (files != null) {
            data.addAll(files);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryAdapterPickImage.ViewHolder holder;
        if (convertView == null) {
            holder = new GalleryAdapterPickImage.ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gallery_image, parent, false);
            holder.imgQueue = (ImageView) convertView.findViewById(R.id.iv_gallery_image);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.iv_gallery_check);
            convertView.setTag(holder);
        } else {
            holder = (GalleryAdapterPickImage.ViewHolder) convertView.getTag();
        }
        CustomGallery item = data.get(position);
        // The check mark follows the item's own selected flag, as in the picker, and shows only in
        // multiple-pick mode.
        holder.imgCheck.setVisibility(isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
        if (item.imageIndex == ADD_ICON_INDEX) {
            // a recycled cell may still be loading a photo
            ImageLoader.getInstance().cancelDisplayTask(holder.imgQueue);
            // A fixed drawable, not a path, so toUri and ImageLoader are skipped for this cell.
            holder.imgQueue.setImageResource(R.drawable.icon_add_album);
            convertView.setVisibility(isAddIconVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(GalleryAdapterPickImage.toUri(item.sdcardPath), holder.imgQueue);
            // Reset for every photo, because a recycled view may be the add cell that was made
            // INVISIBLE.
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
