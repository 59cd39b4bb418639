/*
 * Base for screens built on TakePhotoActivity. onCreate sets the subclass layout, creates the
 * status-bar helper and the wait dialog, then calls initView before initData. Status-bar styling
 * is applied on each onResume and destroyed on each onPause. Subclasses supply the layout and
 * setup hooks and can show or hide the wait dialog.
 */
package com.android.live.base

import android.content.Intent
import android.os.Bundle
import com.android.ktlibrary.view.WaitDialog
import com.gyf.barlibrary.ImmersionBar
import com.jph.takephoto.app.TakePhotoActivity

abstract class BaseTakePhotoActivity : TakePhotoActivity() {

    private var mDialog: com.android.ktlibrary.view.WaitDialog? = null
    private var mImmersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before initView and initData so the subclass hooks run against the inflated layout.
        setContentView(getLayoutResId())
        mImmersionBar = ImmersionBar.with(this)
        mDialog = WaitDialog(this)
        initView()
        initData()
    }

    override fun onResume() {
        // Re-applied on every resume because onPause destroys the styling each time the screen
        // leaves the foreground.
        mImmersionBar
                ?.fitsSystemWindows(false)
                ?.statusBarDarkFont(true,0.2f)
                ?.supportActionBar(false)
                ?.init()
        super.onResume()
    }

    override fun onPause() {
        mImmersionBar?.destroy()
        super.onPause()
    }

    abstract fun initView()
    abstract fun getLayoutResId(): Int
    abstract fun initData()

    protected fun startActivity(activityClass: Class<*>) =

            startActivity(Intent(this, activityClass))

    /**
     * Starts the target screen with one Boolean extra stored under the given key.
     */
    protected fun startActivity(activityClass: Class<*>, name: String, value: Boolean) {


        startActivity(Intent(this, activityClass).putExtra(name, value))


    }

    fun showWaitDialog() {

        // The safe call means nothing happens if this runs before onCreate has created the dialog.
        mDialog?.show()
    }

    fun hideWaitDialog() {

        mDialog?.dismiss()
    }
}
