/*
 * Shows categories as rows with one selected index, mPosition; the selected row's name is bold and
 * in the selected state. Binding the selected row calls the listener with its position and
 * category, so the initial bind reports row 0 and every tap reports the tapped row after the
 * refresh. The listener is called without a null check and must be supplied.
 */
package com.android.live.view.main.classify;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.R;
import com.android.live.base.adapter.BaseRecyclerAdapter;
import com.android.live.model.bean.GoodsCategory;

public class TopClassifyAdapter extends BaseRecyclerAdapter<GoodsCategory> {
    private OnCategoryDetailClickListener listener;
    private int mPosition = 0;


    public TopClassifyAdapter(Context context, OnCategoryDetailClickListener listener) {
        super(context, 0);
        mContext = context;
        this.listener = listener;
    }

    /**
     * Only changes the index; nothing is redrawn or reported until the adapter is refreshed.
     */
    public void selectPosition(int position){
        mPosition = position;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_top_classify, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final GoodsCategory item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TextPaint tp = viewHolder.tvName.getPaint();

        if (position == mPosition) {
            tp.setFakeBoldText(true);
            // Fires on every bind of the selected row, not only after a tap, so the host may see
            // the same category more than once.
            listener.onItemClicked(position,item);
        } else {
            tp.setFakeBoldText(false);
        }
        viewHolder.tvName.setText(item.getCategoryName());
        viewHolder.tvName.setSelected(position == mPosition);
        viewHolder.tvName.setOnClickListener(view -> {
            // A full refresh is needed so the previously selected row loses its bold and selected
            // state.
            mPosition = position;
            notifyDataSetChanged();
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnCategoryDetailClickListener {
        public void onItemClicked(int position,GoodsCategory category);
    }
}
