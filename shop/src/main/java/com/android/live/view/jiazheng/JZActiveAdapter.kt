/*
 * Builds a vlayout section that lists service goods, each row showing a name, a description, a
 * price and up to three pictures, with a heading shown above the first row only. setData swaps in
 * a new list and redraws the section. onBindViewHolder fills each row from that list and wires a
 * tap that opens the goods details screen, passing the id under goodsId.
 */
package com.android.live.view.jiazheng

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.JiaZhengGoods
import com.android.live.view.goods.GoodsDetailsActivity
import com.squareup.picasso.Picasso

class JZActiveAdapter(val activity: Activity?) : CarDelegateAdapter.Adapter<JZActiveAdapter.ViewHolder>() {
    /**
     * Starts empty, so the section has no rows until setData is called.
     */
    private var mList:List<JiaZhengGoods> = ArrayList()

    fun setData(list:List<JiaZhengGoods>){
        // The list is held as given, not copied, and every row is redrawn.
        mList=list
        notifyDataSetChanged()
    }
    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_jz_active, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The heading view exists in every row but is visible only in row 0. It is reset on each
        // bind because holders are recycled.
        if (position == 0) {
            holder.txt.visibility=View.VISIBLE
        }else{
            holder.txt.visibility=View.GONE
        }
        val goods = mList.get(position)
        goods?.let {goods->

            holder.txtTitle.text=goods.goodsName
            holder.txtContent.text=goods.goodsDes
            // The promotion price is used when present, and otherwise the regular selling price is
            // shown.
            val price=goods.promotePrice?:goods.sellingPrice

            holder.txtPrice.text=price+" 元"

            // 最多显示前三张图片
            // A recycled row must not keep the last goods' pictures where this one has none.
            listOf(holder.img1, holder.img2, holder.img3).forEach { it.setImageDrawable(null) }
            val picList = goods.goodsPic?.split(",")
            var i = 0
            picList?.let {
                for (pic in it) {
                    // For example, "a.jpg,b.jpg,c.jpg,d.jpg" splits into four names. i runs from 0
                    // to 3, the first three names go to img1, img2 and img3, and the fourth
                    // matches no branch. With only "a.jpg", img2 and img3 stay empty from the
                    // clearing above.
                    when (i++) {
                        0 -> {
                            Picasso.with(activity).load("http://203.0.113.10:9999" + pic).into(holder.img1)
                        }
                        1 -> {
                            Picasso.with(activity).load("http://203.0.113.10:9999" + pic).into(holder.img2)

                        }
                        2 -> {
                            Picasso.with(activity).load("http://203.0.113.10:9999" + pic).into(holder.img3)
                        }
                    }
                }
            }


            // A new listener on each bind captures this row's goods, so a reused holder opens the
            // current item.
            holder.cl.setOnClickListener {
                val intent = Intent(activity, GoodsDetailsActivity::class.java)
                intent.putExtra("goodsId",goods.goodsId)
                activity?.startActivity(intent)

            }


        }

    }


    /**
     * Views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt: TextView = itemView.findViewById(R.id.txt)
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtContent: TextView = itemView.findViewById(R.id.txtContent)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var img1: ImageView = itemView.findViewById(R.id.img1)
        var img2: ImageView = itemView.findViewById(R.id.img2)
        var img3: ImageView = itemView.findViewById(R.id.img3)
        var cl: ConstraintLayout = itemView.findViewById(R.id.cl)
    }
}
