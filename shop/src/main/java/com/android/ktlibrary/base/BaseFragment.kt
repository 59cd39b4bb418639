/*
 * Base fragment that inflates the layout the subclass names and, once the view exists, registers
 * on the default EventBus and then runs initView followed by initData. It unregisters in
 * onDestroyView. Any String posted to the bus reaches onEvent on the main thread, and subclasses
 * may override onEvent to react.
 */
package com.android.ktlibrary.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    abstract fun getLayoutResId(): Int//在onCreateView时传入layout
    abstract fun initView()//初始化UI
    abstract fun initData()//初始化数据

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //注册EventBus，视图存在时才接收事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 初始化UI
        initView()
        // 初始化数据
        initData()
    }

    override fun onDestroyView() {
        //取消注册EventBus
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(code: String) {
        Log.e("---->", "收到：" + code)
    }
}
