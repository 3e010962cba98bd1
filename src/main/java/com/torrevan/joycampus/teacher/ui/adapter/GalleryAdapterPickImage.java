/*
 * Backs the photo picker's grid: addAll replaces the list, getView loads each path through
 * ImageLoader and shows a check mark, and changeSelection flips an item's selected flag and
 * updates the tapped cell at once. getSelected then reads the flags back. The selection lives on
 * the CustomGallery objects themselves, so it survives rebinding and is seen by every other holder
 * of those objects.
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
 * 本地相册图片的网格，多选时点击切换选中状态并显示勾选标记
 */
public class GalleryAdapterPickImage extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Holds the same CustomGallery objects the caller passed in; only the list itself is this
     * adapter's own.
     */
    private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private boolean isActionMultiplePick;

    public GalleryAdapterPickImage(Context context) {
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
        // The position doubles as the id, so ids are not stable across addAll.
        return position;
    }

    /**
     * Nothing is redrawn here; cells pick up the new mode the next time getView binds them.
     */
    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * 已选中的图片，按在网格中的顺序
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
        for (CustomGallery cg : data) {
            // Walks the whole list, so the result keeps grid order rather than tap order; with
            // nothing selected it is empty, never null.
            if (cg.isSeleted) {
                selected.add(cg);
            }
        }
        return selected;
    }

    /**
     * 替换全部图片
     */
    public void addAll(ArrayList<CustomGallery> files) {
        data.clear();
        // A null list leaves the grid empty rather than failing.
        if (files != null) {
            data.addAll(files);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the item and its check mark. imageIndex is set to the grid position, which the
     * gallery screen uses to find the tapped cell among the selected items.
     */
    public void changeSelection(View v, int position) {
        // position must be the cell's position in this adapter, as given to the grid's item click
        // listener, and v that cell's view.
        CustomGallery item = data.get(position);
        item.isSeleted = !item.isSeleted;
        item.imageIndex = position;
        ViewHolder holder = (ViewHolder) v.getTag();
        // Only a view made by getView carries the holder; without one, the flag still changes and
        // the mark appears on the next bind.
        if (holder != null) {
            holder.imgCheck.setVisibility(isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gallery_image, parent, false);
            holder.imgQueue = (ImageView) convertView.findViewById(R.id.iv_gallery_image);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.iv_gallery_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomGallery item = data.get(position);
        // Recycled cells are rebound every time, and ImageLoader replaces any load still running
        // for this ImageView, so a fast scroll does not leave an old photo in the cell.
        ImageLoader.getInstance().displayImage(toUri(item.sdcardPath), holder.imgQueue);
        holder.imgCheck.setVisibility(isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 本地路径转成图片加载器认识的file://地址，已是地址的原样返回
     */
    static String toUri(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    /**
     * Package-visible so GalleryAdapterShowImage can use the same cell layout and holder.
     */
    static class ViewHolder {
        ImageView imgQueue;
        ImageView imgCheck;
    }
}
