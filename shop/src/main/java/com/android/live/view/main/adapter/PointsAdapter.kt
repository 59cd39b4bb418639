/*
 * Adds a one-cell section to a vlayout page, holding a "more" link and a nested three-column grid
 * of goods that PointsDetialAdapter fills. The section always reports one item whatever the size
 * of the goods list, so an empty list still shows the cell with an empty grid.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.Goods
import com.android.live.view.main.pointmarket.PointMarketActivity

class PointsAdapter(private val activity: Activity?,private val list: List<Goods>) :
    CarDelegateAdapter.Adapter<PointsAdapter.ViewHolder>() {
    
    private var mAdapter : PointsDetialAdapter?=null
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtMore = itemView.findViewById<TextView>(R.id.txt_more)
        val recycler = itemView.findViewById<RecyclerView>(R.id.recycler)
    }

    /**
     * The single cell is laid out by a plain linear helper inside the parent delegate layout.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_points, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new inner adapter and grid layout manager are made on every bind, so a rebind replaces
        // the holder's grid, and mAdapter keeps only the latest one.
        mAdapter= PointsDetialAdapter(activity,list)

        // Three columns: for example, seven goods fill two full rows and one cell of a third.
        val layoutManager= GridLayoutManager(activity,3)
        holder.recycler.layoutManager=layoutManager
        holder.recycler.adapter=mAdapter

        // Tapping "more" opens the full point market screen.
        holder.txtMore.setOnClickListener {
            activity?.startActivity(Intent(activity, PointMarketActivity::class.java))
        }


    }

}
