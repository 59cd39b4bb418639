/*
 * Shows a single coupon banner as one row of a delegate-adapter list. The row inflates one image
 * card, loads the picture found at the path given as url, and opens the user coupon screen when
 * the image is tapped. The adapter keeps no state besides the activity and the path it was built
 * with.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.view.main.mine.coupon.UserCouponActivity
import com.squareup.picasso.Picasso

/**
 * The url is joined straight after a fixed host and port with no separator added, so it must carry
 * its own leading slash.
 */
class CouponAdapter(private val activity: Activity?, private val url: String) : CarDelegateAdapter.Adapter<CouponAdapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // Always exactly one row, whatever the url holds.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_coupon, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Picasso.with(activity).load("http://203.0.113.4:9999" + url).into(holder.img)
        //点击优惠券
        holder.img.setOnClickListener {
            val intent = Intent(activity, UserCouponActivity::class.java)
            intent.putExtra("businessType", "home")
            // With a null activity the Intent is still built, but nothing is started.
            activity?.startActivity(intent)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card = itemView.findViewById<CardView>(R.id.card)
        val img = itemView.findViewById<ImageView>(R.id.img)
    }
}
