/*
 * View contract for the coupon screen; it adds nothing to BaseMvpView.
 */
package com.android.live.view.main.mine.coupon

import com.android.ktlibrary.base.BaseMvpView

interface CouponView :BaseMvpView{

}
