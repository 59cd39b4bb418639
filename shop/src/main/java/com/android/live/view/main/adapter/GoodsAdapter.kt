/*
 * Wraps a product list in one titled row of the delegate-adapter home list. The single row holds a
 * two-column grid whose cells are drawn by GoodsHomeDetialAdapter. The source flag picks the row
 * title and is passed down, where it decides whether the cells behave as regular goods or points
 * goods. The click-more listener is handed through untouched to the inner adapter, which calls it
 * when its last cell is bound.
 */
package com.android.live.view.main.adapter

import android.app.Activity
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

/**
 * The list and listener are not used here directly; both only reach the inner grid adapter created
 * in onBindViewHolder.
 */
class GoodsAdapter(private val activity: Activity?,
                   private val list: List<Goods>,
                   private var listener: GoodsHomeDetialAdapter.OnClickMoreListener,
                   private val source:Boolean) : CarDelegateAdapter.Adapter<GoodsAdapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // One row even for an empty list; the title still shows above an empty grid.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_goods, parent, false))
    }

    /**
     * Holds only the inner adapter from the most recent bind.
     */
    private var mAdapter: GoodsHomeDetialAdapter? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new inner adapter and layout manager on every bind replace whatever the grid showed
        // before, including its scroll position.
        mAdapter = GoodsHomeDetialAdapter(activity, listener,list,source)
        val manager = GridLayoutManager(activity, 2)
        holder.recycler.layoutManager = manager
        holder.recycler.adapter = mAdapter
        if (source){
            holder.txtName.text = "好物推荐"
            holder.txtMore.visibility = View.GONE
        }else{
            holder.txtName.text = "全部商品"
            holder.txtMore.visibility = View.GONE
            holder.txtMore.setOnClickListener {

            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recycler = itemView.findViewById<RecyclerView>(R.id.recycler)
        val txtName = itemView.findViewById<TextView>(R.id.txt_name)
        val txtMore = itemView.findViewById<TextView>(R.id.txt_more)
    }
}
