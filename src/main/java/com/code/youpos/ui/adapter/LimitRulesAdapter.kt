package com.code.youpos.ui.adapter

import android.content.Context
import com.code.youpos.common.bean.LimitRulesBean

/** 提额规则列表：规则名 / 说明 */
class LimitRulesAdapter(context: Context, list: MutableList<LimitRulesBean>) : TwoLineListAdapter<LimitRulesBean>(context, list) {
    override fun lines(item: LimitRulesBean) = item.ruleName to item.ruleDesc
}
