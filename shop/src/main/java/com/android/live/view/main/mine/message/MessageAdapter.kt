/*
 * Adapts a list of strings to rows inflated from the item_message layout, one row per string. Each
 * ViewHolder looks up its image and three text views once, when it is created, and keeps them for
 * every later bind of that row.
 */
package com.android.live.view.main.mine.message

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R

class MessageAdapter(private val activity: Activity?, private val list: List<String>) :
    RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to parent itself. Parent is still
     * passed so the row's layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView
        val txtTitle: TextView
        val txtInfo: TextView
        val txtTime: TextView

        init {
            img = itemView.findViewById(R.id.img)
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtInfo = itemView.findViewById(R.id.txtInfo)
            txtTime = itemView.findViewById(R.id.txtTime)
        }
    }
}
