/*
 * Coupon screen with two modes chosen by the "businessType" extra. In "home" mode it loads the
 * current shop's active coupons, and tapping a row claims that coupon through receiveCoupon. In
 * any other mode it loads the signed-in user's coupons for that business type, and tapping a row
 * posts the chosen coupon on EventBus and closes the screen. Both loads run on every onResume, so
 * coming back from the login screen or the own-coupons screen refreshes the list. Each request
 * shows the wait dialog, and every reply or failure hides it again.
 */
package com.android.live.view.main.mine.coupon

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.PersonCouponInfoDto
import com.android.live.model.bean.RequestCoupon
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity

import org.greenrobot.eventbus.EventBus

import retrofit2.Callback
import retrofit2.Response

class UserCouponActivity : BaseActivity() {

    private var mAdapter: CouponListAdapter? = null
    private var businessType:String =""
    /**
     * Set the first time RequestData opens the login screen, so a later resume that still finds no
     * login closes this screen instead of opening login again.
     */
    private var askedLogin = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_banner_goods
    }


    override fun initView() {
        businessType= intent.getStringExtra("businessType")
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txtTitle)?.text = "优惠券"
        // The right-hand header action always opens the user's own coupon pager, whatever the
        // mode.
        findViewById<TextView>(R.id.txtRight)?.text = "我的优惠券"
        findViewById<TextView>(R.id.txtRight)?.setOnClickListener {
            startActivity( Intent(this,UserCouponViewPagerActivity::class.java))
        }
        // businessType is passed to the adapter so that its button label matches the mode that
        // decides what a tap does here.
        mAdapter = CouponListAdapter(this,businessType, object : CouponListAdapter.OnClickItemListener{
            override fun onclick(item: PersonCouponInfoDto) {
                if(businessType=="home"){
                    requestLingQu(item.couponId ?:"")
                }else{
                    // The chosen coupon goes to any EventBus subscriber for PersonCouponInfoDto,
                    // and the screen closes right after.
                    EventBus.getDefault().post(item)
                    finish()
                }
            }

        })

        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }



    /**
     * Loading here instead of in initData means that every return to this screen fetches the list
     * again.
     */
    override fun onResume() {
        super.onResume()
        if(businessType=="home") {
            RequestHomeData()
        }
        else{

            RequestData()
        }
    }


    override fun initData() {

    }


    private fun requestLingQu(id :String) {

        // Without a login, it opens the login screen and claims nothing; the user must tap again
        // after signing in.
        if (!UserLocalData.isLogin(this)) {
            startActivity(Intent(this, LoginActivity::class.java));
            return
        }
        val model = UserLocalData.getUser(this)
        showWaitDialog()
        // A missing stored user sends an empty personId.
        AppRetrofitClient.homeService().receiveCoupon(RequestCoupon(id, model?.personId ?: "")).enqueue(object : Callback<BaseModel<Boolean>> {
            override fun onResponse(call: retrofit2.Call<BaseModel<Boolean>>, response: Response<BaseModel<Boolean>>) {
                hideWaitDialog()
                // A non-2xx reply or an empty body only hides the dialog and shows no message.
                if (response.isSuccessful()) {
                    val body = response.body()
                    body?.let {
                        // A claim counts as done only when code is 0 and data is true; any other
                        // result shows the server's msg.
                        if (it.code == 0 && it.data) {

                            ToastUtils.showSafeToast(this@UserCouponActivity,"领取成功")
                        } else {
                            ToastUtils.showSafeToast(this@UserCouponActivity,body?.msg)
                        }
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<BaseModel<Boolean>>, t: Throwable) {
                hideWaitDialog()
                ToastUtils.showSafeToast(this@UserCouponActivity,t.message)

            }
        })

    }


    /**
     * Without a stored user or personId, nothing is requested and no dialog is shown. The login is
     * asked for once; back from it without signing in, the screen closes.
     */
    private fun RequestData() {
        if (!UserLocalData.isLogin(this)) {
            if (askedLogin) finish() else startActivity(Intent(this, LoginActivity::class.java));
            askedLogin = true
            return
        }
        val model = UserLocalData.getUser(this);
        if (model != null) {
            val id = model.personId
            id?.let {
                showWaitDialog();
                AppRetrofitClient.homeService().getBusinessCouponList(it,businessType).enqueue(object : Callback<BaseModel<List<PersonCouponInfoDto>>> {
                    override fun onResponse(call: retrofit2.Call<BaseModel<List<PersonCouponInfoDto>>>, response: Response<BaseModel<List<PersonCouponInfoDto>>>) {
                        hideWaitDialog();
                        // As with claiming, a non-2xx reply or a null body leaves the list
                        // unchanged and shows nothing.
                        if (response.isSuccessful()) {
                            val body = response.body()
                            body?.let {
                                if (it.code == 0) {
                                    // If data is null, setData keeps the coupons already shown.
                                    mAdapter?.setData(it.data)

                                } else {
                                    ToastUtils.showSafeToast(this@UserCouponActivity,body?.msg)
                                }
                            }
                        }
                    }

                    override fun onFailure(call: retrofit2.Call<BaseModel<List<PersonCouponInfoDto>>>, t: Throwable) {
                        hideWaitDialog();
                        ToastUtils.showSafeToast(this@UserCouponActivity,t.message)

                    }
                })
            }
        }
    }


    /**
     * Needs no login: it sends the stored shop's id, or an empty id when no shop is stored, and
     * fills the list the same way RequestData does.
     */
    private fun RequestHomeData() {
        val shop = LocationData.getShop(this);
        showWaitDialog();
        AppRetrofitClient.homeService().activeCouponList(shop?.shopId ?: "").enqueue(object : Callback<BaseModel<List<PersonCouponInfoDto>>> {
            override fun onResponse(call: retrofit2.Call<BaseModel<List<PersonCouponInfoDto>>>, response: Response<BaseModel<List<PersonCouponInfoDto>>>) {
                hideWaitDialog();
                if (response.isSuccessful()) {
                    val body = response.body()
                    body?.let {
                        if (it.code == 0) {
                            mAdapter?.setData(it.data)

                        } else {
                            ToastUtils.showSafeToast(this@UserCouponActivity,body?.msg)
                        }
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<BaseModel<List<PersonCouponInfoDto>>>, t: Throwable) {
                hideWaitDialog();
                ToastUtils.showSafeToast(this@UserCouponActivity,t.message)

            }
        })
    }

}
