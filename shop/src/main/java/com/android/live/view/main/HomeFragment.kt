/*
 * Builds the home screen as a stack of sections inside one parent adapter driven by a
 * VirtualLayoutManager. initData asks the presenter for the home data, and the HomeView setters
 * below take the results. Each setter turns a non-null payload into a new section adapter and adds
 * it to mFatherAdapter. Pull-to-refresh clears the parent and makes the request again. The goods
 * section loads more pages through requestGoodsInfo, tracked by mCurrentPage and mPages, and each
 * page that arrives becomes another goods section.
 */
package com.android.live.view.main

import android.content.Context
import android.content.Intent
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.android.ktlibrary.base.BaseMvpFragment
import com.android.ktlibrary.base.CarDelegateAdapter
import com.android.live.R
import com.android.live.model.bean.AppFrontPage
import com.android.live.model.bean.BannerInfo
import com.android.live.model.bean.Goods
import com.android.live.model.bean.ShopInfo
import com.android.live.utils.LocationData
import com.android.live.view.goods.GoodsSearchActivity
import com.android.live.view.login.LocationSearchActivity
import com.android.live.view.main.adapter.CouponAdapter
import com.android.live.view.main.adapter.GoodsAdapter
import com.android.live.view.main.adapter.GoodsHomeDetialAdapter
import com.android.live.view.main.adapter.MoKuaiAdapter
import com.android.live.view.main.adapter.PointsAdapter
import com.android.live.view.main.adapter.SecondBannerAdapter
import com.android.live.view.main.adapter.TopBannerAdapter
import com.android.live.view.main.adapter.YeTaiAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMvpFragment<HomeView, HomePresenter>(),HomeView{

    private var mFatherAdapter: CarDelegateAdapter? = null
    private var mLayoutManager: VirtualLayoutManager? = null
    /**
     * Number of goods pages received since the last initData. initData resets it to 0 and setGoods
     * raises it.
     */
    private var mCurrentPage = 0
    private var mTopBannerAdapter:TopBannerAdapter? = null
    private var mSecondBannerAdapter:SecondBannerAdapter? = null
    private var mCouponAdapter:CouponAdapter? = null
    private var mYeTaiAdapter:YeTaiAdapter? = null
    private var mMoKuaiAdapter:MoKuaiAdapter? = null
    private var mPointsAdapter:PointsAdapter? = null
    private var mGoodsAdapter:GoodsAdapter? = null
    /**
     * Total goods page count reported by the latest setGoods call.
     */
    private var mPages = 0
    /**
     * Banner id of the goods list, reused when asking for further pages.
     */
    private var mBannerId:String? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        val shop = LocationData.getShop(activity)
        // With no stored shop, the picker opens with request code 789 and setup stops here.
        // Refresh, the recycler and the click listeners are then left unset.
        if(shop == null){
            startActivityForResult(Intent(activity,LocationSearchActivity::class.java),789)
            return
        }
        txtLocation?.text = shop.shopName
        swipeRef?.setOnRefreshListener {
            // The parent is cleared first because each setter adds a new section adapter instead
            // of updating an existing one. Without this, the sections would repeat.
            mFatherAdapter?.clear()
            swipeRef?.isRefreshing = false
            initData()
        }
        initRecyclerView()
        txtLocation?.setOnClickListener {
            startActivityForResult(Intent(activity,LocationSearchActivity::class.java),789)
        }
        txtSearch?.setOnClickListener {
            startActivity(Intent(activity,GoodsSearchActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(shop: ShopInfo) {
        LocationData.getShop(activity)?.run {
            txtLocation?.text =shopName
        }
    }

    override fun initData() {
        // setGoods increments this, so it counts the pages loaded; "more" asks for the next one.
        mCurrentPage = 0
        mPresenter?.requestHomeData(this)
    }

    private fun initRecyclerView(){
        mLayoutManager = VirtualLayoutManager(activity as Context)
        mFatherAdapter = CarDelegateAdapter(mLayoutManager!!,false)
        recycler?.layoutManager = mLayoutManager
        recycler?.adapter = mFatherAdapter
    }

    private fun initTopBanner(){
        mTopBannerAdapter = TopBannerAdapter(activity,"home")
        mFatherAdapter?.addAdapter(mTopBannerAdapter!!)
        mTopBannerAdapter?.notifyDataSetChanged()
    }

    private fun initSecondBanner(){
        mSecondBannerAdapter = SecondBannerAdapter(activity)
        mFatherAdapter?.addAdapter(mSecondBannerAdapter!!)
        mSecondBannerAdapter?.notifyDataSetChanged()
    }

    private fun initCouponAdapter(url:String){
        mCouponAdapter = CouponAdapter(activity,url)
        mFatherAdapter?.addAdapter(mCouponAdapter!!)
        mCouponAdapter?.notifyDataSetChanged()
    }

    private fun initYetai(type:List<String>){
        // Uses one grid column per business type, so all the types share a single row.
        val gridLayoutHelper = GridLayoutHelper(type.size)
        mYeTaiAdapter = YeTaiAdapter(activity, gridLayoutHelper, type)
        mFatherAdapter?.addAdapter(mYeTaiAdapter!!)
        mYeTaiAdapter?.notifyDataSetChanged()
    }

    private fun initMoKuaiAdapter(page:List<AppFrontPage>){
        mMoKuaiAdapter = MoKuaiAdapter(activity, page)
        mFatherAdapter?.addAdapter(mMoKuaiAdapter!!)
        mMoKuaiAdapter?.notifyDataSetChanged()
    }

    private fun initPointsAdapter(good:List<Goods>){
        mPointsAdapter = PointsAdapter(activity,good)
        mFatherAdapter?.addAdapter(mPointsAdapter!!)
        mPointsAdapter?.notifyDataSetChanged()
    }

    private fun initGoodsAdapter(good:List<Goods>){
        mGoodsAdapter = GoodsAdapter(activity,good,object : GoodsHomeDetialAdapter.OnClickMoreListener{
            override fun clickMore() {
                // mCurrentPage counts pages already shown, so the next page is mCurrentPage + 1.
                // Example: with pages = 3, mCurrentPage is 1 after the first setGoods and page 2
                // is requested. Once page 3 arrives, 3 > 3 fails and loading stops. Nothing is
                // requested when no shop is stored.
                if(mPages > mCurrentPage){
                    LocationData.getShop(activity)?.run {
                        mPresenter?.requestGoodsInfo(shopId?:"",mBannerId?:"",mCurrentPage + 1)
                    }
                }
            }
        },true)
        mFatherAdapter?.addAdapter(mGoodsAdapter!!)
        mGoodsAdapter?.notifyDataSetChanged()
    }

    override fun getPresenter(): HomePresenter? {
        return HomePresenter(this)
    }

    override fun setTopBanner(banner: List<BannerInfo>?) {
        banner?.let{
            initTopBanner()
            mTopBannerAdapter?.setData(it)
        }
    }

    override fun setCenterBanner(banner: List<BannerInfo>?) {
        banner?.let {
            initSecondBanner()
            mSecondBannerAdapter?.setData(it)
        }
    }

    override fun setBusinessType(type: List<String>?) {
        type?.let {
            initYetai(it)
        }
    }

    override fun setCoupon(page: AppFrontPage?) {
        page?.let {
            initCouponAdapter(it.picUrl?:"")
        }
    }

    override fun setPoints(good: List<Goods>?) {
        good?.let {
            initPointsAdapter(it)
        }
    }

    override fun setMokuai(page: List<AppFrontPage>?) {
        page?.let {
            initMoKuaiAdapter(it)
        }
    }

    /**
     * Raises mCurrentPage even when goods is null. Each call adds a separate goods section rather
     * than growing the previous one.
     */
    override fun setGoods(bannerId:String,pages:Int,goods: List<Goods>?) {
        mBannerId = bannerId
        mPages = pages
        mCurrentPage++
        goods?.let {
            initGoodsAdapter(it)
        }
    }

    override fun isFinishing(): Boolean {
        // Reports finishing when no activity is attached to the fragment.
        return activity?.isFinishing ?: true
    }
}
