/*
 * Shows the user's profile screen: a header with name and level, three counters (coupons, points,
 * balance) and a set of entries that open other screens. initView blanks the counters and attaches
 * one click listener per entry. Each listener reads the login state when it is clicked, so a login
 * or logout never requires the listeners to be rebuilt. onResume is the only place data arrives.
 * When logged out it clears the header and counters; when logged in it shows a wait dialog,
 * requests personCenter for the stored user's personId and writes the reply straight into the
 * views. getPresenter supplies a MinePresenter, but nothing in this fragment calls into it.
 */
package com.android.live.view.main.mine

import android.content.Intent
import android.view.View
import android.view.View.OnClickListener
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.R
import com.android.live.RegisterInfoActivity
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.UserCenter
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity
import com.android.live.view.main.mine.address.AddressManagerActivity
import com.android.live.view.main.mine.coupon.UserCouponViewPagerActivity
import com.android.live.view.main.mine.feedback.FeedBackActivity
import com.android.live.view.main.mine.message.MessageActivity
import com.android.live.view.main.mine.money.MoneyActivity
import com.android.live.view.main.mine.order.MyOrderActivity
import com.android.live.view.main.mine.points.PointsActivity
import com.android.live.view.main.mine.setting.SettingActivity
import com.android.live.view.main.pointmarket.PointMarketActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 个人中心
 */
class MineFragment: BaseMvpFragment<MineView, MinePresenter>(), MineView {


    /**
     * Every findViewById below looks up its id in this layout. Because each lookup is followed by
     * ?.let, an id missing from the layout just gets no text or listener instead of throwing.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Every entry below opens LoginActivity when the user is logged out. The exceptions are
     * relKefu, relSetting and txt_yinsi, which need no login, and txtChangeInfo, which checks
     * getUser instead of isLogin.
     */
    override fun initView() {
        // The counters start blank. Only a successful personCenter response in onResume fills
        // them, so they stay blank while logged out.
        requireView().findViewById<TextView>(R.id.txtCoupon)?.let {
            it.text = ""
        }
        requireView().findViewById<TextView>(R.id.txtPoints)?.let {
            it.text = ""
        }
        requireView().findViewById<TextView>(R.id.txtMoney)?.let {
            it.text = ""
        }
        // The login check runs inside onClick, not during setup, so a user who logs in later
        // reaches the coupon screen through this same listener.
        requireView().findViewById<RelativeLayout>(R.id.relCoupon)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // activity is null once the fragment is detached from its host, and the click
                    // is then ignored instead of failing on a null context.
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            // The login screen is launched through the fragment's startActivity,
                            // while the destination screen is launched through the host activity.
                            // Neither path waits for a result; onResume picks up the new login
                            // state on return.
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            it.startActivity(Intent(it, UserCouponViewPagerActivity::class.java))
                        }
                    }
                }
            })
        }
        // This is the same gate as relCoupon; only the destination differs. It is separate from
        // relPoint further down, which opens the points market rather than the points screen.
        requireView().findViewById<RelativeLayout>(R.id.relPoints)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            it.startActivity(Intent(it, PointsActivity::class.java))
                        }
                    }

                }

            })
        }
        // The balance entry follows the same login gate and opens MoneyActivity, which is the
        // screen behind the ￥ figure that onResume fills in.
        requireView().findViewById<RelativeLayout>(R.id.relMoney)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            it.startActivity(Intent(it, MoneyActivity::class.java))
                        }
                    }
                }

            })
        }
        // The five order entries differ only in the "type" extra they put on the MyOrderActivity
        // intent. The login check is repeated in each of them.
        requireView().findViewById<RelativeLayout>(R.id.relAll)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, MyOrderActivity::class.java)
                            // "type" selects the order list. relAll and relWaiting both send 0,
                            // relService sends 1, relFinish 2 and relShouhou 3.
                            intent.putExtra("type", 0)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }
        requireView().findViewById<RelativeLayout>(R.id.relWaiting)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, MyOrderActivity::class.java)
                            // This is the same 0 as relAll, so both entries open the same list.
                            intent.putExtra("type", 0)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        // Passes type 1 to MyOrderActivity, which distinguishes this entry from relAll and
        // relWaiting, both of which pass 0.
        requireView().findViewById<RelativeLayout>(R.id.relService)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, MyOrderActivity::class.java)
                            intent.putExtra("type", 1)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        requireView().findViewById<RelativeLayout>(R.id.relFinish)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, MyOrderActivity::class.java)
                            intent.putExtra("type", 2)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        requireView().findViewById<RelativeLayout>(R.id.relShouhou)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, MyOrderActivity::class.java)
                            intent.putExtra("type", 3)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        // The address manager opens with no extras, so any selection behaviour inside
        // AddressManagerActivity does not depend on what this screen sends.
        requireView().findViewById<RelativeLayout>(R.id.relAddress)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, AddressManagerActivity::class.java)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        requireView().findViewById<RelativeLayout>(R.id.relKefu)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // This shows only a toast, with no login check and no navigation.
                    activity?.let { ToastUtils.showSafeToast(it, "暂未开通，敬请期待！") }
                }

            })
        }

        // relPoint (singular) opens PointMarketActivity, while relPoints (plural) opens
        // PointsActivity. Check the id before editing either handler.
        requireView().findViewById<RelativeLayout>(R.id.relPoint)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, PointMarketActivity::class.java)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        // The message entry follows the same pattern: it sends logged-out users to LoginActivity
        // and opens MessageActivity with no extras.
        requireView().findViewById<RelativeLayout>(R.id.relMessage)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, MessageActivity::class.java)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        // The feedback entry is also gated on isLogin, so users who are not logged in cannot send
        // feedback from this screen.
        requireView().findViewById<RelativeLayout>(R.id.relFankui)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        if (!UserLocalData.isLogin(it)) {
                            startActivity(Intent(it, LoginActivity::class.java))
                        } else {
                            val intent = Intent(it, FeedBackActivity::class.java)
                            it.startActivity(intent)
                        }
                    }
                }

            })
        }

        requireView().findViewById<TextView>(R.id.txtChangeInfo)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // A null stored user counts as logged out here, rather than the isLogin check
                    // used by the other entries.
                    if (UserLocalData.getUser(activity) == null) {
                        activity?.let {
                            it.startActivity(Intent(it, LoginActivity::class.java))
                        }
                    } else {
                        activity?.let {
                            // MyInformationDetailActivity is used without an import, so it
                            // resolves to a class in this same mine package.
                            it.startActivity(Intent(it, MyInformationDetailActivity::class.java))
                        }
                    }
                }
            })
        }

        requireView().findViewById<RelativeLayout>(R.id.relSetting)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Settings can be opened without logging in.
                    activity?.let {
                        it.startActivity(Intent(it, SettingActivity::class.java))
                    }
                }
            })
        }
        requireView().findViewById<TextView>(R.id.txt_yinsi)?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        val intent = Intent(it, RegisterInfoActivity::class.java)
                        // This opens RegisterInfoActivity with type 2 and does not require login.
                        intent.putExtra("type", 2)
                        // Unlike most entries, this one launches through the fragment's own
                        // startActivity rather than through the activity held in it.
                        startActivity(intent)
                    }
                }
            })
        }
    }

    /**
     * Runs on every resume, so changes made in the child screens show up on return. When logged
     * out it blanks the fields (a logout leaves none of that user's figures) and makes no request.
     */
    override fun onResume() {
        // super.onResume is called first so the base fragment finishes its resume work before the
        // views are read or cleared.
        super.onResume()
        // Because this runs on every resume, returning from LoginActivity after a successful login
        // goes straight to the request path below, with no extra refresh call.
        if (!UserLocalData.isLogin(activity)) {
            // txtName and txtVip are blanked here as well, although initView leaves them alone, so
            // a previous user's name and level do not remain after logout.
            for (id in intArrayOf(R.id.txtName, R.id.txtVip, R.id.txtCoupon, R.id.txtPoints, R.id.txtMoney))
                requireView().findViewById<TextView>(id)?.text = ""
            // Returning here skips showWaitDialog, so a logged-out resume never opens a dialog
            // that nothing would close.
            return
        }
        // Each callback below hides this dialog, so every path after enqueue closes it.
        showWaitDialog()
        // A null user sends an empty personId.
        UserLocalData.getUser(activity).let { user ->
            AppRetrofitClient.homeService().personCenter(user?.personId ?: "").also {
                // On Android, Retrofit delivers these callbacks on the main thread, which is why
                // they can hide the dialog and set view text directly.
                it.enqueue(object : Callback<BaseModel<UserCenter>?>{
                    // On a network or parsing failure the dialog closes and the throwable's
                    // message is toasted. The header and counters keep whatever text they had.
                    override fun onFailure(call: Call<BaseModel<UserCenter>?>, t: Throwable) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(activity, t.message)
                    }

                    // A resume that happens again before this reply arrives enqueues a second
                    // request, and each reply then writes the views in turn.
                    override fun onResponse(call: Call<BaseModel<UserCenter>?>, response: Response<BaseModel<UserCenter>?>) {
                        // The dialog is hidden before any check, so it also closes on non-2xx
                        // responses and null bodies.
                        hideWaitDialog()
                        // A non-2xx response or a null body only closes the dialog. No toast is
                        // shown and no field changes.
                        if (response.isSuccessful) {
                            response.body()?.let { body ->
                                if (body.code == 0) {
                                    // With the tab left before this reply, the view is gone and nothing is filled.
                                    view?.findViewById<TextView>(R.id.txtName)?.let {
                                        // Fall back to the locally stored name
                                        it.text = body.data.personName ?: user?.personName
                                    }
                                    view?.findViewById<TextView>(R.id.txtVip)?.let {
                                        // For example, gradeId 3 and gradeName "Gold" give " lv3
                                        // Gold". A null gradeName gives " lv3 " with a trailing
                                        // space.
                                        it.text = " lv" + body.data.gradeId + " " + (body.data.gradeName ?: "")
                                    }
                                    // couponCount is converted with toString and has no fallback,
                                    // unlike point and personAccountMoney, which both substitute a
                                    // default when null.
                                    view?.findViewById<TextView>(R.id.txtCoupon)?.let {
                                        it.text = body.data.couponCount.toString()
                                    }
                                    view?.findViewById<TextView>(R.id.txtPoints)?.let {
                                        // A null point shows "0".
                                        it.text = (body.data.point ?: "0").toString()
                                    }
                                    view?.findViewById<TextView>(R.id.txtMoney)?.let {
                                        // A null balance shows as 0.0 passed through
                                        // StringUtils.formatDouble, behind the ￥ sign.
                                        it.text = "￥" + StringUtils.formatDouble(body.data.personAccountMoney ?: 0.0)
                                    }
                                } else {
                                    // A non-zero code shows the server's msg, and the counters
                                    // keep their previous text.
                                    ToastUtils.showSafeToast(activity, body.msg)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Each call returns a new MinePresenter bound to this fragment.
     */
    override fun getPresenter(): MinePresenter {
        return MinePresenter(this)
    }

    /**
     * Left empty: the screen loads nothing at setup, and all remote data is fetched in onResume.
     */
    override fun initData() {

    }

    /**
     * Delegates to the host activity's isFinishing, so the result is true while the activity is
     * being finished as well as when the fragment has no host.
     */
    override fun isFinishing(): Boolean {
        // With no host activity, the fragment reports itself as finishing.
        return activity?.isFinishing ?: true
    }
}
