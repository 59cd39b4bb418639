/*
 * Fetches one order's service records and hands them to a ServiceAdapter shown in the activity's
 * RecyclerView. initView creates the adapter and attaches it. initData then sends the request, and
 * the Retrofit callback fills the list through mAdapter, which is the state linking the two steps.
 * The wait dialog shown before the request is hidden first thing in both callbacks.
 */
package com.android.live.view.main.mine.order

import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.OrderServices
import com.android.live.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_points_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists service records for the order in "orderId". It reuses the points-details layout and
 * replaces the title.
 */
class ServiceActivity : BaseActivity() {

    private var subOrder: String? = null
    private var mAdapter: ServiceAdapter? = null

    override fun getLayoutResId(): Int = R.layout.activity_points_details

    override fun initView() {
        img_back?.setOnClickListener {

            finish()
        }

        txtTitle?.text = "服务信息"

        mAdapter = ServiceAdapter(this)

        recycler?.layoutManager = LinearLayoutManager(this)
        // The list stays empty until a successful response arrives.
        recycler?.adapter = mAdapter
    }

    override fun initData() {
        subOrder = intent.getStringExtra("orderId")

        showWaitDialog()

        // A missing "orderId" extra becomes an empty id, and the request is still sent.
        AppRetrofitClient.homeService().serviceRecordList(subOrder ?: "").enqueue(object : Callback<BaseModel<List<OrderServices>>>{
            override fun onFailure(call: Call<BaseModel<List<OrderServices>>>, t: Throwable) {
                hideWaitDialog()
                ToastUtils.showSafeToast(this@ServiceActivity, t.message)

            }

            override fun onResponse(call: Call<BaseModel<List<OrderServices>>>, response: Response<BaseModel<List<OrderServices>>>) {
                hideWaitDialog()
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Only code 0 fills the list. Other codes and HTTP errors leave it
                        // unchanged with no toast; only transport failures show a message.
                        if (it.code == 0) {
                            // ServiceAdapter.setData appends, so another successful response would
                            // add its rows after the existing ones instead of replacing them.
                            mAdapter?.setData(it.data)
                        }
                    }
                }
            }

        })
    }
}
