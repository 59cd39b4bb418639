/*
 * Adds a single fixed row in its own linear section: getItemCount is always 1, and the row is
 * inflated from item_xy_ye_tai and never bound, so it shows only what that layout holds. The
 * activity serves only as the inflater context.
 */
package com.android.live.view.xiyi

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R

class XYYeTai2Adapter(private val activity: Activity?) : CarDelegateAdapter.Adapter<XYYeTai2Adapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun getItemCount(): Int = 1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_xy_ye_tai, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
