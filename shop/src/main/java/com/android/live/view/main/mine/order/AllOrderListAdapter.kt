/*
 * Shows a user's pay orders as RecyclerView rows, one row per MyOrderInfo. setData copies a list
 * into the adapter and redraws every row. onBindViewHolder fills the status, prices and
 * delivery-fee text, and shows one section per sub-order business type. The row's two buttons hand
 * control back out: button1 opens PayOnLineActivity for the order, and button2 passes a sub-order
 * id to the cancelOrder callback supplied by the caller.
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

import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.MyOrderInfo
import com.android.live.utils.StringUtils
import com.android.live.view.main.car.PayOnLineActivity
import com.squareup.picasso.Picasso

/**
 * The caller owns cancelling through cancelOrder, which receives a sub-order id string; the
 * adapter itself changes no order data.
 */
class AllOrderListAdapter(private val activity: Activity?, private val type: Int, private val cancelOrder: (String) -> Unit) : RecyclerView.Adapter<AllOrderListAdapter.ViewHolder>() {

    /**
     * The adapter owns this backing list; only setData changes it, so every row index refers to
     * the state of the last setData call.
     */
    private var mList: ArrayList<MyOrderInfo> = ArrayList<MyOrderInfo>()

    /**
     * Copies the element references with addAll, so later changes to the caller's list don't alter
     * the rows until setData is called again. notifyDataSetChanged then rebinds every visible row.
     */
    fun setData(list: List<MyOrderInfo>){
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params of the item root are resolved.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_all_order_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myOrderInfo = mList[position]

        holder.txtOrderId.text = myOrderInfo.payOrderNo

        // Only codes "00" through "07" set a label. A null status or any other code leaves
        // whatever text the recycled holder already showed.
        myOrderInfo.orderStatus?.let {
            when (it) {
                "00" -> holder.txtStatus.text = "支付成功"
                "01" -> holder.txtStatus.text = "支付失败"
                "02" -> holder.txtStatus.text = "待支付"
                "03" -> holder.txtStatus.text = "支付中"
                "04" -> holder.txtStatus.text = "作废、关闭"
                "05" -> holder.txtStatus.text = "退款中"
                "06" -> holder.txtStatus.text = "退款完成"
                "07" -> holder.txtStatus.text = "退款失败"
            }
        }
        // payAmt is concatenated as is, while txtPrice2 shows payOrderUnclearMoney, also
        // unformatted.
        holder.txtPrice1.text = "总价:￥" + myOrderInfo.payAmt + " 需付款:"
        holder.txtPrice2.text = "￥" + myOrderInfo.payOrderUnclearMoney

        // All four section layouts are hidden first because holders are recycled; the loop below
        // then re-shows only the sections that this order's sub-orders need.
        holder.clShangchao.visibility = View.GONE
        holder.clKaba.visibility = View.GONE
        holder.clJiazheng.visibility = View.GONE
        holder.clXiyi.visibility = View.GONE
        // Builds up one fee fragment per sub-order with deliveryType "01". Two such sub-orders
        // with fees 5 and 8 give two fragments, each followed by two spaces.
        var deliveryFees = ""
        // If two sub-orders share a businessType, the later one overwrites that section's count,
        // price and images, but both still add a fee fragment.
        for (item in myOrderInfo.appSubOrderDtoList) {
            item.businessType?.let {
                when (it) {
                    "02" -> {
                        //商超
                        holder.clShangchao.visibility = View.VISIBLE
                        holder.txtShangchaoNum.text = "共" + item.goodsAmount + "件"
                        // A null subOrderAmt is shown as a formatted 0.0 rather than skipped.
                        holder.txtShangchaoPrice.text = "￥" + StringUtils.formatDouble(item.subOrderAmt?:0.0)
                        item.appOrderGoodsDtoList?.let {
                            // i counts goods so that the first picture goes to slot 1 and the
                            // second to slot 2; a third or later item loads no image.
                            var i = 0
                            for (goodsItem in it) {
                                if (i == 0) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgshangchao1)
                                } else if (i == 1) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgshangchao2)
                                }
                                i++
                            }
                        }
                        // Sub-orders with any other deliveryType add no fee text, so txtPeisong
                        // can end up empty.
                        if (item.deliveryType == "01"){
                            deliveryFees += "商超配送费:￥${item.deliveryFee}" + "  "
                        }
                    }
                    "03" -> {
                        //洗衣
                        holder.clXiyi.visibility = View.VISIBLE
                        holder.txtXiyiNum.text = "共" + item.goodsAmount + "件"
                        holder.txtXiyiPrice.text = "￥" + StringUtils.formatDouble(item.subOrderAmt?:0.0)
                        item.appOrderGoodsDtoList?.let {
                            var i = 0
                            for (goodsItem in it) {
                                if (i == 0) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgXiyi1)
                                } else if (i == 1) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgXiyi2)
                                }
                                i++
                            }
                        }
                        if (item.deliveryType == "01"){
                            deliveryFees += "洗衣配送费:￥${item.deliveryFee}" + "  "
                        }
                    }
                    "04" -> {
                        //家政
                        holder.clJiazheng.visibility = View.VISIBLE
                        // This section shows its count as "X" followed by the amount, unlike the
                        // "共…件" format of the other three.
                        holder.txtJiazhengNum.text = "X" + item.goodsAmount
                        holder.txtJiazhengPrice.text = "￥" + StringUtils.formatDouble(item.subOrderAmt?:0.0)
                        item.appOrderGoodsDtoList?.let {
                            var i = 0
                            for (goodsItem in it) {
                                // This section has a single image slot, so only the first goods
                                // item is used, both for its picture and for its name.
                                if (i == 0) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgJiazheng1)
                                    holder.txtJiazhengContent.text = goodsItem.goodsName
                                    // Both text views receive the same goodsName.
                                    holder.txtJiazhengContentDetail.text = goodsItem.goodsName
                                }
                                i++
                            }
                        }
                        if (item.deliveryType == "01"){
                            deliveryFees += "家政配送费:￥${item.deliveryFee}" + "  "
                        }
                    }
                    "05" -> {
                        //咖吧
                        holder.clKaba.visibility = View.VISIBLE
                        holder.txtKabaNum.text = "共" + item.goodsAmount + "件"
                        holder.txtKabaPrice.text = "￥" + StringUtils.formatDouble(item.subOrderAmt?:0.0)
                        item.appOrderGoodsDtoList?.let {
                            var i = 0
                            for (goodsItem in it) {
                                if (i == 0) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgKaba1)
                                } else if (i == 1) {
                                    Picasso.with(activity).load("http://203.0.113.4:9999" + goodsItem.goodsPic).into(holder.imgKaba2)
                                }
                                i++
                            }
                        }
                        if (item.deliveryType == "01"){
                            deliveryFees += "咖吧配送费:￥${item.deliveryFee}" + "  "
                        }
                    }
                }
            }
        }
        // Set on every bind, including to an empty string, so a recycled row never keeps fees from
        // another order.
        holder.txtPeisong.text = deliveryFees

        holder.button1.setOnClickListener {
            val intent = Intent(activity, PayOnLineActivity::class.java)
            // PayOnLineActivity receives the pay order number under the "orderId" extra.
            intent.putExtra("orderId", myOrderInfo.payOrderNo)
            activity?.startActivity(intent)
        }
        // Cancelling one sub-order cancels the pay order it belongs to.
        holder.button2.setOnClickListener {
            // Only the first sub-order's id is passed. With an empty sub-order list or a null
            // subOrderId, the callback is not invoked at all.
            myOrderInfo.appSubOrderDtoList.firstOrNull()?.subOrderId?.let { cancelOrder(it) }
        }
    }

    /**
     * Looks up every child view once when a row is inflated, so binding only assigns values. The
     * field names follow the section layouts they sit in.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtOrderId: TextView = itemView.findViewById(R.id.txtOrderId)
        var txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
        var txtPeisong: TextView = itemView.findViewById(R.id.txtPeisong)
        var txtPrice1: TextView = itemView.findViewById(R.id.txtPrice1)
        var txtPrice2: TextView = itemView.findViewById(R.id.txtPrice2)
        var button2: TextView = itemView.findViewById(R.id.button2)
        var button1: TextView = itemView.findViewById(R.id.button1)

        var clShangchao: LinearLayout = itemView.findViewById(R.id.clShangchao)
        var txtShangchaoNum: TextView = itemView.findViewById(R.id.txtShangchaoNum)
        var txtShangchaoPrice: TextView = itemView.findViewById(R.id.txtShangchaoPrice)
        var imgshangchao1: ImageView = itemView.findViewById(R.id.imgshangchao1)
        var imgshangchao2: ImageView = itemView.findViewById(R.id.imgshangchao2)

        var clKaba: LinearLayout = itemView.findViewById(R.id.clKaba)
        var txtKabaNum: TextView = itemView.findViewById(R.id.txtKabaNum)
        var txtKabaPrice: TextView = itemView.findViewById(R.id.txtKabaPrice)
        var imgKaba1: ImageView = itemView.findViewById(R.id.imgKaba1)
        var imgKaba2: ImageView = itemView.findViewById(R.id.imgKaba2)

        var clJiazheng: LinearLayout = itemView.findViewById(R.id.clJiazheng)
        var txtJiazhengNum: TextView = itemView.findViewById(R.id.txtJiazhengNum)
        var txtJiazhengPrice: TextView = itemView.findViewById(R.id.txtJiazhengPrice)
        var imgJiazheng1: ImageView = itemView.findViewById(R.id.imgJiazheng1)
        var txtJiazhengContent: TextView = itemView.findViewById(R.id.txtJiazhengContent)
        /**
         * This field is bound to R.id.txtContentDetail, not to an id that matches its own name.
         */
        var txtJiazhengContentDetail: TextView = itemView.findViewById(R.id.txtContentDetail)

        var clXiyi: LinearLayout = itemView.findViewById(R.id.clXiyi)
        var txtXiyiNum: TextView = itemView.findViewById(R.id.txtXiyiNum)
        var txtXiyiPrice: TextView = itemView.findViewById(R.id.txtXiyiPrice)
        var imgXiyi1: ImageView = itemView.findViewById(R.id.imgXiyi1)
        var imgXiyi2: ImageView = itemView.findViewById(R.id.imgXiyi2)

    }
}
