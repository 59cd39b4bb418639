/*
 * Shows the message screen: the back button closes it, the right-hand title text shows a toast
 * when tapped, and a vertical RecyclerView is bound to a MessageAdapter built from a local list of
 * four strings.
 */
package com.android.live.view.main.mine.message

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.utils.ToastUtils

class MessageActivity : BaseActivity() {
    private var mAdapter: MessageAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_manager_address
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.txtTitle)?.text = "我的消息"
        findViewById<TextView>(R.id.txtRight)?.text = "全部已读"
        // Tapping only shows a toast and changes no message state here.
        findViewById<TextView>(R.id.txtRight)?.setOnClickListener {
            ToastUtils.showSafeToast(this@MessageActivity, "全部已读")
        }
        // The adapter takes its item count from this list's size, so four rows are created.
        val list: MutableList<String> = ArrayList()
        list.add("hahaha")
        list.add("hahahah")
        list.add("hahaha")
        list.add("hahahah")
        mAdapter = MessageAdapter(this, list)
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    override fun initData() {

    }
}
