/*
 * Implements a goods search screen that queries the current shop's goods list as the user types
 * and shows the results in a two-column grid that can load more pages. Each non-empty edit stores
 * the text in search, resets current to 1 and calls doSearch, which sends search, size and current
 * for the shop. The response callback either replaces the adapter data for page 1 or appends later
 * pages, then records pages and advances current. The adapter's "more" callback reuses doSearch
 * while current has not passed pages, so search, current and pages are state shared by the
 * watcher, the request callback and the adapter.
 */
package com.android.live.view.goods

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.GoodsInfo
import com.android.live.model.bean.RequestGoodsList
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.view.goods.adapter.GoodsSearchAdapter

import kotlinx.android.synthetic.main.activity_goods_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GoodsSearchActivity:BaseActivity() {
    /**
     * Latest non-empty search text; doSearch sends it and the response callback compares it with
     * its own snapshot.
     */
    private var search="";
    private var  size=30;
    /**
     * Next page to request: reset to 1 on each edit and raised by one after each response with
     * code 0 and non-null data.
     */
    private var  current=1;
    /**
     * Total page count from the last accepted response; it stays 0 until then, so clickMore does
     * nothing because current 1 is greater than 0.
     */
    private var pages=0;
    private var mAdapter: GoodsSearchAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_goods_search
    }

    override fun initView() {
        img_back?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        imgClear?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                et_search?.setText("")
            }
        })
        initSearch()
        initGoodsAdapter()
    }

    private fun initSearch() {
        et_search?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box only hides the clear button; search, current and the shown
                // results keep their previous values and no request is sent.
                if (s == null|| s.length==0){
                    imgClear?.visibility = View.GONE
                }else{
                    imgClear?.visibility = View.VISIBLE
                    search=s.toString()
                        current=1
                        doSearch()

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    fun doSearch(){
        // With no stored shop, the request goes out with an empty shopId string.
        var shop=LocationData.getShop(this@GoodsSearchActivity)
        // Snapshot of the text this request was sent for, so a reply to an older term can be
        // recognised once search has moved on.
        val term=search
        AppRetrofitClient.homeService().queryGoodsList(
            shop?.shopId?:"",size,current,RequestGoodsList(search))
            .enqueue(object :Callback<BaseModel<GoodsInfo>>{
                override fun onFailure(call: Call<BaseModel<GoodsInfo>>, t: Throwable) {
                    goodsResult?.visibility=View.GONE
                    RelNoResult?.visibility=View.VISIBLE
                    ToastUtils.showSafeToast(this@GoodsSearchActivity,"接口请求失败！")
                }

                override fun onResponse(
                    call: Call<BaseModel<GoodsInfo>>,
                    response: Response<BaseModel<GoodsInfo>>
                ) {
                    // The answer for a term typed over since is dropped. HTTP errors, an empty body
                    // or null data return silently, leaving the views and current unchanged.
                    if (term!=search||response==null||!response.isSuccessful){
                        return
                    }
                    var model=response.body()
                    if (model==null){
                        return
                    }
                    if (model.code==0){
                        var data=model.data
                        if (data==null){
                            return
                        }
                        // Page 1 replaces the list or switches to the no-result view; any later
                        // page is appended.
                        if (data.current==1){
                            if (data.records==null||data.records!!.isEmpty()){
                                goodsResult?.visibility=View.GONE
                                RelNoResult?.visibility=View.VISIBLE
                            }else{
                                goodsResult?.visibility=View.VISIBLE
                                RelNoResult?.visibility=View.GONE
                                mAdapter?.setData(data.records)
                            }
                        }else{
                            // Records from a later page go to the adapter as they are, even if
                            // null.
                            mAdapter?.add(data.records)
                        }
                        // Example: with pages 3, page 1 leaves current 2, and clickMore then loads
                        // pages 2 and 3; after that current is 4, which is greater than 3, so
                        // further taps send nothing.
                        pages=data.pages?:0
                        current+=1
                    }else{
                        goodsResult?.visibility=View.GONE
                        RelNoResult?.visibility=View.VISIBLE
                        ToastUtils.showSafeToast(this@GoodsSearchActivity,model?.msg)
                    }
                }

            })
    }

    private fun initGoodsAdapter() {
        // The grid is shown and the no-result view hidden before any search has run.
        goodsResult?.visibility=View.VISIBLE
        RelNoResult?.visibility=View.GONE
        mAdapter = GoodsSearchAdapter(this@GoodsSearchActivity,object :GoodsSearchAdapter.OnClickMoreListener{
            override fun clickMore() {
                // Requests another page while current is at most pages.
                if (current<=pages){
                    doSearch()
                }
            }

        },true)

        // Two items per row.
        recycler2?.layoutManager=GridLayoutManager(this,2)
        recycler2.adapter=mAdapter
    }

    override fun initData() {
    }
}
