/*
 * Binds shopping-cart entries into RecyclerView rows grouped by businessType, showing a header
 * with a group checkbox on the first row of each run of the same type. Two selection modes share
 * the rows. In normal mode each item's own select flag is toggled and the host is told through
 * OnClickListener.select. In manager mode, turned on with setManager(true), picks are kept in
 * managerMap keyed by goodsId. The quantity buttons call addToCar, which posts the new amount for
 * the stored shop and user, and only writes goodsAmount back and redraws after the server
 * confirms.
 */
package com.android.live.view.main.car

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.ktlibrary.view.WaitDialog
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.AddToCar
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.CartGoodsDtoList
import com.android.live.utils.LocationData
import com.android.live.utils.StringUtils
import com.android.live.utils.UserLocalData
import com.android.live.utils.PopupUtils
import com.android.live.view.login.LoginActivity
import com.android.live.view.main.mine.coupon.UserCouponActivity
import com.android.live.weight.GoodsPeiSongTimeDialog
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.ArrayList

import retrofit2.Response

class CarAdapter(mContext: Activity?, clickListener: OnClickListener) :
    RecyclerView.Adapter<CarAdapter.ViewHolder>() {
    /**
     * Rows in display order; setData replaces this by reference, so later changes the caller makes
     * to that list appear on the next redraw.
     */
    private var mList = arrayListOf<CartGoodsDtoList>()
    /**
     * Manager-mode picks keyed by goodsId; an item with a null goodsId is stored under an empty
     * key, so several such items share one entry.
     */
    var managerMap = hashMapOf<String, CartGoodsDtoList?>()
    private val activity = mContext
    private var mManager = false
    private val clickListener = clickListener
    /**
     * Holds the businessType of the group whose coupon button was tapped last; it is public so
     * callers can read it.
     */
    var selectBusType = ""

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: ArrayList<CartGoodsDtoList>) {
        mList.clear()
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Switching mode in either direction drops all manager picks, so each manager session starts
     * with nothing checked; normal-mode select flags on the items are kept.
     */
    fun setManager(mManager: Boolean) {
        this.mManager = mManager
        managerMap.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(activity).inflate(R.layout.item_car, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        if (item != null) {
            // A header shows on row 0 and wherever the type differs from the previous row, e.g.
            // types [02, 02, 04] give headers on rows 0 and 2. If rows of one type are not
            // adjacent, that type gets one header per run.
            if (position == 0) {
                holder.clTop.visibility = View.VISIBLE
            } else {
                if (item.businessType!=mList[position-1].businessType) {
                    holder.clTop.visibility = View.VISIBLE
                } else {
                    holder.clTop.visibility = View.GONE
                }
            }

            // Reset first because holders are recycled; only type "04" turns the time line back
            // on.
            holder.txtTime.visibility = View.GONE
            when (item.businessType) {
                "02" -> {
                    holder.txtName.text = "商超"
                }

                "03" -> {
                    holder.txtName.text = "洗衣"
                }

                "04" -> {
                    holder.txtName.text = "家政"
                    holder.txtTime.visibility = View.VISIBLE
                    val dateTimeFormat = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                    // workDate is parsed with the full date-time pattern, and a null value falls
                    // back to a fixed default; only the date part is shown, followed by
                    // serviceTimes.
                    val workDate = dateTimeFormat.parse(item.workDate ?: "1998-1-1 00:00:00")

                    val timestamp = workDate.time

                    val workDay = dateFormat.format(timestamp)
                    holder.txtTime.text = "服务时间：" + workDay + "  " + item.serviceTimes
                    // The date and time chosen in the dialog are written onto the item locally and
                    // the list is redrawn; no server call is made here.
                    holder.txtTime.setOnClickListener {
                        val dialog = GoodsPeiSongTimeDialog(
                            activity,
                            item.goodsId,item.goodsServiceTimes?:"", true,
                            object : GoodsPeiSongTimeDialog.OnClickListener {
                                override fun onClick(date: String?, time: String?) {
                                    Log.e("---->", "$date\n$time")
                                    item.workDate = date
                                    item.serviceTimes = time
                                    notifyDataSetChanged()
                                }
                            })
                        // Dims the activity background to half while the dialog is open; the
                        // dismiss listener restores full opacity.
                        PopupUtils.setBackgroundAlpha(0.5f, activity)
                        dialog.showAtLocation(holder.clGoodDetail, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                        dialog.setOnDismissListener(object : PopupWindow.OnDismissListener {
                            override fun onDismiss() {
                                PopupUtils.setBackgroundAlpha(1f, activity)
                            }
                        })
                    }
                }

                "05" -> {
                    holder.txtName.text = "咖吧"
                }
            }
            // Hidden by default and shown only when the item carries a personCouponInfoDto, so
            // recycled rows don't keep another item's coupon.
            holder.relSecond.visibility = View.GONE
            item.personCouponInfoDto?.let {
                    holder.relSecond.visibility = View.VISIBLE
                    holder.txtHint2.text=it.couponName
            }
            // The group checkbox is worked out only on header rows, by scanning the whole list for
            // the same type. In manager mode every member must be in managerMap; in normal mode
            // every member must have select set. E.g. three "02" items with one unselected show
            // the group as unselected.
            if (holder.clTop.visibility == View.VISIBLE) {
                var select = true
                if (mManager) {
                    for (goods in mList) {
                        if (goods.businessType == item.businessType && managerMap[goods.goodsId] == null) {
                            select = false
                            break
                        }
                    }
                } else {
                    for (goods in mList) {
                        if (goods.businessType == item.businessType && !goods.select) {
                            select = false
                        }
                    }
                }
                if (select) {
                    holder.iconSelect.setImageResource(R.mipmap.icon_select)
                } else {
                    holder.iconSelect.setImageResource(R.mipmap.icon_un_select)
                }
            }
            // The item checkbox mirrors managerMap in manager mode and item.select otherwise.
            if (mManager) {
                if (managerMap[item.goodsId] != null) {
                    holder.iconSelect1.setImageResource(R.mipmap.icon_select)
                } else {
                    holder.iconSelect1.setImageResource(R.mipmap.icon_un_select)
                }
            } else {
                if (item.select) {
                    holder.iconSelect1.setImageResource(R.mipmap.icon_select)
                } else {
                    holder.iconSelect1.setImageResource(R.mipmap.icon_un_select)
                }
            }

            // goodsPic is a path appended to a fixed server base before Picasso loads it.
            Picasso.with(activity).load("http://203.0.113.4:9999${item.goodsPic}").into(holder.img1)
            // img2 is shown only for shelfState "00".
            if (item.shelfState == "00") {
                holder.img2.visibility=View.VISIBLE
            } else {
                holder.img2.visibility=View.GONE
            }
            holder.txtContent.text = item.goodsName
            holder.txtContentDetail.text = item.goodsDes
            // A null price is shown as 0.0 after formatting through StringUtils.formatDouble.
            holder.txtPayPrice.text = "￥${StringUtils.formatDouble(item.sellingPrice ?: 0.0)}"
            holder.linRight.visibility = View.VISIBLE
            // linRight is shown by default and hidden only for "04". "02" and "05" show the
            // attribute tag only when goodsAttributeValue is present, and "03" clears the tag and
            // its background.
            when (item.businessType) {
                "02", "05" -> {
                    holder.txtContentType.visibility = View.GONE
                    if (item.goodsAttributeValue!=null){
                        holder.txtContentType.visibility = View.VISIBLE
                        holder.txtContentType.text = item.goodsAttributeValue
                        holder.txtContentType.setBackgroundResource(R.drawable.bg_color_ededed_r45_solid)
                    }
                }
                "04"->{
                    holder.linRight.visibility = View.GONE
                }
                "03"->{
                    holder.txtContentType.visibility = View.GONE
                    holder.txtContentType.text=""
                    holder.txtContentType.setBackgroundResource(R.color.color_ffffff)
                }
            }

            // A null or single amount greys the minus icon.
            if ((item.goodsAmount ?: 0) <= 1) {
                holder.imgPro.setImageResource(R.mipmap.icon_un_pro)
                holder.imgAdd.isEnabled = false
            } else {
                holder.imgPro.setImageResource(R.mipmap.icon_pro)
                holder.imgAdd.isEnabled = true
            }
            // Plus is enabled only when stockNum exceeds goodsAmount, with nulls counted as 0,
            // e.g. stock 5 and amount 5 disable it. This replaces the isEnabled value set just
            // above.
            if ((item.stockNum ?: 0) > (item.goodsAmount ?: 0)) {
                holder.imgAdd.setImageResource(R.mipmap.icon_add)
                holder.imgAdd.isEnabled = true
            } else {
                holder.imgAdd.setImageResource(R.mipmap.icon_un_add)
                holder.imgAdd.isEnabled = false
            }

            holder.txtNum.text = "${item.goodsAmount ?: 1}"
            // Minus sends the amount minus one only when it is above 1; goodsAmount itself is left
            // alone until the server confirms in addToCar.
            holder.imgPro.setOnClickListener {
                var num = item.goodsAmount ?: 1
                if (num > 1) {
                    num--
                    addToCar(num, item)
                }
            }
            // No stock check here; the button's enabled state set above is what blocks going past
            // stock.
            holder.imgAdd.setOnClickListener {
                var num = item.goodsAmount ?: 1
                num++
                addToCar(num, item)
            }
            // In manager mode a row tap toggles the item's presence in managerMap. Otherwise it
            // flips select only when shelfState isn't "00", then notifies the host.
            holder.clGoodDetail.setOnClickListener {
                if (mManager) {
                    if (managerMap[item.goodsId] != null) {
                        managerMap.remove(item.goodsId)
                    } else {
                        managerMap.put(item.goodsId ?: "", item)
                    }
                } else {
                    if (item.shelfState != "00") {
                        item.select = !item.select
                        clickListener.select()
                    }
                }
                notifyDataSetChanged()
            }
            // In manager mode, if every member of this type is already picked they are all
            // removed, otherwise all are added.
            holder.iconSelect.setOnClickListener {
                if (mManager) {
                    var select = true
                    for (data in mList) {
                        if (data.businessType == item.businessType && managerMap[data.goodsId] == null) {
                            select = false
                            break
                        }
                    }
                    for (data in mList) {
                        if (data.businessType == item.businessType) {
                            if (select) {
                                managerMap.remove(data.goodsId)
                            } else {
                                managerMap.put(data.goodsId ?: "", data)
                            }
                        }
                    }
                    notifyDataSetChanged()
                } else {
                    // A group counts as fully selected only if no member has shelfState "00" and
                    // all are selected. Each member then gets the opposite, with "00" members
                    // forced to false. So a group holding a "00" item never counts as full, and
                    // every tap selects the rest rather than clearing them.
                    var select = true
                    for (data in mList) {
                        if (data.businessType == item.businessType && (data.shelfState == "00" || !data.select)) {
                            select = false
                            break
                        }
                    }
                    for (data in mList) {
                        if (data.businessType == item.businessType) {
                            if (data.shelfState == "00") {
                                data.select = false
                            } else {
                                data.select = !select
                            }
                        }
                    }
                    notifyDataSetChanged()
                    clickListener.select()
                }
            }

            //门店优惠券
            holder.txtCoupon.setOnClickListener {
                // Opens UserCouponActivity with this row's businessType and records it in
                // selectBusType first.
                var intent = Intent(activity, UserCouponActivity::class.java)
                intent.putExtra("businessType", item.businessType ?: "")
                selectBusType = item.businessType ?: ""
                activity?.startActivity(intent)
            }


        }
    }

    /**
     * Not logged in: opens LoginActivity and sends nothing. Otherwise builds an AddToCar with the
     * target amount, attribute id and value, and goodsId; a missing shop or user is sent as an
     * empty id.
     */
    private fun addToCar(num: Int, cart: CartGoodsDtoList) {
        if (!UserLocalData.isLogin(activity)) {
            activity?.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        val car = AddToCar(
            num,
            cart?.goodsAttributeId,
            cart?.goodsAttributeValue,
            cart?.goodsId ?: "",
            null,
            null
        )
        var shop = LocationData.getShop(activity)
        var user = UserLocalData.getUser(activity)
        // The wait dialog is shown before enqueueing; both callbacks hide it.
        showWaitDialog()
        AppRetrofitClient.homeService()
            .addToCar(shop?.shopId ?: "", user?.personId ?: "", car)
            .enqueue(object : retrofit2.Callback<BaseModel<Boolean>> {
                override fun onResponse(
                    call: retrofit2.Call<BaseModel<Boolean>>,
                    response: Response<BaseModel<Boolean>>
                ) {
                    hideWaitDialog()
                    // goodsAmount changes only on an HTTP success with code 0 and data true. Any
                    // other reply leaves the old amount on screen.
                    if (response.isSuccessful) {
                        if (response.body()!!.code == 0) {
                            if (response.body()?.data!!) {
                                cart.goodsAmount = num
                                notifyDataSetChanged()
                                // The host's select callback fires only outside manager mode.
                                if (!mManager) {
                                    clickListener.select()
                                }
                            }
                        }
                    }
                }

                // A network failure only hides the dialog; the item and the display stay as they
                // were.
                override fun onFailure(call: retrofit2.Call<BaseModel<Boolean>>, t: Throwable) {
                    hideWaitDialog()
                }
            })
    }

    /**
     * Holds the latest WaitDialog. Each showWaitDialog call creates a new one and replaces this
     * reference, so hideWaitDialog dismisses only the newest.
     */
    private var mDialog: WaitDialog? = null

    private fun showWaitDialog() {
        mDialog = WaitDialog(activity)
        mDialog?.apply {
            show()
        }
    }

    private fun hideWaitDialog() {
        mDialog?.dismiss()
    }

    /**
     * Looks up every row view once per inflated item_car layout so binding doesn't repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconSelect = itemView.findViewById<ImageView>(R.id.iconSelect) //选择
        val txtName = itemView.findViewById<TextView>(R.id.txtName) //名字
        val clTop = itemView.findViewById<ConstraintLayout>(R.id.clTop) //模块 -- [控件可见、控件不可见]

        val clGoodDetail = itemView.findViewById<ConstraintLayout>(R.id.clGoodDetail) //货品详情主模块

        val relSecond = itemView.findViewById<RelativeLayout>(R.id.relSecond) //优惠券、满减优惠等
        val linRight = itemView.findViewById<LinearLayout>(R.id.linRight) //属性跟价格
        val txtCoupon = itemView.findViewById<TextView>(R.id.txtCoupon) //优惠券
        val txtTime = itemView.findViewById<TextView>(R.id.txtTime) //服务时间
        val txtHint2 = itemView.findViewById<TextView>(R.id.txtHint2) //活动优惠标题
        val txtType2 = itemView.findViewById<TextView>(R.id.txtType2) //活动优惠类型

        val orderLine1 = itemView.findViewById<View>(R.id.orderLine1)
        val iconSelect1 = itemView.findViewById<ImageView>(R.id.iconSelect1) //选择
        val img1 = itemView.findViewById<ImageView>(R.id.img1) //图片
        val img2 = itemView.findViewById<ImageView>(R.id.img2) // 标志上下架

        val txtContent = itemView.findViewById<TextView>(R.id.txtContent) //标题
        val txtContentDetail = itemView.findViewById<TextView>(R.id.txtContentDetail) //标题详情
        val txtContentType = itemView.findViewById<TextView>(R.id.txtContentType) //标题类型
        val txtPayPrice = itemView.findViewById<TextView>(R.id.txtPayPrice) //现价
        val imgPro = itemView.findViewById<ImageView>(R.id.imgPro) //减
        val txtNum = itemView.findViewById<TextView>(R.id.txtNum) //数量
        val imgAdd = itemView.findViewById<ImageView>(R.id.imgAdd) //加
    }

    /**
     * The adapter calls select() after a normal-mode selection change and after a confirmed
     * quantity change outside manager mode.
     */
    interface OnClickListener {
        fun setData(item: ArrayList<CartGoodsDtoList>)
        fun select()
    }

}
