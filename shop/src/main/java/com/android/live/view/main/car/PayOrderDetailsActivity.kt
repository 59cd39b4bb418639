/*
 * Turns the cart list held by App into a checkout screen and submits it as an order. parse() sorts
 * cart entries into four lists by business code. It calls setBusinessInfo() for each non-empty
 * list, which fills that group's section and adds into the shared totals allPrice, freePrice,
 * freeHint and freeNum. parse() then adds delivery fees into peisongPrice and builds payOrder with
 * a delivery type of "01" for every group. After that, the delivery-type dialogs (through
 * selectPeisongType) and the address results (initData and onActivityResult) change payOrder and
 * the shown price, and pay() sends payOrder to submitSaleOrder.
 */
package com.android.live.view.main.car

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.App
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.CartGoodsDtoList
import com.android.live.model.bean.OrderBusinessType
import com.android.live.model.bean.OrderGoods
import com.android.live.model.bean.OrderResult
import com.android.live.model.bean.PayOrder
import com.android.live.model.bean.UserAddress
import com.android.live.utils.LocationData
import com.android.live.utils.PopupUtils
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity
import com.android.live.view.main.mine.address.AddressManagerActivity
import com.android.live.weight.GoodsPeiSongTypeDialog
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayOrderDetailsActivity : BaseActivity() {


    /**
     * Sum of every group's subtotal (quantity × selling price), before coupons and delivery fees.
     */
    private var allPrice = 0.0
    /**
     * Sum of coupon discounts whose fullAmount threshold the group subtotal reached.
     */
    private var freePrice = 0.0
    /**
     * Coupon names joined by line breaks, one name per group that carries a coupon, whether or not
     * its threshold was met.
     */
    private var freeHint = ""
    /**
     * Count of groups whose first item carries a coupon; the coupon row is shown only when this is
     * above zero.
     */
    private var freeNum = 0
    /**
     * Delivery fees currently charged. parse() starts it from the fees of groups 02, 05 and 03,
     * and selectPeisongType() adds or removes a fee as the type changes.
     */
    private var peisongPrice = 0
    /**
     * The four lists are filled only by parse() and are appended to, never cleared, so they hold
     * the entries of each business code from the cart.
     */
    var shangchao : ArrayList<CartGoodsDtoList> = ArrayList()
    var kaba : ArrayList<CartGoodsDtoList> = ArrayList()
    var xiyi : ArrayList<CartGoodsDtoList> = ArrayList()
    var jiazheng : ArrayList<CartGoodsDtoList> = ArrayList()

    /**
     * Stays null when no user is stored locally; pay() and selectPeisongType() then do nothing,
     * and address results are not recorded.
     */
    private var payOrder : PayOrder? = null

    override fun getLayoutResId(): Int {
       return R.layout.activity_pay_order_details
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.txtPay)?.setOnClickListener {
            pay()
        }

        // Opens the address list with source 1 and request code 101; the chosen address returns
        // through onActivityResult.
        findViewById<ImageView>(R.id.imgAddress)?.setOnClickListener {
            val intent = Intent(this, AddressManagerActivity::class.java)
            intent.putExtra("source",1)
            startActivityForResult(intent, 101)
        }

        findViewById<TextView>(R.id.txtShangchaoTime)?.setOnClickListener {
            // The fee comes from the group's first entry, so one fee stands for the whole group;
            // the same value is passed again in the callback so that adding and removing it cancel
            // out.
            val shopFee = shangchao?.get(0)?.deliverFee ?: 0
            // The dialog gets the business code and fee, and reports the chosen type string; "01"
            // sets one label and any other value sets the other.
            val shopDialog = GoodsPeiSongTypeDialog(this,"02",shopFee, object : GoodsPeiSongTypeDialog.OnClickListener {
                override fun onClick(typeStr: String) {
                    if (typeStr=="01") {
                        findViewById<TextView>(R.id.txtShangchaoTime).setText("上门配送 ...")
                    }else {
                        findViewById<TextView>(R.id.txtShangchaoTime).setText("自提 ...")
                    }
                    selectPeisongType("02",typeStr, shangchao?.get(0)?.deliverFee?:0)
                }
            })
            // Dims the window while the popup is open; the dismiss listener below brings the alpha
            // back to 1.
            PopupUtils.setBackgroundAlpha(0.5f,this)
            shopDialog.showAtLocation(findViewById<TextView>(R.id.txtShangchaoTime), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
            shopDialog.setOnDismissListener {
                PopupUtils.setBackgroundAlpha(1f,this)
            }
        }

        findViewById<TextView>(R.id.txtKabaTime)?.setOnClickListener {
            val shopFee = kaba?.get(0)?.deliverFee ?: 0
            val shopDialog = GoodsPeiSongTypeDialog(this,"05",shopFee, object : GoodsPeiSongTypeDialog.OnClickListener {
                override fun onClick(typeStr: String) {
                    if (typeStr=="01") {
                        findViewById<TextView>(R.id.txtKabaTime).setText("上门配送 ...")
                    }else {
                        findViewById<TextView>(R.id.txtKabaTime).setText("自提 ...")
                    }
                    selectPeisongType("05",typeStr, kaba?.get(0)?.deliverFee?:0)
                }
            })
            PopupUtils.setBackgroundAlpha(0.5f,this)
            shopDialog.showAtLocation(findViewById<TextView>(R.id.txtShangchaoTime), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
            shopDialog.setOnDismissListener {
                PopupUtils.setBackgroundAlpha(1f,this)
            }
        }

        findViewById<TextView>(R.id.txtXiyiTime)?.setOnClickListener {
            val shopFee = xiyi?.get(0)?.deliverFee ?: 0
            val shopDialog = GoodsPeiSongTypeDialog(this,"03",shopFee, object : GoodsPeiSongTypeDialog.OnClickListener {
                override fun onClick(typeStr: String) {
                    if (typeStr=="01") {
                        findViewById<TextView>(R.id.txtXiyiTime).setText("上门取衣送衣 ...")
                    }else {
                        findViewById<TextView>(R.id.txtXiyiTime).setText("自提自送 ...")
                    }
                    selectPeisongType("03",typeStr, xiyi?.get(0)?.deliverFee?:0)
                }
            })
            PopupUtils.setBackgroundAlpha(0.5f,this)
            shopDialog.showAtLocation(findViewById<TextView>(R.id.txtShangchaoTime), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
            shopDialog.setOnDismissListener {
                PopupUtils.setBackgroundAlpha(1f,this)
            }
        }

        // All four sections start hidden; setBusinessInfo() makes visible only those whose list is
        // non-empty.
        findViewById<LinearLayout>(R.id.clShangchao).visibility = View.GONE
        findViewById<LinearLayout>(R.id.clXiyi).visibility = View.GONE
        findViewById<LinearLayout>(R.id.clJiazheng).visibility = View.GONE
        findViewById<LinearLayout>(R.id.clKaba).visibility = View.GONE

        // The cart comes from the App singleton rather than from the intent extras.
        val shoppingCarArray = App.getInstance().list
        parse(shoppingCarArray)
    }

    /**
     * Switches the delivery type of one business group and reprices the total. parse() already
     * counts the fee of groups 02, 03 and 05, so "01" adds the fee and any other type takes it
     * off. Only a change of type shifts peisongPrice by the fee; picking the group's current type
     * again changes nothing. Example: fee 5, peisongPrice 5, pick a non-"01" type, and it becomes 0.
     */
    internal fun selectPeisongType(businessType: String, type: String, fee: Int) {
        payOrder?.let {
            for (business in it.appBusinessCartVoList) {
                if (business.businessTypeCode==businessType) {
                    // Picking the type the group already has returns before the price changes, so
                    // a fee is never added or removed twice.
                    if (business.deliveryType == type) return
                    business.deliveryType = type
                    break
                }
            }
            if (type=="01") {
                peisongPrice += fee
            }else {
                peisongPrice -= fee
            }
            val txtPayPrice = findViewById<TextView>(R.id.txtPayPrice)
            txtPayPrice.text = "￥"+StringUtils.formatDouble(allPrice-freePrice+peisongPrice)
        }
    }

    /**
     * Entries whose business code is not 02–05 go into no list and reach no order group, yet they
     * still count in the goods number shown from data.size.
     */
    fun parse(data: ArrayList<CartGoodsDtoList>) {
        for (item in data) {
            when(item.businessType) {
                "02"-> {
                    shangchao.add(item)
                }
                "03"-> {
                    xiyi.add(item)
                }
                "04" -> {
                    jiazheng.add(item)
                }
                "05"-> {
                    kaba.add(item)
                }
            }
        }
        val businessArray = ArrayList<OrderBusinessType>()
        // These fields are reset here because setBusinessInfo() only adds to them with +=; without
        // the reset, a second call would double every total.
        allPrice = 0.0
        freePrice = 0.0
        freeHint = ""
        freeNum = 0
        peisongPrice = 0
        if (shangchao.size>0) {
            setBusinessInfo("02",shangchao)
            val orderGoodsArray = ArrayList<OrderGoods>()
            for(item in shangchao) {
                // Missing values fall back to quantity 1, price 0.00 and empty cart and goods IDs,
                // the same defaults setBusinessInfo() uses for its subtotal.
                val orderGoods = OrderGoods(item.cartId?:"",item.goodsId?:"",item.goodsAmount?:1,
                    item.goodsAttributeId,item.goodsAttributeValue,item.serviceTimes,item.workDate,item.goodsPic,item.sellingPrice?:0.00)
                orderGoodsArray.add(orderGoods)
            }
            if (orderGoodsArray.size>0) {
                // Only the first entry's coupon ID is sent for the group, and the delivery type
                // starts as "01", in line with the fee that is added to peisongPrice below.
                val businessOrder = OrderBusinessType("02",shangchao?.get(0)?.personCouponInfoDto?.couponRecId,"01",orderGoodsArray)
                businessArray.add(businessOrder)
            }
        }

        if (xiyi.size>0) {
            findViewById<TextView>(R.id.txtXiyiTime).text = "上门取衣送衣 ..."
            setBusinessInfo("03",xiyi)
            val orderGoodsArray = ArrayList<OrderGoods>()
            for(item in xiyi) {
                val orderGoods = OrderGoods(item.cartId?:"",item.goodsId?:"",item.goodsAmount?:1,
                    item.goodsAttributeId,item.goodsAttributeValue,item.serviceTimes,item.workDate,item.goodsPic,item.sellingPrice?:0.00)
                orderGoodsArray.add(orderGoods)
            }
            if (orderGoodsArray.size>0) {
                val businessOrder = OrderBusinessType("03",xiyi?.get(0)?.personCouponInfoDto?.couponRecId,"01",orderGoodsArray)
                businessArray.add(businessOrder)
            }
        }

        if (jiazheng.size>0) {
            setBusinessInfo("04",jiazheng)
            val orderGoodsArray = ArrayList<OrderGoods>()
            for(item in jiazheng) {
                val orderGoods = OrderGoods(item.cartId?:"",item.goodsId?:"",item.goodsAmount?:1,
                    item.goodsAttributeId,item.goodsAttributeValue,item.serviceTimes,item.workDate,item.goodsPic,item.sellingPrice?:0.00)
                orderGoodsArray.add(orderGoods)
            }
            if (orderGoodsArray.size>0) {
                val businessOrder = OrderBusinessType("04",jiazheng?.get(0)?.personCouponInfoDto?.couponRecId,"01",orderGoodsArray)
                businessArray.add(businessOrder)
            }
        }

        if (kaba.size>0) {
            setBusinessInfo("05",kaba)
            val orderGoodsArray = ArrayList<OrderGoods>()
            for(item in kaba) {
                val orderGoods = OrderGoods(item.cartId?:"",item.goodsId?:"",item.goodsAmount?:1,
                    item.goodsAttributeId,item.goodsAttributeValue,item.serviceTimes,item.workDate,item.goodsPic,item.sellingPrice?:0.00)
                orderGoodsArray.add(orderGoods)
            }
            if (orderGoodsArray.size>0) {
                val businessOrder = OrderBusinessType("05",kaba?.get(0)?.personCouponInfoDto?.couponRecId,"01",orderGoodsArray)
                businessArray.add(businessOrder)
            }
        }

        // The order is built only when a user is stored locally; its address ID starts empty and
        // is set later by initData() or onActivityResult().
        UserLocalData.getUser(this)?.let {
            payOrder = PayOrder(it.personId?:"","",businessArray)
        }

        // The row appears whenever any group has a coupon, even when no threshold was met and
        // freePrice is still 0.
        if (freeNum>0) {
            findViewById<LinearLayout>(R.id.linCoupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtCouponContent).text = "$freeHint"
            findViewById<TextView>(R.id.txtCouponNum).text = "已选"+freeNum+"张"
        }else {
            findViewById<LinearLayout>(R.id.linCoupon).visibility = View.GONE
        }

        // Shows the number of cart entries, not the summed quantities: two entries with quantity 3
        // each show 2.
        findViewById<TextView>(R.id.txtGoodsNum).text = data.size.toString()
        findViewById<TextView>(R.id.txtOrderPrice).text = "￥"+StringUtils.formatDouble(allPrice)
        // Fees are added for groups 02, 05 and 03 only; group 04 shows no fee row and adds
        // nothing. Example: fee 6 for group 02, fee 4 for group 05, no group 03 gives peisongPrice
        // 10.
        if (shangchao.size>0) {
            findViewById<TextView>(R.id.txtShangchao).text = "￥"+(shangchao?.get(0)?.deliverFee?:0)
            peisongPrice += shangchao?.get(0)?.deliverFee?:0
        }else {
            findViewById<TextView>(R.id.txtShangchao).text = "￥0"
        }

        if (kaba.size>0) {
            findViewById<TextView>(R.id.txtKaba).text = "￥"+(kaba?.get(0)?.deliverFee?:0)
            peisongPrice += kaba?.get(0)?.deliverFee?:0
        }else {
            findViewById<TextView>(R.id.txtKaba).text = "￥0"
        }

        if (xiyi.size>0) {
            findViewById<TextView>(R.id.txtXiyi).text = "￥"+(xiyi?.get(0)?.deliverFee?:0)
            peisongPrice += xiyi?.get(0)?.deliverFee?:0
        }else {
            findViewById<TextView>(R.id.txtXiyi).text = "￥0"
        }

        findViewById<TextView>(R.id.txtVip).text = "-￥"+"0"
        findViewById<TextView>(R.id.txtCouponCount).text = "￥"+StringUtils.formatDouble(freePrice)
        // Payable = allPrice − freePrice + peisongPrice. Example: allPrice 120.0, freePrice 10.0
        // and peisongPrice 10 give 120.0 − 10.0 + 10 = 120.0 before formatting.
        findViewById<TextView>(R.id.txtPayPrice).text = "￥"+StringUtils.formatDouble(allPrice-freePrice+peisongPrice)
    }

    /**
     * Needs a non-empty list, since it reads goods[0]; parse() calls it only when size > 0. Each
     * branch shows its section, loads up to two thumbnails and adds the group subtotal and coupon
     * into the shared totals.
     */
    private fun setBusinessInfo(type: String, goods: ArrayList<CartGoodsDtoList>) {
        when (type) {
            "02" -> {
                findViewById<LinearLayout>(R.id.clShangchao).visibility = View.VISIBLE
                //添加顶部商品信息(全部取两个)
                if (goods.size >= 2) {
                    // The image URL is a fixed host joined with the item's goodsPic path; only the
                    // first two entries get a thumbnail.
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgshangchao1))
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[1].goodsPic).into(findViewById<ImageView>(R.id.imgshangchao2))
                } else if (goods.size == 1) {
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgshangchao1))
                }


                findViewById<TextView>(R.id.txtShangchaoNum).text = "共" + goods.size +"件"
                var value = 0.0
                for (item in goods) {
                    // A missing quantity counts as 1 and a missing price as 0.00. Example: entries
                    // (2, 12.5) and (null, 8.0) give 25.0 + 8.0 = 33.0.
                    value += (item.goodsAmount?: 1) * (item.sellingPrice ?: 0.00)
                }
                //累计优惠券金额,显示哪个是哪个
                if (goods[0].personCouponInfoDto != null) {
                    // The discount is counted only when the subtotal reaches fullAmount. Example:
                    // subtotal 33.0 with fullAmount 30.0 and discountAmount 5.0 adds 5.0; with
                    // fullAmount 50.0 it adds nothing.
                    if ((goods[0].personCouponInfoDto?.fullAmount?:0.00)<=value) {
                        freePrice += goods[0].personCouponInfoDto?.discountAmount?:0.00
                    }

                    // The first name is appended with no separator, and each later one follows a
                    // line break. Example: "A" and then "B" give "A\nB". A null couponName is
                    // added as the text "null".
                    freeHint = (if (freeHint.isNullOrEmpty()) freeHint else freeHint + "\n") + goods[0].personCouponInfoDto?.couponName
                    // The counter goes up once per group that has a coupon, whether the discount
                    // applied or not.
                    freeNum += 1
                }

                allPrice += value
                findViewById<TextView>(R.id.txtShangchaoPrice).text = "￥"+ StringUtils.formatDouble(value)
            }
            "03" -> {

                findViewById<LinearLayout>(R.id.clXiyi).visibility = View.VISIBLE
                //添加顶部商品信息(全部取两个)
                if (goods.size >= 2) {
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgXiyi1))
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[1].goodsPic).into(findViewById<ImageView>(R.id.imgXiyi2))
                } else if (goods.size == 1) {
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgXiyi1))
                }

                findViewById<TextView>(R.id.txtXiyiNum).text = "共" + goods.size +"件"
                var value = 0.0
                for (item in goods) {
                    value += (item.goodsAmount?: 1) * (item.sellingPrice ?: 0.00)
                }

                //累计优惠券金额,显示哪个是哪个
                if (goods[0].personCouponInfoDto != null) {

                    if ((goods[0].personCouponInfoDto?.fullAmount?:0.00)<=value) {
                        freePrice += goods[0].personCouponInfoDto?.discountAmount?:0.00
                    }

                    freeHint = (if (freeHint.isNullOrEmpty()) freeHint else freeHint + "\n") + goods[0].personCouponInfoDto?.couponName
                    freeNum += 1
                }

                allPrice += value
                findViewById<TextView>(R.id.txtXiyiPrice).text = "￥"+StringUtils.formatDouble(value)
            }
            "04" -> {
                findViewById<LinearLayout>(R.id.clJiazheng).visibility = View.VISIBLE
                // Image, name and description are shown only when the group has exactly one entry.
                // The count label is always "x1", but the subtotal below still sums every entry.
                if (goods.size == 1) {
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgJiazheng1))
                    findViewById<TextView>(R.id.txtJiazhengContent).text = goods[0].goodsName
                    findViewById<TextView>(R.id.txtContentDetail).text = goods[0].goodsDes
                }

                findViewById<TextView>(R.id.txtJiazhengNum).text = "x1"
                var value = 0.0
                for (item in goods) {
                    value += (item.goodsAmount?: 1) * (item.sellingPrice ?: 0.00)
                }

                //累计优惠券金额,显示哪个是哪个
                if (goods[0].personCouponInfoDto != null) {
                    if ((goods[0].personCouponInfoDto?.fullAmount?:0.00)<=value) {
                        freePrice += goods[0].personCouponInfoDto?.discountAmount?:0.00
                    }

                    freeHint = (if (freeHint.isNullOrEmpty()) freeHint else freeHint + "\n") + goods[0].personCouponInfoDto?.couponName
                    freeNum += 1
                }

                allPrice += value
                findViewById<TextView>(R.id.txtJiazhengPrice).text = "￥"+ StringUtils.formatDouble(value)
            }
            "05" -> {
                findViewById<LinearLayout>(R.id.clKaba).visibility = View.VISIBLE
                //添加顶部商品信息(全部取两个)
                if (goods.size >= 2) {
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgKaba1))
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[1].goodsPic).into(findViewById<ImageView>(R.id.imgKaba2))
                } else if (goods.size == 1) {
                    Picasso.with(this).load("http://203.0.113.4:9999" + goods[0].goodsPic).into(findViewById<ImageView>(R.id.imgKaba1))
                }

                findViewById<TextView>(R.id.txtKabaNum).text = "共" + goods.size +"件"
                var value = 0.0
                for (item in goods) {
                    value += (item.goodsAmount?: 1) * (item.sellingPrice ?: 0.00)
                }

                //累计优惠券金额,显示哪个是哪个
                if (goods[0].personCouponInfoDto != null) {

                    if ((goods[0].personCouponInfoDto?.fullAmount?:0.00)<=value) {
                        freePrice += goods[0].personCouponInfoDto?.discountAmount?:0.00
                    }

                    freeHint = (if (freeHint.isNullOrEmpty()) freeHint else freeHint + "\n") + goods[0].personCouponInfoDto?.couponName
                    freeNum += 1
                }

                allPrice += value
                findViewById<TextView>(R.id.txtKabaPrice).text = "￥"+ StringUtils.formatDouble(value)
            }
        }
    }

    private fun pay() {

        // The shop ID from the stored location is sent with the order, or an empty string when no
        // shop is stored.
        val store = LocationData.getShop(this)

        payOrder?.let {
            // The wait dialog is shown only when payOrder exists, and each callback path below
            // closes it before doing anything else.
            showWaitDialog()
            AppRetrofitClient.homeService().submitSaleOrder(store?.shopId?: "",
                it
            ).enqueue(object : Callback<BaseModel<OrderResult>> {
                override fun onFailure(call: Call<BaseModel<OrderResult>>, t: Throwable) {
                    hideWaitDialog()
                    ToastUtils.showSafeToast(this@PayOrderDetailsActivity, "接口请求失败！")
                }

                override fun onResponse(call: Call<BaseModel<OrderResult>>, response: Response<BaseModel<OrderResult>>) {
                    hideWaitDialog()
                    // A non-2xx response or an empty body only closes the dialog; there is no
                    // toast and the screen stays open.
                    if (response.isSuccessful) {
                        response.body()?.let { it ->
                            if (it.code == 0) {
                                val intent = Intent(this@PayOrderDetailsActivity, PayOnLineActivity::class.java)
                                intent.putExtra("orderId", it.data?.payOrderNo)
                                startActivity(intent)
                                finish()
                            } else {
                                ToastUtils.showSafeToast(this@PayOrderDetailsActivity, it.msg)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Reacts to result code 1999 from the address screen; any other result code leaves the address
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode) {
            1999-> {
                // The chosen address ID goes into payOrder so that pay() submits it. The same five
                // extras are read that initData() fills from the default address.
                payOrder?.personAddressId = data?.getStringExtra("personAddressId") ?: ""
                findViewById<TextView>(R.id.txtAddressTitle).text = data?.getStringExtra("communityName")?: ""
                findViewById<TextView>(R.id.txtAddressContent).text = data?.getStringExtra("address")?: ""
                findViewById<TextView>(R.id.txtUserInfo).text = (data?.getStringExtra("personName")?: "") + "   " + (data?.getStringExtra("personPhoneNum")?: "")

                // The marker view is shown only when the result carries isDefault = true; a
                // missing extra counts as false.
                if (data?.getBooleanExtra("isDefault",false) == true) {
                    findViewById<TextView>(R.id.img).visibility = View.VISIBLE
                }else {
                    findViewById<TextView>(R.id.img).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Without a login, it opens LoginActivity and returns without loading an address; this screen
     * is not finished.
     */
    override fun initData() {
        if (!UserLocalData.isLogin(this)) {
            startActivity(Intent(this,LoginActivity::class.java))
            return
        }
        val user = UserLocalData.getUser(this)
        val store = LocationData.getShop(this)
        // Fetches the user's default address for the current shop. An empty personId or shopId is
        // sent when either is missing.
        AppRetrofitClient.homeService().getUserDefaultAddress(user?.personId?:"",store?.shopId?:"")
            .enqueue(object : Callback<BaseModel<UserAddress>> {
                override fun onFailure(call: Call<BaseModel<UserAddress>>, t: Throwable) {
                    ToastUtils.showSafeToast(this@PayOrderDetailsActivity, "接口请求失败！")
                }

                override fun onResponse(call: Call<BaseModel<UserAddress>>, response: Response<BaseModel<UserAddress>>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 0) {
                                it.data?.let {
                                    if (it?.isDefault == true) {
                                        findViewById<TextView>(R.id.img).visibility = View.VISIBLE
                                    }else {
                                        findViewById<TextView>(R.id.img).visibility = View.GONE
                                    }
                                    // Fills payOrder only if it already exists; the labels below
                                    // are set either way.
                                    payOrder?.personAddressId = it.personAddressId?:""
                                    findViewById<TextView>(R.id.txtAddressTitle).text = it.communityName?:""
                                    findViewById<TextView>(R.id.txtAddressContent).text = it.address?:""
                                    findViewById<TextView>(R.id.txtUserInfo).text = (it.personName?:"") + "   " + (it.personPhoneNum?:"")
                                }?: let {
                                    findViewById<TextView>(R.id.img).visibility = View.GONE
                                    findViewById<TextView>(R.id.txtAddressTitle).text = ""
                                    findViewById<TextView>(R.id.txtAddressContent).text = ""
                                    findViewById<TextView>(R.id.txtUserInfo).text = ""
                                    ToastUtils.showSafeToast(this@PayOrderDetailsActivity, "请先选择地址")
                                }
                            } else {
                                ToastUtils.showSafeToast(this@PayOrderDetailsActivity, it.msg)
                            }
                        }
                    }
                }
            })
    }
}
