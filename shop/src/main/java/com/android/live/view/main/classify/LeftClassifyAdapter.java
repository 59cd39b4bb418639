/*
 * Shows a list of categories with exactly one selected row, tracked by index in mSelectPosition.
 * The selected row is bold at 15dip with its indicator visible, and the other rows are plain at
 * 13dip with the indicator hidden. A tap stores the tapped index and redraws every row. The
 * listener is not called from the tap itself: it fires when the selected row is bound, so each
 * redraw reports the selected category again.
 */
package com.android.live.view.main.classify;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.R;
import com.android.live.base.adapter.BaseRecyclerAdapter;
import com.android.live.model.bean.GoodsCategory;

public class LeftClassifyAdapter extends BaseRecyclerAdapter<GoodsCategory> {
    private OnCategoryDetailClickListener mListener;
    /**
     * Starts at 0, so the first category is selected and reported as soon as its row is first
     * bound.
     */
    private int mSelectPosition = 0;
    private Context context;

    public LeftClassifyAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    /**
     * Only stores the index; the caller must request a refresh for the rows to redraw.
     */
    public void setSelectPosition(int select) {
        this.mSelectPosition = select;
    }

    /**
     * Stops at the first matching id. Only the non-matching items scanned before the match request
     * a refresh: a match at index 2 refreshes twice, a match at index 0 not at all. With no match
     * the selection stays as it was.
     */
    public void setCategoryId(String categoryId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getCategoryId().equals(categoryId)) {
                this.mSelectPosition = i;
                break;
            } else {
                notifyDataSetChanged();
            }
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llMain;
        TextView name;
        View vIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            name = itemView.findViewById(R.id.tvName);
            vIcon = itemView.findViewById(R.id.vIcon);
        }
    }

    public void setItemClickListener(OnCategoryDetailClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new LeftClassifyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_cell_main_category, parent, false));
    }


    @Override
    public void clear() {
        mSelectPosition = 0;
        super.clear();
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final GoodsCategory childCategory, final int position) {
        LeftClassifyAdapter.ViewHolder viewHolder = (LeftClassifyAdapter.ViewHolder) holder;
        // A null entry leaves the row without text, state or click handler from this bind.
        if (childCategory == null) return;
        TextPaint tp = viewHolder.name.getPaint();
        viewHolder.name.setText(childCategory.getCategoryName());
        viewHolder.llMain.setSelected(mSelectPosition == position);
        viewHolder.name.setSelected(mSelectPosition == position);
        if (viewHolder.name.isSelected()) {
            tp.setFakeBoldText(true);
            // The listener comes from a setter and may still be unset during the first binds.
            if (mListener != null) {
                mListener.onItemClicked(childCategory);
            }
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            tp.setFakeBoldText(false);
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        viewHolder.vIcon.setVisibility(mSelectPosition == position ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capturing the bound position is enough because every tap triggers a full rebind,
                // which also reports the new category through the listener above.
                mSelectPosition = position;
                notifyDataSetChanged();
            }
        });
    }


    public interface OnCategoryDetailClickListener {
        public void onItemClicked(GoodsCategory category);
    }
}
