/*
 * Shows a paged list of the user's orders for one catalog, chosen by a fragment argument, and
 * handles the list's refund and detail actions. initView reads the catalog type, picks the state
 * label and builds the adapter, whose click handlers either open an activity with the order id or
 * send a refund request. onResume resets mCurrentPage to 1 and calls getData, which picks one of
 * three paged endpoints by type. Each successful response with code 0 clears the adapter on page
 * 1, adds the records, stores the page count in mPages and advances mCurrentPage. The adapter's
 * onLoadMore calls getData again only while mCurrentPage <= mPages.
 */
package com.android.live.view.main.mine.order

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.MyHavingOrderRecords
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Catalog codes read from the arguments under ORDER_KEY_REQUEST_CATALOG; initView and getData use
 * them to pick the label and the endpoint.
 */
const val ORDER_HAS_PAY: Int = 3
const val ORDER_PAY: Int = 2
const val ORDER_SERVICE: Int = 4
const val ORDER_WAITING_PAY: Int = 1
const val ORDER_KEY_REQUEST_CATALOG = "ORDER_KEY_REQUEST_CATALOG"

class OrderFragment : BaseMvpFragment<OrderView, OrderPresenter>(), OrderView {

    /**
     * Builds a presenter that holds this fragment as its OrderView.
     */
    override fun getPresenter(): OrderPresenter {
        return OrderPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_order
    }

    /**
     * Created in initView and null before it, so the response callbacks reach it through safe
     * calls.
     */
    private var mAdapter: MyOrderListAdapter? = null
    /**
     * Page count from the last non-empty response; it stays 0 until one arrives, so onLoadMore
     * does nothing before then because 1 <= 0 is false.
     */
    var mPages: Int = 0
    /**
     * Stays ORDER_PAY when there are no arguments or they lack the key.
     */
    private var type: Int = ORDER_PAY
    /**
     * One-based number of the next page to request. For example, with pages = 3, loading pages 1,
     * 2 and 3 leaves it at 4, and 4 <= 3 stops onLoadMore.
     */
    var mCurrentPage: Int = 1
    override fun initView() {
        arguments?.let {
            type = it.getInt(ORDER_KEY_REQUEST_CATALOG, ORDER_PAY)
        }
        Log.e("---->", type.toString())
        // Any type other than ORDER_HAS_PAY or ORDER_SERVICE, ORDER_WAITING_PAY included, gets the
        // same in-service label as ORDER_PAY.
        val orderState = when(type){
            ORDER_PAY-> "服务中"
            ORDER_HAS_PAY -> "已完成"
            ORDER_SERVICE-> "售后"
            else-> "服务中"
        }
        mAdapter = MyOrderListAdapter(activity, orderState, object: MyOrderListAdapter.OnClickListener{
            override fun orderRefund(orderId: String) {
                // Both callbacks hide the dialog first, so it closes whether the request fails or
                // returns.
                showWaitDialog()
                AppRetrofitClient.homeService().refundSubOrder(orderId)
                        .enqueue(object : Callback<BaseModel<Boolean>> {
                            override fun onFailure(call: Call<BaseModel<Boolean>>, t: Throwable) {
                                hideWaitDialog()
                                ToastUtils.showSafeToast(activity, t.message)
                            }

                            override fun onResponse(call: Call<BaseModel<Boolean>>, response: Response<BaseModel<Boolean>>) {
                                hideWaitDialog()
                                if(response.isSuccessful){
                                    response.body()?.apply {
                                        // Success needs both code 0 and data true; return then
                                        // leaves onResponse so the server msg toast is skipped,
                                        // and any other body shows msg.
                                        if(code == 0 && data){
                                            ToastUtils.showSafeToast(activity, "请求成功")
                                            return
                                        }
                                        ToastUtils.showSafeToast(activity, msg)
                                    }
                                }else{
                                    // Only non-2xx responses reach here; a successful response
                                    // with a null body shows no toast.
                                    ToastUtils.showSafeToast(activity, "请求失败")
                                }
                            }
                        })
            }

            override fun refundStatus(orderId: String) {
                // refundStatus and orderServicesInfo both pass the order id as the "orderId"
                // extra; the activity?. call does nothing once the fragment is detached.
                val intent: Intent = Intent(activity, RefundSuccessActivity::class.java)
                intent.putExtra("orderId", orderId)
                activity?.startActivity(intent)
            }

            override fun orderServicesInfo(orderId: String) {
                val intent: Intent = Intent(activity, ServiceActivity::class.java)
                intent.putExtra("orderId", orderId)
                activity?.startActivity(intent)
            }

            override fun deleteOrder(orderId: String) {
            }

            // Requests the next page while mCurrentPage (the next page's number) is within mPages,
            // as set by the last non-empty response.
            override fun onLoadMore() {
                if(mCurrentPage <= mPages){
                    getData()
                }
            }

        })

        // view!! requires that initView runs after the fragment's view exists; a null view throws
        // here.
        view!!.findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter

    }

    override fun initData() {
    }

    override fun isFinishing(): Boolean {
        // A fragment with no activity counts as finishing.
        return activity?.isFinishing ?: true
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen restarts at page 1, so the first response clears the rows
        // already shown before adding fresh ones.
        mCurrentPage = 1
        getData()
    }

    fun getData(){
        val shop = LocationData.getShop(activity)
        val user = UserLocalData.getUser(activity)
        val services = AppRetrofitClient.homeService()
        // Types other than the three listed send no request, so the list stays empty for them.
        when(type){
            ORDER_PAY -> {
                // A missing shop or user sends an empty id, and pages are requested 20 rows at a
                // time.
                services.servicingOrderPage(shop?.shopId ?: "", user?.personId ?: "", 20, mCurrentPage)
                        .enqueue(object : Callback<BaseModel<MyHavingOrderRecords>> {
                            override fun onFailure(call: Call<BaseModel<MyHavingOrderRecords>>, t: Throwable) {

                            }

                            override fun onResponse(call: Call<BaseModel<MyHavingOrderRecords>>, response: Response<BaseModel<MyHavingOrderRecords>>) {
                                if(response.isSuccessful){
                                    response.body()?.apply {
                                        if(code == 0){
                                            // The first page clears the adapter, even when empty;
                                            // later pages append.
                                            if(mCurrentPage == 1){
                                                mAdapter?.clear()
                                            }
                                            // An empty page leaves mPages and mCurrentPage
                                            // untouched.
                                            if(data.records?.size ?: 0 > 0){
                                                // A null page count becomes 0, which stops
                                                // onLoadMore after this page.
                                                mPages = data.pages ?: 0
                                                data.records?.apply {
                                                    mAdapter?.setData(this)
                                                }
                                                // Advanced only after records arrive, so an empty or
                                                // failed response leaves the next request on the
                                                // same page.
                                                mCurrentPage++
                                            }
                                        }
                                    }
                                }
                            }
                        })

            }
            // Same paging rules as ORDER_PAY, against servicedOrderPage.
            ORDER_HAS_PAY -> {
                services.servicedOrderPage(shop?.shopId ?: "", user?.personId ?: "", 20, mCurrentPage)
                        .enqueue(object : Callback<BaseModel<MyHavingOrderRecords>> {
                            override fun onFailure(call: Call<BaseModel<MyHavingOrderRecords>>, t: Throwable) {

                            }

                            override fun onResponse(call: Call<BaseModel<MyHavingOrderRecords>>, response: Response<BaseModel<MyHavingOrderRecords>>) {
                                if(response.isSuccessful){
                                    response.body()?.apply {
                                        if(code == 0){
                                            if(mCurrentPage == 1){
                                                mAdapter?.clear()
                                            }
                                            if(data.records?.size ?: 0 > 0){
                                                mPages = data.pages ?: 0
                                                data.records?.apply {
                                                    mAdapter?.setData(this)
                                                }
                                                mCurrentPage++
                                            }
                                        }
                                    }
                                }
                            }
                        })
            }
            // Same paging rules as ORDER_PAY, against afterSaleOrderPage.
            ORDER_SERVICE -> {
                services.afterSaleOrderPage(shop?.shopId ?: "", user?.personId ?: "", 20, mCurrentPage)
                        .enqueue(object : Callback<BaseModel<MyHavingOrderRecords>> {
                            override fun onFailure(call: Call<BaseModel<MyHavingOrderRecords>>, t: Throwable) {

                            }

                            override fun onResponse(call: Call<BaseModel<MyHavingOrderRecords>>, response: Response<BaseModel<MyHavingOrderRecords>>) {
                                if(response.isSuccessful){
                                    response.body()?.apply {
                                        if(code == 0){
                                            if(mCurrentPage == 1){
                                                mAdapter?.clear()
                                            }
                                            if(data.records?.size ?: 0 > 0){
                                                mPages = data.pages ?: 0
                                                data.records?.apply {
                                                    mAdapter?.setData(this)
                                                }
                                                mCurrentPage++
                                            }
                                        }
                                    }
                                }
                            }
                        })
            }
        }
    }
}
