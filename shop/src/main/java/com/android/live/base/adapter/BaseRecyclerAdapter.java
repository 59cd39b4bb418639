/*
 * Adapter base that keeps items in mItems and hands creation and binding to the subclass, passing
 * the item at the adapter position along with that position. View types pass through unchanged, so
 * a subclass that needs several types supplies them itself.
 */
package com.android.live.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类，子类只需创建和绑定每一项
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> mItems = new ArrayList<>();
    /** 0：只有数据项 */
    protected int mode;

    public BaseRecyclerAdapter(Context context, int mode) {
        this.mContext = context;
        this.mode = mode;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindDefaultViewHolder(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mItems.add(item);
        // Only the new last position is announced, so existing holders are not rebound.
        notifyItemInserted(mItems.size() - 1);
    }

    public void addAll(List<T> items) {
        // A null list is ignored; otherwise the whole list is refreshed, since the inserted range
        // is not reported.
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }
}
