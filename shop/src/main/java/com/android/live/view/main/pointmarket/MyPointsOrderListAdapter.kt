/*
 * Shows a paged list of points-market orders in a RecyclerView, one row per MyPointsOrderGoods,
 * and pages through OnLoadMoreListener. setData adds each page to mList and redraws. When the last
 * row is bound, onBindViewHolder calls listener.load so the owner can fetch the next page and pass
 * it back through setData. Tapping a row's button opens PointsServiceActivity with the order
 * status, and tapping the row itself opens MyPointsOrderDetailsActivity with the pay order number.
 */
package com.android.live.view.main.pointmarket

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.MyPointsOrderGoods
import com.squareup.picasso.Picasso

class MyPointsOrderListAdapter (val activity: Activity?,private val listener: OnLoadMoreListener): RecyclerView.Adapter<MyPointsOrderListAdapter.ViewHolder>() {
    /**
     * Only setData changes this list, and it only appends, so getItemCount grows by each page's
     * size and rows are never replaced.
     */
    private var mList = ArrayList<MyPointsOrderGoods>()
    /**
     * Appends one page of rows to those loaded so far.
     */
    fun setData(list: List<MyPointsOrderGoods>){
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.item_my_points_order_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        // An orderStatus of "00" selects the first label; any other value, null included, falls
        // through to the else label.
        when(item.orderStatus){
            "00"->{holder.txtStatus.text = "待领取"}
            else->{
                holder.txtStatus.text = "已领取"
            }
        }
        // The item count text is fixed, and both price views show the same sellingPrice followed
        // by the points suffix.
        holder.txtNum.text = "共1件"
        holder.txtPrice.text = "${item.sellingPrice} 积分"
        holder.txtOrderPrice.text = "${item.sellingPrice} 积分"
        // goodsPic is appended to the fixed host prefix as is, so it must begin with its own path
        // separator.
        Picasso.with(activity).load("http://203.0.113.4:9999${item.goodsPic}").into(holder.img)
        holder.button.setOnClickListener {
            var intent = Intent(activity,PointsServiceActivity::class.java)
            intent.putExtra("orderStatus",item.orderStatus)
            // activity is nullable; when it is null the tap does nothing.
            activity?.startActivity(intent)
        }

        holder.cl.setOnClickListener {
            var intent = Intent(activity,MyPointsOrderDetailsActivity::class.java)
            intent.putExtra("payOrderNo",item.payOrderNo)
            activity?.startActivity(intent)
        }

        // Binding the last row asks the listener for the next page
        if (position == mList.size-1){
            // With 10 rows, binding position 9 calls load; once setData adds another 10, position
            // 19 becomes the trigger.
            listener.load()
        }
    }


    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
        var img: ImageView = itemView.findViewById(R.id.img)
        var txtNum: TextView = itemView.findViewById(R.id.txtNum)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var txtOrderPrice: TextView = itemView.findViewById(R.id.txtOrderPrice)
        var button: TextView = itemView.findViewById(R.id.button)
        var cl: ConstraintLayout = itemView.findViewById(R.id.cl)


    }

    interface OnLoadMoreListener{
        fun load()
    }
}
