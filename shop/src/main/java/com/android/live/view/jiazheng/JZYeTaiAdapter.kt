/*
 * Shows a list of JiaZhengInfo entries as image cards inside a vlayout delegate adapter, using the
 * LayoutHelper the caller passes in. setData replaces the whole list, and each bind sizes and
 * spaces the card by its position. Each bind then loads the entry's icon with Picasso from a fixed
 * host prefix plus categoryIcon. Tapping an image stores a selection in the App singleton, posts
 * "turn_to_type" on the default EventBus, then finishes the host activity.
 */
package com.android.live.view.jiazheng

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.App
import com.android.live.R
import com.android.live.model.bean.JiaZhengInfo
import com.android.live.utils.TDevice
import com.squareup.picasso.Picasso

import org.greenrobot.eventbus.EventBus

class JZYeTaiAdapter(private val activity: Activity?, private var layoutHelper : LayoutHelper) :
    CarDelegateAdapter.Adapter<JZYeTaiAdapter.ViewHolder>() {

    /**
     * Owned by the adapter; setData copies items in, so later changes to the caller's list are not
     * seen here.
     */
    private val list = arrayListOf<JiaZhengInfo>()

    /**
     * An empty items list leaves zero rows.
     */
    fun setData(items:List<JiaZhengInfo>){
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The arrangement is decided entirely by the helper given to the constructor.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_jz_ye_tai, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // New params on every bind, so a recycled holder never keeps margins from its earlier
        // position.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            TDevice.dipToPx(activity?.resources, 120f).toInt()
        )
        // the first and last items get the wider margin on their outer side
        if (position == 0) {
            params.leftMargin = TDevice.dipToPx(activity?.resources, 10f).toInt()
            params.rightMargin = TDevice.dipToPx(activity?.resources, 5f).toInt()
        } else if (position == list.size - 1) {
            params.leftMargin = TDevice.dipToPx(activity?.resources, 5f).toInt()
            params.rightMargin = TDevice.dipToPx(activity?.resources, 10f).toInt()
        } else {
            params.leftMargin = TDevice.dipToPx(activity?.resources, 5f).toInt()
            params.rightMargin = TDevice.dipToPx(activity?.resources, 5f).toInt()
        }
        params.topMargin = TDevice.dipToPx(activity?.resources, 18f).toInt()
        holder.card.layoutParams = params

        val categoryInfo = list[position]
        if (categoryInfo != null) {
            Picasso.with(activity).load("http://203.0.113.4:9999" + categoryInfo.categoryIcon).into(holder.img)
            // The selection is stored in App before the event is posted, and the activity is
            // finished last.
            holder.img.setOnClickListener {
                App.getInstance().setSelectType("04")
                App.getInstance().setCategoryId(categoryInfo.categoryId)
                EventBus.getDefault().post("turn_to_type")
                activity?.finish()
            }
        }
    }

    /**
     * item_jz_ye_tai must contain both ids, or assigning null to these non-null properties throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: CardView = itemView.findViewById(R.id.card)
        val img: ImageView = itemView.findViewById(R.id.img)
    }
}
