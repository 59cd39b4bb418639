/*
 * Builds the bottom tab bar and swaps the four tab fragments into the host activity's container.
 * onViewCreated binds each NavigationButton to an icon, a label and a fragment class, and when
 * hosted in MainActivity, setup clears fragments left in the parent manager and selects the home
 * tab. Clicks and EventBus string events both go through doSelect, which marks the button and has
 * doTabChanged detach the old tab's fragment and add or re-attach the new one. mCurrentNavButton
 * is the shared state that makes a repeated selection a no-op, and setup must have set the
 * fragment manager before any tab switch runs.
 */
package com.android.live.view.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.live.MainActivity
import com.android.live.R
import com.android.live.view.main.car.CarFragment
import com.android.live.view.main.classify.ClassifyFragment
import com.android.live.view.main.mine.MineFragment
import com.android.live.weight.NavigationButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NavFragment : Fragment() {
    /**
     * The selected tab; null until setup picks the home tab.
     */
    private var mCurrentNavButton //当前选中的
            : NavigationButton? = null
    private var mContext: Context? = null

    //fragment管理器
    private lateinit var mFragmentManager: FragmentManager

    //container
    private var mContainerId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroyView means events reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, since the handler touches views and fragment transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(code: String) {
        // Any other string posted on the default bus is ignored here.
        when (code) {
            "turn_to_type" -> {
                // requireView throws if the view is gone; the registration lifetime keeps this
                // handler to the span with a view.
                doSelect(requireView().findViewById<NavigationButton>(R.id.nav_item_category))
            }
            "turn_to_home" -> {
                doSelect(requireView().findViewById<NavigationButton>(R.id.nav_item_home))
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made anew after onDestroyView's unregister takes the tab events again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initWeight()
    }


    /**
     * Each button is looked up again by id for each call; if the view is null every step is
     * skipped without error.
     */
    private fun initWeight() {
        view?.findViewById<NavigationButton>(R.id.nav_item_home)
            ?.init(R.mipmap.icon_main_home, R.string.main_nav_home, HomeFragment::class.java)
        view?.findViewById<NavigationButton>(R.id.nav_item_home)
            ?.setOnClickListener {
                if (it is NavigationButton) {
                    doSelect(it)
                }
            }

        view?.findViewById<NavigationButton>(R.id.nav_item_category)?.init(
            R.mipmap.icon_main_category,
            R.string.main_nav_category, ClassifyFragment::class.java
        )
        view?.findViewById<NavigationButton>(R.id.nav_item_category)?.setOnClickListener {
            if (it is NavigationButton) {
                doSelect(it)
            }
        }


        view?.findViewById<NavigationButton>(R.id.nav_item_car)?.init(
            R.mipmap.icon_main_car,
            R.string.main_nav_car, CarFragment::class.java
        )
        view?.findViewById<NavigationButton>(R.id.nav_item_car)?.setOnClickListener {
            if (it is NavigationButton) {
                doSelect(it)
            }
        }

        view?.findViewById<NavigationButton>(R.id.nav_item_mine)?.init(
            R.mipmap.icon_main_mine,
            R.string.main_nav_mine, MineFragment::class.java
        )
        view?.findViewById<NavigationButton>(R.id.nav_item_mine)?.setOnClickListener {
            if (it is NavigationButton) {
                doSelect(it)
            }
        }

        // Outside MainActivity no fragment manager is set, so a click would reach doTabChanged
        // before mFragmentManager is initialised.
        if (activity is MainActivity) {
            // Tabs go into the parent manager's main_container, a sibling of this fragment, not
            // into this fragment's own layout.
            setup(requireContext(), parentFragmentManager, R.id.main_container)
        }
    }



    private fun setup(
        context: Context,
        fragmentManager: FragmentManager,
        containerId: Int
    ) {
        mContext = context
        mContainerId = containerId
        mFragmentManager = fragmentManager
        // Clearing runs before the first selection so the container holds only the fragments that
        // doTabChanged adds.
        clearOldFragment()

        //在这里我们在回调方法doTabChanged完成切换Fragment
        val nav = view?.findViewById<NavigationButton>(R.id.nav_item_home)
        // Selecting home here adds HomeFragment as the first tab.
        nav?.let { doSelect(it) }
    }

    /**
     * 清除掉frameLayout中的Fragment
     */
    private fun clearOldFragment() {
        val ft = mFragmentManager.beginTransaction()
        // The list includes this NavFragment itself, since it lives in the same parent manager.
        val fragments = mFragmentManager.fragments
        //判断没有fragment时
        if (fragments == null || fragments.size == 0) {
            return
        }
        var doCommit = false
        //移除除自身外已存在的Fragment
        for (fragment in fragments) {
            // Every other fragment in the manager is removed, not only tab fragments.
            if (fragment != this) {
                ft.remove(fragment)
                doCommit = true
            }
        }
        // commitNow applies the removals before the home tab's add transaction is built; an
        // exception from it is caught and dropped.
        if (doCommit) {
            try {
                //事务提交
                ft.commitNow()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 选中;BottomNavigationView的选项
     * 这里管理NavigationButton按钮的状态并切换fragment
     *
     * @param newNavButton nav
     */
    private fun doSelect(newNavButton: NavigationButton) {
        var oldNavButton: NavigationButton? = null
        if (this.mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton
            // Reselecting the current tab returns here, so a repeated "turn_to_home" event does
            // nothing.
            if (oldNavButton === newNavButton) {
                return
            }
            oldNavButton?.isSelected = false
        }
        newNavButton.isSelected = true
        //切换fragment
        doTabChanged(oldNavButton, newNavButton)
        mCurrentNavButton = newNavButton
    }

    /**
     * 切换fragment的方法
     *
     * @param oldNavButton 之前选中的按钮
     * @param newNavButton 新选中的按钮
     */
    private fun doTabChanged(
        oldNavButton: NavigationButton?,
        newNavButton: NavigationButton?
    ) {
        // Detach and add or attach go into one transaction, so the old and new tab switch
        // together.
        val ft = mFragmentManager.beginTransaction()
        if (oldNavButton != null) {
            val fragment = oldNavButton.fragment
            if (fragment != null) {
                // Detach tears down the fragment's view but keeps the instance in the manager for
                // a later attach.
                ft.detach(fragment)
            }
        }
        if (newNavButton != null) {
            // The fragment is built the first time a tab is chosen; each later choice re-attaches
            // that same instance.
            if (newNavButton.fragment == null) {
                //第一次：首先调用Fragment的instantiate()方法创建Fragment
                val fragment = Fragment.instantiate(
                    requireContext(),
                    newNavButton.clx.name, null
                )
                //调用事务的add()方法将创建的Fragment添加到FragmentTransaction事务中
                ft.add(mContainerId, fragment, newNavButton.tag)
                // Stored on the button so the next selection takes the attach branch instead of
                // creating a second instance.
                newNavButton.fragment = fragment
            } else {
                //第二次：直接调用事务的attach()方法将Fragment从Fragment栈中取出重新显示
                ft.attach(newNavButton.fragment)
            }
        }
        //提交事务
        //调用FragmentTransaction事务的commitAllowingStateLoss()方法完成Fragment视图的切换
        ft.commitAllowingStateLoss()
    }

}
