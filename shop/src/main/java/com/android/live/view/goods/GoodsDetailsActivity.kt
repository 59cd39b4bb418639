/*
 * Shows one product's details. initView reads the product id from the launching intent, wires the
 * back, buy and add buttons, and attaches a delegate adapter to the recycler. initData fetches the
 * details for the current shop and product over Retrofit, stores them in goods, appends a product
 * section and shows the price. Both buttons and the section's add-to-cart callback call
 * showDialog, which opens either a delivery-time popup or an add-to-cart popup depending on
 * goods.businessType.
 */
package com.android.live.view.goods

import android.view.Gravity
import android.widget.PopupWindow
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.Goods
import com.android.live.model.bean.GoodsDetailsInfo
import com.android.live.utils.LocationData
import com.android.live.utils.PopupUtils
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.view.goods.adapter.GoodsDetailGoodsAdapter
import com.android.live.view.goods.adapter.ImageAdapter
import com.android.live.weight.GoodsAddDialog
import com.android.live.weight.GoodsPeiSongTimeDialog
import kotlinx.android.synthetic.main.activity_goods.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GoodsDetailsActivity : BaseActivity() {
    private var mLayoutManager: VirtualLayoutManager? = null
    private var mFatherAdapter: CarDelegateAdapter? = null
    private var mImageAdapter: ImageAdapter? = null
    private var mGoodsAdapter: GoodsDetailGoodsAdapter? = null

    /**
     * Empty until initView copies the intent extra; initData then sends it as the product id.
     */
    private var goodsId = ""

    /**
     * Null until a response with code 0 carries data; showDialog and the goods section read it.
     */
    private var goods: GoodsDetailsInfo? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_goods
    }

    override fun initView() {
        // The intent must carry a goodsId extra; if it is absent, !! throws NullPointerException.
        goodsId = intent.getStringExtra("goodsId")!!

        img_back?.setOnClickListener {
            finish()
        }
        img_share?.setOnClickListener {

        }
        txtBuy?.setOnClickListener {
            showDialog()
        }
        txtAdd?.setOnClickListener {
            showDialog()
        }
        initRecyclerView()
    }

    override fun initData() {
        val shop = LocationData.getShop(this)
        showWaitDialog()
        // When no shop is stored, an empty shop id is sent rather than skipping the request.
        AppRetrofitClient.homeService().getGoodsDetails(shop?.shopId?:"",goodsId).enqueue(object : Callback<BaseModel<GoodsDetailsInfo>> {
            override fun onFailure(call: Call<BaseModel<GoodsDetailsInfo>>, t: Throwable) {
                hideWaitDialog()
                ToastUtils.showSafeToast(this@GoodsDetailsActivity,t.message)
            }

            override fun onResponse(
                call: Call<BaseModel<GoodsDetailsInfo>>,
                response: Response<BaseModel<GoodsDetailsInfo>>
            ) {
                hideWaitDialog()
                if (response.isSuccessful){
                    // Only a body code of 0 counts as success; any other code toasts
                    // response.message(), which is the HTTP status text, not a message from the
                    // body.
                    if (response.body()?.code==0){
                        goods = response.body()?.data
                        if (goods!=null){
                            // Each successful load appends a new goods section to the delegate
                            // adapter.
                            initGoodsAdapter()
                            var price = goods?.sellingPrice
                            goods?.promotePrice?.let {
                                price = it.toDouble()
                            }
                            txtPrice?.text = "\uffe5"+StringUtils.formatDouble(price ?: 0.0)
                        }

                    }else{
                        ToastUtils.showSafeToast(this@GoodsDetailsActivity,response.message())
                    }
                }else{
                    ToastUtils.showSafeToast(this@GoodsDetailsActivity,"接口请求失败")
                }

            }

        })
    }

    /**
     * If goods is still null, businessType is null too, so the add-to-cart branch runs and builds
     * a Goods of nulls with a stock of 0.
     */
    private fun showDialog() {
        if (goods?.businessType == "04"){//外卖
            val dialog = GoodsPeiSongTimeDialog(this@GoodsDetailsActivity,goodsId,goods?.serviceTimes?:"", false, null)
            // Dims the window to half alpha; the dismiss listener set below restores full alpha.
            PopupUtils.setBackgroundAlpha(0.5f, this)
            dialog.showAtLocation(v_bg_pop, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            dialog.setOnDismissListener ( PopupWindow.OnDismissListener { PopupUtils.setBackgroundAlpha(1f, this) })
        }else{
            PopupUtils.setBackgroundAlpha(0.5f, this)
            var imagePath = goods?.goodsPic
            goods?.goodsPic?.let {
                // goodsPic holds comma-separated paths and only the first is used, so
                // "a.jpg,b.jpg" gives "a.jpg".
                imagePath = it.split(",")[0]
            }
            // Uses the same promote-over-selling price rule as initData.
            var price = goods?.sellingPrice
            goods?.promotePrice?.let {
                price = it.toDouble()
            }
            val dialog = GoodsAddDialog(
                this@GoodsDetailsActivity,
                Goods(goods?.goodsId,goods?.goodsName,imagePath,goods?.stockUnit,price,
                    goods?.stockNum?:0,goods?.businessType,goods?.serviceTimes,null))
            dialog.showAtLocation(v_bg_pop, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            dialog.setOnDismissListener ( PopupWindow.OnDismissListener { PopupUtils.setBackgroundAlpha(1f, this) })
        }


    }

    private fun initRecyclerView() {
        mLayoutManager = VirtualLayoutManager(this)
        // Starts with no sections; they are added through addAdapter once the details arrive.
        mFatherAdapter = CarDelegateAdapter(mLayoutManager, false)

        recycler?.layoutManager = mLayoutManager
        recycler?.adapter = mFatherAdapter

    }

    /**
     * 产品图片
     */
    private fun initImageAdapter() {
        val imagePaths = mutableListOf<String>("hahaha", "hahahah","hahaha", "hahahah")
        mImageAdapter = ImageAdapter(this, imagePaths)
        mFatherAdapter?.addAdapter(mImageAdapter)
        mImageAdapter?.notifyDataSetChanged()
    }

    /**
     * 产品内容
     */
    private fun initGoodsAdapter() {
        // The section's add-to-cart callback reuses showDialog, so it behaves like the buy and add
        // buttons.
        mGoodsAdapter = GoodsDetailGoodsAdapter(this, goods, object :
            GoodsDetailGoodsAdapter.OnClickGoodsDetailListener {
            override fun addToCar() {
                showDialog()
            }
        })
        mFatherAdapter?.addAdapter(mGoodsAdapter)
        mGoodsAdapter?.notifyDataSetChanged()
    }
}
