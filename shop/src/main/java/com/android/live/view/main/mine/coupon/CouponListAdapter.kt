/*
 * Lists coupons in a RecyclerView, with one action button per row. The type given at construction
 * sets the button label for every row: "home" gives the claim label and any other value gives the
 * use label. setData swaps in the caller's list and redraws, and a tap on the button passes that
 * row's coupon to OnClickItemListener.
 */
package com.android.live.view.main.mine.coupon

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.PersonCouponInfoDto

class CouponListAdapter(private val activity: Activity?, private val type: String, private val listener: OnClickItemListener) : RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {

    /**
     * Holds the caller's list by reference, not a copy, so the caller must not change it without
     * calling setData again.
     */
    private var list: List<PersonCouponInfoDto> = ArrayList()

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A null list keeps the current coupons but still redraws all rows.
     */
    fun setData(items: List<PersonCouponInfoDto>?) {
        items?.let {
            list = it
        }
        notifyDataSetChanged();
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_coupon_list, parent, false));
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        item?.let {
            holder.txtName.text = item.couponName
            // The coupon description is shown when present; when it is null, the activity
            // description is shown instead.
            holder.txtHint.text = item.couponDec ?: item.activityDec
            holder.txtTime.text = "有效期 ${it.couponBegintime} 至 ${it.couponEndtime}"
            // Exact string match: for example, type "Home" gets the use label, not the claim
            // label.
            holder.txtUse.text = if(type=="home") "立即领取" else "立即使用"

            holder.txtUse.setOnClickListener {
                listener.onclick(item)
            }
        }
    }

    class ViewHolder : RecyclerView.ViewHolder {

        val txtName: TextView
        val txtHint: TextView
        val txtTime: TextView
        val txtUse: TextView
        val cl: ConstraintLayout
        constructor(itemView: View) : super(itemView) {
            txtName = itemView.findViewById(R.id.txtName)
            txtHint = itemView.findViewById(R.id.txtHint)
            txtTime = itemView.findViewById(R.id.txtTime)
            txtUse = itemView.findViewById(R.id.txtUse)
            cl = itemView.findViewById(R.id.cl)
        }
    }

    interface OnClickItemListener {
        fun onclick(item: PersonCouponInfoDto)
    }
}
