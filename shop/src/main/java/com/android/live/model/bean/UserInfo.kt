package com.android.live.model.bean

/**
 * Every field is a nullable String, amounts and counts included, so callers must parse
 * accountBalance, accountIntegral, orderAmt and orderNum themselves and handle null.
 */
data class UserInfo(
    var accountBalance: String?,    // 账户余额
    var accountIntegral: String?,   // 账户积分
    var birthday: String?,          // 生日
    var lastLoginTime: String?,     // 最后登录时间
    var orderAmt: String?,         // 消费总金额
    var orderNum: String?,         // 消费单数
    var personId: String?,        // 用户id
    var phoneNum: String?,         // 手机号
    var platformId: String?,
    var registerChannel: String?,   // 注册渠道
    var registerTime: String?,      // 注册时间
    var personName: String?,          // 用户名
    var sex: String?,               // 性别
    var shopId: String?,
    var shopName: String?,          // 门店名称
    var storedAccountId: String?,   // 储值id
    var gradeId: String?,           // 等级id
    var gradeName: String?

)
