/*
 * Shows goods cards in a vlayout section whose layout helper the caller supplies. setData copies
 * the items into the adapter's own list. Each bind sets margins by position, loads the picture
 * from a fixed host, fills the prices according to whether a promotion exists, and makes a tap
 * open goods details for that goodsId.
 */
package com.android.live.view.xiyi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.YeTaiGoods
import com.android.live.utils.TDevice
import com.android.live.view.goods.GoodsDetailsActivity
import com.squareup.picasso.Picasso

@SuppressLint("SetTextI18n")
class XYYeTaiAdapter(val activity: Activity?, private var layoutHelper: LayoutHelper) : CarDelegateAdapter.Adapter<XYYeTaiAdapter.ViewHolder>() {
    /**
     * Owned by the adapter; setData clears it and adds the new items, so later changes to the
     * caller's list do not reach it.
     */
    private var list: ArrayList<YeTaiGoods> = arrayListOf()

    fun setData(items: List<YeTaiGoods>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Returns the constructor's helper, the same instance on every call.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun getItemCount(): Int = list.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_xiyi_ye_tai, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new params object on each bind replaces whatever a recycled holder carried, so earlier
        // margins never linger.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // Positions 0 and 2 get 10dp left and 5dp right. Positions 1 and 3 get 5dp and 10dp,
        // giving 10dp outer edges and a 10dp gap between neighbours; later positions repeat this
        // every four.
        when(position % 4){
            0,2->{
                // The pixel value is truncated by toInt; for example, 10dp converting to 27.5px
                // gives a 27px margin.
                params.leftMargin=TDevice.dipToPx(activity?.resources,10F).toInt()
                params.rightMargin=TDevice.dipToPx(activity?.resources,5f).toInt()
            }
            1,3->{
                params.leftMargin=TDevice.dipToPx(activity?.resources,5f).toInt()
                params.rightMargin=TDevice.dipToPx(activity?.resources,10f).toInt()
            }
        }
        // Margins are applied before the early return, so a row is spaced even if it has no goods.
        holder.cl.layoutParams=params
        val goods = list[position]?:return
                holder.txtName.text = goods.goodsName ?: ""
        Picasso.with(activity).load("http://203.0.113.10:9999" + goods.goodsPic)
                .placeholder(R.drawable.zhanweitu)
                .into(holder.img)
        // Without a promotion, price1 shows the selling price and price2 and the active tag are
        // hidden. With promotePrice "9.9" and sellingPrice "12", the row shows "￥ 9.9" and "原价 12"
        // next to the visible tag.
        if(goods.promotePrice.isNullOrEmpty()){
            ///不是促销
            holder.price1.text="￥ ${goods.sellingPrice}"
            holder.price2.text="原价 ${goods.sellingPrice}"
            holder.active.visibility = View.GONE
            holder.price2.visibility = View.GONE
        }else{
            holder.price1.text="￥ ${goods.promotePrice}"
            holder.price2.text="原价 ${goods.sellingPrice}"
            holder.active.visibility = View.VISIBLE
            holder.price2.visibility = View.VISIBLE
        }
        // The click listener is reset on every bind and captures this row's goods; its goodsId is
        // passed to GoodsDetailsActivity.
        holder.cl.setOnClickListener {
            val intent= Intent(activity, GoodsDetailsActivity::class.java)
            intent.putExtra("goodsId",goods.goodsId)
            activity?.startActivity(intent)
        }
    }


    /**
     * Each view is looked up once when the holder is created and reused on later binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl = itemView.findViewById<ConstraintLayout>(R.id.cl)
        val img = itemView.findViewById<ImageView>(R.id.little_img)
        val txtName = itemView.findViewById<TextView>(R.id.xiyi_name)
        val price1 = itemView.findViewById<TextView>(R.id.price1)
        val active = itemView.findViewById<TextView>(R.id.active)
        val price2 = itemView.findViewById<TextView>(R.id.price2)
    }
}
