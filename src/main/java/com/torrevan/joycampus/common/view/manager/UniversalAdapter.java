/*
 * Base list adapter that counts and serves items straight from the caller's list and builds each
 * row through ViewHolder.get. That call inflates mItemLayoutId once per row view and reuses the
 * row when the list recycles it. convert then binds one item to the holder.
 */
package com.torrevan.joycampus.common.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list the caller owns (kept by reference, so a caller may change it and call
 * notifyDataSetChanged). Every row is inflated from one layout; subclasses fill it in convert.
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public UniversalAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Replaces the list. The caller refreshes the view with notifyDataSetChanged.
     */
    public void setList(List<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is either a recycled row or null. ViewHolder.get reuses the holder found in
        // the row's tag or inflates a new row.
        ViewHolder vh = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(vh, getItem(position), position);
        return vh.getConvertView();
    }

    public abstract void convert(ViewHolder vh, T item, int position);
}
