/*
 * Adds a fixed single-row section to a vlayout list. It only inflates a static layout and binds no
 * data.
 */
package com.android.live.view.jiazheng

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R

class JZYeTai2Adapter(private val activity: Activity?) : CarDelegateAdapter.Adapter<JZYeTai2Adapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // Always one row, whose content comes wholly from the layout file.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_jz_ye_tai2, parent, false)
        return ViewHolder(view)
    }

    /**
     * Nothing to bind, since the row holds no per-item data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    /**
     * The holder keeps no view references because binding touches none.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
