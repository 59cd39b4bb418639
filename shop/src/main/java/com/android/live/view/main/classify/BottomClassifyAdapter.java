/*
 * Binds goods items to list rows showing name, image and price, and wires two taps per row: the
 * row opens the goods details screen for that goods id, and the add icon opens one of two bottom
 * popups chosen by the item's business type. Each popup dims the host activity to half alpha while
 * shown and restores full alpha on dismiss. Binding the last row calls the more listener, so the
 * host can append the next page to mItems. The context is cast to Activity when popups open, which
 * holds because the constructor only accepts an Activity.
 */
package com.android.live.view.main.classify;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.R;
import com.android.live.base.adapter.BaseRecyclerAdapter;
import com.android.live.model.bean.Goods;
import com.android.live.utils.PopupUtils;
import com.android.live.utils.StringUtils;
import com.android.live.view.goods.GoodsDetailsActivity;
import com.android.live.weight.GoodsAddDialog;
import com.android.live.weight.GoodsPeiSongTimeDialog;
import com.squareup.picasso.Picasso;

public class BottomClassifyAdapter extends BaseRecyclerAdapter<Goods> {
    /**
     * Called without a null check when the last row binds, so the constructor must receive a
     * non-null listener.
     */
    private OnClickMoreListener mListener;

    public BottomClassifyAdapter(Activity activity, OnClickMoreListener listener) {
        super(activity, 0);
        // Kept as the Activity so the casts made when a popup opens cannot fail.
        mContext = activity;
        mListener = listener;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_bottom_classify, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final Goods item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.txtName.setText(item.getGoodsName());
        // Cleared on every bind so a recycled row never keeps text from the item it showed before.
        viewHolder.txtContent.setText("");
        // The image URL is the fixed server base followed by the item's picture path.
        Picasso.with(mContext).load("http://203.0.113.10:9999" + item.getGoodsPic()).into(viewHolder.icon);
        // A null selling price is shown as 0, so the row reads "￥" plus formatDouble(0.0) rather
        // than throwing.
        viewHolder.txtPrice.setText("￥" + StringUtils.formatDouble(item.getSellingPrice() != null ? item.getSellingPrice().doubleValue() : 0.00));
        viewHolder.rel.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", item.getGoodsId());
            mContext.startActivity(intent);

        });
        viewHolder.iconAdd.setOnClickListener(view -> {
            // Business type "04" opens the GoodsPeiSongTimeDialog with the goods id and service
            // times; every other type, null included, opens GoodsAddDialog with the whole item.
            if ("04".equals(item.getBusinessType())) {
                GoodsPeiSongTimeDialog goodsPeiSongTimeDialog = new GoodsPeiSongTimeDialog(mContext, item.getGoodsId(), item.getServiceTimes(),false,null);
                // Dimming happens before the popup shows, and the dismiss listener below is the
                // only place alpha returns to 1, so dropping it leaves the screen dim.
                PopupUtils.setBackgroundAlpha(0.5f, (Activity) mContext);
                goodsPeiSongTimeDialog.showAtLocation(viewHolder.icon, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 显示PopupWindow
                goodsPeiSongTimeDialog.setOnDismissListener(() -> PopupUtils.setBackgroundAlpha(1f, (Activity) mContext));
            } else {
                GoodsAddDialog goodsAddDialog = new GoodsAddDialog(mContext,item);
                PopupUtils.setBackgroundAlpha(0.5f, (Activity) mContext);
                goodsAddDialog.showAtLocation(viewHolder.icon, Gravity.BOTTOM, 0, 0); // 显示PopupWindow
                goodsAddDialog.setOnDismissListener(() -> PopupUtils.setBackgroundAlpha(1f, (Activity) mContext));
            }
        });
        // With 20 items, binding position 19 calls onClickMore; a rebind of that row calls it
        // again, so the host must tolerate repeated calls.
        if (position == mItems.size() - 1) {
            mListener.onClickMore();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtContent;
        TextView txtPrice;
        TextView txtPrice1;
        ImageView icon;
        ImageView iconAdd;
        RelativeLayout rel;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtContent = itemView.findViewById(R.id.txtContent);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtPrice1 = itemView.findViewById(R.id.txtPrice1);
            icon = itemView.findViewById(R.id.icon);
            iconAdd = itemView.findViewById(R.id.iconAdd);
            rel = itemView.findViewById(R.id.rel);
        }
    }

    public interface OnClickMoreListener {
        void onClickMore();
    }
}
