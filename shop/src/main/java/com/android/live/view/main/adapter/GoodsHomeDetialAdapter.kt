/*
 * Binds each product into a grid cell showing its name, picture and price, and routes taps on the
 * cell by the source flag. With source true a product is regular goods: tapping the cell opens
 * GoodsDetailsActivity, and the add button shows a bottom popup while the window is dimmed. That
 * popup is a delivery-time picker for business type "04" and an add dialog otherwise. With source
 * false a product is a points item: its price carries the 积分 suffix and the add button opens
 * PointOrderActivity directly. Binding the last position calls OnClickMoreListener.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.Goods
import com.android.live.utils.PopupUtils
import com.android.live.utils.StringUtils
import com.android.live.view.goods.GoodsDetailsActivity
import com.android.live.view.main.pointmarket.PointGoodsDetailsActivity
import com.android.live.view.main.pointmarket.PointOrderActivity
import com.android.live.weight.GoodsAddDialog
import com.android.live.weight.GoodsPeiSongTimeDialog
import com.squareup.picasso.Picasso

class GoodsHomeDetialAdapter(private val activity: Activity?,
                             private val listener: OnClickMoreListener,
                             private val list: List<Goods>,
                             private val source: Boolean) : RecyclerView.Adapter<GoodsHomeDetialAdapter.ViewHolder>() {
    /**
     * The list is fixed at construction; nothing in this class replaces it or calls notify
     * methods.
     */
    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_goods_1, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The nullable type means a null entry skips all of the cell binding but still reaches the
        // last-position check below.
        val goods: Goods? = list[position]
        goods?.let {
            holder.txt.text = goods.goodsName
            // Cleared on every bind because holders are reused and could otherwise keep an earlier
            // product's hint.
            holder.txtHint.text = ""
            Picasso.with(activity).load("http://203.0.113.4:9999" + goods.goodsPic).into(holder.img)

            holder.cl.setOnClickListener {
                // With a null activity, a tap on the cell does nothing.
                activity?.let {
                    if (source) {
                        //普通商品
                        val intent = Intent(it, GoodsDetailsActivity::class.java)
                        intent.putExtra("goodsId", goods.goodsId)
                        (it).startActivity(intent)
                    } else {
                        //积分商品
                        val intent = Intent(it, PointGoodsDetailsActivity::class.java)
                        intent.putExtra("goodsId", goods.goodsId)
                        (it).startActivity(intent)
                    }
                }
            }

            if (source) {
                holder.txtHint.visibility = View.VISIBLE
                holder.txtPriceHint.visibility = View.VISIBLE
                // A missing price is shown as a formatted 0.0, so the cell never stays blank.
                holder.txtPrice.text = StringUtils.formatDouble(goods.sellingPrice ?: 0.0)
            } else {
                //积分商品专属
                holder.txtHint.visibility = View.GONE
                holder.txtPriceHint.visibility = View.GONE
                // For example, a sellingPrice of 120.0 is shown as formatDouble(120.0) followed by
                // 积分; the digits depend on StringUtils.formatDouble.
                holder.txtPrice.text = "${StringUtils.formatDouble(goods.sellingPrice ?: 0.0)}积分"
            }
            //点击购物车
            holder.imgAdd.setOnClickListener {
                if (!source) {
                    // The points path skips the cart popup. It passes the order screen the id, the
                    // full image address built with the same prefix as the cell image, the name,
                    // an empty content and the price, which may be null.
                    val intent = Intent(activity, PointOrderActivity::class.java)
                    intent.putExtra("goodsId", goods.goodsId)
                    intent.putExtra("img", "http://203.0.113.4:9999" + goods.goodsPic)
                    intent.putExtra("name", goods.goodsName)
                    intent.putExtra("content", "")
                    intent.putExtra("sellingPrice", goods.sellingPrice)
                    activity?.startActivity(intent)
                } else {
                    if (goods.businessType == "04") {
                        // A null goodsId or serviceTimes is passed as an empty string; the last
                        // two arguments are fixed here.
                        val dialog = GoodsPeiSongTimeDialog(activity, goods.goodsId
                                ?: "", goods.serviceTimes ?: "", false, null)
                        //弹窗之后屏幕变暗
                        PopupUtils.setBackgroundAlpha(0.5f, activity)
                        dialog.showAtLocation(holder.cl, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                        // The 0.5 alpha set before showing is undone only by this listener, so
                        // every shown dialog needs it registered.
                        dialog.setOnDismissListener {
                            //点击完之后恢复原样
                            PopupUtils.setBackgroundAlpha(1.0f, activity)
                        }
                    } else {
                        val dialog = GoodsAddDialog(activity, goods)
                        //弹窗之后屏幕变暗
                        PopupUtils.setBackgroundAlpha(0.5f, activity)
                        dialog.showAtLocation(holder.cl, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                        dialog.setOnDismissListener {
                            //点击完之后恢复原样
                            PopupUtils.setBackgroundAlpha(1.0f, activity)
                        }
                    }
                }
            }
        }

        // This fires on every bind of the last position, including rebinds after scrolling back,
        // so the listener can get repeated calls for the same list. With an empty list no cell
        // binds, so it never fires.
        if (position == list.size - 1) {
            listener.clickMore()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl = itemView.findViewById<ConstraintLayout>(R.id.cl)
        val img = itemView.findViewById<ImageView>(R.id.img)
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val txtHint = itemView.findViewById<TextView>(R.id.txt_hint)
        val txtPrice = itemView.findViewById<TextView>(R.id.txt_price)
        val txtPriceHint = itemView.findViewById<TextView>(R.id.txt_price_hint)
        val imgAdd = itemView.findViewById<ImageView>(R.id.img_add)
    }

    /**
     * Callback that lets the owner react once the grid has bound its final cell.
     */
    interface OnClickMoreListener {
        fun clickMore()
    }
}
