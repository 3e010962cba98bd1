package com.torrevan.joycampus.teacher.view.custom.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Base ListAdapter for {@link StickyGridHeadersGridView} <br />
 * This Adapater separates the items logically with headers. The headers too are
 * in a sequence from on to the n. The items are numbered from 0 to n. all items
 * are linked to a specific header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    /**
     * Get a View that displays the header data at the specified position in the
     * set of items.
     * 根据adapter的position来构造StickyView
     *
     * @param position    The position of the item within the adapter's data set whose
     *                    header view we want.
     * @param convertView View recycled from a previous item
     * @param parent      We will create {@link android.widget.GridView GridViews} that logically arent'
     *                    parents of the header views.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the header id for the item at the given position.
     * <p/>
     * The header id is important to this api. Items with the same header id
     * belong to the same header.
     * 获取当前stickyView的id
     */
    long getHeaderId(int position);
}
