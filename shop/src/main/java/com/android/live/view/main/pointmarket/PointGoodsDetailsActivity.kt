/*
 * Shows one points-market goods item and lets the user go on to PointOrderActivity to redeem it.
 * initView reads goodsId from the launching intent, wires the buttons and gives the RecyclerView a
 * VirtualLayoutManager and an empty CarDelegateAdapter. initData then requests the goods details
 * for the stored shop and that goodsId. On a reply with code 0 and data, the result is kept in
 * goods, a PointsGoodsDetailAdapter is added to the parent adapter and the price label is filled.
 * The buy button and the detail adapter's callback both put the same extras, read from goods, so
 * what they send depends on that reply having arrived.
 */
package com.android.live.view.main.pointmarket

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.GoodsDetailsInfo
import com.android.live.utils.LocationData
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.view.goods.adapter.ImageAdapter

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PointGoodsDetailsActivity : BaseActivity() {

    /**
     * Parent adapter that child adapters are appended to; it shows nothing until the details reply
     * adds the goods adapter.
     */
    private var mFatherAdapter : CarDelegateAdapter? = null
    private var mGoodsDetailAdapter: PointsGoodsDetailAdapter? = null

    private var mLayoutManager: VirtualLayoutManager? = null
    private var mImageAdapter: ImageAdapter? = null
    private var goodsId = ""
    /**
     * Null until onResponse stores the body data. Before that, the buy extras carry null name and
     * price, and the img string ends in "null".
     */
    private var goods: GoodsDetailsInfo? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_point_goods
    }

    override fun initView() {
        // The "!!" throws if the activity was started without a "goodsId" extra.
        goodsId = intent.getStringExtra("goodsId")!!
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.img_share)?.setOnClickListener {
        }

        findViewById<TextView>(R.id.txtBuy)?.setOnClickListener { 
            val intent = Intent(this,PointOrderActivity::class.java)
            intent.putExtra("goodsId",goodsId)
            intent.putExtra("img","http://203.0.113.4:9999${goods?.goodsPic}")
            intent.putExtra("name",goods?.goodsName)
            intent.putExtra("content","")
            // The cast selects the Serializable overload of putExtra, which also accepts a null
            // price.
            intent.putExtra("sellingPrice",goods?.sellingPrice as Serializable?)
            startActivity(intent)
        }
        initRecyclerView()
    }

    override fun initData() {
        val store = LocationData.getShop(this)
        // The dialog is shown before enqueue, and both callbacks hide it first, so it closes on
        // every outcome.
        showWaitDialog()
        AppRetrofitClient.homeService().getGoodsDetails(store?.shopId?:"",goodsId)
            .enqueue(object : Callback<BaseModel<GoodsDetailsInfo>> {
                override fun onFailure(call: Call<BaseModel<GoodsDetailsInfo>>, t: Throwable) {
                    hideWaitDialog()
                    ToastUtils.showSafeToast(this@PointGoodsDetailsActivity, t.message)
                }
                override fun onResponse(call: Call<BaseModel<GoodsDetailsInfo>>, response: Response<BaseModel<GoodsDetailsInfo>>) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        // An HTTP success is not enough: the body code must be 0. A missing body
                        // also fails this check (null != 0) and shows the HTTP status message.
                        if (response.body()?.code != 0) {
                            ToastUtils.showSafeToast(this@PointGoodsDetailsActivity, response.message())
                            return
                        }
                        goods = response.body()?.data
                        // Null data leaves the list empty and the price label unchanged.
                        if (goods != null) {
                            initGoodsAdapter()
                            val price = goods?.sellingPrice
                            val txtPrice = findViewById<TextView>(R.id.txtPrice)
                            txtPrice?.let {
                                // A null price is shown as 0.0 after formatting.
                                it.text = "${StringUtils.formatDouble(price?:0.0)} 积分"
                            }
                        }
                    } else {
                        ToastUtils.showSafeToast(this@PointGoodsDetailsActivity, "接口请求失败")
                    }
                }
            })
    }
    /**
     * The layout manager is built first because CarDelegateAdapter takes it in its constructor;
     * the RecyclerView then gets both.
     */
    private fun initRecyclerView(){
        mLayoutManager = VirtualLayoutManager(this)
        mFatherAdapter = CarDelegateAdapter(mLayoutManager!!, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView?.let {
            it.layoutManager = mLayoutManager
        }
        findViewById<RecyclerView>(R.id.recycler)?.let {
            it.adapter = mFatherAdapter
        }
    }

    /**
     * Runs once per successful reply. It wraps goods and a callback that repeats the buy-button
     * launch, then appends the wrapper to the parent adapter.
     */
    private fun initGoodsAdapter() {
        mGoodsDetailAdapter = PointsGoodsDetailAdapter(this, goods, object:PointsGoodsDetailAdapter.OnClickGoodsDetailListener{
            override fun addToCar() {
                val intent = Intent(this@PointGoodsDetailsActivity,PointOrderActivity::class.java)
                intent.putExtra("goodsId",goodsId)
                intent.putExtra("img","http://203.0.113.4:9999${goods?.goodsPic}")
                intent.putExtra("name",goods?.goodsName)
                intent.putExtra("content","")
                intent.putExtra("sellingPrice",goods?.sellingPrice as Serializable?)
                startActivity(intent)
            }

        })
        // mGoodsDetailAdapter was assigned just above, so the assertion holds here.
        mFatherAdapter?.let { it.addAdapter(mGoodsDetailAdapter!!) }
        mGoodsDetailAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds an ImageAdapter from four fixed strings and appends it after any adapters already in
     * mFatherAdapter.
     */
    private fun initImageAdapter() {
        val list: MutableList<String> = ArrayList()
        list.add("hahaha")
        list.add("hahahah")
        list.add("hahaha")
        list.add("hahahah")
        mImageAdapter = ImageAdapter(this, list)
        mFatherAdapter?.let { it.addAdapter(mImageAdapter!!) }
        mImageAdapter?.let { it.notifyDataSetChanged() }
    }


}
