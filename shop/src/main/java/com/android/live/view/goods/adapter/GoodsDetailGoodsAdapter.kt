/*
 * Renders the top block of a goods detail page as a single-row vlayout delegate adapter: an image
 * banner, the name and description, the price, and an add button. Binding reads the goods object
 * given to the constructor. The price shows the promoted price when one exists, with the selling
 * price struck through beside it. A tap on the add image is passed to the host through
 * OnClickGoodsDetailListener.
 */
package com.android.live.view.goods.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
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

/**
 *  @Description描述：商品详情的图片、名称和价格
 *
 */
class GoodsDetailGoodsAdapter(private val activity: Activity?, private var goods: GoodsDetailsInfo?,private val listener:OnClickGoodsDetailListener) :CarDelegateAdapter.Adapter<GoodsDetailGoodsAdapter.ViewHolder>(){

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * There is always exactly one row; if goods is null, binding returns early and the inflated
     * layout stays unfilled.
     */
    override fun getItemCount(): Int {
return 1;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val  view=LayoutInflater.from(activity).inflate(R.layout.item_goods_detail_goods,parent,false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (goods==null){
            return
        }
        if (goods?.goodsPic !=null){
            // goodsPic holds a comma-separated list of image paths, and each piece becomes one
            // banner page; for example, "a.jpg,b.jpg" gives two pages.
            var images=goods?.goodsPic!!.split(",")
            holder.banner.setHolderCreator(object :HolderCreator{
                // Builds one ImageView for each banner item and loads the item's path appended to
                // a fixed host prefix, showing the placeholder until the image arrives.
                override fun createView(context: Context?, index: Int, item: Any?): View {
                var  iv=ImageView(context)
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Picasso.with(activity).load("http://203.0.113.4:9999"+item.toString())
                        .placeholder(R.drawable.zhanweitu)
                        .into(iv)
                    return iv
                }

            })  .setIndicator(
                IndicatorView(activity).setIndicatorColor(activity?.resources?.getColor(R.color.color_EDEDED) ?: Color.GRAY)
                    .setIndicatorSelectorColor(activity?.resources?.getColor(R.color.color_2ABCD3) ?: Color.BLUE))
                .setPages(images)

        }
        holder.txtName.setText(goods?.goodsName)
        holder.txtHine.setText(goods?.goodsDes)
        // With no promoted price, only the selling price is shown (0.0 if absent) and the hint is
        // hidden. Example: promotePrice 8.0 and sellingPrice 10.0 show the formatted 8.0 as the
        // main price and the formatted 10.0 crossed out in the hint.
        if (goods?.promotePrice==null){
            holder.txtPrice.setText("￥"+ StringUtils.formatDouble(goods?.sellingPrice?:0.0))
            holder.txtPriceHint.visibility=View.GONE
        }else{
            holder.txtPrice.setText("￥"+ StringUtils.formatDouble(goods?.promotePrice?:0.0))
            holder.txtPriceHint.setText("￥"+ StringUtils.formatDouble(goods?.sellingPrice?:0.0))
            holder.txtPriceHint.visibility=View.VISIBLE
            // Paint.setFlags replaces the hint paint's whole flag set with the strike-through flag
            // alone.
            holder.txtPriceHint.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        }
        // The click listener is set again on every bind and forwards each tap to
        // listener.addToCar.
        holder.imgAdd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener.addToCar()
            }

        })
    }

    /**
     * The child views are found once when the holder is created and reused on each bind.
     */
    class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val banner=itemView.findViewById<Banner>(R.id.banner)
        val txtName=itemView.findViewById<TextView>(R.id.txtName)
        val txtHine=itemView.findViewById<TextView>(R.id.txtHine)
        val txtPrice=itemView.findViewById<TextView>(R.id.txtPrice)
        val txtPriceHint=itemView.findViewById<TextView>(R.id.txtPriceHint)
        val imgAdd=itemView.findViewById<ImageView>(R.id.img_add)
    }

    /**
     * Implemented by the host screen; addToCar is called once for each tap on the add image.
     */
    interface OnClickGoodsDetailListener{
        fun addToCar()
    }
}
