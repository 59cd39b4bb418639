/*
 * Renders a row of business-type cards in a vlayout list, one card per code string in list, using
 * a layout helper supplied by the caller. Binding sets each card's height and margins from its
 * position, then maps the code to an icon, a title and a hint. A tap either starts a dedicated
 * activity or stores the code as the app's selected type and posts an EventBus string event.
 */
package com.android.live.view.main.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.App
import com.android.live.R
import com.android.live.utils.TDevice
import com.android.live.view.jiazheng.JiaZhengActivity
import com.android.live.view.xiyi.XiYiActivity
import org.greenrobot.eventbus.EventBus

class YeTaiAdapter(private val activity: Activity?, private var layoutHelper: LayoutHelper, private val list: List<String>) : CarDelegateAdapter.Adapter<YeTaiAdapter.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper? {
        return layoutHelper
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(this.activity).inflate(R.layout.item_ye_tai, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Height is fixed at 120dp converted to pixels for the current screen density. Width fills
        // whatever cell the layout helper gives the item.
        val clp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, TDevice.dipToPx(activity?.resources,120f).toInt()
        )
        // Outer cards get 10dp on their outer edge and 5dp on the inner edge, so neighbours sit
        // 10dp apart. For three cards the left/right margins are (10,5), (5,5), (5,10). A
        // one-element list takes this first branch and gets 10dp left, 5dp right.
        if(position == 0){
            clp.leftMargin = TDevice.dipToPx(activity?.resources,10f).toInt()
            clp.rightMargin = TDevice.dipToPx(activity?.resources,5f).toInt()
        }else if(position == list.size-1){
            clp.leftMargin = TDevice.dipToPx(activity?.resources,5f).toInt()
            clp.rightMargin = TDevice.dipToPx(activity?.resources,10f).toInt()
        }else{
            clp.leftMargin = TDevice.dipToPx(activity?.resources,5f).toInt()
            clp.rightMargin = TDevice.dipToPx(activity?.resources,5f).toInt()
        }
        clp.topMargin = TDevice.dipToPx(activity?.resources,18f).toInt()
        holder.card.layoutParams = clp
        // Codes other than "02" to "05" leave the image and both texts unchanged, showing whatever
        // the layout or a recycled holder already had.
        when(list[position]){
            "02"->{
                holder.img.setImageResource(R.mipmap.icon_home_shangchao)
                holder.txt.setText("商超")
                holder.txtHint.text = "一站式生活超市"
            }
            "03"->{
                holder.img.setImageResource(R.mipmap.icon_home_xiyi)
                holder.txt.setText("洗衣")
                holder.txtHint.text = "专业值得信赖"
            }
            "04"->{
                holder.img.setImageResource(R.mipmap.icon_home_jiazheng)
                holder.txt.setText("家政")
                holder.txtHint.text = "保洁家政清洗"
            }
            "05"->{
                holder.img.setImageResource(R.mipmap.icon_home_kaba)
                holder.txt.setText("咖吧")
                holder.txtHint.text = "咖味道乐享悠"
            }
        }

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // position. The position captured here is the one read when the click happens.
        holder.cl.setOnClickListener {
            // "03" and "04" open their own screens; "02" and "05" switch the selected type instead
            when(list[position]){
                "02"->{

                }
                "03"->{
                    activity?.startActivity(Intent(activity, XiYiActivity::class.java))
                    return@setOnClickListener
                }
                "04"->{
                    activity?.startActivity(Intent(activity, JiaZhengActivity::class.java))
                    return@setOnClickListener
                }
                "05"->{
                }
                else -> return@setOnClickListener
            }
            // Only "02" and "05" get here, because every other branch returns first. The code is
            // saved on App before the "turn_to_type" event is posted.
            App.getInstance().setSelectType(list[position])
            EventBus.getDefault().post("turn_to_type")
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, so binding only reuses these references and does
         * no further lookups.
         */
        val card = itemView.findViewById<CardView>(R.id.card)
        val img = itemView.findViewById<ImageView>(R.id.img)
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val txtHint = itemView.findViewById<TextView>(R.id.txt_hint)
        val cl = itemView.findViewById<ConstraintLayout>(R.id.cl)
    }
}
