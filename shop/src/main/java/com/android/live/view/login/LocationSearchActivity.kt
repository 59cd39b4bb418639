/*
 * Lets the user pick a community and either return it to the caller or open a market search for
 * it. Once location permission is granted, a Tencent location fix fills the location label, the
 * coordinates and the city, then requestDataByLocation loads nearby community names into the first
 * list. Typing in the search box filters that loaded list locally into a second list. Every pick
 * goes through turnToMarketSearchActivity, which uses the source extra read in initData to decide
 * between returning a result and saving the name then starting MarketSearchActivity. A dialog with
 * agree and disagree buttons appears until LocationData records agreement, and a delivered
 * ShopInfo event closes the screen.
 */
package com.android.live.view.login

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.App
import com.android.live.R
import com.android.live.RegisterInfoActivity
import com.android.live.base.dialog.BaseDialog
import com.android.live.base.dialog.NormalDialog
import com.android.live.base.dialog.ViewHandlerListener
import com.android.live.base.dialog.ViewHolder
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.ShopInfo
import com.android.live.utils.LocationData
import com.android.live.utils.TLog
import com.android.live.utils.ToastUtils
import com.gavin.city.citylibrary.CityPickerActivity
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.wanjian.permission.OneKeyPerm
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable

class LocationSearchActivity : BaseActivity() {

    /**
     * Holds the nearby communities from the server; its mList is also the only data that
     * initSearchResult searches.
     */
    private var mAdapter1: LocationSearchAdapter? = null
    /**
     * Replaced by a new adapter each time a search has matches.
     */
    private var mAdapter2: LocationSearchAdapter? = null
    /**
     * Null until the first successful fix; forwarded to MarketSearchActivity and sent to the
     * server as text.
     */
    internal var latitude: Double? = null
    internal var longitude: Double? = null
    /**
     * Set from the "source" extra, default 0; 2 means picker mode, where a chosen name is returned
     * to the caller instead of opening a search.
     */
    private var source = 0
    /**
     * Fallback city, replaced by the city of each fix and handed to CityPickerActivity.
     */
    internal var city = "苏州"

    override fun getLayoutResId(): Int {
        return R.layout.activity_location_search
    }

    override fun initView() {

        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }

        //社区
        var shequ = LocationData.getShequ(this)
        // The saved community is read once here and captured by the click handler below, so a
        // later putShequ is not seen until initView runs again; an empty value makes the click do
        // nothing.
        findViewById<TextView>(R.id.txtLocation1)?.text = shequ ?: "暂未选择社区"
        findViewById<TextView>(R.id.txtLocation1)?.setOnClickListener {
            // 保存为最近选择过的社区
            if (!shequ.isNullOrEmpty()) {
                turnToMarketSearchActivity(shequ)
            }
        }
        //当前定位的地址
        findViewById<TextView>(R.id.txtLocation2)?.setOnClickListener {
            // Uses whatever text the label holds at click time, which onLocationChanged sets to
            // the fix's place name.
            turnToMarketSearchActivity(findViewById<TextView>(R.id.txtLocation2).text.toString())
        }
        // Lets the user repeat the permission check and location request, for example after
        // denying it.
        findViewById<TextView>(R.id.imgLocation)?.setOnClickListener {
            initLocation()
        }

        initLocation()
        // In picker mode the name goes straight back to the caller; otherwise the shared helper
        // saves it and opens the search.
        mAdapter1 = LocationSearchAdapter(this, 1, object : LocationSearchAdapter.OnClickItemListener{
            override fun onClickItem(name: String) {
                if (source == 2) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("str", name)
                    setResult(1222, resultIntent)
                    finish()
                } else {
                    turnToMarketSearchActivity(name)
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler1)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler1).adapter = mAdapter1

        findViewById<TextView>(R.id.txtCity)?.setOnClickListener {
            val intent = Intent(this, CityPickerActivity::class.java)
            intent.putExtra("city", city)
            // 789 is the request code onActivityResult matches.
            startActivityForResult(intent, 789)
        }

        findViewById<ImageView>(R.id.imgClear)?.setOnClickListener { findViewById<EditText>(R.id.et_search)?.setText("") }

        initSearch()

        // Shown only while no agreement has been stored by the agree button.
        if (LocationData.getXieYi(this) == null){
            showDialog()
        }
    }

    private fun initLocation() {
        // On denial only a toast appears, so the nearby list stays empty and the search box finds
        // nothing.
        OneKeyPerm.request(App.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION, "您需要允许定位权限，否则无法使用APP功能", object : OneKeyPerm.OnPermResultListener{
            override fun onPermResult(perm: String, isGrant: Boolean) {
                if (isGrant){
                    LocationManager.getInstance().initLocation(object : TencentLocationListener {
                        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                        }

                        // Every fix overwrites the label, the coordinates and the city, and
                        // reloads the nearby communities. A failed one (non-zero error) changes nothing.
                        override fun onLocationChanged(loc: TencentLocation?, error: Int, reason: String?) {
                            if (error != 0) return
                            findViewById<TextView>(R.id.txtLocation2)?.text = loc?.name
                            latitude = loc?.latitude
                            longitude = loc?.longitude
                            city = loc?.city ?: "苏州"
                            requestDataByLocation()
                        }
                    })
                }else{
                    ToastUtils.showSafeToast(this@LocationSearchActivity, "您需要允许定位权限")
                }
            }
        })
    }

    private fun showDialog() {
        // Outside taps and back cannot close it, so only the buttons end it: disagree closes this
        // screen, agree stores agreement so later visits skip the dialog.
        NormalDialog.init(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_private_privileges)
                .setCancelableOutside(false).setCancelableAll(false).setWidthDp(270f)
                .setViewHandlerListener_2(object : ViewHandlerListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseDialog<*>) {

                        holder.getView<TextView>(R.id.txt_fuwu).setOnClickListener {
                            val intent = Intent(this@LocationSearchActivity, RegisterInfoActivity::class.java)
                            // RegisterInfoActivity gets type 1 from this link and type 2 from the
                            // next one.
                            intent.putExtra("type", 1)
                            startActivity(intent)
                        }
                        holder.getView<TextView>(R.id.txt_yin_si).setOnClickListener {
                            val intent = Intent(this@LocationSearchActivity, RegisterInfoActivity::class.java)
                            intent.putExtra("type", 2)
                            startActivity(intent)
                        }
                        holder.getView<TextView>(R.id.btn_disagree).setOnClickListener {
                            dialog.dismiss()
                            finish()
                        }
                        holder.getView<TextView>(R.id.btn_agree).setOnClickListener {
                            dialog.dismiss()
                            LocationData.putXieYi(this@LocationSearchActivity)
                        }

                    }
                }).show()
    }

    /**
     * The wait dialog is hidden on failure and on every response. A non-2xx status or a null body
     * leaves the list untouched with no message. Code 0 replaces the list data, and any other code
     * shows the server's msg.
     */
    internal fun requestDataByLocation(){
        showWaitDialog()
        AppRetrofitClient.homeService().queryCommunityByPoint(latitude.toString(), longitude.toString()).enqueue(object : Callback<BaseModel<List<String>>> {
            override fun onFailure(call: Call<BaseModel<List<String>>>, t: Throwable) {
                hideWaitDialog()
                ToastUtils.showSafeToast(this@LocationSearchActivity, t.message)
            }

            override fun onResponse(call: Call<BaseModel<List<String>>>, response: Response<BaseModel<List<String>>>) {
                hideWaitDialog()
                if (response.isSuccessful){
                    val model = response.body()
                    if (model != null){
                        if (model.code == 0){
                            TLog.e("---->", "")
                            mAdapter1?.setData(model.data)
                        }else{
                            ToastUtils.showSafeToast(this@LocationSearchActivity, model.msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * Both pick paths and both lists end here, so picker mode is honoured even for search results.
     */
    private fun turnToMarketSearchActivity(name: String) {
        if (source == 2) {
            val resultIntent = Intent()
            resultIntent.putExtra("str", name)
            // The caller gets result code 1222 with the name under "str".
            setResult(1222, resultIntent)
            finish()
        } else {
            // Saved so the next visit shows it as the current community.
            LocationData.putShequ(this, name)
            val intent = Intent(this, MarketSearchActivity::class.java)
            intent.putExtra(MARKET_SEARCH_NAME, name)
            // The Serializable cast picks a putExtra overload that takes a nullable value, because
            // the coordinates may still be null before any fix.
            intent.putExtra(MARKET_LAT, latitude as Serializable?)
            intent.putExtra(MARKET_LON, longitude as Serializable?)
            startActivity(intent)
        }
    }

    /**
     * Closes this screen once a shop has been chosen further along the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(shop: ShopInfo) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the label changes; the city field keeps the value from the last fix.
        if (requestCode == 789) {
            data?.getStringExtra("picked_city")?.let {
                findViewById<TextView>(R.id.txtCity)?.text = it
            }
        }
    }

    private fun initSearch() {

        findViewById<EditText>(R.id.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An empty box brings back the default section and hides the results and the clear
                // button. Any other text runs a new filter on every change.
                if (s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.imgClear)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rel)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lin1)?.visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rel)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgClear)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lin1)?.visibility = View.GONE
                    initSearchResult(s.toString())
                }
            }
        })

    }

    /**
     * Looks for the text in the names of the communities near the location fix.
     */
    private fun initSearchResult(text: String) {
        // Case-sensitive substring match on the loaded names. For example, the list [East Park,
        // West Park, Lake] with text "Park" gives two matches. If no list has loaded yet, the
        // result is empty and the no-result view is shown.
        val result = mAdapter1?.mList?.filter { it.contains(text) } ?: ArrayList()
        if (result.isEmpty()) {
            findViewById<LinearLayout>(R.id.linResult)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.RelNoResult)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.linResult)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.RelNoResult)?.visibility = View.GONE

            // The adapter and layout manager are rebuilt on each matching keystroke rather than
            // updated in place.
            mAdapter2 = LocationSearchAdapter(this, 2, object : LocationSearchAdapter.OnClickItemListener {
                override fun onClickItem(name: String) {
                    turnToMarketSearchActivity(name)
                }
            })
            findViewById<RecyclerView>(R.id.recycler2)?.layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recycler2).adapter = mAdapter2
            mAdapter2?.setData(result)
        }
    }

    override fun initData() {
        // Defaults to 0 when the caller sets no extra, which means the normal search flow.
        source = intent.getIntExtra("source", 0)
    }

}
