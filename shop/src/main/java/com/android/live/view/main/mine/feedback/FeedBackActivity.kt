/*
 * Lets the user attach feedback photos through a grid whose cells are either an add slot or a
 * picked photo. Clicking a cell reads a flag from its view tag. The add slot opens a
 * gallery-or-camera dialog that hands off to the take-photo base class, and any other cell opens a
 * delete confirmation. Results of picking come back through takeSuccess and takeFail.
 */
package com.android.live.view.main.mine.feedback

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.android.live.R
import com.android.live.base.BaseTakePhotoActivity
import com.android.live.utils.ImageUtils
import com.android.live.utils.TLog
import com.android.live.utils.ToastUtils
import com.android.live.weight.DialogHelper
import com.android.live.weight.NoScrollGridView
import com.jph.takephoto.model.TResult
import kotlinx.android.synthetic.main.activity_fead_back.*

/**
 * 意见反馈
 */

class FeedBackActivity : BaseTakePhotoActivity(),ImageShowAdapter.PicDeleteInterface{
    private var mAdapter:ImageShowAdapter?=null

    override fun getLayoutResId() = R.layout.activity_fead_back

    override fun initView() {
        img_back?.setOnClickListener {
            finish()
        }
        // Closes the activity, the same as the back button.
        txtPush?.setOnClickListener {
            finish()
        }
        txtRight?.setOnClickListener {
            startActivity(Intent(this@FeedBackActivity,FeedBackListActivity::class.java))
        }
        val lists = ArrayList<String>()
        // The grid starts with a single entry.
        lists.add("")
        mAdapter = ImageShowAdapter(this, lists, 0)
        val myGrid:NoScrollGridView = findViewById(R.id.myGrid)
        myGrid.adapter = mAdapter
        mAdapter?.setmPicDeleteInterface(this)
        myGrid?.setOnItemClickListener { _, view, i, _ ->
            val isAddSlot: Boolean = (view.tag as Map<*, *>)["boolean"] as Boolean? ?: throw NullPointerException()
            if(isAddSlot) {
                showPhotoDialog()
            }else {
                //删除照片
                delPic(i)
            }
        }
    }

    override fun initData() {

    }

    private var photoUri: Uri?=null
    private fun showPhotoDialog() {
        // The first button picks from the gallery and the second takes a photo with the camera.
        DialogHelper.getConfirmDialog(this, null, "选择操作", "相册", "拍照",true, { dialog, _ ->
            dialog.dismiss()
            getTakePhoto().onPickFromGallery()
        },{ dialog, _ ->
            dialog.dismiss()
            // The capture needs an output URI, which is kept in photoUri; if none is produced, the
            // camera is not started.
            photoUri = ImageUtils.getOutputMediaFileUri(this)
            photoUri?.let {
                getTakePhoto().onPickFromCapture(it)
            }
        }).show()
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        this?.let {
            // Only the picked image's path is logged.
            TLog.error(result?.image?.path)
        }
    }

    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String?) {
        super.takeFail(result, msg)
        // The failure message from the base class is shown as a toast.
        this?.let { ToastUtils.showSafeToast(this, msg) }
    }

    override fun delPic(idx: Int) {
        // The first button only dismisses the dialog.
        DialogHelper.getConfirmDialog(this, "是否确认删除相片",DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }, DialogInterface.OnClickListener { dialog, which ->

        }).show()
    }
}
