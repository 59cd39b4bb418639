/*
 * Holds a stored rule's id, name, explanation and business type, plus nullable integer proportion
 * and recharge values.
 */
package com.android.live.model.bean

data class RuleInfo(
    var businessType: String?,
    var storedRuleId: String?,
    var storedRuleExplain: String?,
    var storedRuleName: String?,
    var storedRuleProportion: Int?,
    var storedRuleRecharge: Int?

)
