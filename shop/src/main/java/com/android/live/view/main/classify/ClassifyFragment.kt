/*
 * A category browser with four business-type tabs, each holding its own category list that fills
 * the left list. Picking a left category that has children fills a three-item top strip and a
 * popup grid of all those children. Picking a category without children, or a top-strip item,
 * loads goods page by page into the bottom list. Data flows from initData to the presenter, back
 * through setData to the tabs and selectPosition; requestGoods sends a request whose answer
 * arrives in setGoods. mCategoryId, mCurrentPage and mPages are shared by requestGoods, setGoods
 * and the bottom list's load-more callback, and every adapter and the popup are reached through
 * nullable fields filled in initView.
 */
package com.android.live.view.main.classify

import android.animation.ObjectAnimator
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.App
import com.android.live.R
import com.android.live.model.bean.ClassifyInfo
import com.android.live.model.bean.Goods
import com.android.live.model.bean.GoodsCategory
import com.android.live.utils.LocationData
import com.android.live.utils.TDevice
import com.android.live.view.goods.GoodsSearchActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassifyFragment : BaseMvpFragment<ClassifyView, ClassifyPresenter>(), ClassifyView {

    private var mLeftAdapter: LeftClassifyAdapter? = null
    private var mTopAdapter: TopClassifyAdapter? = null
    private var mTopMoreAdapter: TopClassifyAdapter? = null
    private var mBottomAdapter: BottomClassifyAdapter? = null

    /**
     * Per-tab category lists, one per business code ("02" to "05"), filled by setData and copied
     * into the left list by selectPosition.
     */
    private var mShangchao: List<GoodsCategory> = mutableListOf()
    private var mKaba: List<GoodsCategory> = mutableListOf()
    private var mJiazheng: List<GoodsCategory> = mutableListOf()
    private var mXiyi: List<GoodsCategory> = mutableListOf()
    /**
     * All children of the left category last picked; the top strip shows a window of at most three
     * of them.
     */
    private var mTop: ArrayList<GoodsCategory> = arrayListOf()

    /**
     * Category whose goods fill the bottom list, replaced by the id that comes back in setGoods.
     */
    private var mCategoryId: String? = null
    /**
     * Next page to request: set to 1 for a new category and advanced by setGoods after each page
     * arrives.
     */
    private var mCurrentPage = 0
    /**
     * Page count reported by the last goods response, compared with mCurrentPage before loading
     * more.
     */
    private var mPages = 0

    /**
     * Rotates the more arrow from 0 to 180 degrees in 200 ms; start runs when the popup opens and
     * reverse when it closes, so the arrow follows the popup state.
     */
    private var mAnimator: ObjectAnimator? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_classify
    }

    override fun getPresenter(): ClassifyPresenter {
        return ClassifyPresenter(this)
    }

    override fun initView() {

        mAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivMoreThird), "rotation", 0f, 180f)
        mAnimator?.duration = 200

        requireView().findViewById<TextView>(R.id.txt_search)?.setOnClickListener {
            activity?.let {
                val intent = Intent(it, GoodsSearchActivity::class.java)
                it.startActivity(intent)
            }
        }

        // The dim overlay and the popup are flipped separately, so they stay in step only while
        // every open and close goes through this toggle or its copy in the popup's item listener.
        requireView().findViewById<ImageView>(R.id.ivMoreThird)?.setOnClickListener {
            requireView().findViewById<View>(R.id.alphaView).visibility =
                if (requireView().findViewById<View>(R.id.alphaView).visibility == View.GONE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            window?.let {
                if (it.isShowing) {
                    it.dismiss()
                    mAnimator?.reverse()
                } else {
                    it.showAsDropDown(requireView().findViewById(R.id.ivMoreThird), 0, 0)
                    mAnimator?.start()
                }
            }
        }

        // These codes match the businessType values handled in setData and selectPosition.
        requireView().findViewById<LinearLayout>(R.id.linShangchao)?.setOnClickListener {
            selectPosition("02")
        }

        requireView().findViewById<LinearLayout>(R.id.linXiyi)?.setOnClickListener {
            selectPosition("03")
        }

        requireView().findViewById<LinearLayout>(R.id.linJiazheng)?.setOnClickListener {
            selectPosition("04")
        }

        requireView().findViewById<LinearLayout>(R.id.linKaba)?.setOnClickListener {
            selectPosition("05")
        }

        initTopAdapter()
        //初始化"更多"的View
        initMoreView()

        initLeftAdapter()

        initBottomAdapter()
    }

    /**
     * EventBus delivers this on the main thread; "turn_to_type" reapplies the app-wide selected
     * tab and category, and it is ignored until initLeftAdapter has built the left adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(code: String) {
        when (code) {
            "turn_to_type" -> {
                if (mLeftAdapter != null) {
                    selectPosition(App.getInstance().selectType)
                    mLeftAdapter?.setCategoryId(App.getInstance().categoryId)
                }
            }
        }

    }

    private fun initTopAdapter() {
        // Three columns, so the strip of at most three items fits on one row.
        requireView().findViewById<RecyclerView>(R.id.recyclerTop)?.layoutManager = GridLayoutManager(activity, 3)
        mTopAdapter = TopClassifyAdapter(activity, object : TopClassifyAdapter.OnCategoryDetailClickListener {
            override fun onItemClicked(position: Int, item: GoodsCategory) {
                // A top item starts a fresh goods listing from page 1 of its category.
                mCurrentPage = 1
                mCategoryId = item.categoryId
                requestGoods()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerTop)?.adapter = mTopAdapter
    }

    /**
     * Popup holding the grid of all children; null until initMoreView runs, so each toggle goes
     * through window?.let.
     */
    private var window: PopupWindow? = null

    /**
     * Builds the popup once: its content height is 45% of the screen height, and its width is the
     * screen width minus 89 dp, so on a 2340-pixel-high screen the container gets 1053 pixels.
     */
    private fun initMoreView() {
        val view = activity?.layoutInflater?.inflate(R.layout.classify_more_top_popupwindow, null, false)

        //更多页面容器的布局参数
        val mContainer = view?.findViewById<LinearLayout>(R.id.third_more_container)
        // With no layout params on the container, full width and wrapped height are used before
        // the height is overwritten below.
        var param = mContainer?.layoutParams
        if (param == null) {
            param = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        //获取屏幕大小相关的参数
        val dm = DisplayMetrics()
        // Without an activity the metrics stay at zero, which gives a zero-height container.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        //设置popuwindow的高度（屏幕高度的0.45）
        param.height = (screenHeight * 0.45f).toInt()
        mContainer?.layoutParams = param

        val rvMore = view?.findViewById<RecyclerView>(R.id.rvMore)
        rvMore?.layoutManager = GridLayoutManager(activity, 3)
        mTopMoreAdapter =
            TopClassifyAdapter(activity, object : TopClassifyAdapter.OnCategoryDetailClickListener {
                override fun onItemClicked(position: Int, item: GoodsCategory) {
                    // Recentres the top strip on the picked child, then the toggle below closes
                    // the open popup and turns the arrow back; no goods request is made here.
                    parseTopAdapter(position)
                    requireView().findViewById<View>(R.id.alphaView).visibility =
                        if (requireView().findViewById<View>(R.id.alphaView).visibility == View.GONE) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    window?.let {
                        if (it.isShowing) {
                            it.dismiss()
                            mAnimator?.reverse()
                        } else {
                            it.showAsDropDown(requireView().findViewById(R.id.ivMoreThird), 0, 0)
                            mAnimator?.start()
                        }
                    }
                }
            })
        rvMore?.adapter = mTopMoreAdapter

        //初始化 Popupwindow
        val width = (screenWidth - TDevice.dp2px(89f)).toInt()
        // The popup's height wraps the container whose height was fixed above.
        window = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The left list is the hub: a leaf category loads goods straight away, while a category with
     * children rebuilds the top strip and the popup grid.
     */
    private fun initLeftAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerLeft)?.layoutManager = LinearLayoutManager(activity)
        mLeftAdapter = LeftClassifyAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerLeft)?.adapter = mLeftAdapter
        mLeftAdapter?.setItemClickListener(object : LeftClassifyAdapter.OnCategoryDetailClickListener {
            override fun onItemClicked(item: GoodsCategory) {
                // Null children are treated as none, so the category counts as a leaf.
                val list = item.childrenGoodsCategoryList ?: mutableListOf()
                if (list.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llThirdCategory)?.visibility = View.GONE
                    mCurrentPage = 1
                    mCategoryId = item.categoryId
                    requestGoods()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llThirdCategory)?.visibility = View.VISIBLE
                    // Old children are cleared from the full list, both strips and the goods list
                    // before the new ones are added.
                    mTop.clear()
                    mTopAdapter?.clear()
                    mTopMoreAdapter?.clear()
                    // The popup reports its selected item when it is laid out, which closes it; it
                    // selects none until one is picked.
                    mTopMoreAdapter?.selectPosition(-1)
                    mBottomAdapter?.clear()
                    // The first three children go into the strip with the first one selected;
                    // every child goes into the popup.
                    list.forEachIndexed { index, item ->
                        mTop.add(item)
                        if (index < 3) {
                            mTopAdapter?.selectPosition(0)
                            mTopAdapter?.addItem(item)
                        }
                        mTopMoreAdapter?.addItem(item)
                    }
                    // The more arrow appears only with more than three children, since at most
                    // three fit the strip.
                    if (mTop.size > 3) {
                        requireView().findViewById<ImageView>(R.id.ivMoreThird)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivMoreThird)?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Fills the strip with three neighbouring entries of mTop that include position, and selects
     * the slot holding it. With six children, position 3 shows 2, 3 and 4 with slot 1 selected;
     * position 0 shows 0, 1 and 2 with slot 0; position 5 shows 3, 4 and 5 with slot 2. mTop must
     * hold at least three entries, or the indexing leaves its range.
     */
    private fun parseTopAdapter(position: Int) {
        mTopAdapter?.clear()
        when (position) {
            in 1 until mTop.size - 1 -> {
                mTopAdapter?.selectPosition(1)
                mTopAdapter?.addItem(mTop[position - 1])
                mTopAdapter?.addItem(mTop[position])
                mTopAdapter?.addItem(mTop[position + 1])
            }
            0 -> {
                mTopAdapter?.selectPosition(0)
                mTopAdapter?.addItem(mTop[position])
                mTopAdapter?.addItem(mTop[position + 1])
                mTopAdapter?.addItem(mTop[position + 2])
            }
            else -> {
                mTopAdapter?.selectPosition(2)
                mTopAdapter?.addItem(mTop[position - 2])
                mTopAdapter?.addItem(mTop[position - 1])
                mTopAdapter?.addItem(mTop[position])
            }
        }
    }


    private fun initBottomAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerBottom)?.layoutManager = LinearLayoutManager(activity)
        mBottomAdapter = BottomClassifyAdapter(activity, object : BottomClassifyAdapter.OnClickMoreListener {
            // Called by the bottom list when it wants more goods.
            override fun onClickMore() {
                // mCurrentPage is the next page to ask for; more goods are requested while it is
                // within the reported page count.
                if (mPages >= mCurrentPage) {
                    requestGoods()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerBottom)?.adapter = mBottomAdapter
    }

    /**
     * The answer arrives in setGoods, which advances mCurrentPage for the next call.
     */
    private fun requestGoods() {
        // Without a stored shop, no request is made. A missing shopId or mCategoryId is sent as an
        // empty string.
        val shop = LocationData.getShop(activity)
        if (shop != null) {
            mPresenter?.requestGoodsInfo(
                shop.shopId ?: "",
                mCategoryId ?: "",
                mCurrentPage
            )
        }
    }

    override fun initData() {
        // The category data comes back through setData.
        mPresenter?.requestData(this)
    }


    /**
     * A null list changes nothing. Otherwise all four tabs are hidden and only those with a known
     * business code in the list are shown again. An entry with an empty or unknown code is
     * skipped, and a repeated code replaces the earlier list. Finally the app-wide selected tab
     * and category are applied.
     */
    override fun setData(list: List<ClassifyInfo>?) {
        list?.let {
            requireView().findViewById<LinearLayout>(R.id.linShangchao)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linKaba)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linJiazheng)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linXiyi)?.visibility = View.GONE
            it.forEach { info ->
                if (info.businessType.isNullOrEmpty()) {
                    return@forEach
                }
                when (info.businessType) {
                    "02" -> {
                        mShangchao = info.appGoodsCategoryDtoList ?: mutableListOf()
                        requireView().findViewById<LinearLayout>(R.id.linShangchao)?.visibility = View.VISIBLE
                    }
                    "03" -> {
                        mXiyi = info.appGoodsCategoryDtoList ?: mutableListOf()
                        requireView().findViewById<LinearLayout>(R.id.linXiyi)?.visibility = View.VISIBLE
                    }
                    "04" -> {
                        mJiazheng = info.appGoodsCategoryDtoList ?: mutableListOf()
                        requireView().findViewById<LinearLayout>(R.id.linJiazheng)?.visibility = View.VISIBLE
                    }
                    "05" -> {
                        mKaba = info.appGoodsCategoryDtoList ?: mutableListOf()
                        requireView().findViewById<LinearLayout>(R.id.linKaba)?.visibility = View.VISIBLE
                    }
                }
            }
            selectPosition(App.getInstance().selectType)
            mLeftAdapter?.setCategoryId(App.getInstance().categoryId)
        }
    }

    /**
     * Every tab is first reset to grey with no underline, then only the matching one is
     * highlighted and its list replaces the left list. An unknown code leaves all tabs grey and
     * the left list unchanged.
     */
    private fun selectPosition(type: String) {
        requireView().findViewById<TextView>(R.id.txtShangchao).setTextColor(resources.getColor(R.color.color_C4CAD7))
        requireView().findViewById<TextView>(R.id.txtKaba).setTextColor(resources.getColor(R.color.color_C4CAD7))
        requireView().findViewById<TextView>(R.id.txtJiazheng).setTextColor(resources.getColor(R.color.color_C4CAD7))
        requireView().findViewById<TextView>(R.id.txtXiyi).setTextColor(resources.getColor(R.color.color_C4CAD7))

        requireView().findViewById<View>(R.id.lineShangchao)?.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.lineKaba)?.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.lineJiazheng)?.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.lineXiyi)?.visibility = View.INVISIBLE

        when (type) {
            "02" -> {
                requireView().findViewById<TextView>(R.id.txtShangchao)
                    ?.setTextColor(resources.getColor(R.color.color_5DC1CE))
                requireView().findViewById<View>(R.id.lineShangchao)?.visibility = View.VISIBLE
                mLeftAdapter?.clear()
                mLeftAdapter?.addAll(mShangchao)
            }
            "03" -> {
                requireView().findViewById<TextView>(R.id.txtXiyi)
                    ?.setTextColor(resources.getColor(R.color.color_5DC1CE))
                requireView().findViewById<View>(R.id.lineXiyi)?.visibility = View.VISIBLE
                mLeftAdapter?.clear()
                mLeftAdapter?.addAll(mXiyi)
            }
            "04" -> {
                requireView().findViewById<TextView>(R.id.txtJiazheng)
                    ?.setTextColor(resources.getColor(R.color.color_5DC1CE))
                requireView().findViewById<View>(R.id.lineJiazheng)?.visibility = View.VISIBLE
                mLeftAdapter?.clear()
                mLeftAdapter?.addAll(mJiazheng)
            }
            "05" -> {
                requireView().findViewById<TextView>(R.id.txtKaba)
                    ?.setTextColor(resources.getColor(R.color.color_5DC1CE))
                requireView().findViewById<View>(R.id.lineKaba)?.visibility = View.VISIBLE
                mLeftAdapter?.clear()
                mLeftAdapter?.addAll(mKaba)
            }
        }
    }

    /**
     * Page 1 replaces the goods, and later pages are added below them. If page 1 reports pages =
     * 3, mCurrentPage becomes 2; load-more then requests pages 2 and 3. After page 3 it is 4,
     * which exceeds 3, so onClickMore makes no further request.
     */
    override fun setGoods(categoryId: String, pages: Int, goods: List<Goods>?) {
        if (mCurrentPage == 1) {
            mBottomAdapter?.clear()
        }
        mCategoryId = categoryId
        mPages = pages
        mCurrentPage += 1
        mBottomAdapter?.addAll(goods)
    }

    override fun isFinishing(): Boolean {
        // Without an activity the fragment reports itself as finishing.
        return activity?.isFinishing ?: true
    }

}
