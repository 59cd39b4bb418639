/*
 * Shows the signed-in user's points history as a paged list. initData loads page 1, and each later
 * page is requested when the adapter binds its last row. getData sends the stored user's personId,
 * a page size of 20 and mCurrentPage. When the response succeeds with code 0 and non-empty
 * records, it stores the total page count, appends the records and advances the page. mCurrentPage
 * and mPages are the paging state shared between the adapter callback and the network callback.
 */
package com.android.live.view.main.mine.points

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.PointsListRecords
import com.android.live.model.bean.UserInfo
import com.android.live.utils.UserLocalData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PointsDetailsActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_points_details
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.txtTitle)?.text = "积分"

        // The adapter calls clickMore when its last row binds, and requests stop once mCurrentPage
        // passes mPages. For example, with pages = 3, pages 2 and 3 load, then mCurrentPage
        // becomes 4 and no further request is sent.
        mAdapter = PointsDetailsAdapter(this, object : PointsDetailsAdapter.OnClickMoreListener {
            override fun clickMore() {
                if (mCurrentPage <= mPages) {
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
        val user: UserInfo? = UserLocalData.getUser(this@PointsDetailsActivity)
        showWaitDialog()
        AppRetrofitClient.homeService()
            .list(user?.personId ?: "", 20, mCurrentPage)
            .enqueue(object : Callback<BaseModel<PointsListRecords>?> {
                override fun onResponse(
                    call: Call<BaseModel<PointsListRecords>?>,
                    response: Response<BaseModel<PointsListRecords>?>
                ) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 0) {
                                val data = it.data?.records
                                if (data != null && data.size > 0) {
                                    mPages = it.data?.pages ?: 0
                                    it.data?.records?.let {
                                        // Page 1 replaces the list instead of appending to it.
                                        if (mCurrentPage == 1) {
                                            mAdapter?.clear()
                                        }
                                        mAdapter?.setData(it)
                                        // The page only advances after non-empty records arrive,
                                        // so an empty, non-zero-code or failed response leaves it
                                        // unchanged and the same page is asked for next time.
                                        mCurrentPage++
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BaseModel<PointsListRecords>?>, t: Throwable) {
                    hideWaitDialog()
                }

            })
    }

    private var mAdapter: PointsDetailsAdapter? = null
    /**
     * This is the 1-based page to request next. mPages stays 0 until a first page arrives, so
     * clickMore sends nothing before then.
     */
    private var mCurrentPage: Int = 1
    private var mPages: Int = 0
}
