/*
 * Shows a page of orders for the logged-in user at the current shop and lets rows be cancelled.
 * The catalog type comes from the fragment's arguments and is handed to AllOrderListAdapter, while
 * the request is queryPayingPayOrderPage whatever the type. Every onResume resets to page 1 and
 * reloads, and a successful cancel reloads the same way. A successful load replaces the rows with
 * the server's page.
 */
package com.android.live.view.main.mine.order

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.MyOrderRecords
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllOrderFragment : BaseMvpFragment<OrderView, OrderPresenter>(), OrderView {
    private var type = ORDER_WAITING_PAY   //1未付款，2服务中，3已完成，4售后
    private var mAdapter: AllOrderListAdapter? = null
    /**
     * Reset to 1 on every resume; mPages keeps the page count from the last successful load.
     */
    private var mCurrentPage = 1
    private var mPages = 0

    override fun getPresenter(): OrderPresenter {
        return OrderPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {
        arguments?.let {
            type = it.getInt(ORDER_KEY_REQUEST_CATALOG, ORDER_WAITING_PAY)
        }
        // Built after the argument is read so the adapter gets the real type; its callback passes
        // a sub-order number into cancelOrder.
        mAdapter = AllOrderListAdapter(activity, type) { cancelOrder(it) }
        requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
            LinearLayoutManager(
                activity
            )
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        mCurrentPage = 1
        requestData()
    }


    private fun requestData() {
        // Without a login the request is skipped and LoginActivity opens; since onResume calls
        // this again, the list loads once the fragment resumes with a logged-in user.
        if (!UserLocalData.isLogin(activity)) {
            startActivity(
                Intent(
                    activity,
                    LoginActivity::class.java
                )
            )
            return
        }
        // A missing shop or user is sent as an empty id; the page size is fixed at 100.
        AppRetrofitClient.homeService().queryPayingPayOrderPage(
            LocationData.getShop(activity)?.shopId ?: "",
            UserLocalData.getUser(activity)?.personId ?: "",
            100, mCurrentPage
        )
            .enqueue(object : Callback<BaseModel<MyOrderRecords>> {
                // A network failure is ignored, leaving the current rows and showing no message.
                override fun onFailure(call: Call<BaseModel<MyOrderRecords>>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<BaseModel<MyOrderRecords>>,
                    response: Response<BaseModel<MyOrderRecords>>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.code == 0) {
                            // The page replaces the rows, so an empty one clears them.
                            mPages = response.body()?.data?.pages ?: 0
                            mAdapter?.setData(response.body()?.data?.records ?: ArrayList())
                        }
                    }
                }
            })
    }

    private fun cancelOrder(subOrderNo: String) {
        showWaitDialog()
        AppRetrofitClient.homeService().cancelSubOrder(subOrderNo)
            .enqueue(object : Callback<BaseModel<Boolean>> {
                override fun onFailure(call: Call<BaseModel<Boolean>>, t: Throwable) {
                    hideWaitDialog()
                    ToastUtils.showSafeToast(activity, t.message)
                }

                override fun onResponse(call: Call<BaseModel<Boolean>>, response: Response<BaseModel<Boolean>>) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        // Only code 0 with data true reloads the list; otherwise the server's msg is shown.
                        response.body()?.apply {
                            if (code == 0 && data) {
                                requestData()
                                // apply is inline, so this return leaves onResponse and skips the
                                // toast below.
                                return
                            }
                            ToastUtils.showSafeToast(activity, msg)
                        }
                    } else {
                        ToastUtils.showSafeToast(activity, "请求失败")
                    }
                }
            })
    }

    override fun initData() {
    }

    /**
     * With no attached activity the fragment reports itself as finishing.
     */
    override fun isFinishing(): Boolean {
        return activity?.isFinishing ?: true
    }


}
