/*
 * Shows the signed-in user's points account and a paged list of points orders. initData first
 * fetches the person's accounts and hands the one with accountType ACC002 to the adapter. Only
 * then does it call getData for page 1. getData appends each non-empty page to PointsAdapter and
 * advances mCurrentPage. When the adapter binds its last row it calls back through
 * OnLoadMoreListener, which requests the next page while mPages says more remain.
 */
package com.android.live.view.main.mine.points

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.AccountInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.PointsOrderRecords
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import retrofit2.Call
import retrofit2.Callback

class PointsActivity :  BaseActivity(){

    private var mAdapter: PointsAdapter? = null
    /**
     * Total page count from the last non-empty page response. It stays 0 until the first page
     * arrives, so load-more calls before then are ignored.
     */
    private var mPages = 0
    private var info: AccountInfo? = null
    /**
     * Next page to request, counting from 1. It advances only after a page that held at least one
     * record.
     */
    private var mCurrentPage = 1

    override fun getLayoutResId(): Int {
       return R.layout.activity_points
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.txtTitle)?.setText("积分")

        mAdapter = PointsAdapter(this, object : PointsAdapter.OnLoadMoreListener {
            override fun load() {
                // With pages = 3, the call made while mCurrentPage is 3 loads the last page and
                // moves it to 4, and 3 >= 4 then stops further requests.
                if (mPages >= mCurrentPage) {
                    getData()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    override fun initData() {
        showWaitDialog()
        val user = UserLocalData.getUser(this)
        // A missing user sends an empty personId rather than skipping the request.
        AppRetrofitClient.homeService()
            ?.getPersonAccountInfo(user?.personId ?: "")
            ?.enqueue(object : Callback<BaseModel<List<AccountInfo>>> {
                override fun onResponse(
                    call: Call<BaseModel<List<AccountInfo>>>,
                    response: retrofit2.Response<BaseModel<List<AccountInfo>>>
                ) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        val bean = response.body()
                        if (bean != null) {
                            if (bean?.code == 0) {
                                // Each ACC002 entry overwrites the previous one, so the last match
                                // is the one shown. If none matches, the adapter gets no account
                                // info.
                                for (info in bean.data) {
                                    when (info.accountType) {
                                        "ACC002" -> {
                                            this@PointsActivity.info = info
                                            this@PointsActivity.info?.let {
                                                mAdapter?.setAccountInfo(it)
                                            }
                                        }
                                    }
                                }
                                // Runs only when the account call returns code 0, so a failed
                                // account lookup never loads the order list.
                                getData()
                            } else {
                                ToastUtils.showSafeToast(this@PointsActivity, bean?.msg)
                            }
                        }
                    } else {
                        ToastUtils.showSafeToast(this@PointsActivity, "接口请求失败！")
                    }
                }

                override fun onFailure(call: Call<BaseModel<List<AccountInfo>>>, t: Throwable) {
                    hideWaitDialog()
                    ToastUtils.showSafeToast(this@PointsActivity, "接口请求失败！")
                }
            })

    }

    private fun getData() {
        val shop = LocationData.getShop(this)
        val user = UserLocalData.getUser(this)
        val call =
            AppRetrofitClient.homeService()?.pointOrderPage(shop?.shopId ?: "", user?.personId ?: "", 100, mCurrentPage)
        showWaitDialog()
        call?.enqueue(object : Callback<BaseModel<PointsOrderRecords>> {
            // A failure only closes the dialog. No toast is shown and mCurrentPage is unchanged,
            // so the same page is asked for again on the next load.
            override fun onFailure(call: Call<BaseModel<PointsOrderRecords>>, t: Throwable) {
                hideWaitDialog()
            }

            override fun onResponse(
                call: Call<BaseModel<PointsOrderRecords>>,
                response: retrofit2.Response<BaseModel<PointsOrderRecords>>
            ) {
                hideWaitDialog()
                if (response.isSuccessful) {
                    val bean = response?.body()
                    if (bean?.code == 0) {
                        // An empty page changes nothing: mPages and mCurrentPage keep their values
                        // and the list is not cleared.
                        if ((bean.data?.records?.size ?: 0) > 0) {
                            mPages = bean.data?.pages ?: 0
                            val list = bean.data.records
                            list?.let {
                                // Page 1 replaces whatever the adapter already holds, while later
                                // pages append to it.
                                if (mCurrentPage == 1) {
                                    mAdapter?.clear()
                                }
                                mAdapter?.setData(it)
                            }
                            mCurrentPage++
                        }
                    }
                }
            }
        })
    }
}
