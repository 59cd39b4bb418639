/*
 * Shows the signed-in user's shopping cart as a list and keeps a running payable total. The user
 * picks rows to pay for, or in manage mode picks rows to delete. getData asks the presenter for
 * cart rows on resume and after a successful removal, and setData stores them in mList and hands
 * them to CarAdapter. Selection lives in two places: each row's select flag in normal mode, and
 * the adapter's managerMap in manage mode. Coupons posted over EventBus are filed per business
 * type in mCoupons, attached to matching rows and reattached on each reload, and allPrice
 * subtracts them from the total.
 */
package com.android.live.view.main.car

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.App
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.CartGoodsDtoList
import com.android.live.model.bean.PersonCouponInfoDto
import com.android.live.model.bean.RemoveFromCar
import com.android.live.model.bean.UserInfo
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarFragment : BaseMvpFragment<CarView, CarPresenter>(), CarView {
    private var mAdapter: CarAdapter? = null
    private var mList: ArrayList<CartGoodsDtoList> = ArrayList()
    // The coupon picked per business type, put back on its rows each time the cart reloads.
    private val mCoupons = HashMap<String, PersonCouponInfoDto>()
    /**
     * True while in manage mode, where txtDelete replaces txtPay and the selection is kept in the
     * adapter's managerMap instead of in row flags.
     */
    private var manager = false
    /**
     * Tracks the select-all icon; every select-all click toggles it, and setData resets it to
     * false.
     */
    private var mAllSelect = false

    override fun initData() {}
    override fun getLayoutResId(): Int {
        return R.layout.fragment_car
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.img_back)?.setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.txtRight)?.text = "管理"
        requireView().findViewById<TextView>(R.id.txtRight)?.setTextColor(resources.getColor(R.color.color_2ABCD3))
        // Switching mode either way clears the selection. mAllSelect is forced to true so the
        // simulated click on iconSelect toggles it to false. In manage mode that empties
        // managerMap; otherwise it unselects every row and recomputes the total.
        requireView().findViewById<TextView>(R.id.txtRight)?.setOnClickListener(View.OnClickListener {
            if (manager) {
                manager = false
                requireView().findViewById<TextView>(R.id.txtPay)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtDelete)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.linPayPrice)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtRight)?.text="管理"
                mAllSelect = true
                requireView().findViewById<ImageView>(R.id.iconSelect)?.callOnClick()
            } else if (!manager) {
                manager = true
                requireView().findViewById<TextView>(R.id.txtPay)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txtDelete)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.linPayPrice)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txtRight)?.text ="完成"
                mAllSelect = true
                requireView().findViewById<ImageView>(R.id.iconSelect)?.callOnClick()
            }
            // The adapter learns the new mode only after the selection reset has run.
            mAdapter?.setManager(manager)
        })
        // In manage mode select-all either fills managerMap with every row, keyed by goodsId, or
        // empties it. In normal mode it sets every row's select flag to the new value and
        // recomputes the total. Either way the icon and the list are refreshed.
        requireView().findViewById<ImageView>(R.id.iconSelect)?.setOnClickListener(View.OnClickListener {
            if (manager) {
                mAllSelect = !mAllSelect
                val map = mAdapter?.managerMap
                map?.clear()
                if (mAllSelect) {
                    for (item in mList) {
                        if (map != null) {
                            map.put(item.goodsId?:"", item)
                        }
                    }
                }
            } else {
            mAllSelect = !mAllSelect
            for (item in mList) {
                item.select = mAllSelect
            }
            allPrice()
        }
            if (mAllSelect) {
                requireView().findViewById<ImageView>(R.id.iconSelect)?.setImageResource(R.mipmap.icon_select)
            } else if (!mAllSelect) {
                requireView().findViewById<ImageView>(R.id.iconSelect)?.setImageResource(R.mipmap.icon_un_select)
            }
            mAdapter?.notifyDataSetChanged()
        })
        // Only rows flagged select are paid for. They are stored on the App singleton before
        // PayOrderDetailsActivity is started. With none selected, a toast is shown and nothing
        // opens.
        requireView().findViewById<TextView>(R.id.txtPay)?.setOnClickListener(View.OnClickListener {
            if (activity != null) {
                var list: java.util.ArrayList<CartGoodsDtoList> = java.util.ArrayList()
                for (item in  mList) {
                    if (item.select) {
                        list.add(item)
                    }
                }
                if (list.size > 0) {
                    App.getInstance().setList(list)
                    val intent = Intent(
                        activity!!,
                        PayOrderDetailsActivity::class.java
                    )
                    requireActivity().startActivity(
                        intent
                    )
                } else ToastUtils.showSafeToast(
                    activity!!,
                    "请选择商品"
                )
            }
        })
        requireView().findViewById<TextView>(R.id.txtDelete)?.setOnClickListener(View.OnClickListener { removeGoods() })
        // Without a stored user this button opens LoginActivity. With a user and an empty cart it
        // posts the "turn_to_type" string and a Unit event to the default EventBus. With a
        // non-empty cart it does nothing.
        requireView().findViewById<TextView>(R.id.txtBtn)?.setOnClickListener(View.OnClickListener {
            val user: UserInfo? = UserLocalData.getUser(activity)
            if (user == null) startActivity(
                Intent(
                    activity,
                    LoginActivity::class.java
                )
            ) else {
                if (mList.size == 0) {
                    EventBus.getDefault().post("turn_to_type")
                    EventBus.getDefault().post(Unit)
                }
            }
        })
        mAdapter = CarAdapter(activity, object : CarAdapter.OnClickListener{
            override fun setData(list: ArrayList<CartGoodsDtoList>) {

            }

            // Runs after the adapter reports a selection change. The icon shows selected only if
            // every row in mList is selected; an empty mList leaves allSelect true. The total is
            // then recomputed.
            override fun select() {
                var allSelect = true
                for (item in mList) {
                    if (!item.select) allSelect = false
                }
                if (allSelect) {
                    requireView().findViewById<ImageView>(R.id.iconSelect)?.setImageResource(R.mipmap.icon_select)
                } else if (!allSelect) {
                    requireView().findViewById<ImageView>(R.id.iconSelect)?.setImageResource(R.mipmap.icon_un_select)
                }
                allPrice()
            }

        })

        requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    /**
     * The total is the sum of sellingPrice × goodsAmount over selected rows, with a null price or
     * amount counting as 0. Coupon discounts are then taken off per run of rows.
     */
    private fun allPrice() {
        var sum = 0.0
        var list: java.util.ArrayList<CartGoodsDtoList> = java.util.ArrayList()
        for ( bean in mList){
            if(bean.select){
                sum += (bean.goodsAmount?.toDouble() ?: 0.0) * (bean.sellingPrice?:0.0)
                list.add(bean)
            }
        }
        // Selected goods are grouped by business type; each group's coupon is
        // subtracted once the group's subtotal reaches the coupon's full amount.
        var money = 0.0
        // Runs are adjacent selected rows with equal businessType, so rows of one type separated
        // by another type form separate runs. Each run's coupon is read from its last row.
        // Example: selected A 10×2, A 5×1, B 30×1, with A's coupon full 20 off 3 and B's full 50
        // off 5. The sum is 55; run A totals 25 ≥ 20, so the sum becomes 52; run B's 30 < 50 gets
        // nothing, and the label shows ￥52.
        for ( i in list.indices){
            if(i == 0){
                money = (list.get(i).sellingPrice?:0.0) * ((list.get(i).goodsAmount?.toDouble()?:0.0))
                // A single selected row is a complete run, so its coupon is checked here; no later
                // step would reach it.
                if(list.size == 1) {
                    list.get(i).personCouponInfoDto?.let {
                        // A null fullAmount counts as 0, so such a coupon applies to any run that
                        // carries it.
                        if(money >= (it.fullAmount?:0.0)){
                            sum -= (it.discountAmount?:0.0)
                        }
                    }

                }
            }else{
                // Same type as the previous row: the run grows. If this is the final row, the run
                // ends here and its coupon is checked.
                if( list[i].businessType == list[i - 1].businessType){
                    money += (list[i].sellingPrice?:0.0) * (list[i].goodsAmount?.toDouble()?:0.0)
                    if(i == list.size - 1){
                        list.get(i).personCouponInfoDto?.let {
                            if(money >= (it.fullAmount?:0.0)){
                                sum -= (it.discountAmount?:0.0)
                            }
                        }
                    }
                }else{
                    // A type change closes the previous run, so its coupon is checked against
                    // money before money restarts with this row.
                    list.get(i - 1).personCouponInfoDto?.let {
                        if(money >= (it.fullAmount?:0.0)){
                            sum -= (it.discountAmount?:0.0)
                        }
                    }
                    money = (list.get(i).sellingPrice?:0.0) * (list[i].goodsAmount?.toDouble()?:0.0)
                    // A new run that starts on the final row is complete at once, so its coupon is
                    // checked immediately.
                    if(i == list.size - 1){
                        list.get(i).personCouponInfoDto?.let {
                            if(money >= (it.fullAmount?:0.0)){
                                sum -= (it.discountAmount?:0.0)
                            }
                        }
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.txtPayPrice)?.text = "￥" + StringUtils.formatDouble(sum)
    }

    /**
     * Delivered on the main thread. The coupon goes to every item whose businessType matches the
     * adapter's selectBusType, overwriting any coupon already set, and the total is recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(couponInfoDto: PersonCouponInfoDto) {
        // Filing the coupon by business type lets setData reattach it to fresh rows after every
        // reload.
        mCoupons[mAdapter?.selectBusType ?: ""] = couponInfoDto
        for (item in mList) {
            if (mAdapter?.selectBusType == item.businessType) {
                item.personCouponInfoDto = couponInfoDto
            }
        }
        mAdapter?.notifyDataSetChanged()
        allPrice()
    }

    /**
     * Deletes the rows held in the adapter's managerMap through removeFromCar, sending each row's
     * goodsId and cartId, with missing values sent as empty strings. An absent or empty map sends
     * no request.
     */
    private fun removeGoods() {
        val map = mAdapter?.managerMap
        if (map != null) {

            var list: ArrayList<RemoveFromCar> = ArrayList()
            if (map.size > 0) {
                val iterator: Iterator<CartGoodsDtoList?> = map.values.iterator()
                while (iterator.hasNext()) {
                    val info = iterator.next()
                    list.add(RemoveFromCar(info!!.goodsId?:"", info.cartId?:""))
                }
                // The wait dialog is hidden on both the failure path and the response path.
                showWaitDialog()
                AppRetrofitClient.homeService().removeFromCar(list).enqueue(object : Callback<BaseModel<String>>{
                    override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(activity, t.message)
                    }

                    // A non-successful HTTP status or an empty body shows the generic
                    // removal-failed toast.
                    override fun onResponse(call: Call<BaseModel<String>>, response: Response<BaseModel<String>>) {
                        hideWaitDialog()
                        if (response.isSuccessful && response.body() != null) {
                            // Only code 0 counts as removed; the selection is cleared before
                            // reloading so stale entries can't be removed again. A view left
                            // meanwhile reloads on its return instead.
                            if (response.body()?.getCode() == 0) {
                                mAdapter?.managerMap?.clear()
                                if (view != null) getData()
                            } else
                                ToastUtils.showSafeToast(
                                    activity,
                                    response.body()?.getMsg() ?: "移除失败"
                                )
                        } else ToastUtils.showSafeToast(activity, "移除失败")
                    }
                })
            }
        }
    }

    /**
     * Every resume empties mList before anything else, so selections don't survive leaving and
     * returning. With a stored user the cart is reloaded. Without one, the login prompt is shown
     * with txtBtn labelled for login.
     */
    override fun onResume() {
        super.onResume()
        mList.clear()
        val user: UserInfo? = UserLocalData.getUser(activity)
        if (user != null) {
            requireView().findViewById<RelativeLayout>(R.id.relContent)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lin)?.visibility = View.GONE
            getData()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relContent)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lin)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img)?.setImageResource(R.mipmap.icon_car_login)
            requireView().findViewById<TextView>(R.id.txtHint)?.text = "购物车是空的,快去添加吧!"
            requireView().findViewById<TextView>(R.id.txtBtn)?.text ="登录"
        }
    }

    /**
     * Builds a new CarPresenter with this fragment as its view.
     */
    override fun getPresenter(): CarPresenter {
        return CarPresenter(this)
    }

    /**
     * Switches the panels the same way as onResume. For a stored user it asks the presenter for
     * cart rows by personId, using an empty string if the id is missing.
     */
    fun getData() {
        val user: UserInfo? = UserLocalData.getUser(activity)
        if (user != null) {
            requireView().findViewById<RelativeLayout>(R.id.relContent)?.visibility =  View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lin)?.visibility = View.GONE
            mPresenter?.requestData(this,user.personId?:"")
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relContent)?.visibility =  View.GONE
            requireView().findViewById<LinearLayout>(R.id.lin)?.visibility = View.VISIBLE
           requireView().findViewById<ImageView>(R.id.img)?.setImageResource(R.mipmap.icon_car_login)
            requireView().findViewById<TextView>(R.id.txtHint)?.text = "购物车时空的,快去添加吧!"
            requireView().findViewById<TextView>(R.id.txtBtn)?.text = "登录"
        }
    }

    /**
     * An empty result shows the empty-cart panel, with txtBtn labelled for browsing; the txtBtn
     * handler then posts the EventBus events.
     */
    override fun setData(list: ArrayList<CartGoodsDtoList>) {
        if (list.size == 0) {
            mList.clear()
            requireView().findViewById<RelativeLayout>(R.id.relContent)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lin)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img)?.setImageResource(R.mipmap.icon_car_login)
            requireView().findViewById<TextView>(R.id.txtHint)?.text = "购物车时空的,快去添加吧!"
            requireView().findViewById<TextView>(R.id.txtBtn)?.text = "去看看"
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relContent)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lin)?.visibility = View.GONE
            mList.clear()
            // From here mList refers to the list the presenter passed in, not to a copy.
            mList = list
            // Coupons chosen earlier for a business type are reattached to every row of that type
            // in the fresh list.
            for (item in list) mCoupons[item.businessType]?.let { item.personCouponInfoDto = it }
            mAdapter?.setData(list)
            // The presenter hands every line back unselected, so select-all and the total start over.
            mAllSelect = false
            requireView().findViewById<ImageView>(R.id.iconSelect)?.setImageResource(R.mipmap.icon_un_select)
            allPrice()
        }
    }

    /**
     * With no host activity, the fragment reports itself as finishing.
     */
    override fun isFinishing(): Boolean {
        return activity?.isFinishing?:true
    }

}
