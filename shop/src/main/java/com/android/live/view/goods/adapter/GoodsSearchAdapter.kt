/*
 * Shows goods search results as a scrolling list where each row has a name, a price and a picture,
 * and turns taps into navigation or an add popup. Callers fill the internal list through setData
 * or add, and onBindViewHolder reads from it. When the last row is bound, onBindViewHolder asks
 * the OnClickMoreListener for the next page, and add appends a page without dropping earlier rows.
 * The source flag decides which details screen a tap opens and whether the add button appears.
 */
package com.android.live.view.goods.adapter

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.Goods
import com.android.live.utils.PopupUtils
import com.android.live.utils.StringUtils
import com.android.live.view.goods.GoodsDetailsActivity
import com.android.live.view.main.pointmarket.PointGoodsDetailsActivity
import com.android.live.weight.GoodsAddDialog
import com.android.live.weight.GoodsPeiSongTimeDialog
import com.squareup.picasso.Picasso

class GoodsSearchAdapter(val activity: Activity?, private val listener: OnClickMoreListener,val source:Boolean) : RecyclerView.Adapter<GoodsSearchAdapter.ViewHolder>() {
    /**
     * Owned by the adapter. setData and add copy the caller's elements into it, so later changes
     * to the caller's list do not show until they are passed in again.
     */
    private val list: MutableList<Goods> = mutableListOf()

    /**
     * Replaces all rows. A null argument is ignored and leaves the current rows in place rather
     * than clearing them.
     */
    fun setData(goods:List<Goods>?) {
        if(goods==null)return
        list.clear()
        list.addAll(goods)
        notifyDataSetChanged()
    }
    /**
     * Appends a page after the existing rows, and null is ignored. The whole list is redrawn, not
     * just the new range.
     */
    fun add(goods:List<Goods>?) {
        if(goods==null)return
        list.addAll(goods)
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_goods_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        bean?.let {
            holder.txt.text = bean.goodsName
            // Cleared on each bind so a recycled row never keeps an older hint.
            holder.txtHint.text = ""
            // A missing price is shown as a formatted 0.0.
            holder.txtPrice.text = StringUtils.formatDouble(bean.sellingPrice?:0.0)

            // The picture path is appended to a fixed server prefix and used as given.
            Picasso.with(activity).load("http://203.0.113.10:9999"+bean.goodsPic).into(holder.img)

            holder.cl.setOnClickListener {
                // Nothing happens when no activity was given. Both screens receive the goods id
                // under the key goodsId.
                activity?.let {
                    //分为积分商品跟线上商品
                    if (source){
                        val intent = Intent(it, GoodsDetailsActivity::class.java)
                        intent.putExtra("goodsId", bean.goodsId)
                        it.startActivity(intent)
                    }else{
                        it.startActivity(Intent(it, PointGoodsDetailsActivity::class.java).putExtra("goodsId", bean.goodsId))
                    }

                }

            }
            // Each bind sets a fresh listener that captures this row's bean, so a recycled holder
            // acts on its current goods.
            holder.imgAdd.setOnClickListener {
                //弹出添加商品购物车的dialog
                if(bean.businessType=="04"){//代表是服务类型 跳转选择服务时间的弹框 进行预约
                    // Service goods pass their id and service times, with empty strings in place
                    // of nulls.
                    var dialog=GoodsPeiSongTimeDialog(activity,bean.goodsId.orEmpty(),bean.serviceTimes.orEmpty(),false,null)
                    // Dims the window to half while the popup is open, and the dismiss listener
                    // restores full opacity. Both branches pair these two calls so the screen is
                    // never left dimmed.
                    PopupUtils.setBackgroundAlpha(0.5F,activity)
                    dialog.showAtLocation(holder.cl,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
                    dialog.setOnDismissListener {
                        PopupUtils.setBackgroundAlpha(1.0F,activity)
                    }
                }else{//普通商品
                    val goodsAddDialog=GoodsAddDialog(activity,bean)
                    PopupUtils.setBackgroundAlpha(0.5F,activity)
                    goodsAddDialog.showAtLocation(holder.cl,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
                    goodsAddDialog.setOnDismissListener {
                        PopupUtils.setBackgroundAlpha(1.0F,activity)
                    }

                }

            }

        }

        // Set on every bind rather than once, because holders are reused across rows. The add
        // button shows only when source is true.
        if(source){
            holder.imgAdd.visibility=View.VISIBLE
        }else{
            holder.imgAdd.visibility=View.GONE
        }

        // 滑到最后一项时加载更多
        if (position == list.size - 1) {
            // For example, with 20 rows, binding position 19 calls clickMore. An empty list binds
            // nothing, so no request is made from here.
            listener.clickMore()
        }
    }

    interface OnClickMoreListener {
        fun clickMore()
    }

    /**
     * Looks up the row's views once per holder so that binds do not search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl = itemView.findViewById<ConstraintLayout>(R.id.cl)
        val img = itemView.findViewById<ImageView>(R.id.img)
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val txtHint = itemView.findViewById<TextView>(R.id.txt_hint)
        val txtPrice = itemView.findViewById<TextView>(R.id.txt_price)
        val imgAdd = itemView.findViewById<ImageView>(R.id.img_add)
    }
}
