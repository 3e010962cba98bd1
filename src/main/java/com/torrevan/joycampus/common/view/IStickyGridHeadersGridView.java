/*
 * The calls a screen makes on a sticky-header grid: give it the enclosing view, hand it an
 * adapter, and read or replace its layout params to resize it.
 */
package com.torrevan.joycampus.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid with sticky headers, as a screen sees it: the layout holds the grid view itself
 * (teacher.view.custom.stickygridheaders.StickyGridHeadersGridView implements this).
 */
public interface IStickyGridHeadersGridView {

    /** The view the grid is embedded in, which gets the gestures the grid doesn't use. */
    void setViewParent(View viewParent);

    /** Shows the adapter's items; a StickyGridHeadersSimpleAdapter's items under their headers. */
    void setAdapter(ListAdapter adapter);

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams params);
}
