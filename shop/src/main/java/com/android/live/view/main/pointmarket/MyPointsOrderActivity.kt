/*
 * Shows the current user's point orders as a list that is fetched one page at a time. initData
 * requests page 1. Each successful, non-empty response stores the total page count, advances
 * mCurrentPage and hands the records to the adapter. The adapter's load-more callback calls
 * getData again only while mCurrentPage has not passed mPages, so these two fields are the paging
 * state shared by the adapter callback and the network callback.
 */
package com.android.live.view.main.pointmarket

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.PointsOrderRecords
import com.android.live.utils.LocationData
import com.android.live.utils.UserLocalData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPointsOrderActivity : BaseActivity() {

    //页数
    private var mPages: Int = 0
    // 当前页数
    private var mCurrentPage: Int = 1

    var mAdapter: MyPointsOrderListAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_points_order
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }
        mAdapter = MyPointsOrderListAdapter(this, object : MyPointsOrderListAdapter.OnLoadMoreListener {
            override fun load() {
                // 还有未加载的页时才请求下一页
                if (mCurrentPage <= mPages) {
                    // With 3 pages, loading pages 1 to 3 leaves mCurrentPage at 4, so 4 <= 3 fails
                    // and no further request is sent.
                    getData()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        // A missing shop or user falls back to empty ids, and the request is still sent.
        val shop = LocationData.getShop(this)
        val user = UserLocalData.getUser(this)
        showWaitDialog()
        // Requests page mCurrentPage with a page size of 100.
        AppRetrofitClient.homeService().pointOrderPage(
            shop?.shopId ?: "",
            user?.personId ?: "",
            100,
            mCurrentPage
        ).enqueue(object : Callback<BaseModel<PointsOrderRecords>> {
            // A failure only closes the dialog and leaves the paging state unchanged, so the next
            // load asks for the same page again.
            override fun onFailure(call: Call<BaseModel<PointsOrderRecords>>, t: Throwable) {
                hideWaitDialog()
            }

            override fun onResponse(call: Call<BaseModel<PointsOrderRecords>>, response: Response<BaseModel<PointsOrderRecords>>) {
                hideWaitDialog()
                if (response.isSuccessful) {
                    response.body()?.let {
                        // A response with a non-zero code is ignored without any message.
                        if (it.code == 0) {
                            // A null or empty record list leaves mPages and mCurrentPage
                            // untouched.
                            if (it.data.records?.size ?: 0 > 0) {
                                mPages = it.data.pages ?: 0
                                mCurrentPage = mCurrentPage.plus(1)
                                it.data.records?.let { list ->
                                    mAdapter?.setData(list)
                                }
                            }
                        }
                    }
                }
            }
        })
    }
}
