/*
 * Fills the three-column goods grid inside the points section. Each cell shows a goods name and
 * picture, and tapping the picture opens that goods' detail screen. The list is read only by
 * position, and its size is the item count.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.Goods
import com.android.live.view.main.pointmarket.PointGoodsDetailsActivity
import com.squareup.picasso.Picasso

class PointsDetialAdapter(val activity: Activity?, private val list: List<Goods>) :
    RecyclerView.Adapter<PointsDetialAdapter.ViewHolder>() {
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lin = itemView.findViewById<LinearLayout>(R.id.lin)
        val img = itemView.findViewById<ImageView>(R.id.img)
        val txt = itemView.findViewById<TextView>(R.id.txt)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_points_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list elements are typed non-null, so this let always runs and only names the
        // element.
        list[position]?.let { goods ->
            holder.txt.text = goods.goodsName
            // Logs the full picture URL at error level on every bind.
            Log.e("----->", "http://203.0.113.4:9999${goods.goodsPic}")
            Picasso.with(activity)
                .load("http://203.0.113.4:9999${goods.goodsPic}")
                .into(holder.img)
            // Only the image takes taps, not the whole cell; the listener is set again on each
            // bind, so a recycled cell opens the goods it now shows.
            holder.img.setOnClickListener {
                val intent = Intent(activity, PointGoodsDetailsActivity::class.java)
                // goodsId is passed unchanged, so the extra's type follows the declared type of
                // Goods.goodsId.
                intent.putExtra("goodsId", goods.goodsId)
                activity?.startActivity(intent)
            }

        }
    }

}
