/*
 * Lists the shops that match a name passed in the intent, with each row's distance measured from
 * coordinates that are also passed in. initView wires up the back button and the adapter. initData
 * reads the extras, queries the shop list by that name, and hands the result and the coordinates
 * to MarketSearchAdapter.setData.
 */
package com.android.live.view.login

import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.RequestShop
import com.android.live.model.bean.ShopInfo
import com.android.live.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_market_search.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketSearchActivity : BaseActivity() {

    private var mAdapter: MarketSearchAdapter? = null
    private var name = ""
    /**
     * These fallback coordinates repeat in initData and in MarketSearchAdapter, and apply when the
     * intent carries no coordinate extras.
     */
    private var lat: Double = 31.332595
    private var lon: Double = 120.448571

    override fun getLayoutResId(): Int = R.layout.activity_market_search


    override fun initView() {
        img_back?.setOnClickListener { finish() }
        mAdapter = MarketSearchAdapter(this)
        recycler?.layoutManager = LinearLayoutManager(this)
        recycler.adapter = mAdapter
    }

    override fun initData() {
        name = intent.getStringExtra(MARKET_SEARCH_NAME)
        lat = intent.getDoubleExtra(MARKET_LAT, 31.332595)
        lon = intent.getDoubleExtra(MARKET_LON, 120.448571)
        showWaitDialog()
        AppRetrofitClient.homeService().queryShopList(RequestShop(name)).enqueue(object :
            Callback<BaseModel<List<ShopInfo>>> {
            // A failure shows the throwable's message and leaves the list as it was.
            override fun onFailure(call: Call<BaseModel<List<ShopInfo>>>, t: Throwable) {
            hideWaitDialog()
                ToastUtils.showSafeToast(this@MarketSearchActivity,t.message)
            }

            override fun onResponse(call: Call<BaseModel<List<ShopInfo>>>, response: Response<BaseModel<List<ShopInfo>>>
            ) {
                hideWaitDialog()
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Body code 0 fills the list, and any other code shows the server's msg. A
                        // non-2xx reply or a null body leaves the list unchanged with no message.
                        if (it.code == 0) {
                            mAdapter?.setData(it.data,lat, lon)
                        } else {
                            ToastUtils.showSafeToast(this@MarketSearchActivity,it.msg)
                        }
                    }
                }
            }
        })

    }

}
