/*
 * Supplies a vlayout section that stacks one image row per entry in the list given at
 * construction, laid out vertically by a LinearLayoutHelper.
 */
package com.android.live.view.goods.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.squareup.picasso.Picasso

import android.view.View

class ImageAdapter(private val activity: Activity?, private val list: List<String>) : CarDelegateAdapter.Adapter<ImageAdapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // The row count follows the list, which has no setter and so stays as it was passed in.
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The placeholder icon is shown in the row's image view while Picasso handles the request.
        Picasso.with(activity).load("hahah").placeholder(R.mipmap.icon_youhuiquan).into(holder.img)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<ImageView>(R.id.img)
    }
}
