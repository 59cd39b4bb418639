/*
 * Adds a one-cell vlayout section with a paging banner of BannerInfo items and a dot indicator.
 * setData swaps the list and asks for a rebind. onBindViewHolder then gives the Banner a page
 * creator, the indicator colours and the pages. Each page is a cropped ImageView loaded by
 * Picasso, and a tap opens an image page or a goods list depending on skipType, the same rule the
 * front-page entry adapter uses. Until setData is called, the banner gets an empty list.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.BannerInfo
import com.android.live.view.main.BannerGoodsActivity
import com.android.live.view.main.BannerImageActivity
import com.squareup.picasso.Picasso
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView

class SecondBannerAdapter(val activity: Activity?) : CarDelegateAdapter.Adapter<SecondBannerAdapter.ViewHolder>() {

    /**
     * Starts empty, so a bind before setData hands the banner no pages.
     */
    private var mList: List<BannerInfo> =ArrayList<BannerInfo>()

    /**
     * Keeps the given list reference without copying it, and notifyDataSetChanged makes the single
     * cell rebind with the new pages.
     */
    fun setData(list: List<BannerInfo>){
        mList=list
        notifyDataSetChanged()
    }

    /**
     * card is looked up but this adapter never uses it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var banner:Banner = itemView.findViewById(R.id.banner)
        var card: CardView = itemView.findViewById(R.id.card)
        var indicator: IndicatorView = itemView.findViewById(R.id.indicator)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * Always one cell: the banner pages through mList inside it, so the list size never changes
     * the item count.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_second_banner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.banner
            .setHolderCreator { context, _, data->
                val banner = data as BannerInfo
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP

                    Picasso.with(activity)
                        .load("http://203.0.113.4:9999${banner.bannerPic}")
                        .into(this)

                    // A skipType that matches neither branch leaves the tap doing nothing; a null
                    // name or path is sent as an empty string.
                    setOnClickListener {
                        // skipType "00" opens an image page, "01" a goods list
                        when(banner.skipType){
                            "00"-> {
                                val intent = Intent(activity, BannerImageActivity::class.java)
                                intent.putExtra("title", banner.bannerName?:"")
                                intent.putExtra("url", banner.graphicPic?:"")
                                activity?.startActivity(intent)
                            }
                            "01"->{
                                val intent = Intent(activity, BannerGoodsActivity::class.java)
                                intent.putExtra("title", banner.bannerName?:"")
                                intent.putExtra("bannerId", banner.bannerId?:"")
                                activity?.startActivity(intent)
                            }

                        }
                    }

                }
            }
            .setIndicator(holder.indicator.setIndicatorColor(activity?.let {
                if (activity.resources != null){
                    activity.resources.getColor(R.color.color_EDEDED)
                }else{
                    Color.GRAY
                }
            }?:Color.GRAY)
                .setIndicatorSelectorColor(activity?.let {
                    if (activity.resources != null){
                        activity.resources.getColor(R.color.color_2ABCD3)
                    }else{
                        Color.BLUE
                    }
                }?:Color.BLUE), false)
            .setPages(mList)

    }
}
