/*
 * Caches one inflated row of a list. The row view is inflated once and carries its holder as a
 * tag, and child views found by id are kept in a sparse array so later binds skip findViewById.
 * Every setter goes through getView and then sets text, colour, an image, visibility, a click
 * listener or a checked state. The image setters hand the work to the global ImageLoader.
 * setTextBackgroundResource styles timetable day cells by comparing calendar days in the default
 * time zone.
 */
package com.torrevan.joycampus.common.view.manager;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrevan.joycampus.common.R;

import java.util.Calendar;

/**
 * One row of a UniversalAdapter: its root view (which carries this holder as its tag) and the
 * child views looked up by id so far.
 */
public class ViewHolder {

    /**
     * Child views by id, filled lazily by getView. A miss stores whatever findViewById returned.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        // With attachToRoot false, the parent's layout params are used for inflating, but adding
        // the row is left to the list view.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get find this holder again when the list hands the row back as convertView.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled row keeps its holder and its cached children. Only the position changes, to
        // the row now being bound.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The unchecked cast follows the caller's target type, so asking for the wrong view class
        // fails with a ClassCastException at the caller.
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
    }

    public void setImageResource(int viewId, int drawableId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableId);
    }

    /** Loads the picture at url (http, file:// ...) into the ImageView through the image loader. */
    public void setImageByUrl(int viewId, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId));
    }

    /** As above, showing loadingResId while loading and failResId when there is no picture. */
    public void setImageByUrl(int viewId, String url, int loadingResId, int failResId) {
        // New options are built on every call. cacheInMemory and cacheOnDisc let the loader reuse
        // the picture for the same url.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(loadingResId)
                .showImageForEmptyUri(failResId).showImageOnFail(failResId).cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), options);
    }

    public void setVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
    }

    public void setHideInvisible(int viewId) {
        getView(viewId).setVisibility(View.INVISIBLE);
    }

    public void setHideGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setCheckbox(int viewId, boolean checked) {
        CheckBox cb = getView(viewId);
        cb.setChecked(checked);
    }

    /**
     * Styles a day cell of the timetable strip: the selected day gets a marker (a filled one when
     * it is today), today unselected is red on no background, any other day has no background and
     * keeps its text colour.
     */
    public void setTextBackgroundResource(int viewId, long dayTime, long selectedDay, long today) {
        TextView tv = getView(viewId);
        // Example: if dayTime falls on today and selectedDay is yesterday, the cell gets no
        // background and red text. If the cell is both today and selected, the selected-today
        // drawable wins, with white text.
        boolean isToday = sameDay(dayTime, today);
        if (sameDay(dayTime, selectedDay)) {
            tv.setBackgroundResource(isToday ? R.drawable.icon_curriculum_day_selected : R.drawable.icon_curriculum_uncurrent_day_selected);
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
            if (isToday) {
                tv.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Two times are the same day when YEAR and DAY_OF_YEAR match in the device's default calendar
     * and time zone. For example, 23:59 and 00:01 the next morning differ.
     */
    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
