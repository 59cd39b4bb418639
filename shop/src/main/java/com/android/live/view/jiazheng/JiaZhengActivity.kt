/*
 * Builds a household-services screen from one RecyclerView. initView wires a VirtualLayoutManager
 * to a CarDelegateAdapter and adds four section adapters in display order: banner, category grid,
 * second category section, goods list. initData then sends three Retrofit requests whose callbacks
 * push data into the banner, category and goods sections. The section fields start as null and are
 * only filled by initView, so every callback reaches them through ?. and does nothing while a
 * field is still null.
 */
package com.android.live.view.jiazheng

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.android.ktlibrary.base.BaseActivity
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.BannerInfo
import com.android.live.model.bean.JiaZhengGoods
import com.android.live.model.bean.JiaZhengInfo
import com.android.live.model.bean.RequestJZ
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.view.main.adapter.TopBannerAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Built on one RecyclerView whose sections are child adapters of a CarDelegateAdapter; the order
 * they are added in is the order they appear on screen.
 */
class JiaZhengActivity : BaseActivity() {

    /**
     * One manager instance is both set on the RecyclerView and handed to the parent adapter, so it
     * can lay out each section with that section's LayoutHelper.
     */
    private var mLayoutManager: VirtualLayoutManager? = null
    /**
     * Holds every section adapter; it stays null until initRecyclerView runs.
     */
    private var mFatherAdapter: CarDelegateAdapter? = null
    /**
     * Filled in initTopBanner; the banner callback calls setData on it.
     */
    private var mTopBannerAdapter: TopBannerAdapter? = null
    private var mYeTaiAdapter: JZYeTaiAdapter? = null
    private var mYeTai2Adapter: JZYeTai2Adapter? = null
    /**
     * Receives the goods response; it is added last, so it shows below every other section.
     */
    private var mJZActiveAdapter: JZActiveAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_xiyi
    }

    /**
     * initRecyclerView must run first, because the other init calls add their adapters to
     * mFatherAdapter; while it is null, those addAdapter calls are skipped.
     */
    override fun initView() {
        // findViewById returns null if the layout has no such view, and ?. then skips the listener
        // instead of throwing.
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txtTitle)?.text = "家政"


        initRecyclerView()

        initTopBanner()

        initYetai()

        initYetai2()

        initXYActiveAdapter()
    }

    /**
     * Three independent requests each fill one section, and their responses may arrive in any
     * order. On failure a toast is shown and the section stays empty; a non-zero code shows the
     * server's msg; a null body shows nothing.
     */
    override fun initData() {
        // The server's own code is checked only after an HTTP success, so there are two failure
        // toasts: a generic one for a transport or HTTP error and the server's msg for a non-zero
        // code.
        AppRetrofitClient.homeService().houseBannerDetail().enqueue(object : Callback<BaseModel<List<BannerInfo>>> {
            override fun onFailure(call: Call<BaseModel<List<BannerInfo>>>, t: Throwable) {
                ToastUtils.showSafeToast(this@JiaZhengActivity, "接口请求失败！")
            }

            override fun onResponse(call: Call<BaseModel<List<BannerInfo>>>, response: Response<BaseModel<List<BannerInfo>>>) {
                if (response.isSuccessful) {
                    val headerBean = response.body()
                    if (headerBean != null) {
                        if (headerBean.code == 0) {
                            mTopBannerAdapter?.setData(headerBean.data)
                            // Only the banner response also refreshes the parent adapter; the
                            // other sections rely on their own setData.
                            mFatherAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.showSafeToast(
                                this@JiaZhengActivity, headerBean.msg
                            )
                        }
                    }
                } else {
                    // Reached for a non-2xx HTTP status, which also gets the generic failure
                    // toast.
                    ToastUtils.showSafeToast(this@JiaZhengActivity, "接口请求失败！")
                }
            }

        })

        AppRetrofitClient.homeService().houseCategoryDetail().enqueue(object : Callback<BaseModel<List<JiaZhengInfo>>> {
            override fun onFailure(call: Call<BaseModel<List<JiaZhengInfo>>>, t: Throwable) {
                ToastUtils.showSafeToast(this@JiaZhengActivity, "接口请求失败！")
            }

            override fun onResponse(call: Call<BaseModel<List<JiaZhengInfo>>>, response: Response<BaseModel<List<JiaZhengInfo>>>) {
                if (response.isSuccessful) {
                    val resp = response.body()
                    if (resp != null) {
                        if (resp.code == 0) {
                            // setData copies the list and redraws the four-column category grid.
                            mYeTaiAdapter?.setData(resp.data)
                        } else {
                            ToastUtils.showSafeToast(this@JiaZhengActivity, resp.msg)
                        }
                    }
                } else {
                    ToastUtils.showSafeToast(this@JiaZhengActivity, "接口请求失败！")
                }
            }

        })

        // With no stored shop, the request is sent with an empty shop id.
        val shop =  LocationData.getShop(this)
        // The request body carries only the shop id taken from LocationData.
        AppRetrofitClient.homeService().houseGoodsDetail(RequestJZ(shop?.shopId?:"")).enqueue(object : Callback<BaseModel<List<JiaZhengGoods>>> {
            override fun onFailure(call: Call<BaseModel<List<JiaZhengGoods>>>, t: Throwable) {
                ToastUtils.showSafeToast(this@JiaZhengActivity, "接口请求失败！")
            }

            override fun onResponse(call: Call<BaseModel<List<JiaZhengGoods>>>, response: Response<BaseModel<List<JiaZhengGoods>>>) {
                if (response.isSuccessful) {
                    val resp = response.body()
                    if (resp != null) {
                        if (resp.code == 0) {
                            // setData on the goods section, which sits below the category
                            // sections.
                            mJZActiveAdapter?.setData(resp.data)
                        } else {
                            ToastUtils.showSafeToast(this@JiaZhengActivity, resp.msg)
                        }
                    }
                } else {
                    ToastUtils.showSafeToast(this@JiaZhengActivity, "接口请求失败！")
                }
            }

        })
    }

    private fun initRecyclerView() {
        // Built before any section is added, because addAdapter is called on mFatherAdapter.
        mLayoutManager = VirtualLayoutManager(this)
        mFatherAdapter = CarDelegateAdapter(mLayoutManager, false)
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = mLayoutManager
        // The view is looked up a second time here, and a missing recycler view silently leaves
        // the screen without content.
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mFatherAdapter
    }

    private fun initTopBanner() {
        // The "jz" argument is passed to TopBannerAdapter as it stands.
        mTopBannerAdapter = TopBannerAdapter(this, "jz")
        // Added first, so the banner is the top section.
        mFatherAdapter?.addAdapter(mTopBannerAdapter)
    }

    private fun initXYActiveAdapter() {
        mJZActiveAdapter = JZActiveAdapter(this)
        // Called last in initView, so this section comes last on screen.
        mFatherAdapter?.addAdapter(mJZActiveAdapter)
    }

    private fun initYetai() {
        // Four category icons per row.
        mYeTaiAdapter =
            JZYeTaiAdapter(this, GridLayoutHelper(4))
        // Added second, placing the grid directly under the banner.
        mFatherAdapter?.addAdapter(mYeTaiAdapter)
        // The list is still empty at this point, so the grid has zero items until the category
        // response calls setData.
        mYeTaiAdapter?.notifyDataSetChanged()
    }

    private fun initYetai2() {
        mYeTai2Adapter = JZYeTai2Adapter(this)
        // Added third, between the category grid and the goods section.
        mFatherAdapter?.addAdapter(mYeTai2Adapter)
        mYeTai2Adapter?.notifyDataSetChanged()
    }
}
