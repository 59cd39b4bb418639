/*
 * Shows a user's coupons in a RecyclerView and styles each row by the single coupon status the
 * adapter was built with. setData appends rows and clear empties them, and both refresh the whole
 * list. Binding the last row calls the listener, which is how the owner learns it may load another
 * page. Every bind of that row fires the call again, so the owner has to guard against repeats.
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
import org.greenrobot.eventbus.EventBus

/**
 * 用户优惠券adapter
 */

class UserCouponListAdapter(private val activity: Activity?, private val type: String, private val listener: OnClickMoreListener) : RecyclerView.Adapter<UserCouponListAdapter.ViewHolder>() {
    private var list = ArrayList<PersonCouponInfoDto>()

    override fun getItemCount() = list.size

    /**
     * Appends rather than replaces, so pages pile up in order; null adds nothing but the list is
     * still refreshed.
     */
    fun setData(items: List<PersonCouponInfoDto>?) {
        if(items != null) list.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Needs a non-null activity, since the !! throws otherwise.
        return ViewHolder(LayoutInflater.from(activity!!).inflate(R.layout.item_coupon_list,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = list[position] ?: return
        holder.txtName.text = dto.couponName
        // Falls back to activityDec when couponDec is null.
        holder.txtHint.text = dto.couponDec ?: dto.activityDec
        holder.txtTime.text = "有效期 ${dto.couponBegintime} 至 ${dto.couponEndtime}"
        // Only "00", "01" and "02" are matched; any other type leaves the background and button as
        // the layout inflates them.
        when(type) {
            COUPON_NOT_USE -> {
                holder.cl.background = activity?.resources?.getDrawable(R.mipmap.bg_coupon_manjian)
                holder.txtUse.visibility = View.VISIBLE
            }
            COUPON_ALREADY_USE,COUPON_OVERDUE -> {
                holder.cl.background = activity?.resources?.getDrawable(R.mipmap.bg_coupon_not_use)
                holder.txtUse.visibility = View.GONE
            }
        }
        // Posts the "turn_to_type" string on the default EventBus, then closes the host activity.
        holder.txtUse.setOnClickListener {
            EventBus.getDefault().post("turn_to_type")
            activity?.finish()
        }
        if(position == list.size-1) listener.onclick()
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val txtName: TextView = v.findViewById(R.id.txtName)
        val txtHint: TextView = v.findViewById(R.id.txtHint)
        val txtTime: TextView = v.findViewById(R.id.txtTime)
        val cl: ConstraintLayout = v.findViewById(R.id.cl)
        val txtUse: TextView = v.findViewById(R.id.txtUse)
    }

    interface OnClickMoreListener {
        fun onclick()
    }
}
