/*
 * Shows each front-page entry as one cell built from only the first banner in that entry's banner
 * list. The cell gets the banner name, a picture loaded by Picasso and a tap that opens a detail
 * screen. Cells come from one layout and RecyclerView reuses them, so onBindViewHolder resets the
 * text, image and click before it fills them. The activity serves as the context for inflating and
 * loading images and also starts the next screen; when it is null, a tap starts nothing.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.AppFrontPage
import com.android.live.view.main.BannerGoodsActivity
import com.android.live.view.main.BannerImageActivity
import com.squareup.picasso.Picasso

/**
 * The page list is kept as given, and no method here replaces it, so the item count always follows
 * that one list.
 */
class MoKuaiDetialAdapter(val activity: Activity?, private val page: List<AppFrontPage>) :
    RecyclerView.Adapter<MoKuaiDetialAdapter.ViewHolder>() {
    
    /**
     * Views are looked up once for each inflated cell; txtHint is found but this adapter never
     * sets it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lin = itemView.findViewById<LinearLayout>(R.id.lin)
        val img = itemView.findViewById<ImageView>(R.id.img)
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val txtHint = itemView.findViewById<TextView>(R.id.txt_hint)
    }

    override fun getItemCount(): Int {
        return page.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_mo_kuai_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Cleared first so a recycled cell does not keep the previous name, picture or tap when
        // this entry has no banners.
        holder.txt.text=""
        holder.img.setImageDrawable(null)
        holder.lin.setOnClickListener(null)
        // An entry whose banner list is null or empty stays blank and has no click: an empty list
        // makes getOrNull(0) return null, so the let block is skipped.
        page[position].appBannerConfigDtoList?.getOrNull(0)?.let {bannerInfo->
            holder.txt.text=bannerInfo.bannerName
            // The picture URL is a fixed host and port with bannerPic appended as is, so bannerPic
            // must be a server path.
            Picasso.with(activity)
                .load("http://203.0.113.4:9999${bannerInfo.bannerPic}")
                .into(holder.img)
            // A skipType that matches neither branch leaves the tap doing nothing.
            holder.lin.setOnClickListener {
                // skipType "00" opens an image page, "01" a goods list
                when(bannerInfo.skipType){
                    "00"-> {
                        val intent = Intent(activity, BannerImageActivity::class.java)
                        // A null name or path becomes an empty string, so the receiving screen
                        // always gets both extras.
                        intent.putExtra("title", bannerInfo.bannerName?:"")
                        intent.putExtra("url", bannerInfo.graphicPic?:"")
                        activity?.startActivity(intent)
                    }
                    "01"->{
                        val intent = Intent(activity, BannerGoodsActivity::class.java)
                        intent.putExtra("title", bannerInfo.bannerName?:"")
                        intent.putExtra("bannerId", bannerInfo.bannerId?:"")
                        activity?.startActivity(intent)
                    }

                }

            }
        }

    }

}
