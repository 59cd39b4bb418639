/*
 * Shows the user's feedback list over a fixed list of four strings, with the title set and the
 * right-hand button hidden.
 */
package com.android.live.view.main.mine.feedback

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import kotlinx.android.synthetic.main.activity_manager_address.*

/**
 * 意见反馈详情
 */

class FeedBackListActivity : BaseActivity(){
    private var mAdapter: FeedBackListAdapter?=null
    // Reuses the address-management layout, which supplies img_back, txtTitle, txtRight and
    // recycler.
    override fun getLayoutResId() = R.layout.activity_manager_address

    override fun initView() {
        img_back?.setOnClickListener {
            finish()
        }
        txtTitle?.text = "我的反馈"
        txtRight?.visibility = View.GONE
        // The adapter uses only the size of this list.
        val list = ArrayList<String>()
        list.add("hahaha")
        list.add("hahahah")
        list.add("hahaha")
        list.add("hahahah")
        mAdapter = FeedBackListAdapter(this,list)
        recycler?.layoutManager = LinearLayoutManager(this)
        recycler?.adapter = mAdapter
    }

    override fun initData() {

    }
}
