/*
 * Shows the goods linked to one banner in a two-column grid, loading them 20 at a time. The title
 * and banner id come from the launching intent, and the shop id comes from the stored shop.
 * initData fetches one page and appends its records to the list the adapter reads. The adapter's
 * "more" callback calls initData again while pages remain.
 */
package com.android.live.view.main

import androidx.recyclerview.widget.GridLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.Goods
import com.android.live.model.bean.GoodsInfo
import com.android.live.utils.LocationData
import com.android.live.view.main.adapter.GoodsHomeDetialAdapter
import kotlinx.android.synthetic.main.activity_banner_goods.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BannerGoodsActivity : BaseActivity() {

    private var title = ""
    private var bannerId = ""
    private var shopId = ""
    /**
     * Next page to request. It starts at 1 and moves forward only after a page with records
     * arrives.
     */
    private var mCurrentPage = 1
    /**
     * Page count from the last non-empty response. While it is 0, the more callback requests
     * nothing.
     */
    private var mPages = 0
    private var mGoodsAdapter: GoodsHomeDetialAdapter? = null
    /**
     * List shared with the adapter. Each page is appended to it and none is replaced.
     */
    private var good = ArrayList<Goods>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_banner_goods
    }

    override fun initView() {
        title = intent.getStringExtra("title")
        bannerId = intent.getStringExtra("bannerId")
        img_back?.setOnClickListener {
            finish()
        }
        txtTitle?.text = title
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mGoodsAdapter = GoodsHomeDetialAdapter(this, object : GoodsHomeDetialAdapter.OnClickMoreListener{
            override fun clickMore() {
                // mCurrentPage is the next page to ask for; it is asked for while it is within
                // the reported page count.
                if(mPages >= mCurrentPage){
                    initData()
                }
            }
        },good,true)
        val mGridLayoutManager = GridLayoutManager(this, 2)
        recycler.layoutManager = mGridLayoutManager
        recycler.adapter = mGoodsAdapter
    }

    override fun initData() {
        // Uses an empty shop id when no shop is stored.
        shopId = LocationData.getShop(this)?.shopId ?: ""
        AppRetrofitClient.homeService().queryHomeGoodsList(shopId,bannerId,20,mCurrentPage).enqueue(object : Callback<BaseModel<GoodsInfo>> {
            // A failure leaves mCurrentPage unchanged, so the next more click asks for the same
            // page.
            override fun onFailure(call: Call<BaseModel<GoodsInfo>>, t: Throwable) {
            }

            override fun onResponse(call: Call<BaseModel<GoodsInfo>>, response: Response<BaseModel<GoodsInfo>>) {
                if(response.isSuccessful){
                    response.body()?.run {
                        if(code == 0){
                            // An empty or missing page leaves mPages and mCurrentPage untouched.
                            // Example: with pages = 3, mCurrentPage is 2 after page 1 and 4 after
                            // page 3, and then 3 >= 4 stops further requests.
                            if((data.records?.size?:0) > 0){
                                mPages = data.pages?:0
                                mCurrentPage++
                                data.records?.let {
                                    good.addAll(it)
                                    mGoodsAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        })
    }
}
