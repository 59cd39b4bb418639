/*
 * Lists the logged-in user's saved addresses and, when opened with source 1, returns the tapped
 * address to its caller. initView sets up the list adapter and the button that opens
 * AddAddressActivity. initData fetches the list from the home service and hands it to the adapter.
 * When a child screen finishes with result 1999, the adapter is cleared and initData runs again,
 * so the list shows the new or changed entry.
 */
package com.android.live.view.main.mine.address

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.UserAddress
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressManagerActivity : BaseActivity() {
    private var mAdapter: AddressManagerAdapter? = null
    /**
     * 1 means the screen was opened to pick an address; with any other value, tapping an address
     * does nothing.
     */
    private var source:Int = 0

    override fun getLayoutResId(): Int = R.layout.activity_manager_address

    override fun initView() {
        source = intent.getIntExtra("source",0)
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.txtRight)?.setOnClickListener {
            // Request code 199 is not checked; onActivityResult reacts to result code 1999
            // whatever the request was.
            startActivityForResult(Intent(this, AddAddressActivity::class.java), 199)
        }
        mAdapter = AddressManagerAdapter(this, object : AddressManagerAdapter.OnCLickListener {
            override fun onClick(address: UserAddress) {
                if (source == 1) { //地址选择
                    val intent = Intent()
                    // The extras use the keys AddAddressActivity reads in initData; null fields
                    // are sent as empty strings or false.
                    intent.putExtra("personAddressId", address.personAddressId ?: "")
                    intent.putExtra("communityName",address.communityName?:"")
                    intent.putExtra("address",address.address?:"")
                    intent.putExtra("personName",address.personName?:"")
                    intent.putExtra("personPhoneNum",address.personPhoneNum?:"")
                    intent.putExtra("isDefault",address.isDefault ?: false  )
                    setResult(1999,intent)
                    finish()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1999) {
            // Clear first, so if the reload fails or returns no data the list stays empty instead
            // of showing the old rows.
            mAdapter?.clear()
            initData()
        }
    }

    override fun initData() {
        // Without a login there is no personId to query with, so the login screen opens and no
        // request is made.
        if(!UserLocalData.isLogin(this)){
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        val info = UserLocalData.getUser(this)

        AppRetrofitClient.homeService().queryPersonAddressList(info?.personId ?: ""
        ).enqueue(object : Callback<BaseModel<List<UserAddress>>> {
            override fun onFailure(call: Call<BaseModel<List<UserAddress>>>, t: Throwable) {
                ToastUtils.showSafeToast(this@AddressManagerActivity, "接口请求失败！")
            }

            override fun onResponse(call: Call<BaseModel<List<UserAddress>>>, response: Response<BaseModel<List<UserAddress>>>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            // A null data list leaves the adapter as it was and only shows a
                            // toast.
                            if (it.data != null) {
                                mAdapter?.setList(it.data)
                            } else ToastUtils.showSafeToast(this@AddressManagerActivity, "请先选择地址")
                        } else {
                            ToastUtils.showSafeToast(this@AddressManagerActivity, it.msg)
                        }
                    }
                }
            }
        })
    }
}
