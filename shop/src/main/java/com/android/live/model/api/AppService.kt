/*
 * Declares the shop app's HTTP endpoints for Retrofit: sign-in, profile, home-services and laundry
 * pages, shop and goods browsing, cart, orders, stored-value top-ups, payment, addresses, points,
 * coupons and refunds. Each method only builds a Call<BaseModel<T>>, and no request is sent until
 * the caller executes or enqueues that Call. Identifiers such as personId, shopId, payOrderNo and
 * subOrderNo, taken from earlier responses, are fed back in as path segments or query keys. Paged
 * lists all share the size and current query keys. The interface keeps no state, so any ordering
 * between calls is left to the callers.
 */
package com.android.live.model.api

import com.android.live.model.bean.AccountInfo
import com.android.live.model.bean.AddToCar
import com.android.live.model.bean.AddToCar1
import com.android.live.model.bean.BannerInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.CarListInfo
import com.android.live.model.bean.ClassifyInfo
import com.android.live.model.bean.GoodsDetailsInfo
import com.android.live.model.bean.GoodsInfo
import com.android.live.model.bean.HomeInfo
import com.android.live.model.bean.InvestRecords
import com.android.live.model.bean.JiaZhengGoods
import com.android.live.model.bean.JiaZhengInfo
import com.android.live.model.bean.MyCouponRecords
import com.android.live.model.bean.MyHavingOrderRecords
import com.android.live.model.bean.MyOrderRecords
import com.android.live.model.bean.OrderResult
import com.android.live.model.bean.OrderServices
import com.android.live.model.bean.PayInfo
import com.android.live.model.bean.PayOrder
import com.android.live.model.bean.PersonCouponInfoDto
import com.android.live.model.bean.PointOrderDetail
import com.android.live.model.bean.PointsListRecords
import com.android.live.model.bean.PointsOrder
import com.android.live.model.bean.PointsOrderRecords
import com.android.live.model.bean.RefundProcessing
import com.android.live.model.bean.RemoveFromCar
import com.android.live.model.bean.RequestCoupon
import com.android.live.model.bean.RequestGoodsList
import com.android.live.model.bean.RequestInvestInfo
import com.android.live.model.bean.RequestJZ
import com.android.live.model.bean.RequestPwdCheck
import com.android.live.model.bean.RequestShop
import com.android.live.model.bean.RequestUser
import com.android.live.model.bean.RequestUserCoupon
import com.android.live.model.bean.Result
import com.android.live.model.bean.ResultInvestInfo
import com.android.live.model.bean.RuleInfo
import com.android.live.model.bean.ShopInfo
import com.android.live.model.bean.SubOrderDetailInfo
import com.android.live.model.bean.UpdateUserInfo
import com.android.live.model.bean.UserAddress
import com.android.live.model.bean.UserCenter
import com.android.live.model.bean.UserInfo
import com.android.live.model.bean.YeTaiGoods

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AppService {
    /**
     * 登录
     */
    @Headers("Content-Type:application/json")
    @POST("person/login/sms")
    fun login(@Body user: RequestUser): Call<BaseModel<UserInfo>>

    /**
     * 获取验证码
     */
    @GET("person/login/verfyCode")
    fun getCode(@Query("personPhoneNum") personPhoneNum: String): Call<BaseModel<String>>

    /**
     * 更新用户信息
     */
    @Headers("Content-Type:application/json")
    @POST("person/{personId}/updateInfo")
    fun updateInfo(@Path("personId")personId: String, @Body user: UpdateUserInfo): Call<BaseModel<Boolean>>

    /**
     * 上传用户头像
     * 单个文件上传
     */
    @Multipart
    @POST("person/uploadFile")
    fun uploadFile(@Part file: MultipartBody.Part): Call<BaseModel<String>>

    /**
     * 获取家政的广告列表
     */
    @Headers("Content-Type:application/json")
    @POST("houseFrontpage/houseBannerDetail")
    fun houseBannerDetail(): Call<BaseModel<List<BannerInfo>>>

    /**
     * 获取家政主页分类列表
     */
    @Headers("Content-Type:application/json")
    @POST("houseFrontpage/houseCategoryDetail")
    fun houseCategoryDetail(): Call<BaseModel<List<JiaZhengInfo>>>

    /**
     * 获取家政商品列表
     */
    @Headers("Content-Type:application/json")
    @POST("houseFrontpage/houseGoodsDetail")
    fun houseGoodsDetail(@Body body: RequestJZ): Call<BaseModel<List<JiaZhengGoods>>>

    /**
     * 获取洗衣的广告列表
     */
    @Headers("Content-Type:application/json")
    @POST("laundryFrontpage/laundryBannerDetail")
    fun laundryBannerDetail(): Call<BaseModel<List<BannerInfo>>>

    /**
     * 洗衣活动列表
     */
    @Headers("Content-Type:application/json")
    @POST("laundryFrontpage/laundryActivityDetail")
    fun laundryActivityDetail(): Call<BaseModel<List<BannerInfo>>>

    /**
     * 获取洗衣店商品信息
     */
    @POST("laundryFrontpage/laundryGoodsDetail")
    fun laundryGoodsDetail(@Query("shopId") shopId: String): Call<BaseModel<List<YeTaiGoods>>>

    /**
     * 获取物业列表
     */
    @Headers("Content-Type:application/json")
    @POST("shop/queryShopList")
    fun queryShopList(@Body shop: RequestShop): Call<BaseModel<List<ShopInfo>>>

    /**
     * 根据当前位置查找社区
     */
    @POST("shop/queryCommunityByPoint")
    fun queryCommunityByPoint(@Query("latitude") latitude: String, @Query("longitude") longitude: String): Call<BaseModel<List<String>>>

    /**
     * 二级页头部查询接口
     */
    @POST("goods/queryFrontPageInfo")
    fun queryFrontPageInfo(@Query("shopId") shopId: String): Call<BaseModel<HomeInfo>>

    /**
     * 二级页查询商品分类广场
     */
    @GET("goods/{shopId}/shopGoodsCategory/businessTypeList")
    fun  queryBusinessTypeList(@Path("shopId") shopId: String): Call<BaseModel<List<ClassifyInfo>>>

    /**
     * 二级页广场根据类型查询商品
     */
    @GET("goods/{shopId}/{categoryId}/categoryGoodsList")
    fun queryCategoryGoodsList(@Path("shopId") shopId: String, @Path("categoryId") categoryId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<GoodsInfo>>

    /**
     * 二级页广场根据类型查询商品
     */
    @Headers("Content-Type:application/json")
    @POST("goods/{shopId}/queryGoodsList")
    fun queryGoodsList(@Path("shopId") shopId: String, @Query("size") size: Int, @Query("current") current: Int, @Body body: RequestGoodsList): Call<BaseModel<GoodsInfo>>

    /**
     * 主页广告列表查看商品跟多
     */
    @GET("goods/{shopId}/queryBannerGoodsList")
    fun queryHomeGoodsList(@Path("shopId") shopId: String, @Query("bannerId") bannerId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<GoodsInfo>>

    /**
     * 积分商品列表
     */
    @GET("goods/{shopId}/query/pointGoodsList")
    fun pointGoodsList(@Path("shopId") shopId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<GoodsInfo>>


    /**
     * 获取商品详情
     */
    @GET("goods/{shopId}/{goodsId}/detailInfo")
    fun getGoodsDetails(@Path("shopId") shopId: String, @Path("goodsId") goodsId: String): Call<BaseModel<GoodsDetailsInfo>>

    /**
     * 存款规则列表查询
     */
    @GET("person/stored/ruleList")
    fun ruleList(@Query("businessType") businessType: String): Call<BaseModel<List<RuleInfo>>>

    /**
     * 存款提交
     */
    @Headers("Content-Type:application/json")
    @POST("order/{personId}/submitStoredOrder")
    fun submitStoredOrder(@Path("personId") personId: String, @Body body: RequestInvestInfo): Call<BaseModel<ResultInvestInfo>>

    /**
     * 预支付接口
     */
    @GET("order/{personId}/{payOrderNo}/preparePayInfo")
    fun preparePayInfo(@Path("personId") personId: String, @Path("payOrderNo") payOrderNo: String): Call<BaseModel<List<AccountInfo>>>

    /**
     * 查询用户账户信息
     */
    @GET("person/{personId}/personAccountInfo")
    fun getPersonAccountInfo(@Path("personId") personId: String): Call<BaseModel<List<AccountInfo>>>

    /**
     * 校验支付密码
     */
    @POST("ShopPay/storedCheckPsd")
    fun storedCheckPsd(@Body body: RequestPwdCheck): Call<BaseModel<Boolean>>

    /**
     * 用户业主卡等级与业主卡过期时间以及用户优惠券数量
     */
    @GET("person/{personId}/personCenter")
    fun personCenter(@Path("personId") personId: String): Call<BaseModel<UserCenter>>

    /**
     * 消费存入记录查询
     */
    @GET("person/{personId}/storedDetailPage")
    fun storedDetailPage(@Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<InvestRecords>>

    /**
     * 支付
     */
    @Headers("Content-Type:application/json")
    @POST("ShopPay/appPay")
    fun appPay(@Body pay: PayInfo): Call<BaseModel<Result>>

    /**
     * 获取默认地址
     */
    @GET("person/{personId}/queryPersonDefaultAddress")
    fun getUserDefaultAddress(@Path("personId") personId: String, @Query("shopId") shopId: String): Call<BaseModel<UserAddress>>

    /**
     * 查询用户关联的所有地址
     */
    @GET("person/{personId}/queryPersonAddressList")
    fun queryPersonAddressList(@Path("personId") personId: String): Call<BaseModel<List<UserAddress>>>

    /**
     * 获取用户积分信息
     */
    @POST("person/{personId}/integralInfo/list")
    fun list(@Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<PointsListRecords>>

    /**
     * 添加购物车
     */
    @Headers("Content-Type:application/json")
    @POST("cart/{shopId}/{personId}/addCartGoods")
    fun addCartGoods(@Path("shopId") shopId: String, @Path("personId") personId: String, @Body car: AddToCar1): Call<BaseModel<String>>


    /**
     * 增加或者减少购物车
     */
    @Headers("Content-Type:application/json")
    @POST("cart/{shopId}/{personId}/updateCartGoods")
    fun addToCar(@Path("shopId") shopId: String, @Path("personId") personId: String, @Body car: AddToCar): Call<BaseModel<Boolean>>

    /**
     * 清除购物车商品
     */
    @Headers("Content-Type:application/json")
    @POST("cart/removeCartGoodsList")
    fun removeFromCar(@Body car: List<RemoveFromCar>): Call<BaseModel<String>>

    /**
     * 查询购物车
     */
    @POST("cart/{shopId}/{personId}/cartsByBusinessType")
    fun getCarList(@Path("shopId") shopId: String, @Path("personId") personId: String): Call<BaseModel<List<CarListInfo>>>

    /**
     * 积分商品提交订单
     */
    @Headers("Content-Type:application/json")
    @POST("order/{shopId}/submitPointOrder")
    fun submitPointOrder(@Path("shopId") shopId: String, @Body order: PointsOrder): Call<BaseModel<OrderResult>>

    /**
     * 商品正常销售提交订单
     */
    @Headers("Content-Type:application/json")
    @POST("order/{shopId}/submitSaleOrder")
    fun submitSaleOrder(@Path("shopId") shopId: String, @Body order: PayOrder): Call<BaseModel<OrderResult>>

    /**
     * 添加地址
     */
    @POST("person/{personId}/addAddress")
    fun addAddress(@Path("personId") personId: String, @Body address: UserAddress): Call<BaseModel<String>>

    /**
     * 修改地址
     */
    @POST("person/{personAddressId}/updateAddress")
    fun updateAddress(@Path("personAddressId") personAddressId: String, @Body address: UserAddress): Call<BaseModel<String>>

    /**
     * 积分订单记录
     */
    @GET("order/{shopId}/{personId}/pointOrderPage")
    fun pointOrderPage(@Path("shopId") shopId: String, @Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<PointsOrderRecords>>

    /**
     * 消费订单记录
     */
    @GET("order/{shopId}/{personId}/allPayOrderPage")
    fun queryAllPayOrderPage(@Path("shopId") shopId: String, @Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<MyOrderRecords>>

    /**
     * 消费未支付订单记录
     */
    @GET("order/{shopId}/{personId}/payingPayOrderPage")
    fun queryPayingPayOrderPage(@Path("shopId") shopId: String, @Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<MyOrderRecords>>


    /**
     * 消费订单详情
     */
    @GET("order/{subOrderNo}/subOrderDetail")
    fun subOrderDetail(@Path("subOrderNo") subOrderNo: String): Call<BaseModel<SubOrderDetailInfo>>

    /**
     * 积分订单详情
     */
    @GET("order/{payOrderNo}/pointOrderDetail")
    fun pointOrderDetail(@Path("payOrderNo") payOrderNo: String): Call<BaseModel<PointOrderDetail>>

    /**
     * 修改支付密码
     */
    @FormUrlEncoded
    @POST("person/changePinCode")
    fun changePinCode(@Field("confirmCode") confirmCode: String, @Field("password") password: String, @Query("personId") personId: String): Call<BaseModel<String>>

    /**
     * 校验码
     */
    @POST("person/verifyPhoneCode")
    fun verifyPhoneCode(@Query("phoneNum") phoneNum: String, @Query("verifyCode") verifyCode: String): Call<BaseModel<String>>

    /**
     * 发送验证码
     */
    @POST("person/sendVeryCode")
    fun sendVeryCode(@Query("phone") phone: String): Call<BaseModel<String>>

    /**
     * 二级页消费卡券列表
     */
    @GET("person/{shopId}/activeCouponList")
    fun activeCouponList(@Path("shopId") shopId: String): Call<BaseModel<List<PersonCouponInfoDto>>>

    /**
     * 用户卡券列表
     */
    @POST("person/{personId}/couponInfoPage")
    fun couponInfoPage(@Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int, @Body body: RequestUserCoupon): Call<BaseModel<MyCouponRecords>>


    /**
     * 领取卡券
     */
    @POST("person/receiveCoupon")
    fun receiveCoupon(@Body body: RequestCoupon): Call<BaseModel<Boolean>>

    /**
     * 二级页优惠券列表
     */
    @GET("person/{personId}/personBusinessCouponList")
    fun getBusinessCouponList(@Path("personId") personId: String, @Query("businessTypeCode") businessType: String): Call<BaseModel<List<PersonCouponInfoDto>>>

    /**
     * 进度
     */
    @GET("order/{subOrder}/serviceRecord")
    fun serviceRecord(@Path("subOrder") subOrder: String): Call<BaseModel<String>>


    /**
     * 服务记录查询接口
     */
    @GET("order/{subOrderNo}/serviceRecordList")
    fun serviceRecordList(@Path("subOrderNo") subOrderNo: String): Call<BaseModel<List<OrderServices>>>


    /**
     * 订单申请正在退款中之前先 进行退款查询
     */
    @GET("order/{subOrderNo}/refundProcessing")
    fun refundProcessing(@Path("subOrderNo") subOrderNo: String): Call<BaseModel<RefundProcessing>>


    /**
     * 订单退款
     */
    @POST("order/{subOrderNo}/refundSubOrder")
    fun refundSubOrder(@Path("subOrderNo") subOrderNo: String): Call<BaseModel<Boolean>>

    /**
     * 订单取消
     */
    @POST("order/{subOrderNo}/cancelSubOrder")
    fun cancelSubOrder(@Path("subOrderNo") subOrderNo: String): Call<BaseModel<Boolean>>

    /**
     * 消费服务正在执行订单记录
     *
     * This page, servicedOrderPage and afterSaleOrderPage take the same shopId, personId,
     * size and current parameters and return the same MyHavingOrderRecords type. Only the
     * final path segment differs, so one screen can switch between the three lists by
     * changing which method it calls. shopId and personId both sit in the path and are
     * both required.
     */
    @GET("order/{shopId}/{personId}/servicingOrderPage")
    fun servicingOrderPage(@Path("shopId") shopId: String, @Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<MyHavingOrderRecords>>


    /**
     * 消费服务已经完成订单记录
     *
     * This list uses the same paging keys as servicingOrderPage. With size 20 and current
     * 3, the request ends with "servicedOrderPage?size=20&current=3". The response is
     * parsed into MyHavingOrderRecords, so if the server changes that shape, all three
     * order lists break together.
     */
    @GET("order/{shopId}/{personId}/servicedOrderPage")
    fun servicedOrderPage(@Path("shopId") shopId: String, @Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<MyHavingOrderRecords>>

    /**
     * 查询售后订单页面查询
     *
     * This is the after-sale variant of the shared MyHavingOrderRecords paging. Its GET
     * has no request body, so everything the server receives travels in the two path
     * segments and the two query keys. Reordering the size and current parameters does not
     * change which key each value is sent under, but it does change the order they appear
     * in the URL.
     */
    @GET("order/{shopId}/{personId}/afterSaleOrderPage")
    fun afterSaleOrderPage(@Path("shopId") shopId: String, @Path("personId") personId: String, @Query("size") size: Int, @Query("current") current: Int): Call<BaseModel<MyHavingOrderRecords>>
}
