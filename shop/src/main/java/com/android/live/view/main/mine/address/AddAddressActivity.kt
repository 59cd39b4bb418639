/*
 * Edits one user address in a form and saves it through the home service, either as a new address
 * or as a change to an existing one. initData reads an optional personAddressId and, when one is
 * present, fills the fields from the launching intent's extras. The save click later uses that id
 * to choose between add() and update(). The community comes back from LocationSearchActivity
 * through onActivityResult. Both requests build their body from the cached fields, so the save
 * click must copy the text boxes into those fields first. On response code 0 the screen sets
 * result 1999 and closes.
 */
package com.android.live.view.main.mine.address

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.UserAddress
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LocationSearchActivity
import com.android.live.view.login.LoginActivity
import com.android.live.weight.DialogHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressActivity : BaseActivity() {
    /**
     * The default flag sent with the request; the image click toggles it, and the "isDefault"
     * extra sets it when editing.
     */
    private var isDefault:Boolean = false
    /**
     * Null or empty means a new address is being added; any other value sends the save through
     * update() and is used there as the address id.
     */
    private var personAddressId:String? = null
    /**
     * The picked community; until one is picked or an edited address supplies one, the field shows
     * a prompt and none is sent.
     */
    private var communityName:String? = null
    /**
     * Form values that initData shows and that each save click overwrites from the text boxes;
     * they start empty so adding shows blank fields.
     */
    private var address:String? = ""
    private var personName:String? = ""
    private var personPhoneNum:String? = ""
    /**
     * Used only to build the first sex label; neither request body includes it.
     */
    private val sex:String? = "男士"

    override fun getLayoutResId(): Int = R.layout.activity_add_address

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.txtRight)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.llSex)?.setOnClickListener {
            DialogHelper.getConfirmDialog(
                this, null, "选择性别",
                "男士", "女士", true,
                DialogInterface.OnClickListener { dialog, _ ->
                    findViewById<TextView>(R.id.txtSex)?.text = "男士..."
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    findViewById<TextView>(R.id.txtSex)?.text = "女士..."
                    dialog.dismiss()
                }).show()
        }
        // Flips isDefault and swaps the icon, so the image shows the flag that the next save will
        // send.
        findViewById<ImageView>(R.id.img).setOnClickListener {
            if (isDefault) {
                findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.icon_pay_off)
                isDefault = false
            } else {
                findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.icon_pay_open)
                isDefault = true
            }
        }

        findViewById<TextView>(R.id.txtShequ).setOnClickListener {
            // Request code 1999 is not checked on return; onActivityResult reacts only to result
            // code 1222.
            startActivityForResult(
                Intent(this, LocationSearchActivity::class.java).putExtra("source", 2), 1999
            )
        }
        findViewById<TextView>(R.id.txtPay)?.setOnClickListener {
            // Copy the text boxes into the fields before choosing add or update, because both
            // build their request from the fields.
            address = findViewById<EditText>(R.id.txtDetail).text.toString()
            personName = findViewById<EditText>(R.id.txtname).text.toString()
            personPhoneNum = findViewById<EditText>(R.id.txtNumber).text.toString()
            // An empty id counts as none, so an edit launched with "" as its id creates a new
            // address instead.
            if (personAddressId.isNullOrEmpty()) {
                add()
            } else {
                update()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 1222 carries a picked community; a missing "str" extra keeps the previous
        // name, so the label is not blanked.
        if (resultCode == 1222) {
            communityName = data?.getStringExtra("str") ?: communityName
            findViewById<TextView>(R.id.txtShequ).text = communityName
        }
    }

    override fun initData() {
        // Only a non-null id switches to edit mode; an empty id still fills the form from the
        // extras but later saves through add().
        personAddressId = intent.getStringExtra("personAddressId")
        if (personAddressId != null) {
            findViewById<TextView>(R.id.txtTitle).text = "修改地址"
            communityName = intent.getStringExtra("communityName")
            address = intent.getStringExtra("address")
            personName = intent.getStringExtra("personName")
            personPhoneNum = intent.getStringExtra("personPhoneNum")
            isDefault = intent.getBooleanExtra("isDefault", false)
        }
        findViewById<EditText>(R.id.txtname).setText(personName)
        findViewById<TextView>(R.id.txtSex).text = "$sex ..."
        findViewById<EditText>(R.id.txtNumber).setText(personPhoneNum)
        findViewById<TextView>(R.id.txtShequ).text = communityName ?: "请选择所属社区…"
        findViewById<EditText>(R.id.txtDetail).setText(address)
        if (isDefault) {
            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.icon_moren_on)
        } else {
            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.icon_pay_off)
        }
    }

    private fun add() {
        // Without a login there is no personId to send, so the login screen opens and nothing is
        // submitted.
        if(!UserLocalData.isLogin(this)){
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        val info = UserLocalData.getUser(this)

        // Posted under the user's personId, or an empty string if no user record is stored; slots
        // this form does not fill get null or empty values, and a null phone is sent as "".
        AppRetrofitClient.homeService().addAddress(
            info?.personId?:"",
            UserAddress(address, communityName,null, isDefault, null,"", personName, personPhoneNum?: "")
        ).enqueue(object : Callback<BaseModel<String>> {
            override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                ToastUtils.showSafeToast(this@AddAddressActivity, "接口请求失败！")
            }

            override fun onResponse(call: Call<BaseModel<String>>, response: Response<BaseModel<String>>) {
                // A non-2xx response or a null body is ignored without any message; only code 0
                // closes the screen, and any other code shows the server's message and keeps the
                // form open.
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            ToastUtils.showSafeToast(this@AddAddressActivity, "添加成功！")
                            // AddressManagerActivity reloads its list when it receives result
                            // 1999.
                            setResult(1999)
                            finish()
                        } else {
                            ToastUtils.showSafeToast(this@AddAddressActivity, it.msg)
                        }
                    }
                }
            }
        })
    }

    private fun update() {
        // Keyed by personAddressId and, unlike add(), run without a login check; the body is built
        // from the current fields in the same way.
        AppRetrofitClient.homeService().updateAddress(
            personAddressId ?: "",UserAddress(address, communityName,null, isDefault, null, "",personName, personPhoneNum?: "")
        ).enqueue(object : Callback<BaseModel<String>> {
            override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                ToastUtils.showSafeToast(this@AddAddressActivity, "接口请求失败！")
            }

            override fun onResponse(call: Call<BaseModel<String>>, response: Response<BaseModel<String>>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            ToastUtils.showSafeToast(this@AddAddressActivity, "更新成功！")
                            setResult(1999)
                            finish()
                        } else {
                            ToastUtils.showSafeToast(this@AddAddressActivity, it.msg)
                        }
                    }
                }
            }
        })
    }

}
