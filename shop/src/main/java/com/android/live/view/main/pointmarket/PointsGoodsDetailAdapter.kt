/*
 * A RecyclerView delegate adapter that renders one goods-detail block in a linear layout: an image
 * banner, name, description, points price and an add button. The goods value given at construction
 * is read on every bind. When it is null, the inflated row is left unbound. The add button
 * forwards to the OnClickGoodsDetailListener supplied by the owner.
 */
package com.android.live.view.main.pointmarket

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.GoodsDetailsInfo
import com.android.live.utils.StringUtils
import com.squareup.picasso.Picasso
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.HolderCreator
import com.to.aboomy.banner.IndicatorView

class PointsGoodsDetailAdapter(
    private val activity: Activity?,
    private var goods: GoodsDetailsInfo?,
    private val listener: OnClickGoodsDetailListener
) :
    CarDelegateAdapter.Adapter<PointsGoodsDetailAdapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // Always one row, even when goods is null; that row then shows only layout defaults.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.item_point_goods_details,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val goodsInfo = goods
        if (null != goodsInfo) {
            val goodsPic = goodsInfo.goodsPic
            if (null != goodsPic){
                // goodsPic holds comma-separated paths, so "a.jpg,b.jpg" gives two banner pages;
                // an empty string still gives one page with an empty path.
                val mPicArray = goodsPic.split(",")
                //banner
            holder.banner.setHolderCreator(HolderCreator {context, position, data ->
                    val ivBar = ImageView(context)
                    ivBar.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Each stored path is appended directly to a fixed host prefix, with no
                    // separator added.
                    val path = "http://203.0.113.10:9999" + data.toString()
                    Picasso.with(activity).load(path).placeholder(R.drawable.zhanweitu).into(ivBar)
                    ivBar
                }).setIndicator(
                    IndicatorView(activity)
                        .setIndicatorColor(activity?.resources?.getColor(R.color.color_EDEDED) ?: Color.GRAY)
                        .setIndicatorSelectorColor(activity?.resources?.getColor(R.color.color_2ABCD3) ?: Color.BLUE)
                ).setPages(mPicArray)
            }
            holder.txtName.text = goodsInfo.goodsName
            holder.txtHine.text = goodsInfo.goodsDes
            // A missing price is shown as the formatted 0.0.
            holder.txtPrice.text = StringUtils.formatDouble(goodsInfo.sellingPrice ?: 0.0) + " 积分"
            // Set again on each bind, so a recycled holder's old listener is replaced.
            holder.imgAdd.setOnClickListener {
                listener.addToCar()
            }
        }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once, when the holder is created, and reused on every bind.
         */
        val banner = itemView.findViewById<Banner>(R.id.banner)
        val txtName = itemView.findViewById<TextView>(R.id.txtName)
        val txtHine = itemView.findViewById<TextView>(R.id.txtHine)
        val txtPrice = itemView.findViewById<TextView>(R.id.txtPrice)
        val imgAdd = itemView.findViewById<ImageView>(R.id.img_add)
    }

    interface OnClickGoodsDetailListener {
        fun addToCar()
    }
}
