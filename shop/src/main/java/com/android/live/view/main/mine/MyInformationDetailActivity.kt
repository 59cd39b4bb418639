/*
 * Lets the signed-in user edit their name, sex and birthday and pick a new avatar, sending the
 * changes through AppRetrofitClient.homeService(). initView wires the click handlers, and initData
 * fills the fields from the user stored by UserLocalData and seeds the sex and day fields that
 * those handlers and the save request read. The sex and date pickers only change these two fields
 * and their labels, and nothing is sent until txtSure is tapped. That tap posts UpdateUserInfo
 * and, on success, writes the same values back into the stored user and closes the screen. Images
 * come back from the TakePhoto base class through takeSuccess, which uploads the file as a
 * multipart part named file.
 */
package com.android.live.view.main.mine

import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.view.Gravity
import com.android.live.R
import com.android.live.base.BaseTakePhotoActivity
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.UpdateUserInfo
import com.android.live.utils.ImageUtils
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.weight.DatePickerWheelPop
import com.android.live.weight.DialogHelper
import com.jph.takephoto.model.TResult
import java.io.File
import kotlinx.android.synthetic.main.activity_myinformation_detial.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyInformationDetailActivity : BaseTakePhotoActivity() {
    /**
     * Holds the capture target from ImageUtils.getOutputMediaFileUri and is set only when the
     * camera option is chosen.
     */
    private var photoUri: Uri? = null
    /**
     * Sent as-is in UpdateUserInfo; initData overwrites it with the stored value, falling back to
     * "00".
     */
    private var sex = "00"//00 男 01女
    /**
     * Also seeds DatePickerWheelPop as its starting date, so the picker opens on the last chosen
     * or stored day.
     */
    private var day = "1990-12-12"

    override fun getLayoutResId(): Int = R.layout.activity_myinformation_detial

    override fun initView() {
        img_back?.setOnClickListener {
            finish()
        }
        // The first listener picks from the gallery and the second captures with the camera; in
        // both cases the outcome arrives later in takeSuccess, takeFail or takeCancel rather than
        // here.
        llAvatar?.setOnClickListener {
            DialogHelper.getConfirmDialog(
                this,
                null,
                "选择操作",
                "相册",
                "拍照",
                true,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        takePhoto.onPickFromGallery()
                    }
                },
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        photoUri = ImageUtils.getOutputMediaFileUri(this@MyInformationDetailActivity)
                        // If no Uri can be made, the dialog just closes without starting the
                        // camera.
                        photoUri?.let { takePhoto.onPickFromCapture(it) }
                    }
                }
            ).show()
        }
        llSex?.setOnClickListener {
            DialogHelper.getConfirmDialog(this,null,
                "选择性别",
                "男",
                "女",
                true,
                object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Only the label and the local code change here; the server sees the
                        // choice only after txtSure is tapped.
                        txtSex?.text = "男..."
                        sex = "00"
                        dialog?.dismiss()
                    }
                },
                object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        txtSex?.text = "女..."
                        sex = "01"
                        dialog?.dismiss()
                    }
                }
            ).show()
        }

        llDate?.setOnClickListener {
            // The picker gets txtDate and the current day, and reports the selection through the
            // listener below, which updates both the label and day so a later save sends it.
            val datePickerWheelPop = DatePickerWheelPop(this,txtDate,day)
            datePickerWheelPop.setmOnActionDatePicker(object :DatePickerWheelPop.OnActionDatePicker{
                override fun onActionDatePickerSelector(date: String) {
                    txtDate.text = date
                    day = date
                }
            })
            datePickerWheelPop.showAtLocation(txtDate,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
        }


        // If no user is stored, the tap does nothing; otherwise the person id, or an empty string
        // when it is null, keys the update.
        txtSure?.setOnClickListener {
            val user = UserLocalData.getUser(this)
            user?.let {
                showWaitDialog()
                AppRetrofitClient.homeService().updateInfo(it.personId?:"", UpdateUserInfo(day,txtName?.text.toString(),sex))
                    .enqueue(object :Callback<BaseModel<Boolean>>{
                        override fun onFailure(call: Call<BaseModel<Boolean>>, t: Throwable) {
                            hideWaitDialog()
                            ToastUtils.showSafeToast(this@MyInformationDetailActivity, t.message)
                        }

                        override fun onResponse(call: Call<BaseModel<Boolean>>, response: Response<BaseModel<Boolean>>) {
                            hideWaitDialog()
                            // Success needs an HTTP 2xx, code 0 and data true together; a 2xx with
                            // any other code or data shows body.msg, and a null body shows nothing
                            // at all.
                            if (response.isSuccessful){
                                // The lambda parameter is named body so that `it` below still refers
                                // to the stored user from the outer let, which is the object being
                                // updated.
                                response.body()?.let {body->
                                    if (body.code == 0 && body.data == true){
                                        ToastUtils.showSafeToast(this@MyInformationDetailActivity,"修改成功！")
                                        // The same day, name and sex that were sent are copied
                                        // into the stored user and saved, so initData shows them
                                        // next time without a fetch.
                                        it.birthday = day
                                        it.personName = txtName?.text.toString()
                                        it.sex = sex
                                        UserLocalData.putUser(this@MyInformationDetailActivity,it)
                                        finish()
                                    }else{
                                        ToastUtils.showSafeToast(this@MyInformationDetailActivity,body.msg)
                                    }
                                }
                            }else
                                ToastUtils.showSafeToast(this@MyInformationDetailActivity, "接口请求失败")
                        }

                    })
            }
        }

    }

    override fun initData() {
        val user = UserLocalData.getUser(this)
        txtPhone?.text = user.phoneNum?:""
        txtName?.setText(user.personName?:"")
        // Any value other than "01", including null, gets the "00" label, yet sex keeps the raw
        // stored value, so an unknown code is sent back unchanged on save.
        when(user.sex?:"00"){
            "00"-> txtSex?.text = "男 ..."
            "01"-> txtSex?.text ="女 ..."
            else -> txtSex?.text = "男 ..."
        }
        sex = user.sex?:"00"
        // The label and day fall back to the same default when no birthday is stored, so the
        // picker and the save request agree.
        txtDate?.text = user.birthday?:"1990-12-12"
        day = user.birthday?:"1990-12-12"
    }

    /**
     * Wraps the image file in a multipart part named file, typed multipart/form-data, and uploads
     * it; the returned string is not read, and a non-zero code only shows its msg.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        val imgPath = result?.image?.path
        val fileImg = File(imgPath)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), fileImg)
        val body = MultipartBody.Part.createFormData("file",fileImg.name,requestFile)
        showWaitDialog()
        AppRetrofitClient.homeService().uploadFile(body)
            .enqueue(object : Callback<BaseModel<String>>{
                override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                    hideWaitDialog()
                    Log.e("---->",t.message)
                    ToastUtils.showSafeToast(this@MyInformationDetailActivity, t.message)
                }

                override fun onResponse(call: Call<BaseModel<String>>, response: Response<BaseModel<String>>) {
                    hideWaitDialog()
                    if (response.isSuccessful){
                        response.body()?.let {
                            if (it.code != 0)
                                ToastUtils.showSafeToast(this@MyInformationDetailActivity, it.msg)
                        }
                    }else
                        ToastUtils.showSafeToast(this@MyInformationDetailActivity, "接口请求失败")
                }
            })
    }

    override fun takeCancel() {
        super.takeCancel()
    }

    /**
     * After the base class handles the failure, the library's message is shown as a toast.
     */
    override fun takeFail(result: TResult?, msg: String?) {
        super.takeFail(result, msg)
        ToastUtils.showSafeToast(this,msg)
    }
}
