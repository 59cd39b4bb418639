/*
 * Shows the orders of one status tab as rows with a title, an item count, prices and up to two
 * goods images, plus two action buttons whose labels and callbacks depend on the status string
 * given to the constructor. The host appends pages through setData and calls clear before
 * reloading. onBindViewHolder fills each row, sends button taps to OnClickListener with the
 * sub-order id, opens MyOrderDetailsActivity on a row tap, and asks for the next page when the
 * last row is bound. The same type string drives the status label, the button setup and the click
 * routing, so all three must use the same literal values.
 */
package com.android.live.view.main.mine.order

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.MyOrderType
import com.android.live.utils.StringUtils
import com.squareup.picasso.Picasso

class MyOrderListAdapter(val activity: Activity?, val type: String, val listener: OnClickListener) : RecyclerView.Adapter<MyOrderListAdapter.ViewHolder>() {

    /**
     * Holds every page loaded so far; it only grows until clear empties it.
     */
    private var list: ArrayList<MyOrderType> = ArrayList()

    /**
     * Appends rather than replaces, so passing the same page twice shows its orders twice; call
     * clear first when reloading from the first page.
     */
    fun setData(items:List<MyOrderType>){
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mView = LayoutInflater.from(activity).inflate(R.layout.item_my_order_list, parent, false)
        return ViewHolder(mView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = list[position] ?: return
        holder.txtStatus.text = type
        holder.txtName.text = order.businessTypeName
        holder.txtNum.text = "共" + order.goodsAmount + "件"
        // A null subOrderAmt is shown as the formatted value of 0.0; the pay price and the total
        // both come from this same amount.
        holder.txtPayPrice.text = "￥${StringUtils.formatDouble(order.subOrderAmt ?: 0.0)}"
        holder.txtPrice.text = "配送费:￥${order.deliveryFee}  总价:￥${StringUtils.formatDouble(order.subOrderAmt ?: 0.0)}"

        // Business type "04" shows the first item's name instead of a second image
        when(order.businessType){
            "04" -> {
                holder.img2.visibility = View.GONE
                holder.linContent.visibility = View.VISIBLE
                // Only the first goods entry is read; with a null or empty list, txtContent,
                // txtContentDetail and img1 keep whatever a recycled row last showed.
                order.appOrderGoodsDtoList?.firstOrNull()?.let {
                    holder.txtContent.text = it.goodsName
                    Picasso.with(activity).load("http://203.0.113.4:9999${it.goodsPic}").into(holder.img1)
                    holder.txtContentDetail.text = ""
                }
            }else -> {
                holder.img2.visibility = View.VISIBLE
                holder.linContent.visibility = View.GONE
                // A recycled row keeps no old second image when this order has a single entry.
                Picasso.with(activity).cancelRequest(holder.img2)
                holder.img2.setImageDrawable(null)
                // Index 0 goes to img1 and index 1 to img2, and later entries are skipped, so a
                // three-item order loads two images.
                order.appOrderGoodsDtoList?.forEachIndexed { index, item ->
                    if (index == 0){
                        Picasso.with(activity).load("http://203.0.113.4:9999${item.goodsPic}").into(holder.img1)
                    }else if (index == 1){
                        Picasso.with(activity).load("http://203.0.113.4:9999${item.goodsPic}").into(holder.img2)
                    }
                }
            }
        }

        // A type other than these three literals leaves both buttons with the visibility and text
        // a recycled row last had.
        when(type){
            "已完成" -> {
                holder.button2.visibility = View.GONE
                holder.button2.text = "订单退款"
                holder.button1.visibility = View.INVISIBLE
                holder.button1.text = "删除订单"
            }
            "服务中" -> {
                holder.button2.visibility = View.VISIBLE
                holder.button2.text = "订单退款"
                holder.button1.visibility = View.VISIBLE
                holder.button1.text = "服务信息"
            }
            "售后" -> {
                holder.button2.visibility = View.VISIBLE
                holder.button2.text = "退款进度"
                holder.button1.visibility = View.INVISIBLE
                holder.button1.text = "删除订单"
            }
        }

        // Listeners are set again on every bind so that each click uses this row's current order;
        // a null subOrderId is passed on as an empty string.
        holder.button2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // There is no branch for "已完成", so button2 does nothing in that tab.
                when(type){
                    "售后" -> {
                        listener.refundStatus(order.subOrderId ?: "")
                    }
                    "服务中" -> {
                        listener.orderRefund(order.subOrderId ?: "")
                    }
                }
            }
        })

        holder.button1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In "服务中" this button asks for service info, while "售后" and "已完成" both lead to
                // deleteOrder.
                when(type){
                    "服务中" -> {
                        listener.orderServicesInfo(order.subOrderId ?: "")
                    }
                    "售后" ,"已完成" -> {
                        listener.deleteOrder(order.subOrderId ?: "")
                    }
                }
            }

        })

        holder.clOrder.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                // The tab's status string is passed as orderStatus so the details screen gets the
                // same value; with a null activity nothing is started.
                val intent = Intent(activity, MyOrderDetailsActivity::class.java)
                intent.putExtra("orderId", order.subOrderId)
                intent.putExtra("orderStatus", type)
                activity?.startActivity(intent)
            }
        })
        // Binding the last item requests the next page
        if (position == list.size - 1){
            listener.onLoadMore()
        }

    }

    /**
     * Finds every child view once when the row is created, so binding does no view lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clOrder: ConstraintLayout = itemView.findViewById(R.id.clOrder)
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
        val img1: ImageView = itemView.findViewById(R.id.img1)
        val img2: ImageView = itemView.findViewById(R.id.img2)
        val linContent: LinearLayout = itemView.findViewById(R.id.linContent)
        val txtContent: TextView = itemView.findViewById(R.id.txtContent)
        val txtContentDetail: TextView = itemView.findViewById(R.id.txtContentDetail)
        val txtNum: TextView = itemView.findViewById(R.id.txtNum)
        val txtPayPrice: TextView = itemView.findViewById(R.id.txtPayPrice)
        val txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        val button1: TextView = itemView.findViewById(R.id.button1)
        val button2: TextView = itemView.findViewById(R.id.button2)
    }

    /**
     * Callbacks from the adapter to its host; every order callback receives the subOrderId, or an
     * empty string when it is null.
     */
    interface OnClickListener {
        fun orderRefund(orderId: String)
        fun orderServicesInfo(orderId: String)
        fun refundStatus(orderId: String)
        fun deleteOrder(orderId: String)
        fun onLoadMore()
    }
}
