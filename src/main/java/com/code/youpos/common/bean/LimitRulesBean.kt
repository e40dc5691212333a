/*
 * A rule name and its description, both nullable text.
 */
package com.code.youpos.common.bean

class LimitRulesBean {
    var ruleName: String? = null
    var ruleDesc: String? = null
}
