/*
 * Renders shop rows with name, address and a distance from a reference point, and turns a tap into
 * the chosen shop. setData must supply the list and the point together. onBindViewHolder measures
 * each shop against that point and formats the result in m or km. On a tap it saves the shop,
 * posts it on EventBus and returns to MainActivity.
 */
package com.android.live.view.login

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.MainActivity
import com.android.live.R
import com.android.live.model.bean.ShopInfo
import com.android.live.utils.LocationData
import org.greenrobot.eventbus.EventBus

class MarketSearchAdapter(private val activity: Activity?) : RecyclerView.Adapter<MarketSearchAdapter.ViewHolder>() {

    private var mList: List<ShopInfo> = ArrayList()
    private var mLat = 31.332595
    private var mLon = 120.448571

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Until the first call the list is empty, so no rows show, and the point holds the same
     * fallback coordinates as MarketSearchActivity.
     */
    fun setData(list: List<ShopInfo>,lat:Double,lon:Double) {
            mList = list
            mLat = lat
            mLon = lon
            notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_market_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mList.get(position)?.let { shop ->
            holder.name.text = shop.shopName
            holder.address.text = shop.address
            // A missing shop coordinate is replaced by the reference one, so that axis adds
            // nothing to the distance; with both missing, the point is measured against itself.
            val distance = LocationManager.getInstance().initDistance(mLat,mLon,shop.latitude?:mLat,shop.longitude?:mLon)
            // Values above 1000 show as whole km, truncated, and all others with an m suffix: 2500
            // gives "2km", 1000 gives "1000m" and 999 gives "999m".
            holder.distant.text = if (distance > 1000)  (distance / 1000).toInt().toString() + "km" else distance.toInt().toString() + "m"
            // Saves and posts the shop, then opens a new MainActivity in place of the old one (whose
            // home had no shop) and finishes the host. With a null activity, only the save and the
            // post run.
            holder.rel.setOnClickListener {
                //保存
                LocationData.putShop(activity,shop)
                EventBus.getDefault().post(shop)
                activity?.startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                activity?.finish()
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val distant: TextView = itemView.findViewById(R.id.distant)
        val name: TextView = itemView.findViewById(R.id.name)
        val address: TextView = itemView.findViewById(R.id.address)
        val rel: RelativeLayout = itemView.findViewById(R.id.rel)
    }

}
