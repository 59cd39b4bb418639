/*
 * Shows a fixed list of drawable resource ids as one swipeable banner inside a vlayout-driven
 * list. The adapter reports a single row, and that row's Banner gets the whole list through
 * setPages. Its HolderCreator then turns each page's data into a stretched ImageView.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.HolderCreator

class TopBanner1Adapter(private val activity: Activity?,private val mList: ArrayList<Int>) : CarDelegateAdapter.Adapter<TopBanner1Adapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper? {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // One row hosts the entire carousel, so the count stays 1 however many images mList holds,
        // even when it is empty.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(this.activity).inflate(R.layout.item_top_banner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.banner.setHolderCreator(object : HolderCreator {
            override fun createView(context: Context?, index: Int, data: Any?): ImageView {
                val iv = ImageView(context)
                // Pages come from mList, so each data value is an Int resource id, and the cast
                // throws if anything else arrives.
                val image = data as Int
                iv.scaleType = ImageView.ScaleType.FIT_XY
                iv.setImageResource(image)
                return iv
            }
        }).setPageMargin(10, 10).setPages(mList)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var banner: Banner
        init {
            banner =  itemView.findViewById(R.id.banner)
        }

    }
}
