/*
 * Joins several child adapters into one RecyclerView adapter whose positions run through the
 * children in the order they were added. Each child supplies one LayoutHelper, kept at the same
 * index in mHelpers, and update hands those helpers and the current child counts to the
 * VirtualLayoutManager. Child data changes reach update through one shared observer, which
 * rebuilds everything. View types either pass through unchanged or are tagged with the child
 * index, and getItemViewType records the mapping that onCreateViewHolder later reads.
 */
package com.android.ktlibrary.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个列表由多个子Adapter分段组成，每段的排列由子Adapter的LayoutHelper决定
 */
public class CarDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final VirtualLayoutManager mLayoutManager;
    /**
     * When true, children share one view type space, and a type is created by whichever child last
     * reported it.
     */
    private final boolean mHasConsistItemType;
    private final List<Adapter> mAdapters = new ArrayList<>();
    private final List<LayoutHelper> mHelpers = new ArrayList<>();
    /** view type of this adapter -> index of the child adapter, and -> the child's own view type */
    private final SparseIntArray mTypeAdapter = new SparseIntArray();
    private final SparseIntArray mTypeChild = new SparseIntArray();
    private final SparseArray<Adapter> mTypeOwner = new SparseArray<>();

    /**
     * Any change in any child, whatever its range, triggers a full update.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public CarDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        mHasConsistItemType = hasConsistItemType;
    }

    public void addAdapter(Adapter adapter) {
        mAdapters.add(adapter);
        // onCreateLayoutHelper is called once here, so a child's helper stays fixed for as long as
        // the child stays added.
        mHelpers.add(adapter.onCreateLayoutHelper());
        adapter.registerAdapterDataObserver(mObserver);
        update();
    }

    public void clear() {
        // The observer is detached first so that removed children can no longer trigger updates.
        for (Adapter adapter : mAdapters) adapter.unregisterAdapterDataObserver(mObserver);
        mAdapters.clear();
        mHelpers.clear();
        update();
    }

    private void update() {
        List<Integer> counts = new ArrayList<>();
        for (Adapter adapter : mAdapters) counts.add(adapter.getItemCount());
        mLayoutManager.setLayoutHelpers(mHelpers, counts);
        // Item ranges are not mapped to global positions, so every change refreshes the whole
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : mAdapters) count += adapter.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the children subtracting counts: with counts 3 and 5, position 4 lands in child 1
        // at local position 1.
        for (int i = 0; i < mAdapters.size(); i++) {
            Adapter adapter = mAdapters.get(i);
            int count = adapter.getItemCount();
            if (position < count) {
                int childType = adapter.getItemViewType(position);
                if (mHasConsistItemType) {
                    mTypeOwner.put(childType, adapter);
                    return childType;
                }
                // each child adapter gets its own range of view types
                int type = (i << 16) + (childType & 0xFFFF);
                mTypeAdapter.put(type, i);
                mTypeChild.put(type, childType);
                return type;
            }
            position -= count;
        }
        // Positions past the last child fall back to type 0.
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView asks getItemViewType for a position before it creates a holder of that
        // type, so the maps are filled by then.
        if (mHasConsistItemType) return mTypeOwner.get(viewType).onCreateViewHolder(parent, viewType);
        return mAdapters.get(mTypeAdapter.get(viewType)).onCreateViewHolder(parent, mTypeChild.get(viewType));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Adapter adapter : mAdapters) {
            int count = adapter.getItemCount();
            if (position < count) {
                // The child receives its local position, found by the same walk as in
                // getItemViewType.
                adapter.onBindViewHolder(holder, position);
                return;
            }
            position -= count;
        }
    }

    /**
     * 子Adapter：返回自己这一段的LayoutHelper
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
