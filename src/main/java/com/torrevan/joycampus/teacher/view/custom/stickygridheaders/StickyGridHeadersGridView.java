/*
 * Lays items of a StickyGridHeadersSimpleAdapter out in groups under full-width header rows by
 * wrapping it in HeaderAdapter, which builds a flat list of cells where each header and the end of
 * each group are padded with filler cells up to the column count. Clicks are translated back to
 * positions in the given adapter, columns are rebuilt once measuring fixes their number, and touch
 * handling decides whether an embedding view may take the gesture. Any other adapter is passed to
 * GridView unchanged.
 */
package com.torrevan.joycampus.teacher.view.custom.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.torrevan.joycampus.common.view.IStickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that groups the items of a {@link StickyGridHeadersSimpleAdapter} under headers: a row
 * holding the header view, as wide as the grid, comes before each run of items with the same
 * header id, and each run starts on a new row. Item clicks report the position in the given
 * adapter; header rows and the empty cells that fill rows up are not clickable. Other adapters are
 * shown as in a plain GridView.
 */
public class StickyGridHeadersGridView extends GridView implements IStickyGridHeadersGridView {

    /**
     * Null whenever the current adapter is not a StickyGridHeadersSimpleAdapter; the click and
     * measure code check this to choose plain GridView behaviour.
     */
    private HeaderAdapter headerAdapter;
    private View viewParent;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops listening first, so changes to the previous adapter no longer
        // rebuild cells for a grid that has moved on.
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            // Before measuring, getNumColumns can be zero or negative with auto-fit; at least 1
            // keeps the modulo in fillRow from dividing by zero, and onMeasure sets the real count
            // later.
            headerAdapter = new HeaderAdapter((StickyGridHeadersSimpleAdapter) adapter, Math.max(1, getNumColumns()));
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        // The given listener is wrapped so it sees positions of the given adapter, not cell
        // indices.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // headerAdapter is read at click time, so this works whichever of setAdapter and
                // setOnItemClickListener is called first.
                if (headerAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (headerAdapter.dataPosition(position) >= 0) {
                    listener.onItemClick(parent, view, headerAdapter.dataPosition(position), id);
                }
            }
        });
    }

    /**
     * The view this grid is embedded in (a WebView under a pull-to-refresh layout). While the grid
     * can still scroll up it keeps the gesture; at its top the parent may take it.
     */
    @Override
    public void setViewParent(View viewParent) {
        this.viewParent = viewParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // canScrollVertically(-1) is true while the grid is scrolled away from its top; then the
        // parent chain is told not to intercept, so a downward drag scrolls the grid, and at the
        // top the parent may take it.
        if (viewParent instanceof ViewParent) {
            ((ViewParent) viewParent).requestDisallowInterceptTouchEvent(canScrollVertically(-1));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of columns is known only after measuring (auto-fit); the rows follow it.
        if (headerAdapter != null && getNumColumns() > 0 && getNumColumns() != headerAdapter.columns) {
            // Updating columns before the rebuild also keeps the condition false on the next pass,
            // so this does not repeat.
            headerAdapter.columns = getNumColumns();
            headerAdapter.rebuild();
            headerAdapter.notifyDataSetChanged();
            // Measured again because the cell count and layout changed with the new column count.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Wraps the simple adapter: header cells and filler cells are put between its items. */
    private class HeaderAdapter extends BaseAdapter {
        /**
         * Both are negative so they never equal a data position, which is always zero or more.
         */
        private static final int HEADER = -1;
        private static final int FILLER = -2;

        final StickyGridHeadersSimpleAdapter wrapped;
        /**
         * Column count the cells were built for; rebuild must run after every change to it.
         */
        int columns;
        /** Per cell: the data position, or HEADER / FILLER. */
        final List<Integer> cells = new ArrayList<>();
        /** Per header cell: the data position of the first item under it. */
        final SparseArray<Integer> headerFirstItem = new SparseArray<>();
        /** Views last given out per cell; fillers take their row's height from them. */
        final SparseArray<View> cellViews = new SparseArray<>();

        /**
         * Any change in the wrapped adapter rebuilds the cells before the grid is told, so the
         * grid never reads cells built for the old data.
         */
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(StickyGridHeadersSimpleAdapter wrapped, int columns) {
            this.wrapped = wrapped;
            this.columns = columns;
            // The cells are built before the observer is registered, so a change notice cannot
            // reach a half-built list.
            rebuild();
            wrapped.registerDataSetObserver(observer);
        }

        void release() {
            wrapped.unregisterDataSetObserver(observer);
        }

        /**
         * Keeps the rule that every header starts a row and fills it, and that the cell count is a
         * multiple of columns. Empty data gives no cells at all.
         */
        void rebuild() {
            cells.clear();
            headerFirstItem.clear();
            cellViews.clear();
            int count = wrapped.getCount();
            for (int i = 0; i < count; i++) {
                // Groups are runs of equal header ids next to each other; the same id after a
                // different one starts a new group with its own header.
                if (i == 0 || wrapped.getHeaderId(i) != wrapped.getHeaderId(i - 1)) {
                    fillRow();
                    // Keyed by the header's cell index, the index getView later gets for that
                    // header.
                    headerFirstItem.put(cells.size(), i);
                    cells.add(HEADER);
                    fillRow();
                }
                cells.add(i);
            }
            // Pads the last group's row, so the count ends as a multiple of columns.
            fillRow();
        }

        private void fillRow() {
            // Adds nothing when the row is already full or nothing has been added yet, so no row
            // ever consists only of fillers.
            while (cells.size() % columns != 0) {
                cells.add(FILLER);
            }
        }

        int dataPosition(int cell) {
            // Indices outside the cells count as fillers, so callers never index past the list.
            return cell >= 0 && cell < cells.size() ? cells.get(cell) : FILLER;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int cell) {
            int position = dataPosition(cell);
            return position >= 0 ? wrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int cell) {
            int position = dataPosition(cell);
            // Header and filler cells report -1 and -2 as ids.
            return position >= 0 ? wrapped.getItemId(position) : position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the grid ask isEnabled per cell, which keeps headers and fillers from
            // being selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int cell) {
            int position = dataPosition(cell);
            return position >= 0 && wrapped.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types keep header and filler views in their own recycling pools. Example:
            // a wrapped adapter with one type gives 0 to items, 1 to headers and 2 to fillers, so
            // a header view is never passed to wrapped.getView as convertView.
            return wrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int cell) {
            int position = dataPosition(cell);
            if (position == HEADER) {
                // Uses the counts just past the wrapped adapter's own types, which run from 0 to
                // its count minus 1.
                return wrapped.getViewTypeCount();
            }
            if (position == FILLER) {
                return wrapped.getViewTypeCount() + 1;
            }
            return wrapped.getItemViewType(position);
        }

        @Override
        public View getView(int cell, View convertView, ViewGroup parent) {
            int position = dataPosition(cell);
            View view;
            if (position == HEADER) {
                // The instanceof check keeps a view of another kind from being used as a header
                // even if recycling hands one over.
                HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                // The header's previous content is offered to getHeaderView for reuse, with the
                // data position of the group's first item.
                View content = wrapped.getHeaderView(headerFirstItem.get(cell), old, header);
                // The content is only swapped when the adapter returned a different view, so
                // reused headers keep their child.
                if (content != old) {
                    header.removeAllViews();
                    header.addView(content);
                }
                view = header;
            } else if (position == FILLER) {
                // The filler records its cell so that its onMeasure can find its row in rowHeight.
                view = convertView instanceof FillerCell ? convertView : new FillerCell(getContext());
                ((FillerCell) view).cell = cell;
            } else {
                view = wrapped.getView(position, convertView, parent);
            }
            // A recycled view may still be filed under its old cell; removing that entry keeps
            // rowHeight from measuring it for a row it has left.
            for (int i = cellViews.size() - 1; i >= 0; i--) {
                if (cellViews.valueAt(i) == view) {
                    cellViews.removeAt(i);
                }
            }
            cellViews.put(cell, view);
            return view;
        }

        /** Height of the row the cell is in, from the cells before it in that row. */
        int rowHeight(int cell) {
            int height = 0;
            // Only cells to the left count; fillers come only after the content of their row, so
            // those cells are the whole row. Example with 3 columns: cell 5 checks cells 3 and 4,
            // and cells 1 and 2 after a header check the header cell 0.
            for (int c = cell - cell % columns; c < cell; c++) {
                View view = cellViews.get(c);
                if (view != null) {
                    height = Math.max(height, view.getMeasuredHeight());
                }
            }
            return height;
        }
    }

    /** The header cell: measures its header view as wide as the grid, so it spans the row. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width minus its list padding is the full row width; before the grid is
            // measured this is not positive, and the width the grid offers this cell is used
            // instead.
            int width = StickyGridHeadersGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            int height = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // A fixed positive layout height is kept exactly; wrap_content and match_parent,
                // both not positive, let the header take its own height. Example: lp.height 48
                // gives a header exactly 48 px high.
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }
    }

    /** An empty cell filling up a row; as high as the cells before it in that row. */
    private class FillerCell extends View {
        int cell;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without a wrapper the height is 0; otherwise it matches the tallest cell before it
            // in the row, so the row is not shortened by empty cells.
            int height = headerAdapter != null ? headerAdapter.rowHeight(cell) : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
