/*
 * Shows banners as one vertical linear section of a vlayout delegate adapter. setData swaps in the
 * caller's list and redraws every row. Each row loads its picture from a fixed host with the
 * banner's path appended. A tap opens either an image page or a goods page, chosen by the banner's
 * skip type. Only the first row shows its txt header.
 */
package com.android.live.view.xiyi

import android.app.Activity
import android.content.Intent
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
import com.android.live.model.bean.BannerInfo
import com.android.live.view.main.BannerGoodsActivity
import com.android.live.view.main.BannerImageActivity
import com.squareup.picasso.Picasso

class XYActiveAdapter(val activity: Activity?) : CarDelegateAdapter.Adapter<XYActiveAdapter.ViewHolder>() {

    /**
     * setData assigns the caller's list by reference. Starting empty means getItemCount returns 0
     * until data arrives.
     */
    private var mList: List<BannerInfo> = mutableListOf()

    fun setData(list: List<BannerInfo>) {
        mList = list
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun getItemCount(): Int = mList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_xy_active, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set visibility because holders are recycled; a holder first bound at
        // position 0 and reused at position 3 would otherwise keep the header visible.
        if (position == 0) {
            holder.txt.visibility = View.VISIBLE
        } else {
            holder.txt.visibility = View.GONE
        }
        val banner = mList[position] ?: return
        holder.xyImg.visibility=View.VISIBLE
            // The same drawable serves as placeholder and error image, so a failed load looks like
            // one still in progress.
            Picasso.with(activity).load("http://203.0.113.10:9999"+banner.bannerPic)
                    .placeholder(R.mipmap.icon_xiyi_zhanweitu)
                    .error(R.mipmap.icon_xiyi_zhanweitu)
                    .into(holder.xyImg)
            // The listener is replaced on every bind, so it always captures the banner for the
            // current position.
            holder.xyImg.setOnClickListener {
                // "00" opens BannerImageActivity with graphicPic passed as "url", and "01" opens
                // BannerGoodsActivity with bannerId. Null name or id fields are sent as empty
                // strings. Any other skipType makes the tap do nothing.
                when(banner.skipType){
                    "00"->{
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

    /**
     * Looks up both views once per holder, so binding does no further findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt: TextView = itemView.findViewById(R.id.txt)
        var xyImg: ImageView = itemView.findViewById(R.id.xy_img)
    }
}
