/*
 * Supplies a single-row section to a vlayout delegate adapter, laid out with a linear helper. The
 * row is inflated from the market object layout. At bind time its two LinearLayout areas get click
 * handlers: one opens PointsActivity and the other shows a toast. Both actions go through the
 * nullable activity and do nothing when it is null.
 */
package com.android.live.view.main.pointmarket

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.utils.ToastUtils
import com.android.live.view.main.mine.points.PointsActivity

class MarketObjectAdapter(
    private val activity: Activity?
) : CarDelegateAdapter.Adapter<MarketObjectAdapter.ViewHolder>() {

    /**
     * Lays out this section's rows as a plain linear list inside the parent delegate adapter.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * Always exactly one row, so binding never needs to read the position.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Passing the parent with attachToRoot false gives the item the parent's layout params but
        // leaves attaching it to the RecyclerView.
        return ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.item_market_object, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // Listeners are set again on every bind and replace the earlier ones rather than adding to
        // them.
        holder.linPoint.setOnClickListener {
            activity?.startActivity(Intent(activity, PointsActivity::class.java))
        }
        holder.linJilu.setOnClickListener {
            activity?.let { context -> ToastUtils.showSafeToast(context, "跳转到我的记录") }
        }
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        var linPoint: LinearLayout
        var linJilu: LinearLayout

        /**
         * Each view is looked up once per holder, so later binds reuse the references.
         */
        init {
            linPoint = itemView.findViewById(R.id.linPoint)
            linJilu = itemView.findViewById(R.id.linJilu)
        }
    }
}
