package com.android.live.model.bean

// 用户中心
data class UserCenter(
    var couponCount: Int?,         // 优惠券
    var gradeId: String?,
    var gradeName: String?,
    var personAccountMoney: Double?,  // 账户余额
    var personId: String?,            // 用户ID
    var personName: String?,          // 用户名称
    var point: Int?                  // 积分
)
