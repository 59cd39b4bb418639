/*
 * Shows a scrolling page with a back button and one RecyclerView built from four stacked sections:
 * a top banner, XYYeTai2Adapter, a two-column XYYeTaiAdapter grid and XYActiveAdapter. initView
 * creates the parent CarDelegateAdapter first and then registers each section adapter into it, so
 * the order of the init calls sets the order of the sections on screen. initData then starts three
 * independent Retrofit requests. Each response fills its own section and refreshes the parent, so
 * responses may arrive in any order. A network failure, a non-2xx status or a non-zero code
 * produces a toast instead.
 */
package com.android.live.view.xiyi

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.android.ktlibrary.base.BaseActivity
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BannerInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.YeTaiGoods
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.view.main.adapter.TopBannerAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class XiYiActivity : BaseActivity() {

    /**
     * Shared between the parent adapter, which takes it in its constructor, and the RecyclerView
     * that uses it to lay out all sections.
     */
    private var mLayoutManager: VirtualLayoutManager? = null
    /**
     * Parent adapter that holds every section adapter; sections appear in the order they were
     * added through addAdapter.
     */
    private var mFatherAdapter: CarDelegateAdapter? = null
    private var mTopBannerAdapter: TopBannerAdapter? = null
    private var mXYActiveAdapter: XYActiveAdapter? = null
    private var mYeTai2Adapter: XYYeTai2Adapter? = null
    private var mYeTaiAdapter: XYYeTaiAdapter? = null

    override fun getLayoutResId(): Int = R.layout.activity_xiyi

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }

        // Must run before the section helpers: they call mFatherAdapter?.addAdapter, and while the
        // parent is null that safe call silently skips, leaving the section off the screen.
        initRecyclerView()
        // The next four calls fix the on-screen order: banner, YeTai2, YeTai grid, then
        // activities.
        initTopBanner()
        initYetai2()
        initYetai()
        initXYActiveAdapter()
    }

    /**
     * The three requests are enqueued back to back and run concurrently; none waits for another.
     */
    override fun initData() {
        AppRetrofitClient.homeService().laundryBannerDetail()
            .enqueue(object : Callback<BaseModel<List<BannerInfo>>> {
                override fun onFailure(call: Call<BaseModel<List<BannerInfo>>>, t: Throwable) {
                    ToastUtils.showSafeToast(this@XiYiActivity, "接口请求失败！")
                }

                override fun onResponse(
                    call: Call<BaseModel<List<BannerInfo>>>,
                    response: Response<BaseModel<List<BannerInfo>>>
                ) {
                    // Four outcomes: a non-2xx status shows the generic toast, a null body does
                    // nothing, code 0 loads the data, and any other code shows the server's msg.
                    if (response.isSuccessful) {
                        val baseModel = response.body()
                        baseModel?.run {
                            if (code == 0) {
                                mTopBannerAdapter?.setData(data)
                                // The parent is refreshed rather than only the child, so the
                                // delegate layout recomputes every section's position and size
                                // after the banner list changes.
                                mFatherAdapter?.notifyDataSetChanged()
                            } else {
                                ToastUtils.showSafeToast(this@XiYiActivity, msg)
                            }
                        }
                    } else {
                        ToastUtils.showSafeToast(this@XiYiActivity, "接口请求失败！")
                    }
                }
            })
        AppRetrofitClient.homeService().laundryActivityDetail()
            .enqueue(object : Callback<BaseModel<List<BannerInfo>>> {
                override fun onFailure(call: Call<BaseModel<List<BannerInfo>>>, t: Throwable) {
                    ToastUtils.showSafeToast(this@XiYiActivity, "接口请求失败！")
                }

                override fun onResponse(
                    call: Call<BaseModel<List<BannerInfo>>>,
                    response: Response<BaseModel<List<BannerInfo>>>
                ) {
                    if (response.isSuccessful) {
                        val baseModel = response.body()
                        baseModel?.run {
                            if (code == 0) {
                                // The activity section reuses the BannerInfo type, so this
                                // response has the same shape as the banner request above.
                                mXYActiveAdapter?.setData(data)
                                mFatherAdapter?.notifyDataSetChanged()
                            } else {
                                ToastUtils.showSafeToast(this@XiYiActivity, msg)
                            }
                        }
                    } else {
                        ToastUtils.showSafeToast(this@XiYiActivity, "接口请求失败！")
                    }
                }
            })

        // When no shop is stored, the id falls back to "" rather than null, so the goods request
        // is still sent.
        val shopInfo = LocationData.getShop(this)
        AppRetrofitClient.homeService().laundryGoodsDetail(shopInfo?.shopId ?: "",)
            .enqueue(object : Callback<BaseModel<List<YeTaiGoods>>> {
                override fun onFailure(call: Call<BaseModel<List<YeTaiGoods>>>, t: Throwable) {
                    ToastUtils.showSafeToast(this@XiYiActivity, "接口请求失败！")
                }

                override fun onResponse(
                    call: Call<BaseModel<List<YeTaiGoods>>>,
                    response: Response<BaseModel<List<YeTaiGoods>>>
                ) {
                    if (response.isSuccessful) {
                        val baseModel = response.body()
                        baseModel?.run {
                            if (code == 0) {
                                // Goods fill the two-column grid section created in initYetai.
                                mYeTaiAdapter?.setData(data)
                                mFatherAdapter?.notifyDataSetChanged()
                            } else {
                                ToastUtils.showSafeToast(this@XiYiActivity, msg)
                            }
                        }
                    } else {
                        ToastUtils.showSafeToast(this@XiYiActivity, "接口请求失败！")
                    }
                }
            })
    }

    private fun initRecyclerView() {
        // The same manager instance goes to both the parent adapter and the RecyclerView, which
        // keeps their layout helpers in sync.
        val manager = VirtualLayoutManager(this)
        mLayoutManager = manager
        mFatherAdapter = CarDelegateAdapter(manager, false)
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mFatherAdapter
    }

    private fun initTopBanner() {
        val adapter = TopBannerAdapter(this, "xy")
        mTopBannerAdapter = adapter
        mFatherAdapter?.addAdapter(adapter)
        // Sections are notified while still empty; their content arrives later through the
        // initData callbacks.
        mTopBannerAdapter?.notifyDataSetChanged()
    }

    private fun initXYActiveAdapter() {
        val adapter = XYActiveAdapter(this)
        mXYActiveAdapter = adapter
        mFatherAdapter?.addAdapter(adapter)
        mXYActiveAdapter?.notifyDataSetChanged()
    }

    private fun initYetai() {
        // GridLayoutHelper(2) lays the goods out two per row.
        val adapter = XYYeTaiAdapter(this, GridLayoutHelper(2))
        mYeTaiAdapter = adapter
        mFatherAdapter?.addAdapter(adapter)
        mYeTaiAdapter?.notifyDataSetChanged()
    }

    private fun initYetai2() {
        val adapter = XYYeTai2Adapter(this)
        mYeTai2Adapter = adapter
        mFatherAdapter?.addAdapter(adapter)
        mYeTai2Adapter?.notifyDataSetChanged()
    }
}
