/*
 * Shows server-supplied banners as one swipeable row in a vlayout list and sends taps to detail
 * screens. Callers push a list through setData, which triggers a rebind. onBindViewHolder then
 * hands the list to the Banner, whose HolderCreator builds one ImageView per BannerInfo, loads its
 * picture with Picasso and attaches a click handler. The source string picks the row layout once,
 * when the view is created.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.BannerInfo
import com.android.live.view.main.BannerGoodsActivity
import com.android.live.view.main.BannerImageActivity
import com.squareup.picasso.Picasso
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.HolderCreator

class TopBannerAdapter(private val activity: Activity?, private val source: String) : CarDelegateAdapter.Adapter<TopBannerAdapter.ViewHolder>() {

    /**
     * Starts empty, so a bind before setData gives a banner with no pages rather than failing on a
     * missing list.
     */
    private var mList: List<BannerInfo> = ArrayList<BannerInfo>()

    fun setData(list: List<BannerInfo>) {
        // The caller's list is kept as given, and notifyDataSetChanged rebinds the single row,
        // which calls setPages again with the new list.
        mList = list
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper? {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var layoutId:Int = R.layout.item_top_banner
        // Unknown source values keep the default layout, the same one as "home"; for example "abc"
        // inflates item_top_banner.
        when(source){
            "xy" ->{
                layoutId = R.layout.item_top_banner_xy
            }
            "jz" ->{
                layoutId = R.layout.item_top_banner_jz
            }
            "home" ->{
                layoutId = R.layout.item_top_banner
            }
        }
        val itemView = LayoutInflater.from(this.activity).inflate(layoutId, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.banner.setHolderCreator(object : HolderCreator {
            override fun createView(context: Context?, index: Int, data: Any?): ImageView {
                return ImageView(context).apply {
                    val banner = data as BannerInfo
                    scaleType = ImageView.ScaleType.FIT_XY
                    // bannerPic is appended directly to a fixed host prefix, so it has to start
                    // with a path. The placeholder drawable shows while the image loads.
                    Picasso.with(activity).load("http://203.0.113.10:9999" + banner.bannerPic)
                        .placeholder(R.drawable.zhanweitu).into(this)
                    this.setOnClickListener {
                        // skipType "00" opens the image screen with graphicPic as its url, and
                        // "01" opens the goods screen with bannerId. Any other value, including
                        // null, makes the tap do nothing.
                        when(banner.skipType){
                            "00" ->{
                                val intent = Intent(activity, BannerImageActivity::class.java)
                                // Null fields are sent as empty strings, so the target screen
                                // always finds a String extra under each key.
                                intent.putExtra("title", banner.bannerName?:"")
                                intent.putExtra("url", banner.graphicPic?:"")
                                // With a null activity the safe call skips the launch without an
                                // error.
                                activity?.startActivity(intent)
                            }
                            "01" ->{
                                val intent = Intent(activity, BannerGoodsActivity::class.java)
                                intent.putExtra("title", banner.bannerName?:"")
                                intent.putExtra("bannerId", banner.bannerId?:"")
                                activity?.startActivity(intent)
                            }
                            else ->{}
                        }
                    }
                }
            }

        }).setPageMargin(10, 10).setPages(mList)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var banner: Banner
        init {
            banner =  itemView.findViewById(R.id.banner)
        }

    }
}
