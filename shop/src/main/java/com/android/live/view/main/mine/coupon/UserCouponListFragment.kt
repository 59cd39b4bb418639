/*
 * Loads the signed-in user's coupons of one status, twenty per page, and feeds them into
 * UserCouponListAdapter. The status comes from the fragment arguments and is fixed when the
 * adapter is built. Paging runs in a loop: the adapter reports its last row, and the listener
 * compares mCurrentPage with mPages. If pages remain, getData requests that page, and a matching
 * reply appends its rows and advances the page. onResume restarts the loop from page 1 with an
 * empty list.
 */
package com.android.live.view.main.mine.coupon

import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.MyCouponRecords
import com.android.live.model.bean.RequestUserCoupon
import com.android.live.utils.UserLocalData
import kotlinx.android.synthetic.main.fragment_user_coupon_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用户优惠券
 */

const val BUNDLE_KEY_REQUEST_CATALOG = "BUNDLE_KEY_REQUEST_CATALOG"
/**
 * Status codes sent in the request and matched by the adapter to pick the row style.
 */
const val COUPON_NOT_USE = "00"
const val COUPON_ALREADY_USE = "01"
const val COUPON_OVERDUE = "02"
class UserCouponListFragment: BaseMvpFragment<CouponView,CouponPresenter>(),CouponView {
    private var type = COUPON_NOT_USE
    private var mAdapter: UserCouponListAdapter? = null
    /**
     * Starts at 0, so before any reply the last-row check 1<=0 fails and no extra request is made.
     */
    private var mPages: Int = 0
    private var mCurrentPage = 1

    override fun getPresenter() = CouponPresenter(this)

    override fun getLayoutResId() = R.layout.fragment_user_coupon_list

    override fun initView() {
        // A missing argument keeps the default "00".
        type = arguments?.getString(BUNDLE_KEY_REQUEST_CATALOG) ?: type
        mAdapter = UserCouponListAdapter(activity, type, object : UserCouponListAdapter.OnClickMoreListener {
            override fun onclick() {
                // mCurrentPage 是下一页的页码
                if(mCurrentPage<=mPages) getData()
            }
        })
        recycler?.layoutManager = LinearLayoutManager(activity)
        recycler?.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means every return to the screen reloads from page 1 and drops the
        // earlier pages.
        mCurrentPage = 1
        mAdapter?.clear()
        getData()
    }

    private fun getData() {
        showWaitDialog()
        val user = UserLocalData.getUser(activity)
        // Example: with pages=3, replies for pages 1, 2 and 3 move mCurrentPage to 2, 3 and 4. At
        // 4 the last-row check 4<=3 fails and loading stops.
        AppRetrofitClient.homeService().couponInfoPage(user?.personId ?: "",20,mCurrentPage, RequestUserCoupon(type)).enqueue(object : Callback<BaseModel<MyCouponRecords>>{
            override fun onFailure(call: Call<BaseModel<MyCouponRecords>>, t: Throwable) {
                // The wait dialog shown before the request is hidden on both the failure and the
                // response path.
                hideWaitDialog()
            }

            override fun onResponse(call: Call<BaseModel<MyCouponRecords>>, response: Response<BaseModel<MyCouponRecords>>) {
                hideWaitDialog()
                if(response.isSuccessful) {
                    response.body()?.let {
                        // Only a code-0 reply with at least one record for the page awaited
                        // advances the page; a second reply for the same page adds nothing. A
                        // failure or an empty page leaves mCurrentPage unchanged, so the next
                        // last-row bind asks for the same page again.
                        if(it.code == 0 && it.data.current == mCurrentPage && (it.data.records?.size?:0)>0) {
                            mPages = it.data.pages ?: 0
                            mCurrentPage++
                            it.data.records?.run{
                                mAdapter?.setData(this)
                            }

                        }
                    }
                }
            }

        })
    }

    override fun initData() {

    }

    /**
     * Reports finishing once the fragment has no activity.
     */
    override fun isFinishing() = activity?.isFinishing ?: true
}
