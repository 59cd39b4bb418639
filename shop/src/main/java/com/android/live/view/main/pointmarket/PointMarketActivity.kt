/*
 * Shows a points market as one RecyclerView: a VirtualLayoutManager with a CarDelegateAdapter that
 * is given a two-image top banner adapter and then a goods adapter. request fetches pages of 20
 * points goods for the stored shop and adds them to list, which is passed to GoodsAdapter, then
 * notifies both adapters. mCurrentPage and mPages are shared between request and the goods
 * adapter's more-click callback. A successful non-empty page advances mCurrentPage and refreshes
 * mPages, and the callback only requests again while pages remain. initRecyclerView must run
 * before the banner and goods adapters are set up, because they are added to the mFatherAdapter it
 * creates.
 */
package com.android.live.view.main.pointmarket

import android.content.Intent

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.Goods
import com.android.live.model.bean.GoodsInfo
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.view.main.adapter.GoodsAdapter
import com.android.live.view.main.adapter.GoodsHomeDetialAdapter
import com.android.live.view.main.adapter.TopBanner1Adapter
import kotlinx.android.synthetic.main.activity_points_market.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PointMarketActivity : BaseActivity() {

    /**
     * Parent adapter; initView adds the banner adapter first and then the goods adapter.
     */
    private var mFatherAdapter: CarDelegateAdapter? = null
    private var mLayoutManager: VirtualLayoutManager? = null
    private var mTopBannerAdapter: TopBanner1Adapter? = null
    private var mMarketObjectAdapter: MarketObjectAdapter? = null
    /**
     * Next page to request, 1-based; reset to 1 by initData and advanced only after a non-empty
     * page is added.
     */
    private var mCurrentPage = 1
    /**
     * Page count from the last non-empty response; it becomes 0 if the server omits it, which
     * stops further loads because mCurrentPage is at least 1.
     */
    private var mPages = 1
    private var mGoodsAdapter: GoodsAdapter? = null
    /**
     * Goods from all loaded pages, cleared only when page 1 comes back, so a reload replaces the
     * list instead of duplicating it.
     */
    private var list = ArrayList<Goods>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_points_market
    }

    override fun initData() {
        // Starting at page 1 makes the response clear list first, so running initData again does
        // not append the same goods twice.
        mCurrentPage = 1
        request()
    }

    override fun initView() {
        img_back?.setOnClickListener {
            finish()
        }
        //右上角跳兑换订单
        imgRight?.setOnClickListener {
            val intent = Intent(this@PointMarketActivity,MyPointsOrderActivity::class.java)
            startActivity(intent)
        }
        initRecyclerView()
        initTopBanner()
        initGoodsAdapter()
    }

    /**
     * 「获取积分商品列表」
     */
    private fun request(){
        // Without a stored shop, nothing is requested and no wait dialog is shown.
        val mShopInfo = LocationData.getShop(this)
        if (null != mShopInfo){
            showWaitDialog()
            // A missing shopId is sent as an empty string; each call asks for 20 records of page
            // mCurrentPage.
            AppRetrofitClient.homeService().pointGoodsList(shopId = mShopInfo.shopId ?: "",size = 20,current = mCurrentPage)
                .enqueue(object : Callback<BaseModel<GoodsInfo>> {
                    override fun onFailure(call: Call<BaseModel<GoodsInfo>>, t: Throwable) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(this@PointMarketActivity,t.message)
                    }

                    override fun onResponse(call: Call<BaseModel<GoodsInfo>>, response: Response<BaseModel<GoodsInfo>>) {
                        hideWaitDialog()
                        // Non-2xx responses, null bodies, nonzero codes and empty record lists all
                        // end silently with the dialog hidden; mCurrentPage is unchanged, so the
                        // next more-click asks for the same page.
                        if (response.isSuccessful){
                            val body = response.body()
                            if (null != body){
                                if (body.code == 0){
                                    // Elvis binds tighter than the comparison, so a null records
                                    // list counts as size 0 and is skipped.
                                    if (body.data.records?.size ?: 0 > 0) {
                                        // For example, pages "3" gives mPages 3; the value is
                                        // refreshed on every non-empty page.
                                        mPages = body.data.pages?.toInt() ?: 0
                                        val goods = body.data.records
                                        if (null != goods) {
                                            if (mCurrentPage == 1){
                                                list.clear()
                                            }
                                            list.addAll(goods)
                                            mGoodsAdapter?.notifyDataSetChanged()
                                            mFatherAdapter?.notifyDataSetChanged()
                                            // For example, after page 1 loads, mCurrentPage
                                            // becomes 2, which clickMore compares against mPages.
                                            ++mCurrentPage
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }





    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        mLayoutManager = VirtualLayoutManager(this)
        // The !! cannot fail here because mLayoutManager was assigned on the line before.
        mFatherAdapter = CarDelegateAdapter(mLayoutManager!!, false)
        recycler?.layoutManager = mLayoutManager
        recycler?.adapter = mFatherAdapter
    }

    private fun initTopBanner() {
        val mList = ArrayList<Int>()
        // Fixed local images; the banner does not depend on any request.
        mList.add(R.mipmap.points_1)
        mList.add(R.mipmap.points_2)
        mTopBannerAdapter =
            TopBanner1Adapter(this@PointMarketActivity, mList)
        // Added before the goods adapter, so the banner is the first sub-adapter.
        mFatherAdapter?.addAdapter(mTopBannerAdapter!!)
        mTopBannerAdapter?.notifyDataSetChanged()
    }

    private fun initMarketObjectAdapter() {
        mMarketObjectAdapter =
            MarketObjectAdapter(this@PointMarketActivity)
        mFatherAdapter?.addAdapter(mMarketObjectAdapter!!)
        mMarketObjectAdapter?.notifyDataSetChanged()
    }

    private fun initGoodsAdapter() {
        mGoodsAdapter = GoodsAdapter(
            this@PointMarketActivity,
            list,object : GoodsHomeDetialAdapter.OnClickMoreListener{
                override fun clickMore() {
                    // mCurrentPage is the next page to request, so more is loaded while it is at
                    // most mPages; e.g. with mPages 2 and mCurrentPage 2, the last page is requested.
                    if (mCurrentPage <= mPages){
                        request()
                    }
                }
            },false)
        mFatherAdapter?.addAdapter(mGoodsAdapter!!)
        mGoodsAdapter?.notifyDataSetChanged()
    }
}
