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
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * Get a View that displays the header data at the specified position of the header of the data set.
     *
     * @param position    The position of the item whose data we want within the adapter's
     *                    data set.
     * @param convertView View recycled from a previous item
     * @param parent      We will create {@link android.widget.GridView GridViews} that logically arent'
     *                    parents of the header views.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Count how many headers we have to show.
     */
    int getNumHeaders();

    /**
     * Number of items under the header at headerNumber, which indexes the headers counted by
     * getNumHeaders(). Since every item is linked to one header, these counts over all headers
     * together cover the adapter's items.
     */
    int getCountForHeader(int headerNumber);


}
