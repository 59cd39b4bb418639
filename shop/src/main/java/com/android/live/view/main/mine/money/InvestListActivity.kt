/*
 * Shows a paged list of stored-value records. initData loads page 1 directly. After that, the
 * adapter calls clickMore whenever its last row is bound, and the next page loads only while
 * mCurrentPage has not passed mPages. Each non-empty page is added to InvestListAdapter, and then
 * mCurrentPage is advanced. mPages is taken from the server's response.
 */
package com.android.live.view.main.mine.money

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.InvestRecords
import com.android.live.utils.UserLocalData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InvestListActivity : BaseActivity() {
    companion object {
        private const val PAGE_SIZE = 20
    }

    private var mAdapter: InvestListAdapter? = null

    /**
     * Total page count from the last non-empty response. It stays 0 until then, so clickMore loads
     * nothing before the first page arrives.
     */
    private var mPages: Int = 0

    /**
     * One-based number of the page to request next. It advances only after a non-empty page has
     * been added to the adapter.
     */
    private var mCurrentPage = 1

    override fun getLayoutResId(): Int {
        return R.layout.activity_points_details
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.txtTitle)?.text = "储值记录明细"
        mAdapter = InvestListAdapter(this, object : InvestListAdapter.OnClickMoreListener {
            override fun clickMore() {
                // Example: with mPages = 3, pages 1 to 3 load, and after the third mCurrentPage is
                // 4. Reaching the end of the list again then requests nothing.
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
        val user = UserLocalData.getUser(this)
        showWaitDialog()
        AppRetrofitClient.homeService()
            .storedDetailPage(
                user?.personId ?: "",
                PAGE_SIZE,
                mCurrentPage
            )
            .enqueue(object : Callback<BaseModel<InvestRecords>> {
                override fun onFailure(call: Call<BaseModel<InvestRecords>>, t: Throwable) {
                    hideWaitDialog()
                }

                override fun onResponse(
                    call: Call<BaseModel<InvestRecords>>,
                    response: Response<BaseModel<InvestRecords>>
                ) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 0) {
                                // An empty or missing record list leaves mPages, mCurrentPage and
                                // the adapter unchanged, so nothing is cleared or appended.
                                if (it.data.records?.isNotEmpty() == true) {
                                    mPages = it.data.pages ?: 0
                                    // Page 1 clears the adapter first so that a reload replaces
                                    // the old rows; later pages append to them.
                                    it.data.records?.let { list ->
                                        if (mCurrentPage == 1) {
                                            mAdapter?.clear()
                                        }
                                        mAdapter?.setData(list)
                                        mCurrentPage += 1
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }
}
