/*
 * Gives each subclass a fixed startup order: onCreate sets the layout from getLayoutResId, creates
 * the ImmersionBar helper and a wait dialog, and registers with the default EventBus. It then
 * calls initView before initData. The status bar is styled on every onResume and its helper
 * destroyed on every onPause, while the EventBus registration lasts until onDestroy. Subclasses
 * also get shortcuts for starting activities and for showing or hiding the shared wait dialog.
 */
package com.android.ktlibrary.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.ktlibrary.view.WaitDialog
import com.gyf.barlibrary.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity: AppCompatActivity() {
    /**
     * 沉浸式状态栏
     */
    private var mImmersionBar: ImmersionBar? = null
    private var mDialog: WaitDialog? = null

    abstract fun getLayoutResId(): Int//在setContentView(id)时传入layout
    abstract fun initData()//初始化数据
    abstract fun initView()//初始化UI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //将布局文件设置成contentView
        setContentView(getLayoutResId())

        //初始化沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this)
        mDialog = WaitDialog(this)
        //注册EventBus
        EventBus.getDefault().register(this)
        // 初始化UI
        initView()
        // 初始化数据
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(code: Int?) {
        Log.e("---->", "收到：" + code)
    }

    override fun onResume() {
        mImmersionBar?.fitsSystemWindows(false)
                ?.statusBarDarkFont(true, 0.2f)//状态栏字体是深色
                ?.supportActionBar(false)
                ?.init()//所有子类都将继承这些相同的属性
        super.onResume()
    }

    override fun onPause() {
        mImmersionBar?.destroy()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()//取消注册EventBus
        EventBus.getDefault().unregister(this)
    }

    protected fun startActivity(activityClass: Class<*>) {
        startActivity(Intent(this, activityClass))
    }

    protected fun startActivity(activityClass: Class<*>, name: String, value: Boolean) {
        startActivity(Intent(this, activityClass).putExtra(name, value))
    }

    fun showWaitDialog() {
        mDialog?.show()
    }

    fun hideWaitDialog() {
        mDialog?.dismiss()
    }

}
