/*
 * Shows the user's saved addresses in a RecyclerView and lets each row either open
 * AddAddressActivity to edit that address or hand the address to the caller's OnCLickListener. The
 * adapter keeps its own list, filled by setList and emptied by clear, and each call redraws every
 * row. onBindViewHolder marks the default address with a ribbon background and a visible badge,
 * and uses a plain grey background for the others.
 */
package com.android.live.view.main.mine.address

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.live.R
import com.android.live.model.bean.UserAddress

class AddressManagerAdapter(private val activity: Activity?, private val listener: OnCLickListener) : RecyclerView.Adapter<AddressManagerAdapter.ViewHolder>() {
    /**
     * The caller's list is never kept: setList copies its elements into this one, so later changes
     * to the caller's list are not seen until setList is called again.
     */
    private var list: ArrayList<UserAddress> = ArrayList();


    /**
     * An empty list leaves the adapter in the same state as clear().
     */
    fun setList(items: List<UserAddress>) {
        this.list.clear();
        this.list.addAll(items)
        notifyDataSetChanged();

    }

    fun clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_address_manager, parent, false));
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var address = list[position]
        address?.let {
            // A null isDefault counts as not default, so only an explicit true gets the ribbon.
            if (address.isDefault == true) {
                holder.line.setBackgroundResource(R.mipmap.icon_caidai)
                holder.img.visibility = View.VISIBLE
            } else {
                holder.line.setBackgroundResource(R.color.color_EDEDED)
                holder.img.visibility = View.GONE
            }
            holder.txtAddressTitle.text = address.communityName ?: ""
            holder.txtAddressContent.text = address.address ?: ""
            // A null name or phone is printed as the text "null", because string templates do not
            // apply the ?: "" fallback used above.
            holder.txtUserInfo.text = "${address.personName}  ${address.personPhoneNum}"

            // Every field is sent as an extra, with null strings turned into "" and a null
            // isDefault into false. The result comes back to the hosting activity's
            // onActivityResult under request code 199. Nothing happens when the adapter was built
            // without an activity.
            holder.imgAddress.setOnClickListener {

                activity?.let {
                    val intent = Intent(it, AddAddressActivity::class.java)
                    intent.putExtra("personAddressId", address.personAddressId ?: "")
                    intent.putExtra("communityName", address.communityName ?: "")
                    intent.putExtra("address", address.address ?: "")
                    intent.putExtra("personName", address.personName ?: "")
                    intent.putExtra("personPhoneNum", address.personPhoneNum ?: "")
                    intent.putExtra("isDefault", address.isDefault ?: false)
                    it.startActivityForResult(intent, 199)
                }
            }

            holder.linAddress.setOnClickListener {
                listener.onClick(address)
            }
        }

    }

    /**
     * Looks up each row's views once per inflated row so that rebinding does not search the layout
     * again; img is a TextView even though its name suggests an image.
     */
    class ViewHolder : RecyclerView.ViewHolder {

        val img: TextView;
        val txtAddressTitle: TextView;
        val txtAddressContent: TextView;
        val txtUserInfo: TextView;
        val line: View;
        val imgAddress: ImageView
        val linAddress: LinearLayout

        constructor(itemView: View) : super(itemView) {
            img = itemView.findViewById(R.id.img);
            line = itemView.findViewById(R.id.line);
            txtAddressTitle = itemView.findViewById(R.id.txtAddressTitle);
            imgAddress = itemView.findViewById(R.id.imgAddress);
            txtAddressContent = itemView.findViewById(R.id.txtAddressContent);
            txtUserInfo = itemView.findViewById(R.id.txtUserInfo);
            linAddress = itemView.findViewById(R.id.linAddress)
        }
    }

    /**
     * Receives the bound address when the body of a row is tapped.
     */
    public interface OnCLickListener {
        fun onClick(address: UserAddress)
    }
}
