/*
 * Shows the home-page module entries as one delegate-adapter row containing a two-column grid.
 * Each entry is drawn by MoKuaiDetialAdapter over the given AppFrontPage list. Every bind builds a
 * new inner adapter and layout manager, while the divider decoration is added at most once per
 * RecyclerView.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.AppFrontPage
import com.android.live.weight.SpaceItemDecoration

class MoKuaiAdapter(private val activity: Activity?, private val page: List<AppFrontPage>) : CarDelegateAdapter.Adapter<MoKuaiAdapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // One row whatever the size of page; an empty page still yields the row, with an empty
        // grid.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_mo_kuai, parent, false))
    }

    /**
     * Replaced on each bind, so it refers only to the latest row's inner adapter.
     */
    private var mAdapter: MoKuaiDetialAdapter?=null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mAdapter = MoKuaiDetialAdapter(activity, page)
        val manager = GridLayoutManager(activity, 2)
        // The divider is 1dp wide in color EDEDED. Without an activity it falls back to width 0
        // and black. A rebound row keeps the one it has.
        val space = activity?.resources?.getDimensionPixelSize(R.dimen._1dp)?:0
        // Any decoration already on the grid blocks this one from being added, whether or not it
        // is a SpaceItemDecoration.
        if (holder.recycler.itemDecorationCount == 0) holder.recycler.addItemDecoration(SpaceItemDecoration(space,activity?.resources?.getColor(R.color.color_EDEDED)
                ?:Color.BLACK,0))
        holder.recycler.layoutManager = manager
        // Setting a new adapter on each bind drops the grid's earlier item views, and they are
        // rebuilt from page.
        holder.recycler.adapter = mAdapter
    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val recycler = itemView.findViewById<RecyclerView>(R.id.recycler)
    }
}
