/*
 * Carries a business type and status with the operator id and operate time, every field nullable.
 */
package com.android.live.model.bean

data class OrderServices(var businessType: String?, var operateTime: String?, var operatorId: String?, var status: String?)
